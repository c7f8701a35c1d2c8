/*
 * Reads the full long version code, an API 28 method, so call it only on API 28 or newer.
 */
package packages;

import android.content.pm.PackageInfo;

public final class Api28Helper {

    public static long longVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
