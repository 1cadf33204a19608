package com.velderex.kola.messenger.messenger.chatheads;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.ReactionEmojView;
import com.velderex.kola.messenger.customview.ReactionRewardView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadGroupView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadHomeView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadSecretView;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.messenger.RequestDrawOverDialog;
import com.velderex.kola.messenger.messenger.ResultWraperActivity;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.server.Store;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats as floating heads: ChatHeadService's heads in the WindowManager and their chat windows. */
public class ChatHeadTest extends AppTest {

    private ServiceController<ChatHeadService> service;
    private int startId;

    /**
     * The app has started (SplashActivity stored the screen size); the user allows drawing over
     * other apps; no music is playing (MediaPlayerService is not running, so binding to it without
     * BIND_AUTO_CREATE connects nothing).
     */
    @Before
    public void appStartedOverlayAllowedAndNoMusic() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        LocalPref.putInt("DeviceWithScreen", metrics.widthPixels);
        LocalPref.putInt("DeviceHeightScreen", metrics.heightPixels);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class));
    }

    /** The service's overlay windows go with it, as when the process ends. */
    @After
    public void destroyService() {
        if (service != null) service.destroy();
    }

    /** A secret chat of the two users, stored for each of them as the app stores it (smaller id first). */
    private Conversation secretChat(Store.User me, Store.User other) {
        String cid = Math.min(me.id, other.id) + "_" + Math.max(me.id, other.id);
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

    /** A group chat of the users, stored for each member as the app stores it. */
    private Conversation groupChat(String name, Store.User... users) {
        String cid = "group_" + users[0].id + "_" + System.nanoTime();
        List<Member> members = new ArrayList<>();
        for (Store.User user : users) members.add(new Member(user.id, user.userName));
        Conversation group = new Conversation(cid, members, name, System.currentTimeMillis());
        for (Store.User user : users) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + user.id + "/" + cid).setValue(group);
        }
        return group;
    }

    private void sayInGroup(Conversation group, Store.User from, String text) {
        Message message = new Message(group.conversationId, from.id, from.userName, text, System.currentTimeMillis(), MessageType.TEXT.getValues());
        FirebaseDatabase.getInstance().getReference("production_messages/" + group.conversationId).push().setValue(message.toMap());
    }

    /** The shown row of a list that holds the text. */
    private static View row(View root, int listId, String text) {
        List<View> found = new ArrayList<>();
        collect(root, listId, found);
        for (View list : found) {
            if (!list.isShown()) continue;
            ViewGroup rows = (ViewGroup) list;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps an item of the popup menu on screen. */
    private static void clickMenuItem(String title) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            List<View> lists = new ArrayList<>();
            collectLists(window, lists);
            for (View list : lists) {
                ListView items = (ListView) list;
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (texts(items.getChildAt(i)).contains(title)) {
                        items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void collectLists(View view, List<View> found) {
        if (view instanceof ListView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLists(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            assertTrue(view.performClick());
            await(() -> true);
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** A push of a new message in the chat, as the server hands it to this install. */
    private static void pushArrives(Conversation chat, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("data", "{\"type\":" + (chat.isSecret ? 0 : 1) + ",\"conversationId\":\"" + chat.conversationId + "\"}");
        data.put("notification", "{\"title\":\"" + title + "\",\"body\":\"" + body + "\"}");
        assertTrue(FirebaseMessaging.deliver(FirebaseInstanceId.getInstance().getToken(), data));
        await(() -> true);
    }

    /** Drags a head with the finger and lets it go on the close target at the bottom. */
    private void dropOnCloseTarget(ChatHead<?> head) {
        View close = null;
        for (View view : overlays()) if (view instanceof TextView) close = view;
        WindowManager.LayoutParams from = (WindowManager.LayoutParams) head.getLayoutParams();
        float x = from.x + head.getWidth() / 2f;
        float y = from.y + head.getHeight() / 2f;
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        WindowManager.LayoutParams target = (WindowManager.LayoutParams) close.getLayoutParams();
        float dx = target.x + close.getWidth() / 2f - x;
        float dy = target.y + close.getHeight() / 2f - y;
        head.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        await(() -> true);
    }

    /** The shown view of the given type in any window on screen (popups included). */
    private static <V extends View> V onScreen(Class<V> type) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            V found = find(window, type);
            if (found != null) return found;
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap in the first of the view's equal bands (the first emoji or reward). */
    private static void tapFirstBand(View bands) {
        float x = bands.getWidth() / 10f;
        bands.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bands.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        await(() -> true);
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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
        // the service runs in the foreground, its notification on a channel of the app's
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(((NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(running.getChannelId()));

        heads(chat.conversationId).get(0).performClick();
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("hello from bob"));
        assertEquals("Bob", ((TextView) shownWindow().findViewById(R.id.tv_title)).getText().toString());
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
        Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + chat.conversationId);
        Map<?, ?> sent = (Map<?, ?>) messages.values().iterator().next();
        assertEquals("hi bob", sent.get("message"));
        assertEquals((long) me.id, ((Number) sent.get("sender_id")).longValue());
    }

    @Test
    public void chatListOpensAGroupChatInAHeadWhereTheUserSends() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Store.User carol = server.store.addUser("Carol");
        Conversation group = groupChat("Friends", me, bob, carol);
        sayInGroup(group, bob, "hi all");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> row(main.getWindow().getDecorView(), R.id.recent_recy, "Friends") != null);

        row(main.getWindow().getDecorView(), R.id.recent_recy, "Friends").performLongClick();
        await(() -> true);
        clickMenuItem("Open chat head");

        deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        await(() -> shownWindow() instanceof ChatHeadGroupView && texts(shownWindow()).contains("hi all"));
        View window = shownWindow();
        ((EditText) window.findViewById(R.id.edt_message)).setText("hello friends");
        window.findViewById(R.id.imv_send_msg).performClick();
        await(() -> texts(window).contains("hello friends"));
        Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + group.conversationId);
        assertEquals(2, messages.size());
        boolean sent = false;
        for (Object message : messages.values()) {
            sent |= "hello friends".equals(((Map<?, ?>) message).get("message")) && ((Number) ((Map<?, ?>) message).get("sender_id")).longValue() == me.id;
        }
        assertTrue(sent);
    }

    @Test
    public void pushOfANewMessageShowsTheChatAsAHead() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        say(chat, bob, me, "are you there?");

        pushArrives(chat, "Bob", "are you there?");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        deliver(started);
        assertEquals(1, heads(chat.conversationId).size());
        assertNull(shownWindow());
        heads(chat.conversationId).get(0).performClick();
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("are you there?"));
    }

    @Test
    public void homeHeadListsChatsByTagSearchesAndFollowingAndOpensEachInItsOwnHead() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Store.User carol = server.store.addUser("Carol");
        Store.User dave = server.store.addUser("Dave Followed");
        Store.User zed = server.store.addUser("Zyxwv Found");
        server.store.user(me.id).following.add(dave.id);
        Conversation withBob = secretChat(me, bob);
        Conversation withCarol = secretChat(me, carol);
        say(withCarol, carol, me, "carol here");
        Conversation withEve = secretChat(me, server.store.addUser("Eve"));
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + withEve.conversationId + "/tag").setValue(ConversationTag.STRANGER.ordinal());
        deliver(addChatHead(withBob, false));

        heads("home").get(0).performClick();
        await(() -> shownWindow() instanceof ChatHeadHomeView && row(shownWindow(), R.id.recent_recy, "Carol") != null);
        View home = shownWindow();
        for (ConversationTag tag : ConversationTag.values()) assertTrue(texts(home).contains(tag.getTitle()));
        assertNull(row(home, R.id.recent_recy, "Eve"));
        clickText(home.findViewById(R.id.tab_layout), ConversationTag.STRANGER.getTitle());
        await(() -> row(home, R.id.recent_recy, "Eve") != null);
        assertEquals(ConversationTag.STRANGER.ordinal(), ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        clickText(home.findViewById(R.id.tab_layout), ConversationTag.ALL.getTitle());
        await(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem() == 0 && row(home, R.id.recent_recy, "Carol") != null);

        row(home, R.id.recent_recy, "Carol").performClick();
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("carol here"));
        assertEquals(1, heads(withCarol.conversationId).size());

        heads("home").get(0).performClick();
        await(() -> shownWindow() == home);
        home.findViewById(R.id.edtSearch).requestFocus();
        await(() -> row(home, R.id.rv_following, "Dave Followed") != null);
        row(home, R.id.rv_following, "Dave Followed").performClick();
        String withDave = Math.min(me.id, dave.id) + "_" + Math.max(me.id, dave.id);
        await(() -> heads(withDave).size() == 1 && shownWindow() instanceof ChatHeadSecretView);

        heads("home").get(0).performClick();
        await(() -> shownWindow() == home);
        ((EditText) home.findViewById(R.id.edtSearch)).setText("Zyxwv");
        await(() -> row(home, R.id.search_recy, "Zyxwv Found") != null);
        row(home, R.id.search_recy, "Zyxwv Found").performClick();
        String withZed = Math.min(me.id, zed.id) + "_" + Math.max(me.id, zed.id);
        await(() -> heads(withZed).size() == 1 && shownWindow() instanceof ChatHeadSecretView);
        assertEquals("Zyxwv Found", ((TextView) shownWindow().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aGifSearchWithNoResultInTheHeadSaysSo() {
        Store.User me = signIn("Alice");
        Conversation chat = secretChat(me, server.store.addUser("Bob"));
        deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView);
        View window = shownWindow();
        RecyclerView gifs = window.findViewById(R.id.rv_gif);
        window.findViewById(R.id.rl_gif).performClick();
        await(() -> gifs.getAdapter().getItemCount() > 0);

        ((EditText) window.findViewById(R.id.edt_gif_search)).setText("zebra");

        await(() -> window.findViewById(R.id.tv_gif_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gifs.getVisibility());
    }

    @Test
    public void anOlderPageJoinsTheFirstInTheHeadWithoutAStrayDateDivider() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        for (int i = 0; i < 27; i++) {
            Message message = new Message(chat.conversationId, bob.id, me.id, bob.userName, "m" + i,
                    Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues());
            Map<String, Object> stored = message.toMapSecret();
            // the two newest were deleted for me, so the first page shows too few and the next is loaded at once
            if (i >= 25) stored.put("hide_with_" + me.id, true);
            FirebaseDatabase.getInstance().getReference("production_messages/" + chat.conversationId).push().setValue(stored);
        }

        deliver(addChatHead(chat, true));

        await(() -> shownWindow() instanceof ChatHeadSecretView);
        RecyclerView list = shownWindow().findViewById(R.id.rec_messages);
        await(() -> list.getAdapter().getItemCount() >= 26); // m0 to m24 under one date divider
        int dividers = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 15) dividers++; // the adapter's time section row
        }
        assertEquals(1, dividers);
    }

    @Test
    public void droppingTheLastChatHeadOnTheCloseTargetRemovesAllHeadsAndStopsTheService() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        ChatHeadService heads = deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView);

        dropOnCloseTarget(heads(chat.conversationId).get(0));

        assertEquals(0, heads(chat.conversationId).size());
        assertEquals(0, heads("home").size());
        assertNull(shownWindow());
        assertTrue(shadowOf(heads).isStoppedBySelf());
    }

    @Test
    public void theSameChatOpenedTwiceGivesOneHead() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        say(chat, bob, me, "first");
        pushArrives(chat, "Bob", "first");
        deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        say(chat, bob, me, "second");
        pushArrives(chat, "Bob", "second");
        deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        deliver(addChatHead(chat, true));

        assertEquals(1, heads(chat.conversationId).size());
        assertEquals(1, heads("home").size());
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("second"));
        assertEquals(1, Collections.frequency(texts(shownWindow()), "first"));
    }

    @Test
    public void deletingAChatEmptiesItsHeadsWindow() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        say(chat, bob, me, "old news");
        deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView && texts(shownWindow()).contains("old news"));
        View window = shownWindow();

        heads("home").get(0).performClick();
        await(() -> shownWindow() instanceof ChatHeadHomeView && row(shownWindow(), R.id.recent_recy, "Bob") != null);
        row(shownWindow(), R.id.recent_recy, "Bob").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        await(() -> Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + chat.conversationId + "/deleted")));

        heads(chat.conversationId).get(0).performClick();
        await(() -> shownWindow() == window);
        assertFalse(texts(window).contains("old news"));
    }

    @Test
    public void withoutTheOverlayPermissionNoHeadOpensAndTheUserIsAskedForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        pushArrives(chat, "Bob", "are you there?");
        assertNull(app.getNextStartedService());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        Activity options = launch(SecretMessageOptionsActivity.getIntent(RuntimeEnvironment.getApplication(), chat, bob.id, bob.userName));
        options.findViewById(R.id.tv_open_chat_heads).performClick();
        assertNull(app.getNextStartedService());
        assertFalse(options.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(options).getNextStartedActivityForResult().intent.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> row(main.getWindow().getDecorView(), R.id.recent_recy, "Bob") != null);
        main.tabLayout.getTabAt(1).select();
        main.tabLayout.getTabAt(0).select();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof RequestDrawOverDialog && ask.isShowing());
        ask.findViewById(R.id.btn_go_setting).performClick();
        assertFalse(ask.isShowing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        row(main.getWindow().getDecorView(), R.id.recent_recy, "Bob").performLongClick();
        await(() -> true);
        clickMenuItem("Open chat head");
        assertNull(app.getNextStartedService());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void anImagePickedThroughTheRelayActivityIsSentFromTheHead() throws Exception {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView);
        View window = shownWindow();

        window.findViewById(R.id.imv_add_image).performClick();

        assertEquals(View.GONE, heads(chat.conversationId).get(0).getVisibility());
        Activity relay = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(relay instanceof ResultWraperActivity);
        Intent gallery = shadowOf(relay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadowOf(relay).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(relay.isFinishing());

        await(() -> {
            Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + chat.conversationId);
            return messages != null && ((Map<?, ?>) messages.values().iterator().next()).get("status").equals(2L);
        });
        assertEquals(View.VISIBLE, heads(chat.conversationId).get(0).getVisibility());
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) value("production_messages/" + chat.conversationId)).values().iterator().next();
        assertEquals((long) MessageType.IMAGE.getValues(), ((Number) sent.get("message_type")).longValue());
        assertTrue(((String) sent.get("message")).startsWith("file:"));
        assertTrue(new File(Uri.parse((String) sent.get("message")).getPath()).length() > 0);
    }

    @Test
    public void aMessageInTheHeadGetsAReactionAndAReward() {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        server.store.user(me.id).totalMark = 100;
        Conversation chat = secretChat(me, bob);
        say(chat, bob, me, "like this");
        deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView && row(shownWindow(), R.id.rec_messages, "like this") != null);
        View window = shownWindow();
        Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + chat.conversationId);
        String key = (String) messages.keySet().iterator().next();

        row(window, R.id.rec_messages, "like this").findViewById(R.id.tv_message).performLongClick();
        await(() -> onScreen(ReactionEmojView.class) != null && onScreen(ReactionEmojView.class).getWidth() > 0);
        tapFirstBand(onScreen(ReactionEmojView.class));

        await(() -> value("production_messages/" + chat.conversationId + "/" + key + "/reaction/" + me.id) != null);
        Map<?, ?> reaction = (Map<?, ?>) value("production_messages/" + chat.conversationId + "/" + key + "/reaction/" + me.id);
        assertEquals(1L, ((Number) reaction.get("reaction")).longValue());
        assertNull(onScreen(ReactionEmojView.class));

        row(window, R.id.rec_messages, "like this").findViewById(R.id.tv_message).performLongClick();
        await(() -> onScreen(ReactionEmojView.class) != null);
        onScreen(ReactionEmojView.class).getRootView().findViewById(R.id.tv_reward).performClick();
        await(() -> onScreen(ReactionRewardView.class) != null && onScreen(ReactionRewardView.class).getWidth() > 0);
        tapFirstBand(onScreen(ReactionRewardView.class));

        await(() -> value("production_messages/" + chat.conversationId + "/" + key + "/reward/" + me.id) != null);
        List<Store.Transfer> rewards = new ArrayList<>();
        for (Store.Transfer transfer : server.store.transfers) if (transfer.from == me.id) rewards.add(transfer);
        assertEquals(1, rewards.size());
        assertEquals(bob.id, rewards.get(0).to);
        assertEquals(100 - rewards.get(0).amount, server.store.user(me.id).totalMark);
    }

    @Test
    public void aStickerPickedAndCroppedThroughTheRelayActivityIsAddedUnderItsName() throws Exception {
        Store.User me = signIn("Alice");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = secretChat(me, bob);
        deliver(addChatHead(chat, true));
        await(() -> shownWindow() instanceof ChatHeadSecretView);
        View window = shownWindow();
        window.findViewById(R.id.rl_sticker).performClick();
        await(() -> window.findViewById(R.id.sticker_progress).getVisibility() == View.GONE);

        window.findViewById(R.id.btn_add_sticker).performClick();

        assertEquals(View.GONE, heads(chat.conversationId).get(0).getVisibility());
        Activity relay = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent gallery = shadowOf(relay).getNextStartedActivityForResult().intent;
        shadowOf(relay).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wave.png")))));
        Intent crop = shadowOf(relay).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(cropped.getPath()));
        shadowOf(relay).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertTrue(relay.isFinishing());
        await(() -> true);

        assertEquals(View.VISIBLE, heads(chat.conversationId).get(0).getVisibility());
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edt_name)).setText("wave");
        name.findViewById(R.id.btn_ok).performClick();
        await(() -> value("production_stickers/" + me.id) != null);
        Map<?, ?> sticker = (Map<?, ?>) ((Map<?, ?>) value("production_stickers/" + me.id)).values().iterator().next();
        assertEquals("wave", sticker.get("name"));
        assertTrue(new File(Uri.parse((String) sticker.get("url")).getPath()).length() > 0);
    }
}
