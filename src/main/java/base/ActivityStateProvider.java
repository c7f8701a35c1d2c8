/*
 * Saves a new, empty Bundle on each save, so after recreation its key is present but holds no
 * values. ContextReadyListener takes that Bundle back.
 */
package base;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

/** The "androidx:appcompat" saved state entry; it holds nothing more. */
public final class ActivityStateProvider implements SavedStateRegistry.SavedStateProvider {

    public final CompatActivity activity;

    public ActivityStateProvider(CompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
