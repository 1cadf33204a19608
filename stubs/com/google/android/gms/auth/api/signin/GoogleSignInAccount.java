// Stand-in for Google Play services' GoogleSignInAccount: the local account of this install.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleSignInAccount {

    private static final String PREFS = "com.google.android.gms.auth.api.signin";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_SIGNED_IN = "signed_in";

    private final String mIdToken;

    private GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }

    /**
     * Signs in the account of this install: its ID token is "google-" and an id made once per
     * install, and it is given only when the options ask for one.
     */
    static GoogleSignInAccount signIn(Context context, boolean withIdToken) {
        SharedPreferences prefs = prefs(context);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
        }
        String idToken = withIdToken ? "google-" + installId : null;
        prefs.edit()
                .putString(KEY_INSTALL_ID, installId)
                .putString(KEY_ID_TOKEN, idToken)
                .putBoolean(KEY_SIGNED_IN, true)
                .apply();
        return new GoogleSignInAccount(idToken);
    }

    /**
     * The account last signed in on this install, or null when none has been.
     */
    static GoogleSignInAccount lastSignedIn(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_SIGNED_IN, false)) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString(KEY_ID_TOKEN, null));
    }

    void writeTo(Intent data) {
        data.putExtra(KEY_SIGNED_IN, true);
        data.putExtra(KEY_ID_TOKEN, mIdToken);
    }

    static GoogleSignInAccount readFrom(Intent data) {
        if (data == null || !data.getBooleanExtra(KEY_SIGNED_IN, false)) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(KEY_ID_TOKEN));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
