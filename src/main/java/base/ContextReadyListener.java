package base;

import android.content.Context;
import android.os.Bundle;

/** Takes back the restored "androidx:appcompat" entry once the activity has a context. */
public final class ContextReadyListener {

    public final CompatActivity activity;
    public Bundle restoredState;

    public ContextReadyListener(CompatActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        restoredState = activity.savedStateController.registry.consumeRestoredStateForKey("androidx:appcompat");
    }
}
