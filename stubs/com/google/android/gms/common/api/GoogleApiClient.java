// Stand-in for Google Play services' GoogleApiClient: the stand-in services it reaches run in-process.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final Context mContext;

    GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The stand-in services all run in this process, so there is nothing to connect to.
     */
    public ConnectionResult blockingConnect() {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public void disconnect() {
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * The stand-in services need no options to connect; each reads its own state when called.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext);
        }
    }
}
