package com.velderex.kola.messenger.diamond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.diamond.children.DiamondChildrenActivity;
import com.velderex.kola.messenger.diamond.findgroup.FindDiamondGroupActivity;
import com.velderex.kola.messenger.diamond.notifi.DiamondNotifiActivity;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileActivity;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileInviteMeActivity;
import com.velderex.kola.messenger.diamond.rewarddetail.DiamodRewardDetailActivity;
import com.velderex.kola.messenger.diamond.tut.DiamondTutActivity;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diamond groups: the diamond home, finding a master, join requests, children, profiles, rewards. */
public class DiamondTest extends AppTest {

    @Test
    public void diamondHomeShowsMyNumbersAndOpensItsPages() {
        Store.User me = signIn("Home Owner");
        me.totalMark = 1500;
        server.store.addUser("Home Child").parentId = me.id;
        me.joinRequests.add(server.store.addUser("Home Asker").id);
        Activity home = launch(HomeActivity.getStartIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_DIAMOND));
        await(() -> text(home, R.id.tvTotalMoney).length() > 0);

        assertEquals("1.500 đ", text(home, R.id.tvTotalMoney));
        assertEquals("1", text(home, R.id.tvNumberOfFriend));
        assertEquals("1", text(home, R.id.tv_noti_count));
        assertOpens(home, R.id.imv_notifi, DiamondNotifiActivity.class);
        assertOpens(home, R.id.tvTimSuPhu, FindDiamondGroupActivity.class);
        assertOpens(home, R.id.tvMoiThanhVien, InviteFriendsActivity.class);
        assertOpens(home, R.id.ln_children_list, DiamondChildrenActivity.class);
        assertOpens(home, R.id.ln_reward_detail, DiamodRewardDetailActivity.class);
        Activity tut = assertOpens(home, R.id.lnlLevel, DiamondTutActivity.class);
        assertEquals("http://app-guide.example/diamond-01",
                shadowOf((WebView) tut.findViewById(R.id.web_tut)).getLastLoadedUrl());
        tut = assertOpens(home, R.id.tv_title, DiamondTutActivity.class);
        assertEquals("http://app-guide.example/diamond-02",
                shadowOf((WebView) tut.findViewById(R.id.web_tut)).getLastLoadedUrl());
    }

    @Test
    public void findingAMasterSendsAJoinRequest() {
        Store.User me = signIn("Seeker");
        Store.User master = server.store.addUser("Jade Master");
        FindDiamondGroupActivity find = search("Jade Master");

        View row = row(find.findViewById(R.id.recycler_view), "Jade Master");
        row.findViewById(R.id.btn_join).performClick();
        await(() -> master.joinRequests.contains(me.id));

        assertEquals(find.getString(R.string.join_group_wait_for_accept), text(row, R.id.btn_join));
        // Joining twice: a new visit shows the request as pending, and a tap sends no second one.
        find = search("Jade Master");
        row = row(find.findViewById(R.id.recycler_view), "Jade Master");
        assertEquals(find.getString(R.string.join_group_wait_for_accept), text(row, R.id.btn_join));
        master.joinRequests.clear();
        row.findViewById(R.id.btn_join).performClick();
        await(() -> true);
        assertTrue(master.joinRequests.isEmpty());
    }

    @Test
    public void joinErrorsShowTheirDialogsAndUndoThePendingButton() {
        Store.User me = signIn("Rule Seeker");
        server.store.addUser("Ruby Child").parentId = me.id;
        server.store.addUser("Ruby Full");
        server.store.addUser("Ruby Other");
        FindDiamondGroupActivity find = search("Ruby");

        // 1954: the master is in my own group.
        assertJoinRefused(find, "Ruby Child", R.string.diamond_join_your_group, R.string.dialog_exit);
        // 1955: the master's group is full.
        int max = server.store.maxGroupMembers;
        server.store.maxGroupMembers = 0;
        try {
            assertJoinRefused(find, "Ruby Full", R.string.diamond_group_limit_msg, R.string.dialog_exit);
        } finally {
            server.store.maxGroupMembers = max;
        }
        // 1953: I already have a master.
        me.parentId = server.store.addUser("Ruby Parent").id;
        assertJoinRefused(find, "Ruby Other", R.string.diamond_already_joined_msg,
                R.string.diamond_already_joined_tip, R.string.dialog_close, R.string.diamond_leave_group_btn);
    }

    @Test
    public void aNewSearchDropsTheLatePageOfTheOldOne() {
        signIn("Opal Seeker");
        for (int i = 0; i < 30; i++) server.store.addUser("Opal " + i);
        server.store.addUser("Garnet Solo");
        FindDiamondGroupActivity find = search("Opal");
        RecyclerView list = find.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 25);

        showEnd(list);
        ((SearchView) find.findViewById(R.id.search_view)).setQuery("Garnet Solo", true);
        row(list, "Garnet Solo");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusalDialogKeepsItsTextsWhenTheScreenIsRecreated() {
        Store.User me = signIn("Turning Seeker");
        server.store.addUser("Turning Child").parentId = me.id;
        ActivityController<FindDiamondGroupActivity> screen = Robolectric.buildActivity(FindDiamondGroupActivity.class).setup();
        search(screen.get(), "Turning Child");
        row(screen.get().findViewById(R.id.recycler_view), "Turning Child").findViewById(R.id.btn_join).performClick();
        await(() -> dialog(screen.get()) != null);

        screen.recreate();
        await(() -> dialog(screen.get()) != null);
        assertEquals(Arrays.asList(screen.get().getString(R.string.diamond_join_your_group), screen.get().getString(R.string.dialog_exit)),
                texts(dialog(screen.get()).getDialog().getWindow().getDecorView()));
    }

    @Test
    public void aJoinOrAnAcceptThatCannotReachTheServerIsUndone() throws Exception {
        Store.User me = signIn("Offline Seeker");
        server.store.addUser("Offline Master");
        me.joinRequests.add(server.store.addUser("Offline Asker").id);
        FindDiamondGroupActivity find = search("Offline Master");
        RecyclerView groups = find.findViewById(R.id.recycler_view);
        offline(() -> row(groups, "Offline Master").findViewById(R.id.btn_join).performClick(), () -> connectionError(find));
        assertEquals(find.getString(R.string.btn_join_group), text(row(groups, "Offline Master"), R.id.btn_join));

        FragmentActivity approval = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), DiamondNotifiActivity.class));
        RecyclerView asks = approval.findViewById(R.id.recycler_approval);
        await(() -> asks.getChildCount() == 1);
        offline(() -> asks.getChildAt(0).findViewById(R.id.btn_accept).performClick(), () -> connectionError(approval));
        await(() -> asks.getChildAt(0).findViewById(R.id.btn_accept).getVisibility() == View.VISIBLE);
    }

    @Test
    public void joinRequestsAreAcceptedAndDenied() {
        Store.User me = signIn("Approver");
        Store.User accepted = server.store.addUser("Amber Asker");
        Store.User denied = server.store.addUser("Onyx Asker");
        me.joinRequests.add(accepted.id);
        me.joinRequests.add(denied.id);
        Activity approval = launch(new Intent(RuntimeEnvironment.getApplication(), DiamondNotifiActivity.class));
        RecyclerView list = approval.findViewById(R.id.recycler_approval);
        await(() -> list.getChildCount() == 2);

        View acceptRow = row(list, "Amber Asker");
        acceptRow.findViewById(R.id.btn_accept).performClick();
        row(list, "Onyx Asker").findViewById(R.id.btn_deny).performClick();
        await(() -> me.joinRequests.isEmpty() && Integer.valueOf(me.id).equals(accepted.parentId));

        assertNull(denied.parentId);
        assertEquals(View.VISIBLE, acceptRow.findViewById(R.id.tv_is_joined).getVisibility());
        // A row opens the asker's profile.
        acceptRow.findViewById(R.id.imv_avatar).performClick();
        Intent profile = shadowOf(approval).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(accepted.id, profile.getLongExtra(UserProfileActivity.EXTRA_USER_ID, 0));
    }

    @Test
    public void acceptingIntoAFullGroupShows1948AndKeepsTheRequest() {
        Store.User me = signIn("Full Approver");
        server.store.addUser("Full Member").parentId = me.id;
        Store.User asker = server.store.addUser("Late Asker");
        me.joinRequests.add(asker.id);
        int max = server.store.maxGroupMembers;
        server.store.maxGroupMembers = 1;
        try {
            FragmentActivity approval = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), DiamondNotifiActivity.class));
            RecyclerView list = approval.findViewById(R.id.recycler_approval);
            await(() -> list.getChildCount() == 1);
            list.getChildAt(0).findViewById(R.id.btn_accept).performClick();
            await(() -> dialog(approval) != null);

            assertTrue(texts(dialog(approval).getDialog().getWindow().getDecorView()).contains("Nhóm của bạn đã đầy"));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_accept).getVisibility());
            assertNull(asker.parentId);
            assertTrue(me.joinRequests.contains(asker.id));
        } finally {
            server.store.maxGroupMembers = max;
        }
    }

    @Test
    public void aFullLastPageOfRequestsEndsTheListWithoutTheEmptyNotice() {
        Store.User me = signIn("Busy Approver");
        for (int i = 0; i < 25; i++) me.joinRequests.add(server.store.addUser("Asker " + i).id);
        Activity approval = launch(new Intent(RuntimeEnvironment.getApplication(), DiamondNotifiActivity.class));
        RecyclerView list = approval.findViewById(R.id.recycler_approval);
        await(() -> list.getAdapter() != null);
        boolean[] loadingRow = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingRow[0] = true;
            }
        });

        // The second page is empty: the loading row goes and the list stays, with no notice over it.
        list.scrollToPosition(24);
        View notice = approval.findViewById(R.id.tv_notice);
        await(() -> loadingRow[0] && (list.getAdapter().getItemCount() == 25 || notice.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void myChildrenAreListedAndOpenTheirProfiles() {
        Store.User me = signIn("Parent Of Two");
        Store.User first = server.store.addUser("Coral Child");
        first.parentId = me.id;
        first.joinedParentAt = 1;
        Store.User second = server.store.addUser("Pearl Child");
        second.parentId = me.id;
        second.joinedParentAt = 2;
        Activity children = launch(new Intent(RuntimeEnvironment.getApplication(), DiamondChildrenActivity.class));
        await(() -> texts(children.getWindow().getDecorView()).contains("Coral Child"));

        List<String> shown = texts(children.getWindow().getDecorView());
        assertTrue(shown.indexOf("Pearl Child") < shown.indexOf("Coral Child"));
        row(children.findViewById(R.id.recycler_view), "Coral Child").performClick();
        Intent profile = shadowOf(children).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(first.id, profile.getLongExtra(UserProfileActivity.EXTRA_USER_ID, 0));
    }

    @Test
    public void aProfileRemovesMyChildLeavesMyParentAndJoinsAnother() {
        Store.User me = signIn("Middle Member");
        Store.User parent = server.store.addUser("Old Master");
        me.parentId = parent.id;
        Store.User child = server.store.addUser("My Child");
        child.parentId = me.id;
        Store.User stranger = server.store.addUser("New Master");
        reloadProfile();

        // Remove a child from his profile.
        Activity childProfile = launch(UserProfileActivity.getIntent(RuntimeEnvironment.getApplication(), child.id));
        await(() -> "My Child".equals(text(childProfile, R.id.tvFullName)));
        assertEquals("Xóa khỏi nhóm", text(childProfile, R.id.tvAction));
        childProfile.findViewById(R.id.tvAction).performClick();
        confirm();
        await(() -> child.parentId == null);

        // Leave my parent: the diamond home's "invited me" row opens his profile.
        Activity home = launch(HomeActivity.getStartIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_DIAMOND));
        await(() -> text(home, R.id.tvFullName).length() > 0);
        Activity parentProfile = assertOpens(home, R.id.lv_invite_me, UserProfileInviteMeActivity.class);
        await(() -> "Rời khỏi nhóm".equals(text(parentProfile, R.id.tvAction)));
        parentProfile.findViewById(R.id.tvAction).performClick();
        confirm();
        await(() -> me.parentId == null);
        assertEquals("Tham gia nhóm", text(parentProfile, R.id.tvAction));

        // Join another master from his profile.
        Activity strangerProfile = launch(UserProfileInviteMeActivity.getIntent(RuntimeEnvironment.getApplication(), stranger.id));
        await(() -> "Tham gia nhóm".equals(text(strangerProfile, R.id.tvAction)));
        strangerProfile.findViewById(R.id.tvAction).performClick();
        await(() -> stranger.joinRequests.contains(me.id));
        await(() -> !strangerProfile.findViewById(R.id.tvAction).isEnabled());
    }

    @Test
    public void aProfileThatFailsToLoadIgnoresItsButtons() {
        signIn("Curious Member");
        Activity profile = launch(UserProfileActivity.getIntent(RuntimeEnvironment.getApplication(), 999999));
        await(() -> true);

        profile.findViewById(R.id.tvAction).performClick();
        profile.findViewById(R.id.tvProfileAction).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void joiningASecondGroupFromAProfileIsRefusedAndLeadsToMyMaster() {
        Store.User me = signIn("Loyal Member");
        Store.User parent = server.store.addUser("First Master");
        me.parentId = parent.id;
        Store.User other = server.store.addUser("Second Master");
        reloadProfile();
        FragmentActivity profile = (FragmentActivity) launch(UserProfileActivity.getIntent(RuntimeEnvironment.getApplication(), other.id)
                .putExtra(UserProfileActivity.EXTRA_ACCEPT, true));
        await(() -> "Second Master".equals(text(profile, R.id.tvFullName)));

        profile.findViewById(R.id.tvAction).performClick();
        await(() -> dialog(profile) != null);
        assertTrue(texts(dialog(profile).getDialog().getWindow().getDecorView())
                .contains(profile.getString(R.string.diamond_already_joined_msg)));
        assertFalse(other.joinRequests.contains(me.id));
        dialog(profile).getDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserProfileInviteMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(parent.id, next.getLongExtra(UserProfileActivity.EXTRA_USER_ID, 0));
    }

    @Test
    public void leavingAParentIDontHave() {
        Store.User me = signIn("Lone Member");
        Activity home = launch(HomeActivity.getStartIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_DIAMOND));
        await(() -> text(home, R.id.tvFullName).length() > 0);

        // Without a parent the "invited me" page offers finding a group instead of leaving one.
        Activity nobody = assertOpens(home, R.id.lv_invite_me, UserProfileInviteMeActivity.class);
        assertEquals(View.VISIBLE, nobody.findViewById(R.id.lnlJoinGroup).getVisibility());
        assertOpens(nobody, R.id.tvJoinGroup, FindDiamondGroupActivity.class);

        // A parent who has already removed me: the server refuses, and the app forgets him too.
        Store.User gone = server.store.addUser("Gone Master");
        me.parentId = gone.id;
        reloadProfile();
        me.parentId = null;
        Activity profile = launch(UserProfileInviteMeActivity.getIntent(RuntimeEnvironment.getApplication(), gone.id));
        await(() -> "Rời khỏi nhóm".equals(text(profile, R.id.tvAction)));
        profile.findViewById(R.id.tvAction).performClick();
        confirm();
        await(() -> true);
        assertNull(me.parentId);
        assertEquals(0, RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId());
        assertEquals("Tham gia nhóm", text(profile, R.id.tvAction));
    }

    @Test
    public void rewardHistoryListsThePointsBetweenMyParentAndMe() {
        Store.User me = signIn("Rewarded Member");
        Store.User parent = server.store.addUser("Generous Master");
        me.parentId = parent.id;
        Store.Transfer t = new Store.Transfer();
        t.from = parent.id;
        t.to = me.id;
        t.amount = 30;
        server.store.transfers.add(t);
        Activity home = launch(HomeActivity.getStartIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_DIAMOND));
        await(() -> text(home, R.id.tvFullName).length() > 0);

        Activity rewards = assertOpens(home, R.id.ln_reward_detail, DiamodRewardDetailActivity.class);
        await(() -> texts(rewards.getWindow().getDecorView()).contains("Generous Master"));
        assertTrue(texts(rewards.getWindow().getDecorView()).contains("30 đ (+30 / -0 / chờ 0)"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void reloadProfile() {
        try {
            RemoteProfileManager.getInstance().getProfile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the find screen and searches, as a user types a name into its search view. */
    private static FindDiamondGroupActivity search(String name) {
        return search((FindDiamondGroupActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), FindDiamondGroupActivity.class)), name);
    }

    private static FindDiamondGroupActivity search(FindDiamondGroupActivity find, String name) {
        await(() -> find.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        ((SearchView) find.findViewById(R.id.search_view)).setQuery(name, true);
        RecyclerView list = find.findViewById(R.id.recycler_view);
        await(() -> find.findViewById(R.id.progress_loading).getVisibility() == View.GONE
                && list.getChildCount() > 0 && texts(list).toString().contains(name));
        return find;
    }

    /** The dialog shows just the texts it was given: no stray title, message or buttons. */
    private static void assertJoinRefused(FragmentActivity find, String master, int... shown) {
        RecyclerView list = find.findViewById(R.id.recycler_view);
        row(list, master).findViewById(R.id.btn_join).performClick();
        await(() -> dialog(find) != null);
        DialogFragment dialog = dialog(find);
        List<String> expected = new ArrayList<>();
        for (int text : shown) expected.add(find.getString(text));
        assertEquals(expected, texts(dialog.getDialog().getWindow().getDecorView()));
        dialog.dismissAllowingStateLoss();
        await(() -> dialog(find) == null);
        assertEquals(find.getString(R.string.btn_join_group), text(row(list, master), R.id.btn_join));
    }

    /** Runs the step with the server down, as with no network, until the condition holds; then the server is back. */
    private static void offline(Runnable step, Callable<Boolean> until) throws IOException {
        int port = server.getPort();
        server.stop();
        try {
            step.run();
            await(until);
        } finally {
            server.start(port);
        }
    }

    /** Whether the screen shows DialogUtils.showConnectionError's dialog. */
    private static boolean connectionError(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null;
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        return f == null || ((DialogFragment) f).getDialog() == null ? null : (DialogFragment) f;
    }

    /** Taps the positive button of the confirmation (DialogUtils.commonDialogDimond). */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btnPositive).performClick();
    }

    /** Clicks a view and starts the screen it asks for, which must be of the given type. */
    private static <A extends Activity> A assertOpens(Activity from, int viewId, Class<A> expected) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return expected.cast(launch(next));
    }

    /** The row showing the name, scrolled into view as the user would. */
    private static View row(RecyclerView list, String name) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            await(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
