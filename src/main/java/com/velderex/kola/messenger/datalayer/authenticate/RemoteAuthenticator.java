/*
 * Logs the user in against the backend with Facebook, Google, guest or SMS credentials, and
 * records which provider succeeded so that autoLogin can replay it. Each signed login builds a
 * request enriched with hobby ids, inviter id and referrer taken from the stored install referrer.
 * It serializes the request to JSON, wraps that in a secure header and signs the header with
 * HMAC-SHA1 before a synchronous Retrofit call. On success, the new-user flag and achievements go
 * to LocalPref, and the account type goes to private SharedPreferences under PREF_LOGGED_IN, with
 * the phone and code for SMS.
 */
package com.velderex.kola.messenger.datalayer.authenticate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.authenticate.domain.model.FacebookLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.FacebookLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.GoogleLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.GoogleLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.GuestLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsActiveUserRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsActiveUserResponse;
import com.velderex.kola.messenger.authenticate.domain.model.SmsLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.SmsRegisterRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsRegisterResponse;
import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.Achievement;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Response;

public class RemoteAuthenticator implements Authenticator {
    private Context mContext;

    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is shared by all methods, and every write through it ends with commit, which
     * persists synchronously before the method returns.
     */
    private SharedPreferences.Editor mEditor;

    private AuthApiService mAuthApiService;

    /**
     * These values are stored under PREF_LOGGED_IN and autoLogin branches on them. 0 is the
     * default and is also written for guests and after a lost Facebook token; it means there is no
     * account to resume.
     */
    private static final int ACCOUNT_TYPE_FB = 1;
    private static final int ACCOUNT_TYPE_GG = 2;
    private static final int ACCOUNT_TYPE_SMS = 3;

    private static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";
    private static final String HEADER_SECRET = "YOUR_HMAC_SECRET";
    private static final String PREF_PHONE = "PREF_PHONE";
    private static final String PREF_ACTIVE_CODE = "PREF_ACTIVE_CODE";
    private static final String PREF_MGM_CODE = "PREF_MGM_CODE";

    public RemoteAuthenticator(Context context) {
        mContext = context;
        // These private prefs, named after the package, hold the login type plus the SMS phone and
        // code that autoLogin reads back.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mAuthApiService = AuthApiService.Factory.createApiService();

        // Requesting an ID token for this server client id makes the silent sign-in result carry
        // the token that getGoogleIdToken returns.
        String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(SERVER_CLIENT_ID)
                .build();

        // The client is built here but not connected; autoLogin connects and disconnects it around
        // each silent sign-in.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                .build();
    }

    /**
     * Resets the impression and click counters on every login, then stores the achievement list as
     * JSON. A null or empty list writes nothing, so any earlier PREF_ACHIEVEMENT value stays in
     * place.
     */
    private void saveAchievement(List<Achievement> achievements) {
        LocalPref.deleteValue("PREF_IMPRESSION_COUNT");
        LocalPref.deleteValue("PREF_CLICK_COUNT");
        if (achievements != null && !achievements.isEmpty()) {
            String json = new Gson().toJson(achievements);
            LocalPref.putValue("PREF_ACHIEVEMENT", json);
        }
    }

