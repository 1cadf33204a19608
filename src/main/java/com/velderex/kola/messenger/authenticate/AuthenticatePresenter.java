/*
 * Drives the authentication screen. Each sign-in entry point (Facebook, Google or guest) turns on
 * the view's loading state, wraps its token and fbId in the matching use case's RequestValues, and
 * runs it through the shared UseCaseHandler. The use case answers through an anonymous callback.
 * An error code of 0 leads to showLoginSuccessful and then proceedToProfileUpdate, any other code
 * leads to showLoginError, and a thrown failure leads to showError. The view and the three use
 * cases are fixed at construction, where the presenter also registers itself with the view.
 */
package com.velderex.kola.messenger.authenticate;

import com.facebook.FacebookException;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.domain.usecase.FacebookLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GoogleLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GuestLogin;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.android.gms.common.ConnectionResult;

import hugo.weaving.DebugLog;

public class AuthenticatePresenter implements AuthenticateContract.Presenter {

    /**
     * Every login use case runs through this handler; the presenter never calls a use case
     * directly.
     */
    private final UseCaseHandler mUseCaseHandler;
    private final AuthenticateContract.View mView;
    private final FacebookLogin mFbLoginUseCase;
    private final GoogleLogin mGoogleLoginUseCase;
    private final GuestLogin mGuestLoginUseCase;

    public AuthenticatePresenter(UseCaseHandler useCaseHandler,
                                 FacebookLogin fbLoginUseCase,
                                 GoogleLogin googleLoginUseCase,
                                 GuestLogin guestLoginUseCase,
                                 AuthenticateContract.View authView) {
        mUseCaseHandler = useCaseHandler;
        mFbLoginUseCase = fbLoginUseCase;
        mGoogleLoginUseCase = googleLoginUseCase;
        mGuestLoginUseCase = guestLoginUseCase;
        mView = authView;
        // Registration with the view comes last, after every field is set, so any call the view
        // makes back into the presenter finds the use cases ready.
        mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @DebugLog
    @Override
    public void onFacebookLoginSuccess(final String accessToken, String fbId) {
        loginWithFacebook(accessToken, fbId);
    }

    @Override
    public void onFacebookLoginError(FacebookException error) {
        mView.showLoginError(error);
    }

    @Override
    public void onGoogleSignInSuccess(String idToken, String fbId) {

        // Only the fact that a token arrived is logged, not the token itself.
        LogUtils.d("AuthenticaPresenter", "GoogleIdToken received");
        loginWithGoogle(idToken, fbId);

    }

    @Override
    public void onGoogleSignInConnectionFailed(ConnectionResult result) {

    }


    @Override
    public void loginWithFacebook(final String accessToken, String fbId) {

        // Loading is switched on before the request is built. Both callback branches switch it off
        // again, here before the result is shown, whereas the Google and guest flows switch it off
        // after.
        mView.setLoading(true);

        FacebookLogin.RequestValues requestValues = new FacebookLogin.RequestValues(accessToken, fbId);
        mUseCaseHandler.execute(mFbLoginUseCase, requestValues, new UseCase.UseCaseCallback<FacebookLogin.ResponseValue>() {
            @Override
            public void onSuccess(FacebookLogin.ResponseValue response) {

                mView.setLoading(false);

                // An error code of 0 counts as success: code 0 shows success with the access token
                // and moves on to the profile update. Any other value, such as 3, is passed
                // unchanged to showLoginError.
                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    mView.showLoginSuccessful(accessToken);
                    mView.proceedToProfileUpdate();
                } else {
                    mView.showLoginError(response.getErrorCode());
                }
            }

            @Override
            public void onError(Throwable exception) {
                mView.setLoading(false);
                mView.showError(exception);
            }
        });

    }

    @Override
    public void loginWithGoogle(final String token, String fbId) {

        mView.setLoading(true);

        GoogleLogin.RequestValues requestValues = new GoogleLogin.RequestValues(token, fbId);
        mUseCaseHandler.execute(mGoogleLoginUseCase, requestValues, new UseCase.UseCaseCallback<GoogleLogin.ResponseValue>() {

            @Override
            public void onSuccess(GoogleLogin.ResponseValue response) {
                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    mView.showLoginSuccessful(token);
                    mView.proceedToProfileUpdate();
                } else {
                    mView.showLoginError(response.getErrorCode());
                }
                // In both callbacks, loading is cleared only after the outcome has been shown to
                // the view.
                mView.setLoading(false);
            }

            @Override
            public void onError(Throwable exception) {
                mView.showError(exception);
                mView.setLoading(false);
            }
        });
    }

    @Override
    public void loginAsGuest(final String guestId, String fbId) {

        mView.setLoading(true);

        GuestLogin.RequestValues requestValues = new GuestLogin.RequestValues(guestId, fbId);
        mUseCaseHandler.execute(mGuestLoginUseCase, requestValues, new UseCase.UseCaseCallback<GuestLogin.ResponseValue>() {

            @Override
            public void onSuccess(GuestLogin.ResponseValue response) {

                int errorCode = response.getErrorCode();
                if (errorCode == 0) {
                    mView.showLoginSuccessful(guestId);
                    mView.proceedToProfileUpdate();
                } else {
                    mView.showLoginError(response.getErrorCode());
                }
                mView.setLoading(false);

            }

            @Override
            public void onError(Throwable exception) {
                mView.showError(exception);
                mView.setLoading(false);
            }
        });
    }

}
