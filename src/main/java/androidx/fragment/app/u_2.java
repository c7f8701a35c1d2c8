package androidx.fragment.app;

import com.evvavex.app.MainActivity;

/** A back callback. 1: back in the WebView's history, else the activity's usual back. */
public final class u_2 {

    public final int kind;
    public final Object target;
    public boolean enabled = true;

    public u_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void handleOnBackPressed() {
        switch (kind) {
            case 1:
                MainActivity activity = (MainActivity) target;
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    enabled = false;
                    activity.onBackPressed();
                    enabled = true;
                }
                break;
        }
    }
}