    /**
     * Sends the Facebook token with the referrer-derived data and an mgm code, which is null when
     * autoLogin calls this.
     */
    @Override
    public void loginWithFacebook(String idToken, String mgmCode) throws DataLayerException {
        // Cookies are cleared before the request, as the log line records, so no earlier session's
        // cookie goes with the login.
        ApiServiceFactory.resetCookie();
        LogUtils.d("__cookie", "clear cookie loginWithFacebook");

        FacebookLoginRequest facebookLoginRequest = new FacebookLoginRequest(idToken);
        // Hobbies, inviter and referrer all come from the stored install referrer through the
        // helpers below.
        facebookLoginRequest.setFbHobbies(getHobbyIds());
        facebookLoginRequest.setInviterId(getInviterId());
        facebookLoginRequest.setInstallReferrer(getInstallReferrer());
        facebookLoginRequest.setMgmCode(mgmCode);

        try {
            String json = new Gson().toJson(facebookLoginRequest);
            // The header embeds the path without a leading slash, the JSON of the same request
            // object passed as @Body, and a timestamp. The signature is computed over that header.
            String header = generateSecureHeader("login/facebook", json);
            String signature = generateSignature(header);
            Response<FacebookLoginResponse> response = mAuthApiService
                    .facebookLogin(header, signature, facebookLoginRequest)
                    .execute();
            // A non-2xx response is decoded from its error body into a server code and message.
            // Retrofit fills errorBody for exactly these responses.
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // These writes happen before PREF_LOGGED_IN, so if reading the body throws, the
            // previously recorded login type is left untouched.
            LocalPref.putBoolean("PREF_IS_NEW_USER", response.body().getUpdated().getUser().isNewUser());
            saveAchievement(response.body().getUpdated().getAchievement());
            // A provider login replaces any guest identity, so the stored guest id is dropped.
            Pref.clear("PREF_GUEST_ID");
            // The login type is recorded last, only after the server accepted the login, so
            // autoLogin never replays a rejected provider.
            mEditor.putInt(PREF_LOGGED_IN, ACCOUNT_TYPE_FB).commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Follows the same steps as loginWithFacebook with the Google ID token. Recording
     * ACCOUNT_TYPE_GG makes autoLogin use silent Google sign-in next time.
     */
    @Override
    public void loginWithGoogle(String idToken, String mgmCode) throws DataLayerException {
        ApiServiceFactory.resetCookie();
        LogUtils.d("__cookie", "clear cookie loginWithGoogle");

        GoogleLoginRequest loginRequest = new GoogleLoginRequest(idToken);
        loginRequest.setFbHobbies(getHobbyIds());
        loginRequest.setInviterId(getInviterId());
        loginRequest.setInstallReferrer(getInstallReferrer());
        loginRequest.setMgmCode(mgmCode);

        try {
            String json = new Gson().toJson(loginRequest);
            String header = generateSecureHeader("login/google", json);
            String signature = generateSignature(header);
            Response<GoogleLoginResponse> response =
                    mAuthApiService.googleLogin(header, signature, loginRequest).execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            LocalPref.putBoolean("PREF_IS_NEW_USER", response.body().getUpdated().getUser().isNewUser());
            saveAchievement(response.body().getUpdated().getAchievement());
            Pref.clear("PREF_GUEST_ID");
            mEditor.putInt(PREF_LOGGED_IN, ACCOUNT_TYPE_GG).commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Follows the same signed flow with a guest id. Unlike the provider logins, it keeps
     * PREF_GUEST_ID and writes no cookie log line.
     */
    @Override
    public void loginAsGuest(String guestId, String mgmCode) throws DataLayerException {
        ApiServiceFactory.resetCookie();
        GuestLoginRequest request = new GuestLoginRequest(guestId);
        request.setFbHobbies(getHobbyIds());
        request.setInviterId(getInviterId());
        request.setInstallReferrer(getInstallReferrer());
        request.setMgmCode(mgmCode);
        try {
            String json = new Gson().toJson(request);
            String header = generateSecureHeader("login/guest", json);
            String signature = generateSignature(header);
            Response<GoogleLoginResponse> response =
                    mAuthApiService.guestLogin(header, signature, request).execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            LocalPref.putBoolean("PREF_IS_NEW_USER", response.body().getUpdated().getUser().isNewUser());
            saveAchievement(response.body().getUpdated().getAchievement());
            // autoLogin has no guest case: 0 keeps it from resuming an earlier provider's account.
            mEditor.putInt(PREF_LOGGED_IN, 0).commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replays the login recorded in PREF_LOGGED_IN and returns a label for it: fixed text for
     * Facebook, the stored phone for SMS, or the fresh Google ID token. The argument is only
     * overwritten in the Google branch and is otherwise unused. A type of 0, or any other value,
     * ends in DataLayerException -3.
     */
    @Override
    public String autoLogin(String idToken) throws DataLayerException {
        int type = mSharedPreferences.getInt(PREF_LOGGED_IN, 0);
        if (type == ACCOUNT_TYPE_FB) {
            // Without a current Facebook token the login cannot be replayed. The type is reset to
            // 0 so that later calls fail with -3 ("No account") instead of -2.
            if (AccessToken.getCurrentAccessToken() == null) {
                LogUtils.i("autoLogin()", "AccessToken.getCurrentAccessToken() ==null");
                mEditor.putInt("PREF_LOGGED_IN", 0);
                mEditor.commit();
                throw new DataLayerException(-2, "Facebook access token expired");
            } else {
                // Refreshes the cached Facebook profile for the current token before logging in
                // again with that token.
                Profile.fetchProfileForCurrentAccessToken();

                String token = AccessToken.getCurrentAccessToken().getToken();
                loginWithFacebook(token, null);
                return "Facebook acc";
            }
        }
        else if (type == ACCOUNT_TYPE_SMS) {
            // The empty defaults are only reached if the type was stored without these keys;
            // smsLogin writes all three keys in one commit.
            String phone = mSharedPreferences.getString(PREF_PHONE, "");
            String code = mSharedPreferences.getString(PREF_ACTIVE_CODE, "");
            smsLogin(phone, code);
            return phone;
        }
        else if (type == ACCOUNT_TYPE_GG) {
            try {
                // This blocks until connected, as does await below, so autoLogin must run off the
                // main thread. The finally disconnects even when the login throws.
                mGoogleApiClient.blockingConnect();

                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                        .silentSignIn(mGoogleApiClient);
                // silentSignIn may already hold a cached result. Otherwise await blocks until the
                // sign-in completes.
                if (opr.isDone()) {
                    GoogleSignInResult result = opr.get();
                    idToken = getGoogleIdToken(result);
                } else {
                    GoogleSignInResult googleSignInResult = opr.await();
                    idToken = getGoogleIdToken(googleSignInResult);
                }

                loginWithGoogle(idToken, null);
                return idToken;
            } finally {
                mGoogleApiClient.disconnect();
            }
        }
        throw new DataLayerException(-3, "No account");
    }

    /**
     * Turns a missing result or account into DataLayerException -2, the same code autoLogin uses
     * for a missing Facebook token.
     */
    private String getGoogleIdToken(GoogleSignInResult result) throws DataLayerException {
        if (result == null || result.getSignInAccount() == null) {
            throw new DataLayerException(-2, "Google sign-in failed");
        }
        return result.getSignInAccount().getIdToken();
    }

    /**
     * Signs and sends the phone and activation code. Unlike the other logins, it does not clear
     * cookies first. On success it stores the normalized phone and the code so that autoLogin can
     * repeat this exact call.
     */
    @SuppressWarnings("all")
    @Override
    public void smsLogin(String phone, String code) throws DataLayerException {
        // A leading 0 becomes the 84 prefix, so "0123" becomes "84123". replaceFirst takes a
        // regex, but "0" matches literally, and because startsWith was checked it hits the leading
        // digit.
        if (phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "84");
        }


        try {
            SmsLoginRequest request = new SmsLoginRequest(phone, code);
            String json = new Gson().toJson(request);
            String header = generateSecureHeader("login", json);
            String signature = generateSignature(header);
            Response<SmsLoginResponse> response =
                    mAuthApiService.smsLogin(header, signature, request).execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // The SMS response exposes isNewUser directly on updated rather than on a nested user
            // object.
            LocalPref.putBoolean("PREF_IS_NEW_USER", response.body().getUpdated().isNewUser());
            saveAchievement(response.body().getUpdated().getAchievement());
            Pref.clear("PREF_GUEST_ID");
            mEditor.putInt(PREF_LOGGED_IN, ACCOUNT_TYPE_SMS).putString(PREF_PHONE, phone).putString(PREF_ACTIVE_CODE, code).commit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Activates the phone with the code through an unsigned request and stores nothing. Only
     * smsLogin records the account for autoLogin.
     */
    @SuppressWarnings("all")
    @Override
    public void smsActiveUser(String phone, String code) throws DataLayerException {
        ApiServiceFactory.resetCookie();
        if (phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "84");
        }
        Call<SmsActiveUserResponse> call = mAuthApiService.smsActiveUser(
                new SmsActiveUserRequest(phone, code)
        );
        try {
            Response<SmsActiveUserResponse> response = call.execute();
            // Success here means a non-null body rather than a check of isSuccessful; Retrofit
            // only fills body for 2xx responses.
            if (response.body() != null) {
                return;
            } else {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers the phone with the same referrer data the logins send, without a signature, and
     * returns the server's activation code. The code is not stored here.
     */
    @SuppressWarnings("all")
    @Override
    public String smsRequestActiveCode(String phone, String mgmcode) throws DataLayerException {
        if (phone.startsWith("0")) {
            phone = phone.replaceFirst("0", "84");
        }

        SmsRegisterRequest request = new SmsRegisterRequest(phone);
        request.setFbHobbies(getHobbyIds());
        request.setInviterId(getInviterId());
        request.setInstallReferrer(getInstallReferrer());
        request.setMgmCode(mgmcode);

        Call<SmsRegisterResponse> call = mAuthApiService.smsRequestActiveCode(request);
        try {
            Response<SmsRegisterResponse> response = call.execute();
            if (response.isSuccessful()) {
                String code = response.body().getUpdated()
                        .getRegistedUser()
                        .getActivationCode();
                return code;
            }
            ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
            throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("all")
    private String getInviterId() {
        String referrer = Pref.getString("PREF_INSTALL_REFERRER", "0");

        String install_referrer = null;
        try {
            install_referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (Exception e) {

        }

        String user_id = "0";

        // With the default referrer "0", user_id is absent, so parseLong(null) throws and "0" is
        // returned. A decode failure also leaves "0".
        if (install_referrer != null) {
            Uri uri = Uri.parse("http://?" + install_referrer);
            try {
                user_id = uri.getQueryParameter("user_id");
                long l = Long.parseLong(uri.getQueryParameter("user_id"));
                return uri.getQueryParameter("user_id");
            } catch (Exception e) {
                return "0";
            }
        }
        return user_id;
    }

    @SuppressWarnings("all")
    private List<Integer> getHobbyIds() {
        String referrer = Pref.getString("PREF_INSTALL_REFERRER", "0");
        String install_referrer = null;
        List<Integer> hobbyList = Collections.emptyList();;

        try {
            install_referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (Exception e) {

        }
        if (install_referrer != null) {
            Uri uri = Uri.parse("http://?" + install_referrer);
            String fb_hobby_ids = uri.getQueryParameter("fb_hobby_ids");
            if (fb_hobby_ids != null) {
                try {
                    Integer[] hobbyArrays = new Gson().fromJson(fb_hobby_ids, Integer[].class);
                    List<Integer> hobbyIds = Arrays.asList(hobbyArrays);
                    return hobbyIds;
                } catch (Exception e) {
                    return hobbyList;
                }
            }
        }
        return hobbyList;
    }

    /**
     * Returns a fixed version prefix followed by "&" and the raw stored referrer, or only the
     * prefix when no referrer is stored. Unlike the two parsers above, it does not URL-decode.
     */
    private String getInstallReferrer() {
        return "Version 1.0.51" + (Pref.getString("PREF_INSTALL_REFERRER", null) == null ? "" : "&" + Pref.getString("PREF_INSTALL_REFERRER", null));
    }

    /**
     * Joins a random UUID, the endpoint path, the JSON body and the current time in milliseconds
     * with colons. The UUID and timestamp make each header distinct even for an identical body.
     */
    private String generateSecureHeader(String url, String postBody) {
        return UUID.randomUUID().toString() + ":" + url + ":" + postBody + ":" + System.currentTimeMillis();
    }

    // HMAC-SHA1 of the secure header, URL-safe Base64 without padding or line breaks
    private String generateSignature(String secureHeader) {
        try {
            // The key is the UTF-8 bytes of HEADER_SECRET, so a verifier of SIGNATURE needs the
            // same bytes.
            SecretKeySpec signingKey = new SecretKeySpec(HEADER_SECRET.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(secureHeader.getBytes("UTF-8"));
            byte[] hexArray = Base64.encode(rawHmac, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String signature = new String(hexArray, "UTF-8").trim();
            return signature;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String getSessionId() {
        return null;
    }
}
