package com.velderex.kola.messenger.messenger.setting;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J4 (C7): the chat font size, chosen in the messenger settings and used by the chat. */
public class ChatFontSizeTest extends AppTest {

    @Test
    public void theChosenSizeIsStoredShownAndUsedByTheChat() {
        Store.User me = signIn("xuan");
        Store.User friend = server.store.addUser("yen");
        MessengerSettingsActivity settings = Robolectric.buildActivity(MessengerSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ln_text_size_setting).performClick();
        FontSizeMessengerActivity font = (FontSizeMessengerActivity) launch(shadowOf(settings).getNextStartedActivity());

        font.findViewById(R.id.tvLarge).performClick();
        TextView preview = font.findViewById(R.id.tvPreview);
        assertEquals(sp(20), preview.getTextSize(), 0.01);
        font.findViewById(R.id.tvSave).performClick();

        assertEquals(20, Pref.getInt("PREF_FONT_SIZE_CHAT", 0));
        assertEquals(3, Pref.getInt("PREF_FONT_SIZE_CHAT_PROGRESS", 0));
        MessengerSettingsActivity back = Robolectric.buildActivity(MessengerSettingsActivity.class).setup().get();
        assertEquals("Lớn", ((TextView) back.findViewById(R.id.tv_text_size_value)).getText().toString());

        // the chat shows its messages at that size
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class));
        String cid = me.id + "_" + friend.id;
        List<Member> members = Arrays.asList(new Member(me.id, me.userName), new Member(friend.id, friend.userName));
        Conversation chat = new Conversation(cid, new ArrayList<>(members), friend.userName, System.currentTimeMillis() - 60000);
        chat.isSecret = true;
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + cid).setValue(chat);
        Message hello = new Message();
        hello.senderId = friend.id;
        hello.senderName = friend.userName;
        hello.receiverId = me.id;
        hello.conversationId = cid;
        hello.message = "chào bạn";
        hello.sendAt = System.currentTimeMillis();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + cid).push();
        ref.setValue(hello.toMapSecret());
        SecretMessageActivity screen = (SecretMessageActivity) launch(SecretMessageActivity.getIntent(RuntimeEnvironment.getApplication(), chat));
        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("chào bạn"));
        TextView shown = find(list, "chào bạn");
        assertEquals(sp(20), shown.getTextSize(), 0.01);
    }

    private static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
