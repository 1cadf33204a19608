// Stand-in for Firebase Realtime Database's Logger: the log levels FirebaseDatabase.setLogLevel takes.
package com.google.firebase.database;

public interface Logger {

    enum Level {
        DEBUG
    }
}
