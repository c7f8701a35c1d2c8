/*
 * Exposes two methods to page JavaScript. One reads the push token kept in FeatureFlags. The other
 * asks for notification permission through MainActivity's launcher, whose answer goes to
 * ActivityCallbacks kind 3.
 */
package web;

import android.Manifest;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.evvavex.app.MainActivity;

import util.FeatureFlags;

/** The page's "AndroidApp". */
public final class AppBridge {

    public final MainActivity activity;

    public AppBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getPushToken() {
        // Null until a token has been stored.
        return FeatureFlags.pushToken;
    }

    /** A runtime permission from Android 13. */
    @JavascriptInterface
    public void requestNotificationPermission() {
        // On older versions nothing is launched and the page gets no answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
