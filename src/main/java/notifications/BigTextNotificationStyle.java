/*
 * A mutable holder for the long text that NotificationBuilder.setStyle hands to a BigTextStyle.
 */
package notifications;

public final class BigTextNotificationStyle {

    public CharSequence bigText;
}
