package com.velderex.kola.messenger.messenger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.setting.LocationSettingActivity;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.messenger.messenger.setting.TimeReceiveSettingActivity;
import com.velderex.kola.messenger.messenger.setting.TimerDeleteSettingActivity;
import com.velderex.kola.messenger.report.ReportUserMessage;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.model.Time;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.TextUtils;
import com.velderex.kola.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // a user who doesn't follow me finds the chat under strangers
        await(() -> value("production_conversations/" + bob.id + "/" + cid) != null);
        assertEquals((long) ConversationTag.STRANGER.ordinal(), value("production_conversations/" + bob.id + "/" + cid + "/tag"));
    }

    @Test
    public void anEmptyTextIsSentAsAHeart() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();

        send(screen, "");

        await(() -> value("production_messages/" + chat.conversationId) != null);
        assertEquals(TextUtils.HEART, onlyMessage(chat.conversationId).get("message"));
    }

    @Test
    public void sendingATextUpdatesBothCopiesPushesTheOtherAndKeepsPresence() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        ActivityController<SecretMessageActivity> controller = open(chat);

        send(controller.get(), "Hello");

        await(() -> pushesTo(bob).size() == 1);
        assertTrue(pushesTo(bob).get(0).data.toString().contains("Hello"));
        Map<String, Object> message = onlyMessage(chat.conversationId);
        assertEquals("Hello", message.get("message"));
        assertEquals((long) Message.Status.SENT.getValue(), message.get("status"));
        assertEquals(false, value("production_conversations/" + bob.id + "/" + chat.conversationId + "/read"));
        assertEquals(false, value("production_conversations/" + me.id + "/" + chat.conversationId + "/deleted"));
        await(() -> chat.conversationId.equals(value("production_chatting/" + me.id)));

        controller.pause().stop();
        assertNull(value("production_chatting/" + me.id));
    }

    @Test
    public void noPushWhenTheOtherIsInTheChatTaggedItStrangerMutedItOrIsOutsideHisHours() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();
        String bobsCopy = "production_conversations/" + bob.id + "/" + chat.conversationId;
        // his hours: one minute, two hours from now, each day
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Time minute = new Time(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        TimeSetting never = new TimeSetting(minute, minute);
        never.repeat = Arrays.asList(-1, 0, 1, 2, 3, 4, 5);

        set("production_chatting/" + bob.id, chat.conversationId);
        send(screen, "in the chat");
        set("production_chatting/" + bob.id, null);
        set(bobsCopy + "/tag", ConversationTag.STRANGER.ordinal());
        send(screen, "stranger");
        set(bobsCopy + "/tag", ConversationTag.FRIEND.ordinal());
        set(bobsCopy + "/notification", false);
        send(screen, "muted");
        set(bobsCopy + "/notification", true);
        set(bobsCopy + "/time_setting", never);
        send(screen, "outside his hours");
        TimeSetting allDay = new TimeSetting(new Time(0, 0), new Time(23, 59));
        allDay.repeat = never.repeat;
        set(bobsCopy + "/time_setting", allDay);
        send(screen, "now");

        // pushes go out one after another, so the last one's arrival shows that none went before it
        await(() -> pushesTo(bob).size() == 1);
        assertTrue(pushesTo(bob).get(0).data.toString().contains("now"));
        assertEquals(5, map(value("production_messages/" + chat.conversationId)).size());
    }

    @Test
    public void aPushToAUserWhoBlockedMeIsNotDelivered() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        bob.fcmToken = "bob-device";
        bob.blocked.add(me.id);
        SecretMessageActivity screen = open(secretChat(me, bob)).get();

        send(screen, "Hello");

        await(() -> pushesTo(bob).size() == 1);
        assertNull(pushesTo(bob).get(0).token);
        assertFalse(pushesTo(bob).get(0).delivered);
    }

    @Test
    public void aMessageFromTheOtherAppearsAndIsMarkedRead() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();

        String key = write(new Message(chat.conversationId, bob.id, me.id, "Bob", "Hey Ann",
                Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues()));

        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("Hey Ann"));
        String path = "production_messages/" + chat.conversationId + "/" + key;
        await(() -> Long.valueOf(Message.Status.READ.getValue()).equals(value(path + "/status")));
        assertEquals(true, value(path + "/" + me.id + "_read"));
        assertNotNull(value(path + "/viewers/" + me.id));
    }

    @Test
    public void aDeletionTimerIsKeptPerChatAndHidesMyMessageWhenItRunsOut() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();

        screen.findViewById(R.id.imv_time_setting).performClick();
        RecyclerView times = screen.findViewById(R.id.rec_time);
        await(() -> times.findViewHolderForAdapterPosition(2) != null);
        times.findViewHolderForAdapterPosition(2).itemView.performClick(); // 10 s
        assertEquals(2, LocalPref.getInt("PREF_AUTO_DELETE_POSITION_" + chat.conversationId, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.lnlTime).getVisibility());
        send(screen, "secret");

        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("secret"));
        Map<String, Object> message = onlyMessage(chat.conversationId);
        assertEquals(10L, message.get("auto_delete_in_sec"));
        // the push doesn't tell what a message with a timer says
        await(() -> pushesTo(bob).size() == 1);
        assertFalse(pushesTo(bob).get(0).data.toString().contains("secret"));
        assertTrue(pushesTo(bob).get(0).data.toString().contains("Bạn có tin nhắn mới"));
        // the countdown goes on each second; at zero the message goes from the list and is hidden for me
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> !texts(list).contains("secret"));
        assertEquals(true, onlyMessage(chat.conversationId).get("hide_with_" + me.id));
    }

    @Test
    public void aReceivedMessageWhoseTimeIsOverIsHiddenWhenTheChatOpens() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        Message old = new Message(chat.conversationId, bob.id, me.id, "Bob", "gone", 30,
                System.currentTimeMillis() - 120000, MessageType.TEXT.getValues());
        String expired = write(old);
        set("production_messages/" + chat.conversationId + "/" + expired + "/receive_at", System.currentTimeMillis() - 60000);
        set("production_messages/" + chat.conversationId + "/" + expired + "/" + me.id + "_read", true);
        write(new Message(chat.conversationId, bob.id, me.id, "Bob", "still here", 30,
                System.currentTimeMillis(), MessageType.TEXT.getValues()));

        SecretMessageActivity screen = open(chat).get();

        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("still here"));
        assertFalse(texts(list).contains("gone"));
        assertEquals(true, value("production_messages/" + chat.conversationId + "/" + expired + "/hide_with_" + me.id));
    }

    @Test
    public void sayHelloFromAnEmptyChat() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        SecretMessageActivity screen = (SecretMessageActivity) launch(
                SecretMessageActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, "Bob", true));
        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("Say hello"));

        list.findViewById(R.id.tv_send_hello).performClick();

        String cid = me.id + "_" + bob.id;
        await(() -> value("production_messages/" + cid) != null);
        assertEquals((long) MessageType.SAY_HELLO.getValues(), onlyMessage(cid).get("message_type"));
        await(() -> value("production_conversations/" + bob.id + "/" + cid) != null);
        assertEquals("Ann", value("production_conversations/" + bob.id + "/" + cid + "/name"));
        assertEquals("Bob", value("production_conversations/" + me.id + "/" + cid + "/name"));
    }

    @Test
    public void followingFromTheBannerWritesTheFollowFirstMessageAndMovesTheTagFromStranger() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        set("production_conversations/" + me.id + "/" + chat.conversationId + "/tag", ConversationTag.STRANGER.ordinal());
        SecretMessageActivity screen = open(chat).get();
        View banner = screen.findViewById(R.id.ln_follow_request);
        await(() -> banner.getVisibility() == View.VISIBLE);

        banner.performClick();
        SocialOtherProfileActivity profile = follow(screen, SocialOtherProfileActivity.class);
        await(() -> texts(profile.getWindow().getDecorView()).contains("Bob"));
        profile.findViewById(R.id.tvFollowState).performClick();

        await(() -> me.following.contains(bob.id));
        String tag = "production_conversations/" + me.id + "/" + chat.conversationId + "/tag";
        await(() -> Long.valueOf(ConversationTag.OTHER.ordinal()).equals(value(tag)));
        Map<String, Object> message = onlyMessage(chat.conversationId);
        assertEquals((long) MessageType.FOLLOW_FIRST.getValues(), message.get("message_type"));
        assertEquals(true, message.get("hide_with_" + bob.id));
        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("Bạn vừa theo dõi Bob"));
    }

    @Test
    public void theTagSpinnerTagsTheChatAndRelativeAsksForTheRelationship() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();
        Spinner spinner = screen.findViewById(R.id.spinner_tag);
        String tag = "production_conversations/" + me.id + "/" + chat.conversationId + "/tag";

        spinner.setSelection(1); // friend
        await(() -> Long.valueOf(ConversationTag.FRIEND.ordinal()).equals(value(tag)));
        spinner.setSelection(2); // relative
        await(() -> Long.valueOf(ConversationTag.RELATIVE.ordinal()).equals(value(tag)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RelationshipSelectionDialog);
        ListView relationships = dialog.findViewById(R.id.lv_relationship);
        shadowOf(relationships).performItemClick(0);
        await(() -> server.store.relations.stream().anyMatch(r -> r.from == me.id && r.to == bob.id));
    }

    @Test
    public void aChatWithAUserWhoCallsMeFamilyIsTaggedRelative() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Store.Relation relation = new Store.Relation();
        relation.from = bob.id;
        relation.to = me.id;
        relation.type = 1;
        relation.status = Store.RELATION_ACCEPTED;
        server.store.relations.add(relation);

        SecretMessageActivity screen = (SecretMessageActivity) launch(
                SecretMessageActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, "Bob", true));

        Spinner spinner = screen.findViewById(R.id.spinner_tag);
        await(() -> spinner.getSelectedItem() == ConversationTag.RELATIVE);
        send(screen, "Hi");
        String cid = me.id + "_" + bob.id;
        await(() -> Long.valueOf(ConversationTag.RELATIVE.ordinal()).equals(value("production_conversations/" + me.id + "/" + cid + "/tag")));
    }

    @Test
    public void aStickerAGifAPhotoAndAFileAreSentAsInTheGroupChat() throws Exception {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        Sticker cat = new Sticker();
        cat.name = "cat";
        cat.url = "file:///stickers/cat.png";
        set("production_stickers/" + me.id + "/s1", cat);
        LocalPref.putInt("DeviceWithScreen", 480); // as SplashActivity stores it at the app's start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecretMessageActivity screen = open(chat).get();
        String messages = "production_messages/" + chat.conversationId;

        screen.findViewById(R.id.rl_sticker).performClick();
        RecyclerView stickers = screen.findViewById(R.id.rv_sticker);
        await(() -> stickers.getChildCount() == 1);
        stickers.getChildAt(0).performClick();
        await(() -> value(messages) != null);

        screen.findViewById(R.id.rl_gif).performClick();
        RecyclerView gifs = screen.findViewById(R.id.rv_gif);
        await(() -> gifs.getChildCount() > 0);
        gifs.getChildAt(0).performClick();
        await(() -> map(value(messages)).size() == 2);

        File photo = picture();
        screen.findViewById(R.id.imv_add_image).performClick();
        reply(screen, new Intent().setData(Uri.fromFile(photo)));
        await(() -> map(value(messages)).size() == 3);

        screen.findViewById(R.id.imv_add_file).performClick();
        reply(screen, new Intent().putExtra("result_file_path", photo.getPath()));
        await(() -> map(value(messages)).size() == 4);

        List<Map<String, Object>> sent = new ArrayList<>();
        for (Object m : map(value(messages)).values()) sent.add(map(m));
        sent.sort((a, b) -> Long.compare((Long) a.get("send_at"), (Long) b.get("send_at")));
        long image = MessageType.IMAGE.getValues();
        assertEquals(image, sent.get(0).get("message_type"));
        assertEquals(cat.url, sent.get(0).get("message"));
        assertEquals(image, sent.get(1).get("message_type"));
        assertTrue(sent.get(1).get("message").toString().endsWith(".gif"));
        assertEquals(image, sent.get(2).get("message_type"));
        assertTrue(sent.get(2).get("message").toString().contains("/images/"));
        assertEquals((long) MessageType.FILE.getValues(), sent.get(3).get("message_type"));
        assertTrue(sent.get(3).get("message").toString().contains("/images/"));
        await(() -> pushesTo(bob).size() == 4);
    }

    @Test
    public void aFileThatCannotBeUploadedIsTakenOffAndTheUserIsTold() {
        Store.User me = signIn("Ann");
        Conversation chat = secretChat(me, server.store.addUser("Bob"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecretMessageActivity screen = open(chat).get();
        RecyclerView list = screen.findViewById(R.id.rec_messages);

        screen.findViewById(R.id.imv_add_file).performClick();
        reply(screen, new Intent().putExtra("result_file_path", new File(screen.getCacheDir(), "gone.pdf").getPath()));

        await(() -> "Không thể gửi file này".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.findViewById(R.id.pro_sending) == null); // no bubble left sending
        assertNull(value("production_messages/" + chat.conversationId));
    }

    @Test
    public void aReactionAndARewardOnTheOthersMessage() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        String key = write(new Message(chat.conversationId, bob.id, me.id, "Bob", "Nice day",
                Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues()));
        SecretMessageActivity screen = open(chat).get();
        RecyclerView list = screen.findViewById(R.id.rec_messages);
        await(() -> texts(list).contains("Nice day"));
        String message = "production_messages/" + chat.conversationId + "/" + key;

        list.findViewById(R.id.imv_like_message).performClick();
        touch(popup().findViewById(R.id.emoj_view));
        await(() -> value(message + "/reaction/" + me.id) != null);
        assertEquals(1L, map(value(message + "/reaction/" + me.id)).get("reaction"));

        // a second tap takes the reaction back
        list.findViewById(R.id.imv_like_message).performClick();
        await(() -> value(message + "/reaction") == null);

        // with no points the server answers 1916
        list.findViewById(R.id.imv_like_message).performClick();
        reward();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.reward_not_enough_noti), ShadowToast.getTextOfLatestToast());
        assertNull(value(message + "/reward"));

        server.store.givePoints(me.id, 100);
        list.findViewById(R.id.imv_like_message).performClick();
        reward();
        await(() -> value(message + "/reward/" + me.id) != null);
        List<Store.Transfer> paid = new ArrayList<>();
        for (Store.Transfer t : server.store.transfers) {
            if (t.from == me.id) paid.add(t);
        }
        assertEquals(1, paid.size());
        assertEquals(bob.id, paid.get(0).to);
    }

    @Test
    public void theOptionsMuteRenameSetTheImageAndBlockScreenshots() throws Exception {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageActivity screen = open(chat).get();
        String mine = "production_conversations/" + me.id + "/" + chat.conversationId;

        SecretMessageOptionsActivity options = options(screen);

        options.findViewById(R.id.sw_noti).performClick();
        assertEquals(false, value(mine + "/notification"));

        options.findViewById(R.id.tv_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_rename)).setText("Bobby");
        rename.findViewById(R.id.btn_rename).performClick();
        assertEquals("Bobby", value(mine + "/name"));
        assertTrue(texts(options.getWindow().getDecorView()).contains("Bobby"));
        await(() -> texts(screen.getWindow().getDecorView()).contains("Bobby"));

        options.findViewById(R.id.tv_change_avatar).performClick();
        reply(options, new Intent().setData(Uri.fromFile(picture())));
        await(() -> value(mine + "/conversation_image") != null);
        assertTrue(value(mine + "/conversation_image").toString().contains("/images/"));

        View block = options.findViewById(R.id.sw_block_take_screenshot);
        block.setPressed(true);
        block.performClick();
        for (Store.User member : Arrays.asList(me, bob)) {
            Map<String, Object> first = map(((List<?>) value("production_conversations/" + member.id + "/" + chat.conversationId + "/members")).get(0));
            assertEquals(true, first.get("screenshot_blocked"));
        }
        // the chat opened again from the list has its window secured
        SecretMessageActivity reopened = open(conversation(mine)).get();
        assertTrue((reopened.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void theOptionsReportAndDeleteTheChat() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageOptionsActivity options = options(open(chat).get());

        options.findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportUserMessage);
        report.findViewById(R.id.tvTarget1).performClick();
        report.findViewById(R.id.btnPositive).performClick();
        assertFalse(report.isShowing());

        options.findViewById(R.id.tv_delete_conversation).performClick();
        await(() -> true);
        AlertDialogFragment confirm = (AlertDialogFragment) options.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getName());
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(true, value("production_conversations/" + me.id + "/" + chat.conversationId + "/deleted"));
        assertTrue(options.isFinishing());
        assertEquals("Ann", value("production_conversations/" + bob.id + "/" + chat.conversationId + "/name"));
        assertEquals(false, value("production_conversations/" + bob.id + "/" + chat.conversationId + "/deleted"));
    }

    @Test
    public void theOptionsOpenTheChatHeadAddPeopleAndTheChatsSettings() {
        Store.User me = signIn("Ann");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        SecretMessageOptionsActivity options = options(open(chat).get());

        options.findViewById(R.id.tv_add_member).performClick();
        assertOpened(options, AddMemberActivity.class, chat);
        options.findViewById(R.id.tv_time_settings).performClick();
        assertOpened(options, TimeReceiveSettingActivity.class, chat);
        options.findViewById(R.id.tv_location_settings).performClick();
        assertOpened(options, LocationSettingActivity.class, chat);
        options.findViewById(R.id.delete_timer_setting).performClick();
        assertOpened(options, TimerDeleteSettingActivity.class, chat);
        options.findViewById(R.id.tv_view_profile).performClick();
        assertEquals(SocialOtherProfileActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        options.findViewById(R.id.tv_open_chat_heads).performClick();
        Intent head = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), head.getComponent().getClassName());
        assertEquals("add_chat_head", head.getAction());
        assertEquals(chat.conversationId, ((Conversation) head.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
        assertTrue(options.isFinishing());
    }

    /** A secret chat of the two users, stored for each of them as the app stores it. */
    private Conversation secretChat(Store.User me, Store.User other) {
        String cid = me.id + "_" + other.id;
        List<Member> members = Arrays.asList(new Member(me.id, me.userName), new Member(other.id, other.userName));
        Conversation mine = new Conversation(cid, new ArrayList<>(members), other.userName, System.currentTimeMillis() - 60000);
        mine.isSecret = true;
        Conversation theirs = new Conversation(cid, new ArrayList<>(members), me.userName, System.currentTimeMillis() - 60000);
        theirs.isSecret = true;
        set("production_conversations/" + me.id + "/" + cid, mine);
        set("production_conversations/" + other.id + "/" + cid, theirs);
        return mine;
    }

    /** The chat opened as the chat list opens it, once its conversation is loaded. */
    private static ActivityController<SecretMessageActivity> open(Conversation conversation) {
        ActivityController<SecretMessageActivity> controller = Robolectric.buildActivity(SecretMessageActivity.class,
                SecretMessageActivity.getIntent(RuntimeEnvironment.getApplication(), conversation)).setup();
        Spinner spinner = controller.get().findViewById(R.id.spinner_tag);
        await(() -> spinner.getAdapter() != null);
        return controller;
    }

    private static void send(SecretMessageActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edt_message)).setText(text);
        screen.findViewById(R.id.imv_send_msg).performClick();
        await(() -> true);
    }

    /** Writes a message as the other member's app does, returning its key. */
    private static String write(Message message) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + message.conversationId).push();
        ref.setValue(message.toMapSecret());
        return ref.getKey();
    }

    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        await(() -> true);
    }

    private static List<Store.Push> pushesTo(Store.User user) {
        List<Store.Push> pushes = new ArrayList<>();
        synchronized (server.store) {
            for (Store.Push push : server.store.pushes) {
                if (push.to == user.id) pushes.add(push);
            }
        }
        return pushes;
    }

    private static Map<String, Object> onlyMessage(String cid) {
        Map<String, Object> messages = map(value("production_messages/" + cid));
        assertEquals(1, messages.size());
        return map(messages.values().iterator().next());
    }

    /** A small picture in the app's cache, as the gallery would give it. */
    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picker the screen started answers with the given data. */
    private static void reply(Activity screen, Intent data) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, data);
        await(() -> true);
    }

    /** The popup the screen shows, once laid out. */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> popup.getContentView().getWidth() > 0);
        return popup.getContentView();
    }

    /** The first reward of the reaction popup. */
    private static void reward() {
        View popup = popup();
        popup.findViewById(R.id.tv_reward).performClick();
        touch(popup.findViewById(R.id.reward_view));
    }

    /** A tap at the start of a view, as the finger lifts. */
    private static void touch(View view) {
        await(() -> view.getWidth() > 0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        await(() -> true);
    }

    /** The chat's options screen, from its menu button. */
    private static SecretMessageOptionsActivity options(SecretMessageActivity screen) {
        screen.findViewById(R.id.imv_menu).performClick();
        return follow(screen, SecretMessageOptionsActivity.class);
    }

    private static void assertOpened(Activity from, Class<? extends Activity> screen, Conversation chat) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(chat.conversationId, ((Conversation) next.getSerializableExtra("EXTRA_CONVERSATION_KEY")).conversationId);
    }

    /** A conversation as the chat list reads it. */
    private static Conversation conversation(String path) {
        final Conversation[] result = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot.getValue(Conversation.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object node) {
        return (Map<String, Object>) node;
    }
}
