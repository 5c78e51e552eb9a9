/*
 * Reports build-level switches: analytics and crash reporting are on exactly when debug mode is
 * off, and debug mode is fixed to false.
 */
package com.ixbevik.mms.utils;

public class Config {

    /**
     * Enable GoogleAnalytics tracking
     */
    public static boolean isEnableGATracking(){
        return !Config.isDebug();
    }

    /**
     * Enable Crash tracking
     */
    public static boolean isEnableCrashReporting(){
        return !Config.isDebug();
    }

    public static long getCurrentVersion(){
        String currentVersion = "2.7.0.0";
        return Long.parseLong(currentVersion.replaceAll("\\.", ""));
    }

    /**
     * Enable Debug mode
     */
    public static boolean isDebug() {
        return false;
    }
}
