package com.velderex.kola.messenger.profileupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.diamond.myprofile.HomeDiamondFragment;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3: a new user's first start: the profile update, then HomeActivity. */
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
        ProfileUpdateActivity update = follow(splash, ProfileUpdateActivity.class);
        await(() -> update.findViewById(R.id.btn_submit) != null);
        return update;
    }

    /** Fills in the first-run profile and saves it. */
    public static void fill(ProfileUpdateActivity update, String year, int gender, String code) {
        ((EditText) update.findViewById(R.id.edt_year_of_birth)).setText(year);
        ((Spinner) update.findViewById(R.id.spinner_gender)).setSelection(gender);
        ((EditText) update.findViewById(R.id.edtMGM)).setText(code);
        update.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newUserFillsTheProfileThenGetsTheHome() {
        Store.User inviter = server.store.addUser("tam");
        Store.User me = server.store.addUser("uyen");
        ProfileUpdateActivity update = startNewUser(me);

        fill(update, "1992", 2, inviter.referralCode);

        HomeActivity home = follow(update, HomeActivity.class);
        assertEquals(Integer.valueOf(1992), server.store.user(me.id).yob);
        assertEquals(Integer.valueOf(2), server.store.user(me.id).sex);
        assertEquals(Integer.valueOf(inviter.id), server.store.user(me.id).inviterId);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof HomeDiamondFragment);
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
        follow(update, HomeActivity.class);
        assertEquals(Integer.valueOf(1988), server.store.user(me.id).yob);
        assertEquals(Integer.valueOf(1), server.store.user(me.id).sex);
        assertNull(server.store.user(me.id).inviterId);
    }
}
