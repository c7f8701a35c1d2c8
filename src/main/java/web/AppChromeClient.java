/*
 * Connects the WebView's file input to the activity's result launcher and decides page permission
 * requests by origin host. The page's callback is stored on MainActivity so that ActivityCallbacks
 * kind 1 can answer it when the chooser returns.
 */
package web;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evvavex.app.MainActivity;

/** File inputs open Android's chooser; camera and microphone go to trusted pages only. */
public final class AppChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public AppChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Stored before launching because the result arrives later, elsewhere. A second chooser
        // replaces a callback that has not yet been answered.
        activity.filePathCallback = filePathCallback;
        activity.fileChooserLauncher.launch(params.createIntent());
        // true tells the WebView the callback will be answered.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the host is compared; the scheme and port are not.
        if (MainActivity.isTrustedHost(request.getOrigin().getHost())) {
            // Grants every resource the request lists, such as camera and microphone together.
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }
}
