/*
 * Turns each incoming push message into a high-priority notification that opens MainActivity. When
 * the message has no data map, one is rebuilt from its bundle. Title and body come from the
 * notification payload or, failing that, from the "title" and "body" data keys. Messages with
 * neither are dropped, and a "url" value is forwarded only when MainActivity.isTrustedHost accepts
 * its host.
 */
package com.evvavex.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import util.FeatureFlags;

import java.util.HashMap;

import push.PushPayload;

import message.TitleBody;
import message.IncomingMessage;

import maps.DataMap;

import notifications.NotifierCompat;
import notifications.BigTextNotificationStyle;
import notifications.NotificationBuilder;
import notifications.NotificationPermissionChecker;

import content.ColorCompat;

public class EzyMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(IncomingMessage incomingMessage) {
        Bundle bundle = incomingMessage.bundle;
        // The rebuilt map is stored back on the message, so later reads see the filtered map
        // instead of rebuilding it. Non-string values are dropped.
        if (incomingMessage.data == null) {
            // Build the data map from the message bundle, skipping FCM's reserved keys.
            DataMap fullData = new DataMap();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                String v = (String) value;
                if (key.startsWith("google.")
                        || key.startsWith("gcm.")
                        || key.equals("from")
                        || key.equals("message_type")
                        || key.equals("collapse_key")) {
                    continue;
                }
                fullData.put(key, v);
            }
            incomingMessage.data = fullData;
        }

        HashMap<String, String> dataMap = new HashMap<>(incomingMessage.data);
        // Once a notification block exists, the data "title" and "body" keys are ignored entirely,
        // even when the block's own fields are empty.
        if (incomingMessage.notification == null && PushPayload.hasNotification(bundle)) {
            incomingMessage.notification = new TitleBody(new PushPayload(bundle));
        }
        TitleBody titleBody = incomingMessage.notification;
        String title;
        String body;
        if (titleBody != null) {
            title = titleBody.title;
            body = titleBody.body;
        } else {
            title = dataMap.get("title");
            body = dataMap.get("body");
        }

        // No visible text => nothing to show.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }
        // A body-only message gets the app name as its title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        String url = dataMap.get("url");

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null host or any parse exception leaves trusted false. The notification still posts
        // but opens MainActivity without a URL, and MainActivity.getUrlFromIntent additionally
        // requires https.
        if (!TextUtils.isEmpty(url)) {
            // Only hand the URL to MainActivity when its host is on the allowlist.
            boolean trusted = false;
            try {
                trusted = MainActivity.isTrustedHost(Uri.parse(url).getHost());
            } catch (Exception ignored) {
            }
            if (trusted) {
                intent.putExtra(MainActivity.EXTRA_URL, url);
            }
        }

        // The remainder lies between 0 and Integer.MAX_VALUE minus 1, so the cast never goes
        // negative. Differing request codes keep each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's url extra.
        int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder =
                new NotificationBuilder(this, getString(R.string.push_channel_id));
        builder.notification.icon = R.drawable.ic_notification;
        builder.color = ColorCompat.getColor(this, R.color.brand_blue);
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentIntent = contentIntent;
        builder.setAutoCancel(true);
        builder.priority = NotificationCompat.PRIORITY_HIGH;
        // Expanded text and the big-text style are added only for a non-empty body.
        if (!TextUtils.isEmpty(body)) {
            builder.contentText = NotificationBuilder.limitLength(body);
            BigTextNotificationStyle style = new BigTextNotificationStyle();
            style.bigText = NotificationBuilder.limitLength(body);
            builder.setStyle(style);
        }

        NotifierCompat notifier = new NotifierCompat(this);
        // The time-based id gives each message its own notification instead of replacing the last
        // one. A SecurityException is swallowed, so a revoked permission just drops the
        // notification.
        if (NotificationPermissionChecker.isAllowed(notifier.manager)) {
            try {
                notifier.notify(
                        (int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
            } catch (SecurityException ignored) {
            }
        }
    }

    // Stores the current push token in a static field.
    @Override
    public final void onNewToken(String token) {
        FeatureFlags.pushToken = token;
    }
}
