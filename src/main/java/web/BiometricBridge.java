/*
 * The page passes the name of a global function and gets its answer later through
 * MainActivity.invokeWebCallback, never as a return value.
 */
package web;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvavex.app.MainActivity;

/** The page's "AndroidBiometric". */
public final class BiometricBridge {

    public final MainActivity activity;
    public final WebView webView;

    public BiometricBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** The prompt is shown on the UI thread; below API 28 the answer is 'unsupported'. */
    @JavascriptInterface
    public void authenticate(String callbackName) {
        // Below API 28 the answer is sent at once, without a prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            activity.invokeWebCallback(callbackName, "'unsupported'");
        } else {
            // JavaScript interface methods run on a WebView background thread, so the prompt work
            // is posted to the view's thread.
            webView.post(new BiometricResult(activity, callbackName));
        }
    }
}
