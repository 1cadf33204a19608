// Stand-in for Crashlytics: records an uncaught exception in a local file, then passes it on.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import io.fabric.sdk.android.Kit;

/**
 * Crash reports are appended to crashes.log in the app's files directory.
 */
public class Crashlytics extends Kit {

    @Override
    protected void onStart(Context context) {
        final File report = new File(context.getFilesDir(), "crashes.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try (PrintWriter out = new PrintWriter(new FileWriter(report, true))) {
                    out.println(new Date() + " in thread " + thread.getName());
                    throwable.printStackTrace(out);
                } catch (IOException e) {
                    Log.e("Crashlytics", "Could not record crash", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
