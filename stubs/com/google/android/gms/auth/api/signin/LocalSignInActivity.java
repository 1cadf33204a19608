// Stand-in for the Google sign-in screen: signs in this install's local account and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result by the intent of GoogleSignInClient.getSignInIntent; needs an activity
 * entry in the manifest.
 */
public class LocalSignInActivity extends Activity {

    static final String EXTRA_WITH_ID_TOKEN = "with_id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignInAccount.signIn(this,
                getIntent().getBooleanExtra(EXTRA_WITH_ID_TOKEN, false));
        Intent data = new Intent();
        account.writeTo(data);
        setResult(RESULT_OK, data);
        finish();
    }
}
