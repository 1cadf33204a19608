package com.velderex.kola.messenger.social;

import android.view.View;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.FollowingListActivity;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Follow suggestions (FollowSugggestionActivity) and followers / following lists (FollowingListActivity). */
public class FollowListsTest extends SocialAppTest {

    private static SocialOtherProfileActivity profileOf(Store.User him) {
        SocialOtherProfileActivity profile = (SocialOtherProfileActivity) launch(
                SocialOtherProfileActivity.getIntent(RuntimeEnvironment.getApplication(), him.id, him.userName));
        await(() -> texts(profile.getWindow().getDecorView()).contains(him.userName));
        return profile;
    }

    @Test
    public void suggestionsFollowUnfollowAndBlock() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        Store.User fan = server.store.addUser("Suggested Fan");
        // following me puts him first among the suggestions
        fan.following.add(me.id);

        profileOf(him).findViewById(R.id.tv_all_suggestion).performClick();
        FollowSugggestionActivity suggestions = opened(FollowSugggestionActivity.class);
        View list = suggestions.findViewById(R.id.following_rec);
        View fanRow = row(list, "Suggested Fan");
        assertTrue(texts(fanRow).contains("Theo dõi"));

        fanRow.findViewById(R.id.tvFollowState).performClick();
        await(() -> me.following.contains(fan.id));
        assertTrue(texts(row(list, "Suggested Fan")).contains("Đang theo dõi"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RelationshipSelectionDialog);
        ShadowDialog.getLatestDialog().dismiss();

        row(list, "Suggested Fan").findViewById(R.id.tvFollowState).performClick();
        confirm();
        await(() -> !me.following.contains(fan.id));
        assertTrue(texts(row(list, "Suggested Fan")).contains("Theo dõi"));

        row(list, "Suggested Fan").findViewById(R.id.imgMore).performClick();
        choose(0);
        confirm();
        await(() -> me.blocked.contains(fan.id));
        assertFalse(fan.following.contains(me.id));

        row(list, "Suggested Fan").performClick();
        assertEquals((long) fan.id, next(SocialOtherProfileActivity.class).getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0));
    }

    @Test
    public void hisFollowersAndWhomHeFollows() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        Store.User fan = server.store.addUser("His Fan");
        Store.User idol = server.store.addUser("His Idol");
        fan.following.add(him.id);
        him.following.add(idol.id);
        SocialOtherProfileActivity profile = profileOf(him);

        profile.findViewById(R.id.lnlFollower).performClick();
        FollowingListActivity followers = opened(FollowingListActivity.class);
        View list = followers.findViewById(R.id.following_rec);
        View fanRow = row(list, "His Fan");
        assertEquals(1, ((android.view.ViewGroup) list).getChildCount());
        assertTrue(texts(followers.getWindow().getDecorView()).contains("Người theo dõi"));
        fanRow.findViewById(R.id.tvFollowState).performClick();
        await(() -> me.following.contains(fan.id));
        ShadowDialog.getLatestDialog().dismiss();
        row(list, "His Fan").findViewById(R.id.imgMore).performClick();
        choose(0);
        await(() -> me.blocked.contains(fan.id));

        profile.findViewById(R.id.lnlFollowing).performClick();
        FollowingListActivity following = opened(FollowingListActivity.class);
        View idolRow = row(following.findViewById(R.id.following_rec), "His Idol");
        assertTrue(texts(following.getWindow().getDecorView()).contains("Đang theo dõi"));
        idolRow.performClick();
        assertEquals((long) idol.id, next(SocialOtherProfileActivity.class).getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0));
    }
}
