// Stand-in for Google Play services' GoogleSignInResult: the account of a silent sign-in, or null.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount mAccount;

    GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
