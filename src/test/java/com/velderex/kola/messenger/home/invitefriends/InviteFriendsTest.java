package com.velderex.kola.messenger.home.invitefriends;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends with my invite link. */
public class InviteFriendsTest extends AppTest {

    @Test
    public void myInviteLinkIsSharedThroughTheListedAppsOrCopied() {
        Store.User me = signIn("Inviter");
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = launch(HomeActivity.getStartIntent(app, HomeActivity.TAB_SETTINGS));
        settings.findViewById(R.id.tv_invite_friends).performClick();
        Activity invite = follow(settings, InviteFriendsActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(invite.getString(R.string.invite_gmg_code, me.referralCode),
                ((TextView) invite.findViewById(R.id.tvMGM)).getText().toString());

        // WhatsApp is installed; Zalo is not, so its store page opens.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), app("com.whatsapp"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zing.zalo")), app("com.android.vending"));
        invite.findViewById(R.id.imv_more).performClick();
        invite.findViewById(R.id.tv_invite_whatsapp).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith(server.store.storeUrl + "&referrer=user_id%3D" + me.id));
        String link = text.substring(text.indexOf("https://"));

        invite.findViewById(R.id.tv_invite_zalo).performClick();
        assertEquals("market://details?id=com.zing.zalo", shadowOf(app).getNextStartedActivity().getDataString());

        invite.findViewById(R.id.tv_invite_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> invites(me) == 3);
    }

    @Test
    public void aGuestIsAskedToUpgradeBeforeInviting() {
        Store.User me = signIn("Guest Inviter");
        Pref.putString("PREF_GUEST_ID", "guest-inviter");
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity invite = (FragmentActivity) launch(new Intent(app, InviteFriendsActivity.class));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        invite.findViewById(R.id.tv_invite_url).performClick();
        await(() -> invite.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null);
        DialogFragment upgrade = (DialogFragment) invite.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getSimpleName());
        assertTrue(texts(upgrade.getDialog().getWindow().getDecorView())
                .contains(invite.getString(R.string.login_require_invite_friends)));
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals(0, invites(me));

        upgrade.getDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", false));
    }

    @Test
    public void theFriendsDeepLinkRestartsThroughTheSplashOnAnError() {
        signIn("Linked Inviter");
        Pref.putString(Constants.PREF_COOKIE, "expired-session");
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kola://friends"));
        link.setComponent(link.resolveActivity(app.getPackageManager()));
        assertEquals(InviteFriendsActivity.class.getName(), link.getComponent().getClassName());
        launch(link);

        final Intent[] next = {null};
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next[0].getFlags());
    }

    private static int invites(Store.User user) {
        int count = 0;
        for (Store.Event e : server.store.events) {
            if (e.userId == user.id && "invite".equals(e.name)) count++;
        }
        return count;
    }

    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
