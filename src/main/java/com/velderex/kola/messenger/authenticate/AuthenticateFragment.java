/*
 * Shows the Facebook, Google and guest login buttons plus a terms notice, and turns each choice
 * into a presenter call. Facebook and Google reuse a cached token or account when one exists;
 * otherwise they start the provider's sign-in flow. That flow's result returns through
 * onActivityResult: request code 100 is Google, and every other code goes to the Facebook
 * CallbackManager. loginType and facebookAccessToken remember the last provider, so the wrong-code
 * dialog can retry it. The presenter calls back into the View methods to show progress and errors
 * and to leave the screen.
 */
package com.velderex.kola.messenger.authenticate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.domain.usecase.FacebookLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GoogleLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GuestLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.RequestActiveCode;
import com.velderex.kola.messenger.authenticate.domain.usecase.SmsActiveUser;
import com.velderex.kola.messenger.authenticate.domain.usecase.SmsLogin;
import com.velderex.kola.messenger.authenticate.sms.SmsRegisterFragment;
import com.velderex.kola.messenger.authenticate.sms.SmsRegisterPresenter;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.authenticate.RemoteAuthenticator;
import com.velderex.kola.messenger.home.setting.details.SettingDetailsActivity;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.MutableLinkMovementMethod;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.messenger.util.TextUtils;
import com.velderex.kola.messenger.util.TrackerUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * This fragment holds a facebook and a google login button.
 */
public class AuthenticateFragment extends Fragment implements AuthenticateContract.View {

    /**
     * Ties startActivityForResult in signIn to the Google branch of onActivityResult; every other
     * request code is handed to Facebook.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 100;
    enum LoginType {
        GOOGLE,
        FACEBOOK
    }

    /**
     * Set in onCreateView and used as the context for the tracking calls in the click handlers.
     */
    Context mContext;
    /**
     * Set on each Facebook or Google attempt; it stays null until then, and in that case the
     * wrong-code dialog's Continue does nothing.
     */
    LoginType loginType;
    @BindView(R.id.button_facebook_login)
    View buttonFacebookLogin;
    @BindView(R.id.button_google_login)
    View buttonGoogleLogin;
    @BindView(R.id.button_trial)
    View btnTrialUser;
    @BindView(R.id.button_sms)
    View buttonSmsLogin;
    @BindView(R.id.button_sms_login)
    TextView otherAction;
    @BindView(R.id.real_fb_login_button)
    LoginButton realFbLoginButton;

    private AuthenticateContract.Presenter mPresenter;

    private GoogleSignInClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;
    /**
     * Last Facebook token sent to the presenter, kept so showMgmCodeWrong can resend it.
     */
    private String facebookAccessToken;

    /**
     * Created in initializeFacebookLogin; it must exist before onActivityResult forwards a
     * non-Google result to it.
     */
    private CallbackManager callbackManager;


