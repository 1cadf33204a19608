package com.velderex.kola.messenger.messenger;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.setting.FontSizeMessengerActivity;
import com.velderex.kola.messenger.messenger.setting.MessengerSettingsActivity;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The messenger settings hub (area C7), opened from the chat tab's settings icon. */
public class MessengerSettingsTest extends ChatTabTest {

    @Test
    public void settingsChangeTheChatFontSizeAndShowTheTutorial() {
        me = signIn("Lan");
        Store.User an = server.store.addUser("An");
        openChats();
        chats().getView().findViewById(R.id.imv_settings).performClick();
        MessengerSettingsActivity settings = follow(main, MessengerSettingsActivity.class);
        assertEquals("Trung bình", ((TextView) settings.findViewById(R.id.tv_text_size_value)).getText().toString());

        settings.findViewById(R.id.ln_text_size_setting).performClick();
        FontSizeMessengerActivity font = follow(settings, FontSizeMessengerActivity.class);
        font.findViewById(R.id.tvSuperLarge).performClick();
        font.findViewById(R.id.tvSave).performClick();
        assertEquals(22, Pref.getInt("PREF_FONT_SIZE_CHAT", 0));
        Activity back = launch(new Intent(RuntimeEnvironment.getApplication(), MessengerSettingsActivity.class));
        assertEquals("Rất lớn", ((TextView) back.findViewById(R.id.tv_text_size_value)).getText().toString());

        Conversation group = group("Nhóm", ConversationTag.WORK, 0, an, server.store.addUser("Bình"));
        seed(me, group);
        FirebaseDatabase.getInstance().getReference("production_messages/" + group.conversationId).push()
                .setValue(new Message(group.conversationId, an.id, "An", "Xin chào", System.currentTimeMillis(), MessageType.TEXT.getValues()).toMap());
        Activity chat = launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), group));
        TextView[] text = {null};
        await(() -> (text[0] = find(chat.getWindow().getDecorView(), "Xin chào")) != null);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, chat.getResources().getDisplayMetrics()),
                text[0].getTextSize(), 0.01);

        settings.findViewById(R.id.ln_tutorial).performClick();
        TutorialActivity tutorial = follow(settings, TutorialActivity.class);
        assertFalse(shadowOf((android.webkit.WebView) tutorial.findViewById(R.id.web_tut)).getLastLoadedUrl().isEmpty());
    }

    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
