/*
 * Launches the app under Robolectric and prints what AppTest.loaded reports for its WebView. It
 * then sends a sample message through AppTest.message and prints each notification's title and
 * text, plus the URL its tap intent carries.
 */
package com.evvavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app with Robolectric as its host: mvn -q test -Dtest=StartApp [-Durl=...] */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String url = System.getProperty("url");
        // Without -Durl the app starts as if from the launcher; with it, a VIEW intent carries
        // that URI.
        System.out.println("WebView loaded: " + AppTest.loaded(url == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        for (Notification n : AppTest.message("title", "Payment received", "body", "Your order is paid.",
                "url", "https://web.paysite.example/orders")) {
            System.out.println("Notification: " + AppTest.text(n, Notification.EXTRA_TITLE) + " / "
                    + AppTest.text(n, Notification.EXTRA_TEXT) + ", opens "
                    + shadowOf(n.contentIntent).getSavedIntent().getStringExtra(MainActivity.EXTRA_URL));
        }
    }
}
