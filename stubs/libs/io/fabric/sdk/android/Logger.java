// Stand-in for Fabric's Logger: writes to android.util.Log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {

    /**
     * Only e is given. Fabric's Logger also has d, i, w and v.
     */
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
