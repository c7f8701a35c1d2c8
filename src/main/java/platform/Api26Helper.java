/*
 * Wraps API 26 calls, so call it only on API 26 or newer. It turns Safe Browsing on for a
 * WebSettings and builds a notification channel with high importance, which allows sound and
 * heads-up display.
 */
package platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.webkit.WebSettings;

public final class Api26Helper {

    public static void applySettings(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }

    public static void prepare() {
        // Nothing to set up before a channel is made.
    }

    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }
}
