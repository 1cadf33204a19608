// Stand-in for Google Play services' GoogleSignInApi: silent sign-in with the account last signed in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleSignInApi {

    /**
     * Gives the account last signed in on this install; with none, the result holds no account.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(
                new GoogleSignInResult(GoogleSignInAccount.lastSignedIn(client.getContext())));
    }
}
