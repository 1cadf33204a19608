// Stand-in for the Facebook SDK's AccessToken: the token of the local account, kept across restarts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";

    private static AccessToken sCurrent;
    private static boolean sLoaded;

    private final String mToken;
    final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * The token last set, read back from storage after a restart once FacebookSdk is initialized.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        Context context = FacebookSdk.getApplicationContext();
        if (!sLoaded && context != null) {
            sLoaded = true;
            SharedPreferences prefs = prefs(context);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token != null) {
                sCurrent = new AccessToken(token, prefs.getString(KEY_USER_ID, null));
            }
        }
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            sLoaded = true;
            prefs(context).edit()
                    .putString(KEY_TOKEN, token == null ? null : token.mToken)
                    .putString(KEY_USER_ID, token == null ? null : token.mUserId)
                    .apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
