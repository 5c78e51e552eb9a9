// Stand-in for Google Analytics' GoogleAnalytics: makes trackers that write their hits to the log; nothing is sent.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // configResId is ignored, unlike GoogleAnalytics.
        return new Tracker(logger);
    }

    public void enableAutoActivityReports(Application application) {
        logger.verbose("Auto activity reports enabled for " + application);
    }

    public Logger getLogger() {
        return logger;
    }
}
