// Stand-in for Facebook's app events logger: logs each event locally.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp");
    }

    /**
     * This stub only writes to the Android log, while the Facebook SDK queues the event to send.
     */
    public void logEvent(String name, Bundle parameters) {
        Log.d("AppEventsLogger", name + " " + parameters);
    }
}
