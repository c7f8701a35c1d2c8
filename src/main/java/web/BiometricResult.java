/*
 * One object serves as the Runnable that builds and shows the prompt, the authentication callback
 * and the cancel button's listener, so every outcome reaches the same callbackName. Outcomes
 * arrive on the main executor. invokeWebCallback turns 'ok' for onAuth into a guarded call of
 * window.onAuth('ok'), as the tests check.
 */
package web;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.evvavex.app.MainActivity;
import com.evvavex.app.R;

/** Shows BiometricPrompt (API 28+); answers the page's callback with 'ok', 'error' or 'cancel'. */
public final class BiometricResult extends BiometricPrompt.AuthenticationCallback
        implements Runnable, DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String callbackName;

    public BiometricResult(MainActivity activity, String callbackName) {
        this.activity = activity;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {
        // The title comes from the app_name string, and the negative button uses the system's
        // cancel label.
        new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButton(activity.getString(android.R.string.cancel), activity.getMainExecutor(), this)
                .build()
                .authenticate(new CancellationSignal(), activity.getMainExecutor(), this);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The AuthenticationResult itself is not passed to the page.
        activity.invokeWebCallback(callbackName, "'ok'");
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Every error code gives the same 'error'; errString is not passed on.
        activity.invokeWebCallback(callbackName, "'error'");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Fires only from the negative button, and which is ignored.
        activity.invokeWebCallback(callbackName, "'cancel'");
    }
}
