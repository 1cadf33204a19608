// Stand-in for Firebase's FirebaseApp: keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {

    private static FirebaseApp sInstance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the app for this application's context (the same one again when it is already made)
     * and, as on a first start, gets the install its instance id token.
     */
    public static FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        synchronized (FirebaseApp.class) {
            if (sInstance == null || sInstance.applicationContext != applicationContext) {
                sInstance = new FirebaseApp(applicationContext);
            }
        }
        FirebaseInstanceId.getInstance().getToken();
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
