/*
 * One class serves two callbacks chosen by kind. Each method acts only for its own kind and
 * otherwise does nothing.
 */
package views;

import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;

/** 2: the Safe Browsing start result; 3: pads a view by the system bars. */
public final class ViewCallbacks implements View.OnApplyWindowInsetsListener, ValueCallback<Boolean> {

    public final int kind;

    public ViewCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (kind == 3) {
            // Padding equals the system-window insets: top 24 and bottom 48 give top and bottom
            // paddings of 24 and 48.
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // Returns the insets unconsumed for every kind.
        return insets;
    }

    @Override
    public void onReceiveValue(Boolean started) {
        // Only a failed start is logged; success is silent.
        if (kind == 2 && !started) Log.w("SafeBrowsing", "not started");
    }
}
