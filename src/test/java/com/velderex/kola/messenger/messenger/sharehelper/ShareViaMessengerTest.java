package com.velderex.kola.messenger.messenger.sharehelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.lockscreen.dialogshare.DialogShare;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a news link into Kola chats. */
public class ShareViaMessengerTest extends AppTest {

    private static final String LINK = "http://news.example/articles/42";

    @Test
    public void theLinkIsSentIntoTheChosenChatWithAPush() {
        Store.User me = signIn("Sharer");
        Store.User friend = server.store.addUser("Share Friend");
        Conversation chat = seedChat(me, friend);
        Activity share = openFromTheShareDialog();
        RecyclerView recents = share.findViewById(R.id.recycler_view);
        await(() -> recents.getChildCount() == 1 && texts(recents).contains("Share Friend"));

        ((EditText) share.findViewById(R.id.edt_message)).setText("Look at this");
        recents.getChildAt(0).findViewById(R.id.btn_send).performClick();

        Map<String, Object> messages = map(value("production_messages/" + chat.conversationId));
        assertEquals(1, messages.size());
        Map<String, Object> message = map(messages.values().iterator().next());
        assertEquals("Look at this\n" + LINK, message.get("message"));
        assertEquals((long) me.id, message.get("sender_id"));
        assertEquals(false, value("production_conversations/" + friend.id + "/" + chat.conversationId + "/read"));
        await(() -> {
            synchronized (server.store) {
                for (Store.Push p : server.store.pushes) {
                    if (p.from == me.id && p.to == friend.id) return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withNoChatChosenNothingIsSent() {
        Store.User me = signIn("Shy Sharer");
        Store.User friend = server.store.addUser("Unshared Friend");
        Conversation chat = seedChat(me, friend);
        Activity share = openFromTheShareDialog();
        RecyclerView recents = share.findViewById(R.id.recycler_view);
        await(() -> recents.getChildCount() == 1);

        share.findViewById(R.id.imv_back).performClick();
        await(() -> true);
        assertTrue(share.isFinishing());
        assertNull(value("production_messages/" + chat.conversationId));
        for (Store.Push p : server.store.pushes) {
            assertTrue(p.from != me.id);
        }
    }

    /** A news item's share dialog, its Kola icon tapped. */
    private static Activity openFromTheShareDialog() {
        Activity news = Robolectric.buildActivity(Activity.class).setup().get();
        DialogShare dialogShare = new DialogShare(news);
        dialogShare.setLink(LINK);
        dialogShare.setTitle("Forty-two");
        dialogShare.setThumbUrl("");
        dialogShare.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.icon_kola).performClick();
        assertTrue(!dialog.isShowing());
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(LINK, next.getStringExtra("link"));
        return launch(next);
    }

    private static Conversation seedChat(Store.User me, Store.User friend) {
        List<Member> members = new ArrayList<>();
        members.add(new Member(me.id, me.userName));
        members.add(new Member(friend.id, friend.userName));
        Conversation chat = new Conversation(me.id + "_" + friend.id, members, friend.userName, System.currentTimeMillis());
        chat.isSecret = true;
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + chat.conversationId).setValue(chat);
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object node) {
        return (Map<String, Object>) node;
    }
}
