package com.velderex.kola.messenger.home.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.setting.LocalSettingManager;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.HomeTabsTest;
import com.velderex.kola.messenger.home.setting.deleteaccount.DeleteAccountDialogFragment;
import com.velderex.kola.messenger.home.setting.details.SettingDetailsActivity;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the settings page (HomeActivity's settings tab, opened from the Me tab's menu). */
public class SettingsTest extends AppTest {

    private static Fragment settings(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_fragment);
    }

    private static String title(Activity from, int view) {
        settingsView(from, view).performClick();
        Activity details = launch(shadowOf(from).getNextStartedActivity());
        assertTrue(details instanceof SettingDetailsActivity);
        return ((TextView) details.findViewById(R.id.tv_title)).getText().toString();
    }

    private static android.view.View settingsView(Activity home, int id) {
        return home.findViewById(id);
    }

    /** Writes 2 KB to a cache file, making its folder first. */
    private static void fill(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }

    @Test
    public void settingsKeepTheSwitchesClearTheCacheAndOpenTheLinks() throws Exception {
        Store.User me = signIn("nam");
        HomeActivity home = HomeTabsTest.fromMeTab(R.id.imgMenu, HomeActivity.class);
        assertTrue(settings(home) instanceof SettingFragment);
        await(() -> ((TextView) home.findViewById(R.id.tvYourID)).getText().toString().equals("Your ID: " + me.id));
        CompoundButton reward = home.findViewById(R.id.sw_reward_active);
        CompoundButton facebook = home.findViewById(R.id.sw_event_facebook_active);
        CompoundButton screenshot = home.findViewById(R.id.sw_block_screenshot);
        await(() -> reward.isChecked());
        assertTrue(facebook.isChecked());
        assertFalse(screenshot.isChecked());

        reward.performClick();
        facebook.performClick();
        screenshot.performClick();
        await(() -> !Pref.getBoolean(LocalSettingManager.PREF_NOTIFICATION_ENABLE, true));
        assertFalse(LocalPref.getBoolean("PREF_FB_EVENT", true));
        assertTrue(Pref.getBoolean("PREF_BLOCK_SCREENSHOT", false));
        HomeActivity again = (HomeActivity) launch(HomeActivity.getStartIntent(home, HomeActivity.TAB_SETTINGS));
        await(() -> !((CompoundButton) again.findViewById(R.id.sw_reward_active)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.sw_event_facebook_active)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_block_screenshot)).isChecked());

        // clear cache
        File cached = new File(again.getCacheDir(), "picasso-cache/x");
        fill(cached);
        again.findViewById(R.id.lnlCache).performClick();
        press(settings(again).getChildFragmentManager(), R.id.btn_positive);
        assertFalse(cached.exists());
        assertEquals("Đã xóa bộ nhớ đệm", ShadowToast.getTextOfLatestToast());
        assertEquals("0 Bytes", ((TextView) again.findViewById(R.id.tvCacheSize)).getText().toString());

        // links
        assertEquals(again.getString(R.string.setting_term_use), title(again, R.id.tv_term_use));
        assertEquals(again.getString(R.string.setting_security_policy), title(again, R.id.tv_security_policy));
        assertEquals(again.getString(R.string.setting_contact), title(again, R.id.tv_contact));
    }

    @Test
    public void clearingTheCacheAlsoEmptiesTheExternalCache() throws Exception {
        signIn("lan");
        HomeActivity home = (HomeActivity) launch(HomeActivity.getStartIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_SETTINGS));
        File cached = new File(home.getExternalCacheDir(), "glide/x");
        fill(cached);

        home.findViewById(R.id.lnlCache).performClick();
        press(settings(home).getChildFragmentManager(), R.id.btn_positive);
        assertFalse(cached.exists());
        assertEquals("0 Bytes", ((TextView) home.findViewById(R.id.tvCacheSize)).getText().toString());
    }

    @Test
    public void deleteAccountNeedsAReasonAndTheTermsThenSignsOut() {
        signIn("oanh");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("PREF_LOGGED_IN", 3).commit();
        HomeActivity home = (HomeActivity) launch(HomeActivity.getStartIntent(app, HomeActivity.TAB_SETTINGS));
        home.findViewById(R.id.tv_delete_account).performClick();
        FragmentManager fm = settings(home).getChildFragmentManager();
        await(() -> fm.findFragmentByTag(DeleteAccountDialogFragment.class.getSimpleName()) != null);
        android.app.Dialog dialog = ((DialogFragment) fm.findFragmentByTag(DeleteAccountDialogFragment.class.getSimpleName())).getDialog();

        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals("Chọn lý do bạn muốn xóa tài khoản", ShadowToast.getTextOfLatestToast());
        RadioGroup reasons = dialog.findViewById(R.id.rad_reason_delete);
        reasons.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals("Bạn phải đồng ý với điều khoản", ShadowToast.getTextOfLatestToast());
        assertEquals(3, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("PREF_LOGGED_IN", 0));

        dialog.findViewById(R.id.cb_agree).performClick();
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("PREF_LOGGED_IN", 0));
        assertEquals(AuthenticateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses a button of the app's AlertDialogFragment shown on this fragment manager. */
    public static void press(FragmentManager fm, int button) {
        await(() -> fm.findFragmentByTag(AlertDialogFragment.class.getName()) != null
                || fm.findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null);
        DialogFragment dialog = (DialogFragment) (fm.findFragmentByTag(AlertDialogFragment.class.getName()) != null
                ? fm.findFragmentByTag(AlertDialogFragment.class.getName())
                : fm.findFragmentByTag(AlertDialogFragment.class.getSimpleName()));
        dialog.getDialog().findViewById(button).performClick();
    }
}
