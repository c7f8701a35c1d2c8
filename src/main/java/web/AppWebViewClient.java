/*
 * Decides every in-page navigation. http or https to a host that MainActivity.isTrustedHost
 * accepts returns false, so the WebView loads it. Anything else returns true and goes to
 * startExternalIntent as a VIEW intent: other hosts, tel: or unknown schemes.
 */
package web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvavex.app.MainActivity;

/** Trusted http(s) pages stay in the WebView; any other link goes to another app. */
public final class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if (("https".equals(scheme) || "http".equals(scheme)) && MainActivity.isTrustedHost(uri.getHost())) {
            return false;
        }
        activity.startExternalIntent(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }
}
