package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.fragment.app.y_2;

/** A launcher from CompatActivity.registerForResult. */
public final class d {

    public final Activity activity;
    public final int requestCode;
    public final y_2 contract;
    public final ValueCallback<Object> callback;

    public d(Activity activity, int requestCode, y_2 contract, ValueCallback<Object> callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }

    public void deliver(int resultCode, Intent data, int[] grantResults) {
        callback.onReceiveValue(contract.parseResult(resultCode, data, grantResults));
    }
}
