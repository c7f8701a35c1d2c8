package base;

import android.os.Bundle;

import java.util.function.Supplier;

/** The "androidx:appcompat" saved state entry; it holds nothing more. */
public final class ActivityStateProvider implements Supplier<Bundle> {

    public final CompatActivity activity;

    public ActivityStateProvider(CompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle get() {
        return new Bundle();
    }
}
