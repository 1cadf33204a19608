package com.velderex.kola.messenger.messenger.chatheads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.messenger.ChatHeadGroupView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadHomeView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadSecretView;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats as floating heads: ChatHeadService's heads in the WindowManager and their chat windows. */
public class ChatHeadTest extends AppTest {

    private ServiceController<ChatHeadService> service;
    private int startId;

    /**
     * The user allows drawing over other apps; no music is playing (MediaPlayerService is not
     * running, so binding to it without BIND_AUTO_CREATE connects nothing).
     */
    @Before
    public void overlayAllowedAndNoMusic() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class));
    }

    /** A secret chat of the two users, stored for each of them as the app stores it. */
    private Conversation secretChat(Store.User me, Store.User other) {
        String cid = me.id + "_" + other.id;
        List<Member> members = Arrays.asList(new Member(me.id, me.userName), new Member(other.id, other.userName));
        Conversation mine = new Conversation(cid, new ArrayList<>(members), other.userName, System.currentTimeMillis());
        mine.isSecret = true;
        Conversation theirs = new Conversation(cid, new ArrayList<>(members), me.userName, System.currentTimeMillis());
        theirs.isSecret = true;
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + cid).setValue(mine);
        FirebaseDatabase.getInstance().getReference("production_conversations/" + other.id + "/" + cid).setValue(theirs);
        return mine;
    }

    private void say(Conversation chat, Store.User from, Store.User to, String text) {
        Message message = new Message(chat.conversationId, from.id, to.id, from.userName, text,
                Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues());
        FirebaseDatabase.getInstance().getReference("production_messages/" + chat.conversationId).push().setValue(message.toMapSecret());
    }

    /** The value under a path of the Firebase Database stand-in. */
    private static Object read(String path) {
        final Object[] value = {null};
        final boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        await(() -> read[0]);
        return value[0];
    }

    /** Hands an intent the app sent to ChatHeadService to the service, as the system would. */
    private ChatHeadService deliver(Intent intent) {
        assertEquals(ChatHeadService.class.getName(), intent.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(ChatHeadService.class, intent).create();
        } else {
            service.withIntent(intent);
        }
        service.startCommand(0, ++startId);
        await(() -> true);
        return service.get();
    }

    private static Intent addChatHead(Conversation chat, boolean maximize) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHeadService.class);
        intent.setAction(ChatHeadService.ADD_CHAT_HEAD);
        intent.putExtra("EXTRA_CONVERSATION_KEY", chat);
        intent.putExtra("maximize", maximize);
        return intent;
    }

    /** The overlay windows the service put into the WindowManager. */
    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private List<ChatHead<?>> heads(Object key) {
        List<ChatHead<?>> heads = new ArrayList<>();
        for (View view : overlays()) {
            if (view instanceof ChatHead && ((ChatHead<?>) view).getKey().equals(key)) heads.add((ChatHead<?>) view);
        }
        return heads;
    }

    /** The chat window shown under the heads, or null while none is shown. */
    private View shownWindow() {
        for (View view : overlays()) {
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && ((ViewGroup) view).getChildCount() > 0) {
                View child = ((ViewGroup) view).getChildAt(0);
                if (child instanceof ChatHeadWindow || child instanceof ChatHeadHomeView) return child;
            }
        }
        return null;
    }

    @Test
    public void addChatHeadShowsTheHeadAndTappingItShowsTheChat() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        say(chat, bob, me, "hello from bob");

        deliver(addChatHead(chat, false));

        assertEquals(1, heads(chat.conversationId).size());
        assertEquals(1, heads("home").size());
        assertNull(shownWindow());

        heads(chat.conversationId).get(0).performClick();
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("hello from bob"));
        assertEquals("Bob", ((android.widget.TextView) shownWindow().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void chatOptionsOpenTheChatInAHeadWhereTheUserSends() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        Activity options = launch(SecretMessageOptionsActivity.getIntent(RuntimeEnvironment.getApplication(), chat, bob.id, bob.userName));

        options.findViewById(R.id.tv_open_chat_heads).performClick();

        assertTrue(options.isFinishing());
        deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        await(() -> shownWindow() instanceof ChatHeadSecretView);
        View window = shownWindow();
        ((EditText) window.findViewById(R.id.edt_message)).setText("hi bob");
        window.findViewById(R.id.imv_send_msg).performClick();
        await(() -> texts(window).contains("hi bob"));
        Map<?, ?> messages = (Map<?, ?>) read("production_messages/" + chat.conversationId);
        Map<?, ?> sent = (Map<?, ?>) messages.values().iterator().next();
        assertEquals("hi bob", sent.get("message"));
        assertEquals((long) me.id, ((Number) sent.get("sender_id")).longValue());
    }
}
