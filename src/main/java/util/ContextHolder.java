/*
 * Keeps one Context. The static of method makes a new holder on every call.
 */
package util;

import android.content.Context;

public final class ContextHolder {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder of(Context context) {
        return new ContextHolder(context);
    }
}
