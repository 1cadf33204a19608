// Stand-in for Google Play services tasks' OnSuccessListener (needed by the Firebase Storage stand-in's tasks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
