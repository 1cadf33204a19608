package com.velderex.kola.messenger.home.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.setting.deleteaccount.DeleteAccountDialogFragment;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deleting the account from the settings page. */
public class DeleteAccountTest extends AppTest {

    @Test
    public void deletingTheAccountClearsItsLoginAndReturnsToTheLoginScreen() {
        // Signed in by SMS, as RemoteAuthenticator records it.
        Store.User user = signIn("leaving");
        user.phone = "84900000001";
        user.activationCode = "123456";
        SharedPreferences account = accountPrefs();
        account.edit().putInt("PREF_LOGGED_IN", 3).putString("PREF_PHONE", user.phone)
                .putString("PREF_ACTIVE_CODE", user.activationCode).commit();
        Context app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getStartIntent(app, HomeActivity.TAB_SETTINGS)).setup().get();

        home.findViewById(R.id.tv_delete_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment settings = (SettingFragment) ((HomeActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.frame_fragment);
        DialogFragment dialog = (DialogFragment) settings.getChildFragmentManager()
                .findFragmentByTag(DeleteAccountDialogFragment.class.getSimpleName());
        RadioGroup reasons = dialog.getDialog().findViewById(R.id.rad_reason_delete);
        reasons.getChildAt(0).performClick();
        dialog.getDialog().findViewById(R.id.cb_agree).performClick();
        dialog.getDialog().findViewById(R.id.btn_delete).performClick();

        assertTrue(account.getAll().isEmpty());
        follow(home, AuthenticateActivity.class);

        // The next start finds no account to restore.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get(), AuthenticateActivity.class);
    }

    private static SharedPreferences accountPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
