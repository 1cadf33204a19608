package com.velderex.kola.messenger.messenger;

import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A group chat open on Anna's screen, with the helpers its tests share. */
public abstract class GroupChatScreen extends AppTest {

    Store.User me, bob, carol;
    Conversation group;

    /** Anna signed in, in a group with Bob and Carol as AddMemberActivity leaves it, and its screen open. */
    GroupMessageActivity openGroup() {
        // The app's start stores the screen size that the sticker grid reads.
        Robolectric.buildActivity(SplashActivity.class).create();
        me = signIn("Anna");
        bob = server.store.addUser("Bob");
        carol = server.store.addUser("Carol");
        group = new Conversation(UUID.randomUUID().toString(), new ArrayList<>(Arrays.asList(
                new Member(me.id, me.userName), new Member(bob.id, bob.userName), new Member(carol.id, carol.userName))),
                "Friends", System.currentTimeMillis());
        for (Member m : group.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + m.id + "/" + group.conversationId).setValue(group);
        }
        for (Member m : group.members.subList(1, 3)) {
            Message add = new Message(group.conversationId, me.id, me.userName, null, System.currentTimeMillis(), MessageType.CMD.getValues());
            add.cmd = new MessageCmd(MessageCmd.TYPE_ADD_TO_CONVERSATION, group.members.get(0), m);
            FirebaseDatabase.getInstance().getReference("production_messages/" + group.conversationId).push().setValue(add.toMap());
        }
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), group));
        await(() -> texts(chat.findViewById(R.id.rec_messages)).contains("Bạn đã thêm Carol vào cuộc hội thoại"));
        return chat;
    }

    /** The group's messages of a type, oldest first. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> messages(MessageType type) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> all = (Map<String, Object>) value("production_messages/" + group.conversationId);
        for (Object m : new java.util.TreeMap<>(all).values()) {
            if (((Number) ((Map<String, Object>) m).get("message_type")).intValue() == type.getValues()) {
                list.add((Map<String, Object>) m);
            }
        }
        return list;
    }

    /** Members of the group the server pushed a message to. */
    Set<Integer> pushedTo() {
        Set<Integer> to = new HashSet<>();
        for (Store.Push push : new ArrayList<>(server.store.pushes)) {
            if (push.to == bob.id || push.to == carol.id || push.to == me.id) to.add(push.to);
        }
        return to;
    }

    static File file(String name, int bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
        return f;
    }

    /** A text message from another member, as his screen writes it; returns its key. */
    String receive(Store.User from, String text) {
        Message msg = new Message(group.conversationId, from.id, from.userName, text, System.currentTimeMillis(), MessageType.TEXT.getValues());
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + group.conversationId).push();
        ref.setValue(msg.toMap());
        return ref.getKey();
    }

    /** The row of the message list showing the text. */
    static View row(GroupMessageActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.rec_messages);
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return true;
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lifts the finger at the fraction of the popup's emoji or reward strip, as a user picks one. */
    static void touchUp(View strip, float fraction) {
        await(() -> strip.getWidth() > 0);
        await(() -> true);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, strip.getWidth() * fraction, 5, 0));
    }
}
