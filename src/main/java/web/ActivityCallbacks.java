/*
 * One class serves pull-to-refresh and three activity-result callbacks, switching on kind. Each
 * result case picks up the state left when the launch began: MainActivity.filePathCallback for
 * kind 1, AppDownloadListener.pending for kind 2. It answers that state and then clears it, so the
 * next launch starts from empty.
 */
package web;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvavex.app.MainActivity;

/** 0: pull to refresh; 1: file chooser result; 2: storage permission for a download; 3: notifications. */
public final class ActivityCallbacks implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Object> {

    public final MainActivity activity;
    public final int kind;

    public ActivityCallbacks(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        // The spinner stops as soon as the reload is asked for, not when the page finishes
        // loading.
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 1:
                // Several picked files come as clip data, one as the data; a cancel gives null.
                Intent data = (Intent) result;
                // Stays null on a cancel or an empty result, and the WebView takes null as no file
                // chosen.
                Uri[] uris = null;
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    uris = new Uri[clip.getItemCount()];
                    // Three picked files give a three-element array in clip order.
                    for (int i = 0; i < uris.length; i++) uris[i] = clip.getItemAt(i).getUri();
                } else if (data != null && data.getData() != null) {
                    uris = new Uri[] {data.getData()};
                }
                if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(uris);
                // Cleared after every answer, since the WebView's chooser callback may be answered
                // only once; the next chooser stores a fresh one.
                activity.filePathCallback = null;
                break;
            case 2:
                // Taken and cleared before the grant is checked, so a denied permission drops the
                // request instead of leaving it for a later answer.
                DownloadManager.Request request = AppDownloadListener.pending;
                AppDownloadListener.pending = null;
                // result is the Boolean from the kind 2 permission contract.
                if ((Boolean) result && request != null) AppDownloadListener.enqueue(activity, request);
                break;
            case 3:
                // Nothing more: EzyMessagingService checks the permission for each message.
                break;
        }
    }
}
