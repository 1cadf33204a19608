package com.velderex.kola.messenger.lockscreen.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M3 and M4: a chat message's push through the server to this device, and the FCM token. */
public class ChatPushTest extends AppTest {

    private Store.User friend;
    private Store.User me;

    /** The friend's phone is this install: the server pushes to the token it registered. */
    private Message messageToFriend(String text) {
        Message m = new Message();
        m.key = "k" + text.hashCode();
        m.senderId = me.id;
        m.senderName = me.userName;
        m.receiverId = friend.id;
        m.conversationId = Math.min(me.id, friend.id) + "_" + Math.max(me.id, friend.id);
        m.message = text;
        return m;
    }

    private void setUpUsers() {
        friend = server.store.addUser("giang");
        me = signIn("huy");
        String token = FirebaseInstanceId.getInstance().getToken();
        // this install's token reaches the server (for me), then the friend's phone takes it
        await(() -> token.equals(server.store.user(me.id).fcmToken));
        friend.fcmToken = token;
    }

    private static List<Notification> posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void chatPushPostsANotificationThatOpensTheChatAndAChatHead() {
        setUpUsers();
        ShadowSettings.setCanDrawOverlays(true);
        Message m = messageToFriend("xin chào");

        MessengerUtils.pushMessage(m, 0);

        await(() -> posted().size() == 1);
        Notification n = posted().get(0);
        assertEquals("kola_messenger", n.getChannelId());
        assertEquals("huy", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("xin chào", text(n));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SecretMessageActivity.class.getName(), open.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        Intent head = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), head.getComponent().getClassName());
        assertEquals("add_chat_head", head.getAction());
        assertEquals(m.conversationId, ((Conversation) head.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
        assertTrue(server.store.pushes.get(server.store.pushes.size() - 1).delivered);
    }

    /**
     * From Android 8 the channel, not the notification, gives the sound (NotificationCompat drops
     * it), so the rule shows in the time the service stores whenever it asks for sound.
     */
    @Test
    public void soundAtMostOnceEveryThreeMinutesPerChatAndNoChatHeadWithoutOverlay() {
        setUpUsers();
        ShadowSettings.setCanDrawOverlays(false);
        Message first = messageToFriend("một");
        String soundTime = "PUSH_WITH_SOUND_TIME_" + first.conversationId;
        MessengerUtils.pushMessage(first, 0);
        await(() -> posted().size() == 1 && Pref.getLong(soundTime, 0) > 0);
        long sounded = Pref.getLong(soundTime, 0);

        MessengerUtils.pushMessage(messageToFriend("hai"), 0);
        await(() -> "hai".equals(text(posted().get(0))));
        assertEquals(1, posted().size());
        assertEquals(sounded, Pref.getLong(soundTime, 0));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // as if that sound was over 3 minutes ago
        Pref.putLong(soundTime, sounded - 180001);
        MessengerUtils.pushMessage(messageToFriend("ba"), 0);
        await(() -> "ba".equals(text(posted().get(0))));
        assertTrue(Pref.getLong(soundTime, 0) >= sounded);
    }

    @Test
    public void aPushWithoutDataPostsNothing() {
        signIn("huy");
        Map<String, String> push = new HashMap<>();
        push.put("notification", "{\"title\":\"huy\",\"body\":\"xin chào\"}");

        assertTrue(FirebaseMessaging.deliver(FirebaseInstanceId.getInstance().getToken(), push));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, posted().size());
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void refreshedTokenGoesToTheServer() {
        Store.User user = signIn("khanh");

        String token = FirebaseInstanceId.getInstance().getToken();

        await(() -> token.equals(server.store.user(user.id).fcmToken));
    }
}
