package state;

import android.os.Bundle;

import java.util.HashMap;
import java.util.function.Supplier;

/** Saves each provider's Bundle under its key; hands each restored Bundle out once. */
public final class StateRegistry {

    public final HashMap<String, Supplier<Bundle>> providers = new HashMap<>();
    public Bundle restored;

    public void registerProvider(String key, Supplier<Bundle> provider) {
        providers.put(key, provider);
    }

    public Bundle consumeRestoredStateForKey(String key) {
        if (restored == null) return null;
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    public void restore(Bundle savedInstanceState) {
        restored = savedInstanceState == null ? null : savedInstanceState.getBundle("state.StateRegistry");
    }

    public void save(Bundle outState) {
        Bundle states = new Bundle();
        for (String key : providers.keySet()) {
            states.putBundle(key, providers.get(key).get());
        }
        outState.putBundle("state.StateRegistry", states);
    }
}
