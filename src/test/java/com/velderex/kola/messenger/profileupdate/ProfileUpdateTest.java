package com.velderex.kola.messenger.profileupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J3: a new user's first start: the profile update, then the main tabs (through HomeActivity). */
public class ProfileUpdateTest extends AppTest {

    /** This device keeps the account's last login (by SMS), as the launcher's AutoLogin reads it. */
    public static void rememberSmsLogin(Store.User me) {
        me.phone = "84900000" + me.id;
        me.activationCode = "1234";
        me.activated = true;
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("PREF_LOGGED_IN", 3).putString("PREF_PHONE", me.phone)
                .putString("PREF_ACTIVE_CODE", "1234").commit();
    }

    /** A new account started from the launcher. */
    private ProfileUpdateActivity startNewUser(Store.User me) {
        rememberSmsLogin(me);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return follow(splash, ProfileUpdateActivity.class);
    }

    /** Fills in the first-run profile, once its form is shown, and saves it. */
    public static void fill(ProfileUpdateActivity update, String year, int gender, String code) {
        await(() -> update.findViewById(R.id.btn_submit) != null);
        ((EditText) update.findViewById(R.id.edt_year_of_birth)).setText(year);
        ((Spinner) update.findViewById(R.id.spinner_gender)).setSelection(gender);
        ((EditText) update.findViewById(R.id.edtMGM)).setText(code);
        update.findViewById(R.id.btn_submit).performClick();
    }

    /** The first-run profile leads into the app: MainActivity with its four tabs. */
    public static MainActivity reachMainTabs(ProfileUpdateActivity update) {
        MainActivity main = follow(update, MainActivity.class);
        await(() -> main.tabLayout.getTabCount() == 4);
        return main;
    }

    @Test
    public void newUserFillsTheProfileThenReachesTheMainTabs() {
        Store.User inviter = server.store.addUser("tam");
        Store.User me = server.store.addUser("uyen");
        ProfileUpdateActivity update = startNewUser(me);

        fill(update, "1992", 2, inviter.referralCode);

        reachMainTabs(update);
        assertEquals(Integer.valueOf(1992), server.store.user(me.id).yob);
        assertEquals(Integer.valueOf(2), server.store.user(me.id).sex);
        assertEquals(Integer.valueOf(inviter.id), server.store.user(me.id).inviterId);
    }

    @Test
    public void aWrongReferralCodeAsksThenSavesWithoutIt() {
        Store.User me = server.store.addUser("vinh");
        ProfileUpdateActivity update = startNewUser(me);

        fill(update, "1988", 1, "NOPE42");

        // the saving ProgressDialog is an AlertDialog too: wait for the referral question
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btnPositive) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(server.store.user(me.id).yob);
        dialog.getWindow().findViewById(R.id.btnPositive).performClick();
        reachMainTabs(update);
        assertEquals(Integer.valueOf(1988), server.store.user(me.id).yob);
        assertEquals(Integer.valueOf(1), server.store.user(me.id).sex);
        assertNull(server.store.user(me.id).inviterId);
    }
}
