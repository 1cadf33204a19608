package com.velderex.kola.messenger.messenger;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.server.Store;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a group from the chat tab's "new" button (area C6): AddMemberActivity, then GroupMessageActivity. */
public class NewGroupTest extends ChatTabTest {

    @Test
    public void pickedPeopleGetANewGroupChat() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        Store.User binh = server.store.addUser("Bình");
        Store.User chi = server.store.addUser("Chi");
        me.following.addAll(Arrays.asList(an.id, binh.id, chi.id));
        an.following.add(me.id);
        openChats();

        chats().getView().findViewById(R.id.tab_new_message).performClick();
        clickMenuItem("Create group");
        AddMemberActivity pick = follow(main, AddMemberActivity.class);
        RecyclerView people = pick.findViewById(R.id.search_recy);
        await(() -> names(people).size() == 3);
        assertEquals(Arrays.asList("An", "Bình", "Chi"), names(people));
        tick(row(people, 0));
        tick(row(people, 2));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.rl_add_members).getVisibility());
        pick.findViewById(R.id.imv_add_member).performClick();

        Intent open = shadowOf(pick).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), open.getComponent().getClassName());
        Conversation group = (Conversation) open.getSerializableExtra("EXTRA_CONVERSATION_KEY");
        UUID.fromString(group.conversationId);
        assertTrue(pick.isFinishing());
        Map<?, ?> commands = (Map<?, ?>) value("production_messages/" + group.conversationId);
        Set<Object> added = new HashSet<>();
        for (Object command : commands.values()) {
            Map<?, ?> cmd = (Map<?, ?>) ((Map<?, ?>) command).get("command");
            assertEquals((long) MessageCmd.TYPE_ADD_TO_CONVERSATION, cmd.get("type"));
            added.add(((Map<?, ?>) cmd.get("target")).get("id"));
        }
        assertEquals(new HashSet<>(Arrays.asList((long) an.id, (long) chi.id)), added);

        Activity chat = launch(open);
        for (Store.User member : Arrays.asList(an, chi)) {
            String path = "production_conversations/" + member.id + "/" + group.conversationId + "/conversation_id";
            await(() -> group.conversationId.equals(value(path)));
        }
        assertEquals(null, value("production_conversations/" + binh.id + "/" + group.conversationId));
        assertEquals(new HashSet<>(Arrays.asList("Lan", "An", "Chi")),
                new HashSet<>(Arrays.asList(((String) value("production_conversations/" + an.id + "/" + group.conversationId + "/name")).split(","))));

        // My own copy is stored as the group opens; a text is pushed to An, who follows me and is
        // not in the chat.
        await(() -> group.conversationId.equals(value("production_conversations/" + me.id + "/" + group.conversationId + "/conversation_id")));
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Chào cả nhà");
        chat.findViewById(R.id.imv_send_msg).performClick();
        await(() -> {
            synchronized (server.store) {
                return server.store.pushes.stream().anyMatch(push -> push.to == an.id);
            }
        });
        assertTrue(chat.getWindow().getDecorView().isShown());
    }

    @Test
    public void theFollowingListPagesOnWithoutRepeats() {
        me = signIn("Lan");
        for (int i = 1; i <= 60; i++) {
            me.following.add(server.store.addUser("Bạn " + i).id);
        }
        RecyclerView people = openPicker().findViewById(R.id.search_recy);
        await(() -> people.getAdapter().getItemCount() == 25);
        for (int page = 0; page < 2; page++) {
            int shown = people.getAdapter().getItemCount();
            people.scrollToPosition(shown - 1);
            row(people, shown - 1);
            await(() -> people.getAdapter().getItemCount() > shown + 1);
        }
        List<String> names = new ArrayList<>();
        for (SearchRes.SocialSearchModel person : ((AddMemberActivity.AddMemberAdapter) people.getAdapter()).getData()) {
            names.add(person.getUserName());
        }
        assertEquals(names.size(), new HashSet<>(names).size());
    }

    @Test
    public void aSearchThatFindsNobodyEmptiesTheList() {
        me = signIn("Lan");
        me.following.add(server.store.addUser("An").id);
        AddMemberActivity pick = openPicker();
        RecyclerView people = pick.findViewById(R.id.search_recy);
        await(() -> names(people).equals(Collections.singletonList("An")));
        ((EditText) pick.findViewById(R.id.edtSearch)).setText("khongcoaiten");
        await(() -> people.getAdapter().getItemCount() == 0);
    }

    private AddMemberActivity openPicker() {
        openChats();
        chats().getView().findViewById(R.id.tab_new_message).performClick();
        clickMenuItem("Create group");
        return follow(main, AddMemberActivity.class);
    }

    /** Ticks a person's box as a finger would: the box is pressed while it is clicked. */
    private static void tick(View row) {
        CheckBox box = row.findViewById(R.id.cb_check);
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }
}
