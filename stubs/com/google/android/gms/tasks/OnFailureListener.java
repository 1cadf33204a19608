// Stand-in for Google Play services tasks' OnFailureListener (needed by the Firebase Storage stand-in's tasks).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
