/*
 * Publishes the running Application and its application context through static fields, so code
 * without a Context can reach them; onCreate sets both and onTerminate clears them.
 */
package com.ixbevik.mms;

import android.app.Application;
import android.content.Context;

public class MMSApplication extends Application {

    public static final String LOG_TAG = "MMSApplication";
    private static Context context;
    public static MMSApplication INSTANCE=null;

   @Override
    public void onCreate() {
        super.onCreate();
        MMSApplication.context = getApplicationContext();
       MMSApplication.INSTANCE = this;
    }
    
    
    @Override
    public void onTerminate() {
    	super.onTerminate();
    	
    	MMSApplication.context = null;
        MMSApplication.INSTANCE = null;
        
    }

    /**
     * Returns null before onCreate has run or after onTerminate has cleared the field.
     */
    public static Context getContext() {
        return context;
    }
}
