/*
 * Lets one ActivityResultContract class serve two kinds of launcher, switching on kind in both
 * halves. Kind 2 delegates intent creation and parsing to RequestPermission and yields a Boolean.
 * Every other kind passes its Intent input through and returns the result Intent.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;

/** A result contract. 2: one runtime permission, granted or not; 3: an Intent, null on cancel. */
public final class ResultContracts extends ActivityResultContract<Object, Object> {

    public final int kind;

    public ResultContracts(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        switch (kind) {
            case 2:
                // Here the input must be the permission name as a String.
                return new RequestPermission().createIntent(context, (String) input);
            default:
                // Any kind but 2 expects the input to already be an Intent.
                return (Intent) input;
        }
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        switch (kind) {
            case 2:
                return new RequestPermission().parseResult(resultCode, intent);
            default:
                // Any result code other than RESULT_OK, such as a cancel, gives null even when
                // data came back.
                return resultCode == Activity.RESULT_OK ? intent : null;
        }
    }
}
