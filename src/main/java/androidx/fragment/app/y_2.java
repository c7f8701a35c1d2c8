package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

/** A result contract. 2: one runtime permission, granted or not; 3: an Intent, null on cancel. */
public final class y_2 {

    public final int kind;

    public y_2(int kind) {
        this.kind = kind;
    }

    public void launch(Activity activity, int requestCode, Object input) {
        switch (kind) {
            case 2:
                activity.requestPermissions(new String[] {(String) input}, requestCode);
                break;
            case 3:
                activity.startActivityForResult((Intent) input, requestCode);
                break;
        }
    }

    public Object parseResult(int resultCode, Intent data, int[] grantResults) {
        switch (kind) {
            case 2:
                return grantResults.length > 0 && grantResults[0] == 0;
            default:
                return resultCode == Activity.RESULT_OK ? data : null;
        }
    }
}
