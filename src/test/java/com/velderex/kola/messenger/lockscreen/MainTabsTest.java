package com.velderex.kola.messenger.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.home.setting.SettingsTest;
import com.velderex.kola.messenger.lockscreen.notification.NotificationFragment;
import com.velderex.kola.messenger.lockscreen.notification.UnlockActivity;
import com.velderex.kola.messenger.messenger.conversations.ConversationsFragment;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateTest;
import com.velderex.kola.messenger.social.follow.MyProfileFragment;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1, B4, B5: MainActivity's tabs, the news tab and the unlock screen; the 1935 and 1800 rules. */
public class MainTabsTest extends AppTest {

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.tabLayout.getTabCount() == 4);
        return main;
    }

    static <F extends Fragment> F page(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void mainTabsLoadTheUserAndSendTheToken() {
        Store.User me = signIn("minh");
        Pref.putLong("PREF_USER_ID", 0);

        MainActivity main = openMain();

        List<String> tabs = texts(main.tabLayout);
        assertTrue(tabs.containsAll(java.util.Arrays.asList(main.getString(R.string.tab_title_chat),
                main.getString(R.string.tab_title_noti), main.getString(R.string.tab_title_news),
                main.getString(R.string.tab_title_personal))));
        assertEquals(me.id, Pref.getLong("PREF_USER_ID", 0));
        assertNotNull(page(main, ConversationsFragment.class));
        assertNotNull(page(main, NotificationFragment.class));
        assertNotNull(page(main, MyProfileFragment.class));
        main.tabLayout.getTabAt(3).select();
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> token.equals(server.store.user(me.id).fcmToken));
    }

    @Test
    public void newsTabOpensTheNewsAppOrElseItsStorePage() {
        signIn("lan");
        MainActivity main = openMain();
        View newsTab = main.tabLayout.getTabAt(2).getCustomView();

        newsTab.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.goldsun.kola", store.getDataString());

        PackageInfo news = new PackageInfo();
        news.packageName = "com.goldsun.kola";
        news.applicationInfo = new ApplicationInfo();
        news.applicationInfo.packageName = news.packageName;
        shadowOf(main.getPackageManager()).installPackage(news);
        ComponentName launcher = new ComponentName(news.packageName, "com.goldsun.kola.Splash");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        newsTab.performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(launcher, app.getComponent());
        assertEquals(false, app.getBooleanExtra("delay", true));
    }

    @Test
    public void lockedChatTabOpensUnlockWhichFinishesOnceUnlocked() {
        signIn("hoa");
        Context app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        MainActivity main = openMain();
        View lock = main.findViewById(R.id.layout_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        main.findViewById(R.id.btn_unlock).performClick();
        Activity unlock = launch(shadowOf(main).getNextStartedActivity());
        assertTrue(unlock instanceof UnlockActivity);

        shadowOf(keyguard).setinRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        await(() -> unlock.isFinishing());
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void expiredSessionShowsTheDialogAndReturnsToLogin() {
        signIn("tuan");
        Pref.putString(Constants.PREF_COOKIE, "KOLA_SESSION=expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, main.tabLayout.getTabCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertEquals(AuthenticateActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOutdatedAppGetsTheForcedUpdateDialogAtStart() {
        ProfileUpdateTest.rememberSmsLogin(server.store.addUser("vy"));
        server.store.minAppVersion = Integer.MAX_VALUE;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            SettingsTest.press(splash.getSupportFragmentManager(), R.id.btn_positive);

            assertTrue(splash.isFinishing());
            assertEquals("market://details?id=" + splash.getPackageName(),
                    shadowOf(splash).getNextStartedActivity().getDataString());
        } finally {
            server.store.minAppVersion = 0;
        }
    }
}
