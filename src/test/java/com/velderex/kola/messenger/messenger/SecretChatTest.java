package com.velderex.kola.messenger.messenger;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-to-one (secret) chat, SecretMessageActivity, on the server replacement and the
 * Firebase Database stand-in.
 */
public class SecretChatTest extends AppTest {

    /** No music is playing: MediaPlayerService is not running, so binding to it without BIND_AUTO_CREATE connects nothing. */
    @Before
    public void noMusic() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class));
    }

    @Test
    public void newChatWithAUserSendsATypedText() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        String cid = me.id + "_" + bob.id;

        SecretMessageActivity chat = (SecretMessageActivity) launch(
                SecretMessageActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, "Bob", false));
        await(() -> texts(chat.getWindow().getDecorView()).contains("Bob"));
        RecyclerView list = chat.findViewById(R.id.rec_messages);
        assertTrue(texts(list).contains("Say hello")); // the prompt of an empty chat

        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hi Bob");
        chat.findViewById(R.id.imv_send_msg).performClick();

        await(() -> texts(list).contains("Hi Bob"));
        Map<String, Object> messages = map(value("production_messages/" + cid));
        assertEquals(1, messages.size());
        Map<String, Object> message = map(messages.values().iterator().next());
        assertEquals("Hi Bob", message.get("message"));
        assertEquals((long) me.id, message.get("sender_id"));
    }

    /** The value stored at a path of the Database stand-in, as the app would read it once. */
    static Object value(String path) {
        final Object[] result = {null};
        final boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        await(() -> read[0]);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object node) {
        return (Map<String, Object>) node;
    }
}
