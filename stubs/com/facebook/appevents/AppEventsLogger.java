// Stand-in for the Facebook SDK's AppEventsLogger: records app events in a list and logs them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    static final List<String> sEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        record("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    private static synchronized void record(String eventName) {
        sEvents.add(eventName);
        Log.d("AppEventsLogger", eventName);
    }
}
