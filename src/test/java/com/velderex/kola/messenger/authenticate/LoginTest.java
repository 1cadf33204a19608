package com.velderex.kola.messenger.authenticate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.sms.SmsRegisterFragment;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.home.setting.details.SettingDetailsActivity;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateActivity;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateTest;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.MutableLinkMovementMethod;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in on the login screen, from the app's start, and its rules. */
public class LoginTest extends AppTest {

    private int accountsPerDevice;

    /** Every test runs on the same device id, so the server's per-device limit is lifted but for the test of it. */
    @Before
    public void setUp() {
        accountsPerDevice = server.store.maxAccountsPerDevice;
        server.store.maxAccountsPerDevice = Integer.MAX_VALUE;
        // The Facebook token lives in the process, as the SDK's does, and each test is a new install.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void tearDown() {
        server.store.maxAccountsPerDevice = accountsPerDevice;
        server.store.minAppVersion = 0;
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookLoginFromTheStartOpensTheFirstRunProfileAndTheNextStartLogsInAgain() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        login.findViewById(R.id.button_facebook_login).performClick();
        answerSignIn(login);

        // a new account fills in its profile first
        ProfileUpdateActivity update = follow(login, ProfileUpdateActivity.class);
        Store.User user = sessionUser();
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), user.facebookToken);
        assertEquals(1, accountPrefs().getInt("PREF_LOGGED_IN", 0));
        ProfileUpdateTest.fill(update, "1995", 1, "");
        ProfileUpdateTest.reachMainTabs(update);
        assertEquals(Integer.valueOf(1995), user.yob);

        // A second start restores the session with the kept token, straight to the main screen.
        Pref.clear(Constants.PREF_COOKIE);
        startApp(MainActivity.class);
        assertEquals(user.id, sessionUser().id);
    }

    @Test
    public void googleLoginOpensTheFirstRunProfileAndTheNextStartLogsInSilently() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        login.findViewById(R.id.button_google_login).performClick();
        answerSignIn(login);

        follow(login, ProfileUpdateActivity.class);
        Store.User user = sessionUser();
        assertTrue(user.googleToken.startsWith("google-"));
        assertEquals(2, accountPrefs().getInt("PREF_LOGGED_IN", 0));

        Pref.clear(Constants.PREF_COOKIE);
        startApp(MainActivity.class);
        assertEquals(user.id, sessionUser().id);
    }

    @Test
    public void trialKeepsTheDeviceAsAGuestAccountAndSkipsIntoTheMainTabs() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        login.findViewById(R.id.button_trial).performClick();

        ProfileUpdateActivity update = follow(login, ProfileUpdateActivity.class);
        String guestId = Pref.getString("PREF_GUEST_ID", null);
        assertNotNull(guestId);
        assertEquals(guestId, sessionUser().guestId);
        await(() -> update.findViewById(R.id.btn_skip) != null);
        update.findViewById(R.id.btn_skip).performClick();
        ProfileUpdateTest.reachMainTabs(update);
    }

    @Test
    public void aGuestUpgradesFromTheInviteScreenAndKeepsItsData() {
        Store.User guest = signIn("guest");
        guest.guestId = "guest-device";
        guest.totalMark = 40;
        Pref.putString("PREF_GUEST_ID", guest.guestId);
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();

        // Inviting is for accounts: the guest is asked to sign in first.
        invite.findViewById(R.id.tv_invite_url).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) invite.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()))
                .getDialog().findViewById(R.id.btn_positive).performClick();
        Intent upgrade = shadowOf(invite).getNextStartedActivity();
        assertTrue(upgrade.getBooleanExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", false));
        AuthenticateActivity login = (AuthenticateActivity) launch(upgrade);
        assertFalse(login.findViewById(R.id.button_trial).isShown());

        login.findViewById(R.id.button_google_login).performClick();
        answerSignIn(login);
        await(login::isFinishing);

        assertEquals(guest.id, sessionUser().id);
        assertNotNull(guest.googleToken);
        assertNull(guest.guestId);
        assertEquals(40, guest.totalMark);
        assertNull(Pref.getString("PREF_GUEST_ID", null));
    }

    @Test
    public void theTermsLinksOpenTheirPages() throws Exception {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        TextView terms = login.findViewById(R.id.button_sms_login);

        tapLink(terms, "http:1");
        SettingDetailsActivity page = (SettingDetailsActivity) launch(shadowOf(login).getNextStartedActivity());
        assertEquals("Terms of use", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/app_html/term_use.html",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        tapLink(terms, "http:2");
        page = (SettingDetailsActivity) launch(shadowOf(login).getNextStartedActivity());
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/app_html/security_policy.html",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void aDeviceWithTooManyAccountsGetsNoNewOne() {
        server.store.maxAccountsPerDevice = 0;
        int users = server.store.users.size();
        AuthenticateActivity login = startApp(AuthenticateActivity.class);

        login.findViewById(R.id.button_facebook_login).performClick();
        answerSignIn(login);

        await(() -> login.getString(R.string.error_max_user_per_device_reached).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(users, server.store.users.size());
    }

    @Test
    public void anOldVersionMustUpdate() {
        server.store.minAppVersion = 2000;
        AuthenticateActivity login = startApp(AuthenticateActivity.class);

        login.findViewById(R.id.button_google_login).performClick();
        answerSignIn(login);

        // the login's progress dialog comes first
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(login.getString(R.string.alert_dialog_update_version)));
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_positive).performClick();
        assertTrue(login.isFinishing());
        assertEquals("market://details?id=" + login.getPackageName(),
                shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void anExpiredFacebookTokenLeadsToTheLoginScreen() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        login.findViewById(R.id.button_facebook_login).performClick();
        answerSignIn(login);
        follow(login, ProfileUpdateActivity.class);

        AccessToken.setCurrentAccessToken(null);
        startApp(AuthenticateActivity.class);
        assertEquals(0, accountPrefs().getInt("PREF_LOGGED_IN", -1));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        Store.User user = signIn("expired");
        server.store.sessions.values().removeIf(id -> id == user.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow(main, AuthenticateActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aKnownAccountsCodeBySmsOpensMainAndTheNextStartLogsInAgain() {
        SmsInbox inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        SmsRegisterFragment sms = openSmsLogin(login);

        Store.User user = requestCode(sms, "0912345678");

        // The operator's SMS with the code arrives; the screen reads it and logs in, to the main
        // screen, as the account has filled in its profile before.
        user.newUser = false;
        inbox.deliver(Constants.SMS_BRAND_NAMES.get(0), user.activationCode);
        follow(login, MainActivity.class);
        assertEquals(user.id, sessionUser().id);
        assertTrue(user.activated);
        assertEquals(3, accountPrefs().getInt("PREF_LOGGED_IN", 0));

        Pref.clear(Constants.PREF_COOKIE);
        startApp(MainActivity.class);
        assertEquals(user.id, sessionUser().id);
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        SmsRegisterFragment sms = openSmsLogin(login);
        Store.User user = requestCode(sms, "0987654321");

        enterCode(sms, user.activationCode + "9");

        await(() -> errorShown(sms, R.string.sms_register_phone_invalid_active_code));
        assertFalse(user.activated);
        assertFalse(login.isFinishing());
    }

    @Test
    public void anSmsLoginOfAnOldVersionMustUpdate() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        SmsRegisterFragment sms = openSmsLogin(login);
        Store.User user = requestCode(sms, "0911111111");

        // the code is activated, then the login is refused
        server.store.minAppVersion = 2000;
        enterCode(sms, user.activationCode);

        await(() -> login.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null);
        Dialog update = ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getSimpleName())).getDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains(login.getString(R.string.alert_dialog_update_version)));
        update.findViewById(R.id.btn_positive).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyPhoneNumberAsksForNoCode() {
        AuthenticateActivity login = startApp(AuthenticateActivity.class);
        SmsRegisterFragment sms = openSmsLogin(login);
        int users = server.store.users.size();

        sms.getView().findViewById(R.id.btn_code_receive).performClick();
        await(() -> errorShown(sms, R.string.sms_register_phone_number_incorrect));
        assertEquals(users, server.store.users.size());

        // A number typed and erased leaves the button off.
        EditText phone = sms.getView().findViewById(R.id.edt_phone_number);
        phone.setText("0912");
        phone.setText("");
        assertFalse(sms.getView().findViewById(R.id.btn_code_receive).isEnabled());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Starts the app from its launcher and follows it to the screen of the given type. */
    private static <A extends Activity> A startApp(Class<A> expected) {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get(), expected);
    }

    /** Runs the sign-in screen the login screen started for a result and hands its result back. */
    private static void answerSignIn(Activity login) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(login).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        Activity signIn = launch(started.intent);
        shadowOf(login).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /**
     * Follows the text's link to the url as a tap on it does. Robolectric lays text out without
     * glyph widths, so no tap point resolves to an offset inside a link; the link's URL goes
     * instead to the listener the screen set on the text's MutableLinkMovementMethod.
     */
    private static void tapLink(TextView view, String url) throws Exception {
        Spanned text = (Spanned) view.getText();
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            if (link.getURL().equals(url)) {
                Field listener = MutableLinkMovementMethod.class.getDeclaredField("onUrlClickListener");
                listener.setAccessible(true);
                ((MutableLinkMovementMethod.OnUrlClickListener) listener.get(view.getMovementMethod()))
                        .onUrlClick(view, Uri.parse(link.getURL()));
                return;
            }
        }
        throw new AssertionError("no link to " + url);
    }

    /** The SMS login, from the login screen's button. */
    private static SmsRegisterFragment openSmsLogin(AuthenticateActivity login) {
        login.findViewById(R.id.button_sms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SmsRegisterFragment) login.getSupportFragmentManager().findFragmentById(R.id.frame_fragment);
    }

    /** Asks for a code for this phone number (0 and nine digits); returns its account on the server. */
    private static Store.User requestCode(SmsRegisterFragment sms, String phone) {
        ((EditText) sms.getView().findViewById(R.id.edt_phone_number)).setText(phone);
        sms.getView().findViewById(R.id.btn_code_receive).performClick();
        await(() -> sms.getView().findViewById(R.id.ln_sms_waiting).isShown());
        return server.store.users.values().stream()
                .filter(u -> ("84" + phone.substring(1)).equals(u.phone)).findFirst().get();
    }

    /** Types the activation code and sends it, as the user does when no SMS is read. */
    private static void enterCode(SmsRegisterFragment sms, String code) {
        ((EditText) sms.getView().findViewById(R.id.edt_active_code)).setText(code);
        sms.getView().findViewById(R.id.btn_code_receive).performClick();
    }

    /** Whether the SMS screen shows its error dialog with this message. */
    private static boolean errorShown(SmsRegisterFragment sms, int message) {
        DialogFragment dialog = (DialogFragment) sms.getChildFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getCanonicalName());
        return dialog != null && dialog.getDialog() != null
                && texts(dialog.getDialog().getWindow().getDecorView()).contains(sms.getString(message));
    }

    /** The phone's SMS inbox (content://sms), where the operator's messages arrive. */
    public static class SmsInbox extends ContentProvider {

        private final List<Object[]> messages = new ArrayList<>();

        void deliver(String sender, String body) {
            messages.add(new Object[]{messages.size() + 1L, sender, body});
            getContext().getContentResolver().notifyChange(Telephony.Sms.Inbox.CONTENT_URI, null);
        }

        /** The messages after the id the selection names, in the order asked for, as (_id, address, body). */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            long after = selectionArgs == null ? 0 : Long.parseLong(selectionArgs[0]);
            List<Object[]> rows = new ArrayList<>();
            for (Object[] message : messages) {
                if ((Long) message[0] > after) rows.add(message);
            }
            if (sortOrder != null && sortOrder.endsWith("DESC")) Collections.reverse(rows);
            MatrixCursor cursor = new MatrixCursor(new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /** The user of the session the app keeps. */
    private static Store.User sessionUser() {
        String cookie = Pref.getString(Constants.PREF_COOKIE, null);
        return server.store.users.get(server.store.sessions.get(cookie.substring(cookie.indexOf('=') + 1)));
    }

    /** The file RemoteAuthenticator keeps the kind of login in. */
    private static SharedPreferences accountPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
