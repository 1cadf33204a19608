package com.velderex.kola.messenger.social;

import android.Manifest;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.FollowingListActivity;
import com.velderex.kola.messenger.social.follow.MyProfileFragment;
import com.velderex.kola.messenger.social.follow.FriendDiscoveryActivity;
import com.velderex.kola.messenger.social.relationship.AddRelationshipActivity;
import com.velderex.kola.messenger.social.search.SearchActivity;
import com.velderex.kola.server.Store;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My social profile: the me tab's MyProfileFragment. */
public class MyProfileTest extends SocialAppTest {

    /** The address book: one phone number a row. */
    private static class Phones extends BaseCursor {
        private final List<String> numbers;
        private int position = -1;

        Phones(String... numbers) {
            this.numbers = Arrays.asList(numbers);
        }

        @Override
        public boolean moveToNext() {
            return ++position < numbers.size();
        }

        @Override
        public String getString(int column) {
            return numbers.get(position);
        }

        @Override
        public void close() {
        }
    }

    private static View myPage(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyProfileFragment) return f.getView();
        }
        throw new AssertionError("no me tab");
    }

    @Test
    public void meTabShowsMyProfileAndLeadsOn() {
        Store.User me = signIn("Me Myself");
        me.statusMsg = "My status";
        me.phoneNumber = "0912345678";
        Store.User fan = server.store.addUser("My Fan");
        fan.following.add(me.id);
        Store.User relative = server.store.addUser("My Father");
        Store.Relation tie = new Store.Relation();
        tie.from = me.id;
        tie.to = relative.id;
        tie.type = 1;
        tie.status = Store.RELATION_ACCEPTED;
        server.store.relations.add(tie);
        FirebaseDatabase.getInstance().getReference("production_statistics/reaction_count/" + me.id).setValue(7);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.tabLayout;
        await(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        // the me tab's own views: other tabs' rows use some of the same ids (tv_total_reaction)
        View mine = myPage(main);
        View page = mine.getRootView();
        await(() -> texts(page).contains("Me Myself") && texts(page).contains("My Father"));
        String shown = texts(page).toString();
        assertTrue(shown, shown.contains("My status"));
        assertTrue(shown, shown.contains("0912345678"));
        assertTrue(shown, shown.contains("Bố"));
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.tvFollower)).getText().toString());
        await(() -> "7".equals(((android.widget.TextView) mine.findViewById(R.id.tv_total_reaction)).getText().toString()));
        row(mine.findViewById(R.id.rec_relationship_list), "My Father").findViewById(R.id.imv_delete).performClick();
        confirm();
        await(() -> !server.store.relations.contains(tie));
        assertTrue(!texts(mine.findViewById(R.id.rec_relationship_list)).contains("My Father"));
        // he follows me, so he leads the suggestions
        row(mine.findViewById(R.id.rec_suggestion_follow), "My Fan").findViewById(R.id.btn_follow).performClick();
        await(() -> me.following.contains(fan.id));

        mine.findViewById(R.id.lnlFollower).performClick();
        FollowingListActivity followers = opened(FollowingListActivity.class);
        assertEquals(me.id, followers.getIntent().getIntExtra(FollowingListActivity.EXTRA_USERID, 0));
        row(followers.findViewById(R.id.following_rec), "My Fan");

        mine.findViewById(R.id.tvSearch).performClick();
        opened(SearchActivity.class);
        mine.findViewById(R.id.tv_all_suggestion).performClick();
        opened(FollowSugggestionActivity.class);
        mine.findViewById(R.id.tv_add_relationship).performClick();
        opened(AddRelationshipActivity.class);

        // finding friends sends my address book's numbers
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new Phones("0987 654 321", "+84911222333"));
        mine.findViewById(R.id.tv_find_friend).performClick();
        opened(FriendDiscoveryActivity.class);
        await(() -> me.contacts.containsAll(Arrays.asList("84987654321", "84911222333")));
    }
}
