/*
 * Builds a DownloadManager request for each download the WebView reports, carrying the page's
 * cookies and user agent. The request is either enqueued at once or parked in the static pending
 * field while storage permission is asked. ActivityCallbacks kind 2 later takes pending and
 * enqueues it only if the permission was granted. Only one download can wait at a time, so a
 * second one before the answer replaces the first.
 */
package web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.evvavex.app.MainActivity;

/** Hands downloads to Android's DownloadManager. */
public final class AppDownloadListener implements DownloadListener {

    /** Held back until the storage permission is answered (Android 9 and lower). */
    public static DownloadManager.Request pending;

    public final MainActivity activity;

    public AppDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // With 'attachment; filename="report.pdf"' this gives report.pdf. That name becomes both
        // the title and the file name in the public Downloads folder.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                .addRequestHeader("User-Agent", userAgent)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Checked only on API 28 (P) and lower; newer versions and an already granted permission
        // go straight to enqueue.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            pending = request;
            activity.downloadPermissionLauncher.launch(permission);
        } else {
            enqueue(activity, request);
        }
    }

    /**
     * Static so that the permission result callback can enqueue with only a Context.
     */
    public static void enqueue(Context context, DownloadManager.Request request) {
        context.getSystemService(DownloadManager.class).enqueue(request);
    }
}
