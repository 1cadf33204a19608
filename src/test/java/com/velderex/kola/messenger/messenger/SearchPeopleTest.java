package com.velderex.kola.messenger.messenger;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.home.setting.myinfo.MyInfoActivity;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching people from the chat tab's search box (area C4): ConversationsPresenter, SearchUsecase
 * and the search list, on the server replacement.
 */
public class SearchPeopleTest extends ChatTabTest {

    @Test
    public void aNameSearchListsFriendsFirstAndAResultOpensAChat() {
        me = signIn("Lan");
        Store.User friend = server.store.addUser("Hoa Xuyên");
        Store.User other = server.store.addUser("Mai Xuyên");
        me.following.add(friend.id);
        other.following.add(me.id);
        openChats();

        search("xuyen");
        RecyclerView results = view(R.id.search_recy);
        await(() -> names(results).size() == 4);

        assertEquals(Arrays.asList("Bạn bè", "Hoa Xuyên", "Mọi người", "Mai Xuyên"), names(results));
        row(results, 3).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SecretMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.id, chat.getLongExtra("EXTRA_USER_ID", 0));
        assertEquals("Mai Xuyên", chat.getStringExtra("EXTRA_USER_NAME"));
        assertTrue(chat.getBooleanExtra("EXTRA_IS_FOLLOWER", false));

        // the first text makes the chat; the screen then learns she is not in it, and the next
        // text is pushed to her (no music is playing)
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class));
        SecretMessageActivity screen = (SecretMessageActivity) launch(chat);
        await(() -> texts(screen.findViewById(R.id.rec_messages)).contains("Say hello"));
        for (String text : Arrays.asList("Chào Mai", "Mai ơi")) {
            ((EditText) screen.findViewById(R.id.edt_message)).setText(text);
            screen.findViewById(R.id.imv_send_msg).performClick();
            await(() -> texts(screen.findViewById(R.id.rec_messages)).contains(text));
        }
        await(() -> {
            synchronized (server.store) {
                return server.store.pushes.stream().anyMatch(push -> push.to == other.id);
            }
        });
    }

    @Test
    public void theLocationButtonFindsPeopleNearby() {
        me = signIn("Lan");
        Store.User near = server.store.addUser("Gần Đây");
        near.latitude = -45.875;
        near.longitude = 170.503;
        Store.User far = server.store.addUser("Xa Lắm");
        far.latitude = -41.29;
        far.longitude = 174.78;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-45.87);
        here.setLongitude(170.50);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openChats();

        view(R.id.edtSearch).requestFocus();
        view(R.id.btn_location_filter).performClick();
        RecyclerView results = view(R.id.search_recy);
        await(() -> names(results).contains("Gần Đây"));

        assertFalse(names(results).contains("Xa Lắm"));
        assertEquals(-45.87, server.store.user(me.id).latitude, 0.0001);
    }

    @Test
    public void theAdvancedFiltersAskForACompleteProfileFirst() {
        me = signIn("Lan");
        openChats();

        view(R.id.edtSearch).requestFocus();
        view(R.id.btn_advanced_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_positive).performClick();

        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view(R.id.layout_advanced_search).getVisibility());
    }

    @Test
    public void theAdvancedFiltersNarrowTheSearch() {
        me = signIn("Lan");
        me.sex = 2;
        me.yob = 1995;
        me.provinceId = 1;
        reloadProfile();
        Store.User woman = server.store.addUser("Thu Quyên");
        woman.sex = 2;
        Store.User man = server.store.addUser("Minh Quyên");
        man.sex = 1;
        openChats();

        search("quyen");
        RecyclerView results = view(R.id.search_recy);
        await(() -> names(results).size() == 3);
        view(R.id.btn_advanced_filter).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_advanced_search).getVisibility());
        ((CheckBox) view(R.id.cb_female)).setChecked(true);
        view(R.id.btn_apply).performClick();
        await(() -> names(results).equals(Collections.singletonList("Thu Quyên")));
    }

    @Test
    public void anEmptySearchBoxShowsTheFollowingListAgain() {
        me = signIn("Lan");
        server.store.addUser("Khánh Vỹ");
        openChats();
        search("vy");
        RecyclerView results = view(R.id.search_recy);
        await(() -> names(results).contains("Khánh Vỹ"));

        ((EditText) view(R.id.edtSearch)).setText("");

        assertEquals(View.GONE, view(R.id.layout_search_result).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_following).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        me = signIn("Lan");
        openChats();
        search("khongcoaiten");
        await(() -> view(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.search_recy).getVisibility());
    }

    @Test
    public void anExpiredSessionOnSearchSendsTheUserToLogin() {
        me = signIn("Lan");
        openChats();
        Pref.putString(Constants.PREF_COOKIE, "KOLA_SESSION=expired");
        search("an");
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(AuthenticateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFollowingListComesTwentyFiveAtATime() {
        me = signIn("Lan");
        for (int i = 1; i <= 30; i++) {
            me.following.add(server.store.addUser("Bạn " + i).id);
        }
        openChats();
        view(R.id.edtSearch).requestFocus();
        RecyclerView following = view(R.id.rv_following);
        await(() -> following.getAdapter().getItemCount() == 25);
        assertEquals("Bạn 1", names(following).get(0));

        following.scrollToPosition(24);
        row(following, 24);
        await(() -> following.getAdapter().getItemCount() == 30);

        following.scrollToPosition(29);
        assertEquals("Bạn 30", ((android.widget.TextView) row(following, 29).findViewById(R.id.tv_people_name)).getText().toString());
        row(following, 29).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SecretMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Bạn 30", chat.getStringExtra("EXTRA_USER_NAME"));
    }

    private static void reloadProfile() {
        try {
            RemoteProfileManager.getInstance().getProfile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void search(String text) {
        EditText box = view(R.id.edtSearch);
        box.requestFocus();
        box.setText(text);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        return (V) chats().getView().findViewById(id);
    }
}