    public AuthenticateFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            loginType = LoginType.GOOGLE;
            // getResult throws ApiException when sign-in failed or was cancelled. That case only
            // prints the stack trace, so no error is shown to the user.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                mPresenter.onGoogleSignInSuccess(account.getIdToken(), "");
                LogUtils.d("google login", "google login : " + data.toString());
                // The first-use tracking event fires only while the "TrackingUsed" preference
                // still reads 0.
                if(LocalPref.getLong("TrackingUsed", 0) == 0) {
                    TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "2_LoginGG_Success");
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }else{
            // The Facebook LoginButton was bound to this fragment with setFragment, so its result
            // arrives here. The CallbackManager then dispatches it to the callback registered in
            // initializeFacebookLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize Sign in options.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // Built here, before onCreateView wires the buttons, so signIn always has a client. The
        // options request email and an ID token, and that ID token is what the presenter receives.
        mGoogleApiClient = GoogleSignIn.getClient(getActivity(),gso);
    }


    private void signIn(){
        Intent signInIntent = mGoogleApiClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.authenticate_fragment, container, false);

        ButterKnife.bind(this, view);

        Intent intent = getActivity().getIntent();
        // When the activity was started with this extra set to true, guest login is hidden;
        // proceedToProfileUpdate reads the same extra.
        boolean isUpgradeAccount = intent.getBooleanExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", false);
        if (isUpgradeAccount) {
            btnTrialUser.setVisibility(View.GONE);
        }

        mContext = getContext();

        // Must follow ButterKnife.bind, because these methods attach listeners to the bound views.
        // initializeGoogleLogin runs second and replaces the Facebook button's listener.
        initializeFacebookLogin();
        initializeGoogleLogin();
        initializeSmsLogin();

        // mPresenter is set only through setmPresenter. If nothing set it, one is built here with
        // the same wiring the activity uses.
        if (mPresenter == null) {
            RemoteAuthenticator authenticator = new RemoteAuthenticator(FacebookSdk.getApplicationContext());
            mPresenter = new AuthenticatePresenter(UseCaseHandler.getInstance(),
                    new FacebookLogin(authenticator),
                    new GoogleLogin(authenticator),
                    new GuestLogin(authenticator),
                    this);
        }

        mPresenter.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initializeFacebookLogin() {

        // Must exist before registerCallback below, which attaches the Facebook result callback to
        // it.
        callbackManager = CallbackManager.Factory.create();

        buttonFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LocalPref.getLong("TrackingUsed", 0) == 0) {
                    TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "2_LoginFB");
                }
                // A cached non-empty token skips the Facebook dialog and goes straight to the
                // presenter; otherwise clicking the SDK button opens Facebook login.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // isLoggedIn check if user has been logged in.
                if (accessToken != null && accessToken.getToken() != null
                        && !accessToken.getToken().isEmpty()) {
                    facebookAccessToken = accessToken.getToken();
                    loginType = LoginType.FACEBOOK;
                    mPresenter.onFacebookLoginSuccess(facebookAccessToken, "");
                } else {
                    realFbLoginButton.performClick();
                }
            }
        });

        // Sets the permissions the SDK login asks for; the later performClick relies on this
        // setup.
        realFbLoginButton.setReadPermissions("email", "public_profile");
        realFbLoginButton.setFragment(this);
        realFbLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        if(LocalPref.getLong("TrackingUsed", 0) == 0) {
                            TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "2_LoginFB_Success");
                        }
                        facebookAccessToken = result.getAccessToken().getToken();
                        loginType = LoginType.FACEBOOK;
                        mPresenter.onFacebookLoginSuccess(facebookAccessToken, "");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Only errors reach the presenter; a cancel does nothing.
                        mPresenter.onFacebookLoginError(error);
                    }
                }
        );
    }

    private void initializeGoogleLogin() {
        buttonGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the last signed-in Google account when there is one, and launches the
                // sign-in intent only when there is none.
                GoogleSignInAccount googleAccout = GoogleSignIn.getLastSignedInAccount(getContext());
                if(googleAccout == null) {
                    signIn();
                }else {
                    mPresenter.onGoogleSignInSuccess(googleAccout.getIdToken(), "");
                    if(LocalPref.getLong("TrackingUsed", 0) == 0) {
                        TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "2_LoginGG_Success");
                    }
                }
            }
        });
        // A view holds a single click listener, so this replaces the one set in
        // initializeFacebookLogin; loginViaFacebook performs the same steps.
        buttonFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginViaFacebook();
            }
        });
        btnTrialUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses ANDROID_ID as the guest id and falls back to a random UUID when the system
                // returns null.
                String androidId = android.provider.Settings.Secure.getString(getContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (androidId == null) {
                    androidId = UUID.randomUUID().toString();
                }
                // Stored before the presenter call, so the id is saved even if the login then
                // fails.
                Pref.putString("PREF_GUEST_ID", androidId);

                mPresenter.loginAsGuest(androidId, "");
            }
        });
    }

    private void initializeSmsLogin() {
        buttonSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS screen takes this one's place; its back arrow returns here.
                SmsRegisterFragment smsRegisterFragment = new SmsRegisterFragment();
                smsRegisterFragment.setArguments(new Bundle());
                RemoteAuthenticator authenticator = new RemoteAuthenticator(getContext().getApplicationContext());
                new SmsRegisterPresenter(smsRegisterFragment, UseCaseHandler.getInstance(), new SmsActiveUser(authenticator),
                        new RequestActiveCode(authenticator), new SmsLogin(authenticator));
                getFragmentManager().beginTransaction().replace(R.id.frame_fragment, smsRegisterFragment)
                        .addToBackStack(null).commit();
            }
        });
        // The HTML holds two links whose hrefs are the literal texts "http:1" and "http:2"; the
        // listener below matches on these.
        TextUtils.setTextFromHTML(otherAction, "<font color =\"#ffffff\">Bằng việc đăng nhập bạn đã chấp nhận với<a href=\"http:1\"> điều khoản sử dụng</a> và <u><a href=\"http:2\">chính sách bảo mật</a></u> của chúng tôi</font>");
        MutableLinkMovementMethod methodInstance = MutableLinkMovementMethod.getInstance(getActivity());
        otherAction.setMovementMethod(methodInstance);
        methodInstance.setOnUrlClickListener(new MutableLinkMovementMethod.OnUrlClickListener() {
            @Override
            public void onUrlClick(TextView textView, Uri uri) {
                // Compares the whole URI text, ignoring case. Only the two exact hrefs open
                // SettingDetailsActivity, with 6 or 7; any other link does nothing here.
                if (uri.toString().equalsIgnoreCase("http:1")) {
                    Intent intent = SettingDetailsActivity.getStartIntent(getContext(), 6);
                    startActivity(intent);

                } else if (uri.toString().equalsIgnoreCase("http:2")) {
                    Intent intent = SettingDetailsActivity.getStartIntent(getContext(), 7);
                    startActivity(intent);
                }
            }
        });
    }

    private void loginViaFacebook() {
        if(LocalPref.getLong("TrackingUsed", 0) == 0) {
            TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "2_LoginFB");
        }
        // Same token check as the listener in initializeFacebookLogin: reuse a cached token,
        // otherwise click the SDK button.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // isLoggedIn check if user has been logged in.
        if (accessToken != null && accessToken.getToken() != null
                && !accessToken.getToken().isEmpty()) {
            facebookAccessToken = accessToken.getToken();
            loginType = LoginType.FACEBOOK;
            mPresenter.onFacebookLoginSuccess(facebookAccessToken, "");
        } else {
            realFbLoginButton.performClick();
        }
    }

    @Override
    public void showLoginError(Throwable error) {
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoginError(int statusCode) {
        // Some codes get their own reaction: 1909 and 1932 show resource messages, 1800 the update
        // dialog, and 1944 the wrong-code dialog. Any other code shows the raw number; for example
        // 1234 becomes "Error (1234)".
        if(statusCode == 1909) {
            Toast.makeText(getActivity(), R.string.toast_server_error_msg, Toast.LENGTH_LONG).show();
        } else if(statusCode == 1932) {
            Toast.makeText(getActivity(), getString(R.string.error_max_user_per_device_reached), Toast.LENGTH_LONG).show();
        } else if(statusCode == 1800) {
            DialogUtils.showNeedUpdateAppVersion(getActivity());
        } else if(statusCode==1944) {
            showMgmCodeWrong();
        }
        else{
            Toast.makeText(getActivity(), "Error ("+statusCode+")", Toast.LENGTH_LONG).show();
        }
    }

    private void showMgmCodeWrong() {

        // Non-cancelable dialog offering a retry with the provider the user last chose.
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMsg(R.string.mgm_code_wrong_msg);
        dialog.setIcon(R.mipmap.sad_face_ic);
        dialog.setNegativeButton(R.string.btn_enter_again, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });
        dialog.setPositiveButton(R.string.btn_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google reuses the last account's ID token, or restarts sign-in when there is no
                // account or it has no token. Facebook resends the stored token with a null
                // mgmCode instead of the empty string used elsewhere.
                if (loginType == LoginType.GOOGLE) {
                    GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(getContext());
                    if(googleAccount == null || googleAccount.getIdToken() == null) {
                        signIn();
                    }else{
                        mPresenter.onGoogleSignInSuccess(googleAccount.getIdToken(), "");
                    }
                } else if (loginType == LoginType.FACEBOOK) {
                    mPresenter.onFacebookLoginSuccess(facebookAccessToken, null);
                }
            }
        });
        dialog.show(getFragmentManager(), dialog.getClass().getName());
        // Applied after show, so back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
    }

    @Override
    public void showLoginSuccessful(String userId) {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void setLoading(boolean isActive) {
        // Created once on first use and then reused, so repeated calls show and dismiss the same
        // dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getString(R.string.progress_dialog_message));
        }
        if (isActive) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void proceedToProfileUpdate() {
        // In upgrade mode the activity is simply finished; otherwise ProfileUpdateActivity (for a
        // login that answered new user) or MainActivity starts first and this activity then
        // finishes.
        if (getActivity().getIntent().getBooleanExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", false)) {
            getActivity().finish();
            // Removing the extra stops the still-live intent from marking upgrade mode on a later
            // read.
            getActivity().getIntent().removeExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT");
        } else {
            Intent intent = new Intent(getActivity(), LocalPref.getBoolean(Constants.PREF_IS_NEW_USER) ? ProfileUpdateActivity.class : MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void setmPresenter(AuthenticateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(Throwable e) {
        // The throwable is ignored; every error shows the same connection-error dialog in the
        // child FragmentManager.
        DialogUtils.showConnectionError(getChildFragmentManager());
    }

    @Override
    public boolean isActive() {
        // The presenter can check this before touching the UI; it is false once the fragment is
        // detached.
        return isAdded();
    }

}
