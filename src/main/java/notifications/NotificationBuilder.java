/*
 * Collects the notification's fields and copies them into a NotificationCompat.Builder only when
 * build runs. setAutoCancel and setStyle write to the builder at once. Color, title, text, content
 * intent, priority and notification.icon are read only in build, so they must be assigned before
 * calling it. Unset fields pass their defaults: 0 or null.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Builds a notification on a channel; notification carries the small icon. */
public final class NotificationBuilder {

    public final NotificationCompat.Builder builder;
    /**
     * Only its icon field is read, as the small icon in build.
     */
    public final Notification notification = new Notification();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;

    public NotificationBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** Cuts text to the 5 KiB a notification keeps. */
    public static CharSequence limitLength(CharSequence text) {
        // Text of 6000 characters comes back as its first 5120. Null or shorter text is returned
        // as it is.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void setStyle(BigTextNotificationStyle style) {
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(style.bigText));
    }

    public Notification build() {
        return builder.setSmallIcon(notification.icon).setColor(color).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(contentIntent).setPriority(priority).build();
    }
}
