package com.velderex.kola.messenger.social;

import android.app.Dialog;
import android.content.Intent;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileInviteMeActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.report.ReportUserMessage;
import com.velderex.kola.messenger.social.profile.AvatarDialog;
import com.velderex.kola.messenger.social.profile.DetailProfileActivity;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.server.Store;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Another user's profile (SocialOtherProfileActivity), following him, his details. */
public class ProfileTest extends SocialAppTest {

    private ActivityController<SocialOtherProfileActivity> open(Store.User him) {
        Intent intent = SocialOtherProfileActivity.getIntent(RuntimeEnvironment.getApplication(), him.id, him.userName);
        ActivityController<SocialOtherProfileActivity> controller =
                Robolectric.buildActivity(SocialOtherProfileActivity.class, intent).setup();
        await(() -> texts(controller.get().getWindow().getDecorView()).contains(him.userName));
        return controller;
    }

    private static String menuTexts() {
        android.widget.ListAdapter items = menu().getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) titles.append(items.getItem(i)).append('|');
        return titles.toString();
    }

    @Test
    public void profileShowsHisInfoAndLeadsToDetailsChatAndReport() {
        signIn("Me");
        Store.User him = server.store.addUser("Him");
        him.statusMsg = "Hello there";
        him.sex = 1;
        him.yob = 1990;
        server.store.addUser("Fan").following.add(him.id);

        SocialOtherProfileActivity profile = open(him).get();
        String shown = texts(profile.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.startsWith("[Search, Him, Hello there, 1, Followers, 0, Following"));
        assertTrue(shown, shown.contains("1990"));

        profile.findViewById(R.id.imgMenu).performClick();
        choose(0);
        DetailProfileActivity details = opened(DetailProfileActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Him", "Hello there", "Nam", "1990")));
        details.findViewById(R.id.imgProfile).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AvatarDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Him"));
        details.findViewById(R.id.tvMakeMsg).performClick();
        assertEquals(him.id, next(SecretMessageActivity.class).getLongExtra("EXTRA_USER_ID", 0));

        profile.findViewById(R.id.imgMenu).performClick();
        choose(1);
        assertEquals("Him", next(SecretMessageActivity.class).getStringExtra("EXTRA_USER_NAME"));
        profile.findViewById(R.id.tvMakeMsg).performClick();
        assertEquals(him.id, next(SecretMessageActivity.class).getLongExtra("EXTRA_USER_ID", 0));

        profile.findViewById(R.id.lnlTotalMoney).performClick();
        assertFalse(next(UserProfileInviteMeActivity.class).getBooleanExtra("EXTRA_FROM_CHILD", true));

        profile.findViewById(R.id.imgMenu).performClick();
        choose(3);
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportUserMessage);
        report.findViewById(R.id.btnPositive).performClick();
        assertFalse(report.isShowing());
    }

    @Test
    public void aNewUsersProfileAndDetailsOpenWithoutGenderOrBirthYear() {
        signIn("Me");
        Store.User him = server.store.addUser("Newcomer");

        SocialOtherProfileActivity profile = open(him).get();
        assertFalse(texts(profile.getWindow().getDecorView()).contains("null"));
        profile.findViewById(R.id.imgMenu).performClick();
        choose(0);
        DetailProfileActivity details = opened(DetailProfileActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Newcomer"));
    }

    @Test
    public void followingWritesTheFollowFirstMessageAndUnfollowingUndoesIt() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        String room = room(me.id, him.id);
        // He wrote to me before: the conversation is with a stranger
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + room + "/conversation_id").setValue(room);
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + room + "/tag").setValue(ConversationTag.STRANGER.ordinal());

        SocialOtherProfileActivity profile = open(him).get();
        profile.findViewById(R.id.tvFollowState).performClick();

        assertTrue(texts(profile.getWindow().getDecorView()).contains("Following"));
        await(() -> me.following.contains(him.id));
        assertEquals(1, him.notices.size());
        await(() -> Long.valueOf(ConversationTag.OTHER.ordinal()).equals(value("production_conversations/" + me.id + "/" + room + "/tag")));
        Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + room);
        assertEquals(1, messages.size());
        Map<?, ?> first = (Map<?, ?>) messages.values().iterator().next();
        assertEquals((long) MessageType.FOLLOW_FIRST.getValues(), first.get("message_type"));
        assertEquals((long) him.id, first.get("sender_id"));
        assertEquals(true, first.get("hide_with_" + him.id));
        // and the screen asks what he is to me
        assertTrue(ShadowDialog.getLatestDialog() instanceof RelationshipSelectionDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bạn gọi Him là"));
        ShadowDialog.getLatestDialog().dismiss();

        profile.findViewById(R.id.tvFollowState).performClick();
        confirm();
        await(() -> !me.following.contains(him.id));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("Follow"));
    }

    @Test
    public void aFollowTheServerRefusesIsTakenBackOnScreen() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        him.blocked.add(me.id);
        SocialOtherProfileActivity profile = open(him).get();
        android.widget.TextView state = profile.findViewById(R.id.tvFollowState);

        state.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> "Follow".equals(state.getText().toString()));
        assertFalse(me.following.contains(him.id));
    }

    @Test
    public void blockingFromTheMenuAndUnblockingAgain() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        him.following.add(me.id);
        ActivityController<SocialOtherProfileActivity> controller = open(him);

        controller.get().findViewById(R.id.imgMenu).performClick();
        assertTrue(menuTexts(), menuTexts().contains("Block"));
        choose(2);
        confirm();
        await(() -> me.blocked.contains(him.id));
        assertFalse(him.following.contains(me.id));

        // back on the screen, it knows he is blocked and offers to unblock him
        controller.pause().resume();
        await(() -> {
            controller.get().findViewById(R.id.imgBlock).performClick();
            return menuTexts().contains("Unblock");
        });
        choose(0);
        confirm();
        await(() -> !me.blocked.contains(him.id));
    }

    @Test
    public void hidingASuggestionTakesItOffTheStrip() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        Store.User other = server.store.addUser("Other");
        // following me puts him first among the suggestions
        other.following.add(me.id);
        SocialOtherProfileActivity profile = open(him).get();
        await(() -> texts(profile.findViewById(R.id.rec_suggestion_follow)).contains("Other"));
        android.support.v7.widget.RecyclerView strip = profile.findViewById(R.id.rec_suggestion_follow);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (texts(strip.getChildAt(i)).contains("Other")) {
                strip.getChildAt(i).findViewById(R.id.imv_remove_suggestion).performClick();
            }
        }
        await(() -> me.hiddenSuggestions.contains(other.id));
        await(() -> !texts(strip).contains("Other"));
    }

    @Test
    public void followingSomeoneIBlockedIsRefused() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        me.blocked.add(him.id);
        ActivityController<SocialOtherProfileActivity> controller = open(him);
        controller.get().findViewById(R.id.tvFollowState).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // the profile, read again after the follow, still shows him unfollowed
        controller.pause().resume();
        await(() -> texts(controller.get().getWindow().getDecorView()).toString().contains("Him, 0, Followers"));
        assertTrue(texts(controller.get().getWindow().getDecorView()).contains("Follow"));
        assertFalse(me.following.contains(him.id));
        assertTrue(him.notices.isEmpty());
        assertNull(value("production_messages/" + room(me.id, him.id)));
    }

    @Test
    public void followingTwiceFollowsOnce() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Him");
        // two of his profiles open, both loaded before the follow
        SocialOtherProfileActivity first = open(him).get();
        ActivityController<SocialOtherProfileActivity> second = open(him);
        first.findViewById(R.id.tvFollowState).performClick();
        second.get().findViewById(R.id.tvFollowState).performClick();

        second.pause().resume();
        await(() -> texts(second.get().getWindow().getDecorView()).toString().contains("Him, 1, Followers"));
        assertEquals(1, me.following.size());
        assertEquals(1, him.notices.size());
        assertEquals(1, ((Map<?, ?>) value("production_conversations/" + me.id)).size());
    }
}
