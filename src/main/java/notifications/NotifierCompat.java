/*
 * Looks up the NotificationManager once at construction and posts through it. Posting again with
 * the same id replaces the earlier notification.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotifierCompat {

    public final NotificationManager manager;

    public NotifierCompat(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
