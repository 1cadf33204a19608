package com.velderex.kola.messenger.lockscreen.notification;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.home.setting.SettingsTest;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1: the notification tab, its unread badge, read and delete, and the refresh on a notification push. */
public class NotificationListTest extends AppTest {

    /** Another user follows "to" on the server, which gives "to" a notice (and a push to its device). */
    private void follow(Store.User from, Store.User to) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "social/follow/request").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Cookie", server.cookie(from));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"targetId\":" + to.id + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.tabLayout.getTabCount() == 4);
        main.tabLayout.getTabAt(1).select();
        return main;
    }

    private static String badge(MainActivity main) {
        TextView badge = main.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tvBadge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void notificationsListReadDeleteAndRefreshOnPush() throws Exception {
        Store.User an = server.store.addUser("an");
        Store.User binh = server.store.addUser("binh");
        Store.User me = signIn("chi");
        follow(an, me);
        follow(binh, me);
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recyclerNotify);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && badge(main).equals("2"));
        assertTrue(texts(list).contains("binh đã theo dõi bạn"));

        // tap the newest: it is read on the server and its sender's profile opens
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", badge(main));
        assertEquals(SocialOtherProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        await(() -> server.store.user(me.id).notices.get(1).status == Store.NOTIFY_READ);

        // swipe the other away and confirm
        NotificationFragment fragment = (NotificationFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).findFirst().get();
        fragment.onSwiped(list.findViewHolderForAdapterPosition(1), 0, 1);
        SettingsTest.press(main.getSupportFragmentManager(), R.id.btn_positive);
        await(() -> server.store.user(me.id).notices.get(0).status == Store.NOTIFY_DELETED);
        assertEquals(1, list.getAdapter().getItemCount());

        // a new follower: the server pushes the notice, the push reloads the list and the badge
        server.store.user(me.id).fcmToken = FirebaseInstanceId.getInstance().getToken();
        follow(server.store.addUser("dung"), me);
        await(() -> list.getAdapter().getItemCount() == 2 && badge(main).equals("1"));
        assertTrue(texts(list).contains("dung đã theo dõi bạn"));
    }

    @Test
    public void aReloadDuringTheDeleteConfirmationDeletesTheSwipedNotice() throws Exception {
        Store.User me = signIn("chi");
        follow(server.store.addUser("an"), me);
        follow(server.store.addUser("binh"), me);
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recyclerNotify);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        NotificationFragment fragment = (NotificationFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFragment).findFirst().get();
        // swipe binh's notice (row 0) away; a push reloads the list before the user confirms
        fragment.onSwiped(list.findViewHolderForAdapterPosition(0), 0, 0);
        server.store.user(me.id).fcmToken = FirebaseInstanceId.getInstance().getToken();
        follow(server.store.addUser("dung"), me);
        await(() -> list.getAdapter().getItemCount() == 3);
        SettingsTest.press(main.getSupportFragmentManager(), R.id.btn_positive);
        await(() -> server.store.user(me.id).notices.stream().anyMatch(n -> n.status == Store.NOTIFY_DELETED));
        assertEquals(Store.NOTIFY_DELETED, server.store.user(me.id).notices.get(1).status);
        assertEquals(Store.NOTIFY_UNREAD, server.store.user(me.id).notices.get(2).status);
        assertTrue(texts(list).contains("dung đã theo dõi bạn"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aReloadToNoNoticesAfterAFullPageEmptiesTheList() {
        Store.User an = server.store.addUser("an");
        Store.User me = signIn("chi");
        for (int i = 1; i <= NotificationPresenter.LITMIT_NOTIFY; i++) {
            Store.Notice n = new Store.Notice();
            n.id = i;
            n.fromUserId = an.id;
            n.message = "an đã theo dõi bạn " + i;
            me.notices.add(n);
        }
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recyclerNotify);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == NotificationPresenter.LITMIT_NOTIFY
                && list.getChildCount() > 0);
        // all deleted elsewhere; then a notification push reloads the list
        server.store.user(me.id).notices.forEach(n -> n.status = Store.NOTIFY_DELETED);
        main.sendBroadcast(new Intent("PUSH_NOTIFY"));
        View empty = main.findViewById(R.id.tvNoNotify);
        await(() -> empty.getVisibility() == View.VISIBLE && list.getChildCount() == 0);
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        signIn("em");
        MainActivity main = openMain();
        View empty = main.findViewById(R.id.tvNoNotify);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("", badge(main));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerNotify)).getAdapter().getItemCount());
    }
}
