/*
 * Shows a splash screen, starts crash reporting and analytics when Config enables them, then waits
 * three seconds on a background thread and opens the next screen. The next screen is
 * FontSelectionActivity while the stored "FirstTime" preference is 0 or missing, and MainActivity
 * otherwise. onDestroy raises a shared volatile flag, and the thread opens nothing once that flag
 * is set.
 */
package com.ixbevik.mms.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.ixbevik.mms.R;
import com.ixbevik.mms.utils.Config;
import com.ixbevik.mms.utils.GAUtils;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences pref;
    private int firstTime;
    /**
     * Volatile because onDestroy writes it on the main thread while the splash thread reads it.
     */
    private volatile boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Init Crashlytics Report!
        if (Config.isEnableCrashReporting()) Fabric.with(this, new Crashlytics());

        // Init GA Tracking!
        if (Config.isEnableGATracking()) GAUtils.getObjInstance();

        pref = getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install goes to font selection; the shown code only
        // reads this value.
        firstTime = pref.getInt("FirstTime", 0);

        Thread splashThread = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The target is chosen in finally, so an interrupted sleep still moves on to
                    // the next screen.
                    Intent firstActivity = null;
                    //check if it is first time!
                    if (firstTime == 0) {
                        firstActivity = new Intent(getApplicationContext(), FontSelectionActivity.class);
                    }

                    // Home
                    else firstActivity = new Intent(getApplicationContext(), MainActivity.class);

                    // A splash the user left, or one that a rotation replaced, opens nothing.
                    if (!destroyed) {
                        startActivity(firstActivity);
                        // finish() takes the splash off the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                }
            }
        };

        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy(); the thread checks it only after its sleep, so a splash
        // destroyed while waiting never starts a screen.
        destroyed = true;
    }
}
