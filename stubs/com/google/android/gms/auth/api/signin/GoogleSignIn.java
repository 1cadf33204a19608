// Stand-in for Google Play services' GoogleSignIn: the local sign-in's client, result and last account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignInAccount.lastSignedIn(context);
    }

    /**
     * A result without an account (the sign-in screen was left) fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Task<GoogleSignInAccount> task = new Task<>();
        GoogleSignInAccount account = GoogleSignInAccount.readFrom(data);
        if (account != null) {
            task.setResult(account);
        } else {
            task.setException(new ApiException("Sign-in cancelled"));
        }
        return task;
    }
}
