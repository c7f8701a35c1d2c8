/*
 * Static helpers that forward to androidx.webkit. isSupported checks a WebViewFeature name against
 * the installed WebView. startSafeBrowsing reports through its callback whether Safe Browsing
 * started. pushToken is null until something stores a token.
 */
package util;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

public final class FeatureFlags {

    /** The latest push token, kept by EzyMessagingService for the page. */
    public static String pushToken;

    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }

    public static void startSafeBrowsing(Context context, ValueCallback<Boolean> callback) {
        WebViewCompat.startSafeBrowsing(context, callback);
    }
}
