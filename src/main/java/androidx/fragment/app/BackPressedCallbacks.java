/*
 * Handles back presses for MainActivity. With kind 1 it walks back through the WebView's history,
 * and once there is none it runs the activity's own back handling.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.evvavex.app.MainActivity;

/** A back callback. 1: back in the WebView's history, else the activity's usual back. */
public final class BackPressedCallbacks extends OnBackPressedCallback {

    public final int kind;
    public final Object target;

    public BackPressedCallbacks(int kind, Object target) {
        // Starts enabled, so the dispatcher calls it from the first back press.
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 1:
                MainActivity activity = (MainActivity) target;
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    // Disabled for the nested call so that activity.onBackPressed does not route
                    // straight back into this callback, then enabled again so the next press
                    // reaches it.
                    setEnabled(false);
                    activity.onBackPressed();
                    setEnabled(true);
                }
                break;
        }
    }
}
