package com.velderex.kola.messenger.messenger;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat list (area C1-C3): MainActivity's chat tab, ConversationsFragment and its pages per
 * tag, on the Firebase Database stand-in.
 */
public class ConversationListTest extends ChatTabTest {

    @Test
    public void chatsShowNewestFirstWithUnreadMarksAndOpenTheirScreens() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Store.User binh = server.store.addUser("Bình");
        Conversation secret = secret(an, ConversationTag.FRIEND, 3 * DAY);
        secret.read = false;
        seed(me, secret);
        Conversation group = seed(me, group("Nhóm bạn", ConversationTag.WORK, DAY, an, binh));

        openChats();
        RecyclerView all = list(ConversationTag.ALL);
        await(() -> names(all).size() == 2);

        assertEquals(Arrays.asList("Nhóm bạn", "An"), names(all));
        assertEquals("1", badge());

        row(all, 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(group.conversationId, ((Conversation) opened.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
        row(all, 1).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SecretMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(secret.conversationId, ((Conversation) opened.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
    }

    @Test
    public void anEmptyChatListSuggestsPeopleAndASuggestionOpensAChat() {
        me = signIn("Lan");
        for (int i = 0; i < 4; i++) {
            server.store.addUser("Gợi ý " + i).following.add(me.id);
        }
        openChats();
        View all = page(ConversationTag.ALL);
        RecyclerView suggestions = all.findViewById(R.id.rv_suggest);
        await(() -> all.findViewById(R.id.layout_suggest).isShown() && suggestions.getAdapter().getItemCount() >= 4);
        assertTrue(all.findViewById(R.id.layout_empty).isShown());

        suggestions.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 2000, 400);
        View first = suggestions.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        assertTrue(name.startsWith("Gợi ý"));
        first.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SecretMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(name, chat.getStringExtra("EXTRA_USER_NAME"));
        assertTrue(chat.getBooleanExtra("EXTRA_IS_FOLLOWER", false));
    }

    @Test
    public void aChatAddedWithAnOlderMessageTakesItsPlaceBesideTheSuggestions() {
        me = signIn("Lan");
        for (int i = 0; i < 4; i++) {
            server.store.addUser("Gợi ý " + i).following.add(me.id);
        }
        Store.User an = server.store.addUser("An");
        Store.User binh = server.store.addUser("Bình");
        Store.User chi = server.store.addUser("Chi");
        seed(me, secret(an, ConversationTag.FRIEND, DAY));
        seed(me, secret(binh, ConversationTag.FRIEND, 2 * DAY));
        openChats();
        RecyclerView all = list(ConversationTag.ALL);
        // the two chats and the suggestion row
        await(() -> all.getAdapter().getItemCount() == 3);

        seed(me, secret(chi, ConversationTag.FRIEND, 3 * DAY));
        await(() -> names(all).contains("Chi"));
        assertEquals(Arrays.asList("An", "Bình", "Chi"), names(all).subList(0, 3));
    }

    @Test
    public void eachTagPageListsOnlyItsTagAndAllLeavesStrangersOut() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Store.User binh = server.store.addUser("Bình");
        Store.User chi = server.store.addUser("Chi");
        seed(me, secret(an, ConversationTag.FRIEND, DAY));
        seed(me, group("Dự án", ConversationTag.WORK, 2 * DAY, an, binh));
        seed(me, secret(chi, ConversationTag.STRANGER, 0));

        openChats();
        RecyclerView all = list(ConversationTag.ALL);
        await(() -> names(all).size() == 2);
        RecyclerView work = list(ConversationTag.WORK);
        RecyclerView strangers = list(ConversationTag.STRANGER);
        await(() -> names(work).size() == 1 && names(strangers).size() == 1);

        assertEquals(Arrays.asList("An", "Dự án"), names(all));
        assertEquals(Arrays.asList("Dự án"), names(work));
        assertEquals(Arrays.asList("Chi"), names(strangers));
        RecyclerView relatives = list(ConversationTag.RELATIVE);
        await(() -> page(ConversationTag.RELATIVE).findViewById(R.id.layout_empty).isShown());
        assertEquals(0, relatives.getAdapter().getItemCount());
    }

    @Test
    public void aStrangerChatIdleForSevenDaysIsDeletedForMe() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Store.User chi = server.store.addUser("Chi");
        Conversation old = seed(me, secret(an, ConversationTag.STRANGER, 7 * DAY + 60000));
        seed(an, old);
        seed(me, secret(chi, ConversationTag.STRANGER, 6 * DAY));

        openChats();
        RecyclerView strangers = list(ConversationTag.STRANGER);
        await(() -> Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + old.conversationId + "/deleted")));

        await(() -> names(strangers).size() == 1);
        assertEquals(Arrays.asList("Chi"), names(strangers));
        assertEquals(Boolean.FALSE, value("production_conversations/" + an.id + "/" + old.conversationId + "/deleted"));
    }

    @Test
    public void deletingAChatHidesItForMeOnly() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Store.User binh = server.store.addUser("Bình");
        Conversation group = group("Nhóm", ConversationTag.FRIEND, DAY, an, binh);
        seed(me, group);
        seed(an, group);
        seed(me, secret(binh, ConversationTag.FRIEND, 2 * DAY));

        openChats();
        RecyclerView all = list(ConversationTag.ALL);
        await(() -> names(all).size() == 2);
        row(all, 0).performLongClick();
        clickMenuItem("Delete conversation");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        await(() -> Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + group.conversationId + "/deleted")));

        assertEquals(Arrays.asList("Bình"), names(all));
        assertEquals(Boolean.FALSE, value("production_conversations/" + an.id + "/" + group.conversationId + "/deleted"));
    }

    @Test
    public void aChatOpensAsAChatHeadOnceOverlaysAreAllowed() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Conversation secret = seed(me, secret(an, ConversationTag.FRIEND, DAY));
        openChats();
        RecyclerView all = list(ConversationTag.ALL);
        await(() -> names(all).size() == 1);

        ShadowSettings.setCanDrawOverlays(false);
        row(all, 0).performLongClick();
        clickMenuItem("Open chat head");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        row(all, 0).performLongClick();
        clickMenuItem("Open chat head");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), service.getComponent().getClassName());
        assertEquals("add_chat_head", service.getAction());
        assertEquals(secret.conversationId, ((Conversation) service.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
        assertTrue(service.getBooleanExtra("maximize", false));
    }
}
