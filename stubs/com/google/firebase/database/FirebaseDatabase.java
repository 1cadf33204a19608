// Stand-in for Firebase Realtime Database's FirebaseDatabase: entry point to the app's in-memory database.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.Collections;

/**
 * One database per FirebaseApp, shared by the whole process. A newly initialized app (a new
 * process, or a new Robolectric application) starts with an empty one.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final FirebaseApp app;
    private final Repo repo = new Repo();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.app != app) {
            sInstance = new FirebaseDatabase(app);
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Collections.unmodifiableList(Repo.parsePath(path)));
    }

    /**
     * Accepted; this stand-in writes no log.
     */
    public void setLogLevel(Logger.Level logLevel) {
    }

    /**
     * Accepted; the data lives as long as the process.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }
}
