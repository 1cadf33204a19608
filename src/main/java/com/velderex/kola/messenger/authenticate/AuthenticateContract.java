/*
 * Pairs the login screen's view and presenter. The View reports provider tokens and guest ids to
 * the Presenter, which answers through the View with loading state, errors, success and the move
 * onward.
 */
package com.velderex.kola.messenger.authenticate;

import com.facebook.FacebookException;
import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.google.android.gms.common.ConnectionResult;

public interface AuthenticateContract {
    interface View extends BaseView<Presenter> {
        void setLoading(boolean isLoading);

        void showLoginError(Throwable error);

        /**
         * Takes a numeric server status instead of an exception; the fragment maps particular
         * codes to specific messages or dialogs.
         */
        void showLoginError(int statusCode);

        void showLoginSuccessful(String userId);

        void proceedToProfileUpdate();
    }

    interface Presenter extends BasePresenter {
        /**
         * mgmCode travels with each token or id; the fragment passes an empty string, or null when
         * it resends a Facebook token.
         */
        void onFacebookLoginSuccess(String idToken, String mgmCode);

        void onFacebookLoginError(FacebookException e);

        void onGoogleSignInSuccess(String idToken, String mgmCode);

        void onGoogleSignInConnectionFailed(ConnectionResult connectionResult);

        void loginAsGuest(String androidId, String mgmCode);


        void loginWithFacebook(String accessToken, String mgmCode);

        void loginWithGoogle(String authToken, String mgmCode);
    }
}
