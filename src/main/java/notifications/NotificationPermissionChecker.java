/*
 * Reports whether the user allows this app's notifications at all.
 */
package notifications;

import android.app.NotificationManager;

public final class NotificationPermissionChecker {

    public static boolean isAllowed(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
