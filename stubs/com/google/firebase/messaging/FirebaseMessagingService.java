/* Stand-in for Firebase Cloud Messaging's service: it only hands the push service's intents on. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import message.IncomingMessage;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            Bundle extras = intent.getExtras();
            // Firebase passes a RemoteMessage here; this stub wraps the raw intent extras, or an
            // empty Bundle if there are none.
            onMessageReceived(new IncomingMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(IncomingMessage message) {
    }

    public void onNewToken(String token) {
    }
}
