/*
 * Sets the view's single window-insets listener, replacing any earlier one.
 */
package views;

import android.view.View;

public final class InsetsCompat {

    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
