// Stand-in for Google Play services' PendingResult: a result that is already known when handed out.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    protected final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
