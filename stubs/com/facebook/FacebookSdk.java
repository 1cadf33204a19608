// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context for the local stand-ins.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return sApplicationContext;
    }
}
