/*
 * Pairs with ActivityStateProvider: the empty Bundle that provider saved comes back here after
 * recreation, and the recreate test checks it.
 */
package base;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;

/** Takes back the restored "androidx:appcompat" entry once the activity has a context. */
public final class ContextReadyListener implements OnContextAvailableListener {

    public final CompatActivity activity;
    /**
     * Null until onContextAvailable runs, and still null when nothing was saved, as on a first
     * launch.
     */
    public Bundle restoredState;

    public ContextReadyListener(CompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        // Consuming removes the entry from the registry, so a later call for the same key gets
        // null.
        restoredState = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
    }
}
