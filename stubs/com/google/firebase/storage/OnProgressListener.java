// Stand-in for Firebase Storage's OnProgressListener: told how far an upload or download has got.
package com.google.firebase.storage;

public interface OnProgressListener<TProgress> {
    void onProgress(TProgress snapshot);
}
