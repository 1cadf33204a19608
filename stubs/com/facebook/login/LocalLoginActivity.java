// Stand-in for the Facebook login screen: logs in this install's local account and returns its token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Started for a result by LoginButton; needs an activity entry in the manifest. The token is
 * "fb-" and an id made once per install.
 */
public class LocalLoginActivity extends Activity {

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final String PREFS = "com.facebook.login";
    private static final String KEY_INSTALL_ID = "install_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TOKEN, "fb-" + installId)
                .putExtra(EXTRA_USER_ID, installId));
        finish();
    }
}
