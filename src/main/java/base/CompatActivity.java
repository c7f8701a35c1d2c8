package base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import androidx.activity.result.d;
import androidx.fragment.app.u_2;
import androidx.fragment.app.y_2;

import state.StateRegistry;

import java.util.ArrayList;

/** Saved state providers, context listeners, result launchers and back callbacks. */
public class CompatActivity extends Activity {

    public final SavedStateController savedStateController = new SavedStateController();
    public final BackDispatcher backDispatcher = new BackDispatcher();
    public final ArrayList<ContextReadyListener> contextListeners = new ArrayList<>();
    // A launcher's request code is its index.
    public final ArrayList<d> launchers = new ArrayList<>();

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final class BackDispatcher {
        public final ArrayList<u_2> callbacks = new ArrayList<>();

        public void addCallback(CompatActivity owner, u_2 callback) {
            callbacks.add(callback);
        }

        // The last enabled callback handles back; with none, the activity's own back.
        public void onBackPressed() {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i).enabled) {
                    callbacks.get(i).handleOnBackPressed();
                    return;
                }
            }
            CompatActivity.super.onBackPressed();
        }
    }

    public final void addContextListener(ContextReadyListener listener) {
        contextListeners.add(listener);
    }

    public final d registerForResult(ValueCallback<Object> callback, y_2 contract) {
        d launcher = new d(this, launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        savedStateController.registry.restore(savedInstanceState);
        for (ContextReadyListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.save(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < launchers.size()) launchers.get(requestCode).deliver(resultCode, data, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < launchers.size()) launchers.get(requestCode).deliver(RESULT_OK, null, grantResults);
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }
}
