/*
 * hasNotification scans every key and is true as soon as one starts with "gcm.n.". getString adds
 * the prefix, so getString("title") reads "gcm.n.title" and gives null if that key is missing.
 */
package push;

import android.os.Bundle;

/** A message's notification payload, in FCM's "gcm.n." keys. */
public final class PushPayload {

    public final Bundle bundle;

    public PushPayload(Bundle bundle) {
        this.bundle = bundle;
    }

    public static boolean hasNotification(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.")) return true;
        }
        return false;
    }

    public String getString(String key) {
        return bundle.getString("gcm.n." + key);
    }
}
