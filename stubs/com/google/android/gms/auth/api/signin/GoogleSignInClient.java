// Stand-in for Google Play services' GoogleSignInClient: starts the local sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity mActivity;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        mActivity = activity;
        mOptions = options;
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, LocalSignInActivity.class)
                .putExtra(LocalSignInActivity.EXTRA_WITH_ID_TOKEN, mOptions.mServerClientId != null);
    }
}
