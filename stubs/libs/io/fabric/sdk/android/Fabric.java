// Stand-in for Fabric: keeps the kits it was started with; its logger works before with() is called.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    private static final Logger logger = new Logger();
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            // The kits are only kept, never initialized, unlike Fabric.
            singleton = new Fabric(kits);
            Log.d("Fabric", "Started with " + Arrays.toString(kits));
        }
        return singleton;
    }

    public static Logger getLogger() {
        return logger;
    }
}
