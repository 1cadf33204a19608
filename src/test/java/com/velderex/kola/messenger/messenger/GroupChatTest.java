package com.velderex.kola.messenger.messenger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.model.Viewer;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.messenger.util.materialfilepicker.FilePickerActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat (GroupMessageActivity): sending text, photos, files, stickers and GIFs; reactions, rewards, copy and delete. */
public class GroupChatTest extends GroupChatScreen {

    @Test
    public void sendsTextAndPushesToMembersOutsideTheChat() {
        GroupMessageActivity chat = openGroup();
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hello all");
        chat.findViewById(R.id.imv_send_msg).performClick();

        await(() -> texts(chat.findViewById(R.id.rec_messages)).contains("Hello all"));
        // A time header, the two notices of the group's making and the text; no loading row is left
        assertEquals(4, ((RecyclerView) chat.findViewById(R.id.rec_messages)).getAdapter().getItemCount());
        List<Map<String, Object>> sent = messages(MessageType.TEXT);
        assertEquals("Hello all", sent.get(0).get("message"));
        await(() -> pushedTo().size() == 2);
    }

    @Test
    public void sendsAPhotoFromTheGalleryThroughStorage() throws Exception {
        GroupMessageActivity chat = openGroup();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.imv_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        await(() -> !messages(MessageType.IMAGE).isEmpty());
        @SuppressWarnings("unchecked")
        Map<String, Object> attachment = (Map<String, Object>) messages(MessageType.IMAGE).get(0).get("attachment");
        String url = (String) attachment.get("url");
        assertTrue(url, url.startsWith("file:") && url.contains("/images/"));
        assertTrue(new File(Uri.parse(url).getPath()).exists());
        // The photo's row turns from the local copy being sent into the sent message
        RecyclerView list = chat.findViewById(R.id.rec_messages);
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.imgImage) != null && !row.findViewById(R.id.pro_sending).isShown()) return true;
            }
            return false;
        });
        await(() -> pushedTo().size() == 2);
    }

    @Test
    public void sendsAFileAndRefusesOneOverFiveMegabytes() throws Exception {
        GroupMessageActivity chat = openGroup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        sendFile(chat, file("big.pdf", 5 * 1024 * 1024 + 1));
        assertEquals("Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", ShadowToast.getTextOfLatestToast());

        sendFile(chat, file("notes.pdf", 2048));
        await(() -> !messages(MessageType.FILE).isEmpty());
        assertEquals(1, messages(MessageType.FILE).size());
        @SuppressWarnings("unchecked")
        Map<String, Object> attachment = (Map<String, Object>) messages(MessageType.FILE).get(0).get("attachment");
        assertEquals("notes.pdf", attachment.get("file_name"));
        assertEquals(2048, new File(Uri.parse((String) attachment.get("url")).getPath()).length());
        assertTrue(texts(chat.findViewById(R.id.rec_messages)).contains("notes.pdf"));
    }

    /** Picks a file through the app's file picker, which hands its copy back to the chat. */
    private void sendFile(GroupMessageActivity chat, File file) {
        chat.findViewById(R.id.imv_add_file).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> true);
    }

    @Test
    public void sendsAStickerAndAGif() {
        GroupMessageActivity chat = openGroup();
        Sticker sticker = new Sticker("jpg", "cat", "file:///stickers/cat.jpg");
        FirebaseDatabase.getInstance().getReference("production_stickers/" + me.id + "/s1").setValue(sticker.toMap());
        chat.findViewById(R.id.imv_more).performClick();
        chat.findViewById(R.id.rl_sticker).performClick();
        RecyclerView stickers = chat.findViewById(R.id.rv_sticker);
        await(() -> stickers.getChildCount() == 1);
        stickers.getChildAt(0).performClick();
        await(() -> messages(MessageType.IMAGE).size() == 1);

        chat.findViewById(R.id.imv_more).performClick();
        chat.findViewById(R.id.rl_gif).performClick();
        RecyclerView gifs = chat.findViewById(R.id.rv_gif);
        await(() -> gifs.getChildCount() > 0);
        gifs.getChildAt(0).performClick();
        await(() -> messages(MessageType.IMAGE).size() == 2);
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) messages(MessageType.IMAGE).get(0).get("attachment");
        assertEquals("file:///stickers/cat.jpg", first.get("url"));
        assertTrue(String.valueOf(messages(MessageType.IMAGE).get(1).get("message")).startsWith(server.getBaseUrl()));
    }

    @Test
    public void reactsToAMessageAndSeesWhoReacted() {
        GroupMessageActivity chat = openGroup();
        String key = receive(bob, "Nice trip");
        assertTrue(row(chat, "Nice trip").findViewById(R.id.tv_message).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        touchUp(popup.getContentView().findViewById(R.id.emoj_view), 0.5f);

        String message = "production_messages/" + group.conversationId + "/" + key;
        await(() -> value(message + "/reaction/" + me.id) != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> reaction = (Map<String, Object>) value(message + "/reaction/" + me.id);
        assertEquals(3L, reaction.get("reaction"));
        assertEquals(1L, value("production_statistics/reaction_count/" + bob.id));
        assertFalse(popup.isShowing());

        View stats = row(chat, "Nice trip").findViewById(R.id.layout_emoj_statis);
        await(() -> stats.isShown());
        stats.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EmojStatisDialog);
        await(() -> texts(dialog.getWindow().getDecorView()).contains("Anna"));
    }

    @Test
    public void rewardsAMessageWithPointsOrSaysTheBalanceIsTooSmall() {
        GroupMessageActivity chat = openGroup();
        String key = receive(bob, "Great idea");
        String message = "production_messages/" + group.conversationId + "/" + key;

        row(chat, "Great idea").findViewById(R.id.tv_message).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_reward).performClick();
        touchUp(popup.getContentView().findViewById(R.id.reward_view), 0.9f);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(chat.getString(R.string.reward_not_enough_noti), ShadowToast.getTextOfLatestToast());
        assertNull(value(message + "/reward"));

        server.store.givePoints(me.id, 10);
        row(chat, "Great idea").findViewById(R.id.tv_message).performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_reward).performClick();
        touchUp(popup.getContentView().findViewById(R.id.reward_view), 0.9f);
        await(() -> value(message + "/reward/" + me.id) != null);
        assertEquals(6, me.totalMark);
        assertEquals(4, bob.totalMark);

        View rewards = row(chat, "Great idea").findViewById(R.id.layout_reward_statis);
        await(() -> rewards.isShown());
        assertTrue(texts(rewards).contains("4"));
        rewards.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardStatisDialog);
        await(() -> texts(dialog.getWindow().getDecorView()).contains("Anna"));
    }

    @Test
    public void aGroupWhoseMessagesAreAllHiddenForMeOpensAgain() {
        GroupMessageActivity again = reopenWithEveryMessageHidden();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rec_messages)).getAdapter().getItemCount());
    }

    @Test
    public void aPhotoArrivingInAChatWhoseMessagesAreAllHiddenIsShown() {
        GroupMessageActivity again = reopenWithEveryMessageHidden();
        String path = "production_messages/" + group.conversationId;

        Message photo = new Message(group.conversationId, bob.id, bob.userName, null, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        photo.attachment = new Attachment("file:///beach.png", "beach.png", "", 2048);
        FirebaseDatabase.getInstance().getReference(path).push().setValue(photo.toMap());
        // A time header and the photo
        await(() -> ((RecyclerView) again.findViewById(R.id.rec_messages)).getAdapter().getItemCount() == 2);
    }

    /** Hides every message of the group for me, then opens the group anew. */
    private GroupMessageActivity reopenWithEveryMessageHidden() {
        GroupMessageActivity chat = openGroup();
        String path = "production_messages/" + group.conversationId;
        for (Object key : ((Map<?, ?>) value(path)).keySet()) {
            FirebaseDatabase.getInstance().getReference(path + "/" + key + "/hide_with_" + me.id).setValue(true);
        }
        chat.finish();

        GroupMessageActivity again = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), group));
        await(() -> again.findViewById(R.id.imv_menu).isShown());
        return again;
    }

    @Test
    public void aChatOpenedFromAPushKeepsScreenshotsBlocked() {
        openGroup().finish();
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + group.conversationId + "/members/1/screenshot_blocked").setValue(true);
        Pref.putBoolean("block_capt_" + group.conversationId, true);
        // A push names only the conversation
        Conversation pushed = new Conversation();
        pushed.conversationId = group.conversationId;
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), pushed, true));

        await(() -> texts(chat.findViewById(R.id.rec_messages)).contains("Bạn đã thêm Carol vào cuộc hội thoại"));
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aMessageAnotherMemberReadCountsMeAsAViewerToo() {
        GroupMessageActivity chat = openGroup();
        Map<String, Object> read = new Message(group.conversationId, bob.id, bob.userName, "Read by Carol", System.currentTimeMillis(), MessageType.TEXT.getValues()).toMap();
        read.put("status", Message.Status.READ.getValue());
        read.put("viewers", Collections.singletonMap(String.valueOf(carol.id), new Viewer(carol.id, carol.userName)));
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + group.conversationId).push();
        ref.setValue(read);

        row(chat, "Read by Carol");
        assertNotNull(value("production_messages/" + group.conversationId + "/" + ref.getKey() + "/viewers/" + me.id));
    }

    @Test
    public void copiesAndDeletesMessages() {
        GroupMessageActivity chat = openGroup();
        String bobs = receive(bob, "See you at eight");
        String mine = receive(me, "Who brings the cake?");

        row(chat, "See you at eight").findViewById(R.id.tv_message).performLongClick();
        chat.findViewById(R.id.tv_action_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("See you at eight", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Someone else's message is hidden for me only
        chat.findViewById(R.id.tv_action_delete).performClick();
        String path = "production_messages/" + group.conversationId + "/";
        await(() -> Boolean.TRUE.equals(value(path + bobs + "/hide_with_" + me.id)));
        assertNull(value(path + bobs + "/hide_with_" + bob.id));
        assertFalse(texts(chat.findViewById(R.id.rec_messages)).contains("See you at eight"));

        // Mine is hidden for every member; the message itself stays
        View screen = chat.getWindow().getDecorView();
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.getWidth() - 1, screen.getHeight() - 1, 0));
        await(() -> chat.findViewById(R.id.ln_message_more_ation).getVisibility() == View.GONE);
        row(chat, "Who brings the cake?").findViewById(R.id.tv_message).performLongClick();
        chat.findViewById(R.id.tv_action_delete).performClick();
        for (Store.User member : Arrays.asList(me, bob, carol)) {
            await(() -> Boolean.TRUE.equals(value(path + mine + "/hide_with_" + member.id)));
        }
        assertEquals("Who brings the cake?", value(path + mine + "/message"));
        assertFalse(texts(chat.findViewById(R.id.rec_messages)).contains("Who brings the cake?"));
    }
}
