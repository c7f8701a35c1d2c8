/*
 * Passed as the callback of a cookie removal. Whatever the Boolean says, it flushes the cookie
 * store to persistent storage and then loads startUrl, so the first load waits until the removal
 * has finished.
 */
package web;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.evvavex.app.MainActivity;

/** Loads the start URL once the session cookies are gone. */
public final class SessionCookiesCallback implements ValueCallback<Boolean> {

    public final MainActivity activity;
    public final CookieManager cookieManager;
    public final String startUrl;

    public SessionCookiesCallback(MainActivity activity, CookieManager cookieManager, String startUrl) {
        this.activity = activity;
        this.cookieManager = cookieManager;
        this.startUrl = startUrl;
    }

    @Override
    public void onReceiveValue(Boolean removed) {
        cookieManager.flush();
        activity.webView.loadUrl(startUrl);
    }
}
