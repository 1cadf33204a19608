package com.velderex.kola.messenger.messenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.sticker.StickerActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.server.Store;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GIFs and my stickers in the group chat screen (GroupMessageActivity).
 */
public class GroupGifStickerTest extends AppTest {

    private Store.User me;

    private Conversation group() {
        me = signIn("Anna");
        // the screen size SplashActivity keeps at the app's start, which the sticker grid sizes its cells from
        LocalPref.putInt(Constants.PREF_WITH_SCREEN, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
        Store.User bob = server.store.addUser("Bob");
        Conversation c = new Conversation(UUID.randomUUID().toString(), new ArrayList<>(Arrays.asList(
                new Member(me.id, me.userName), new Member(bob.id, bob.userName))), "Friends", System.currentTimeMillis());
        for (Member m : c.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + m.id + "/" + c.conversationId).setValue(c);
        }
        FirebaseDatabase.getInstance().getReference("production_messages/" + c.conversationId).push().setValue(
                new Message(c.conversationId, bob.id, bob.userName, "Hi", System.currentTimeMillis(), MessageType.TEXT.getValues()).toMap());
        return c;
    }

    @Test
    public void sendGifFromTrendingAndSearch() {
        Conversation c = group();
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), c));
        RecyclerView rvGif = chat.findViewById(R.id.rv_gif);
        chat.findViewById(R.id.rl_gif).performClick();
        // trending: a first page of 5 (gifLimit), then the last one of the catalog on scrolling
        await(() -> rvGif.getAdapter().getItemCount() == 5);
        rvGif.scrollToPosition(4);
        await(() -> rvGif.getAdapter().getItemCount() == 6);

        ((EditText) chat.findViewById(R.id.edt_gif_search)).setText("party");
        await(() -> rvGif.getAdapter().getItemCount() == 1);
        rvGif.measure(0, 0);
        rvGif.layout(0, 0, 1000, 400);
        rvGif.findViewHolderForAdapterPosition(0).itemView.performClick();

        await(() -> ((Map<?, ?>) value("production_messages/" + c.conversationId)).size() == 2);
        Map<?, ?> messages = (Map<?, ?>) value("production_messages/" + c.conversationId);
        Map<?, ?> msg = null;
        for (Object m : messages.values()) if (((Map<?, ?>) m).get("sender_id").equals((long) me.id)) msg = (Map<?, ?>) m;
        assertEquals(MessageType.IMAGE.getValues(), ((Number) msg.get("message_type")).intValue());
        assertTrue(((Map<?, ?>) msg.get("attachment")).get("url").toString().endsWith("/tenor/media/purple.gif"));
    }

    @Test
    public void gifSearchWithNoResultSaysSo() {
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), group()));
        RecyclerView rvGif = chat.findViewById(R.id.rv_gif);
        TextView empty = chat.findViewById(R.id.tv_gif_empty);
        chat.findViewById(R.id.rl_gif).performClick();
        await(() -> rvGif.getAdapter().getItemCount() == 5);

        ((EditText) chat.findViewById(R.id.edt_gif_search)).setText("zebra");
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.empty_gif_string, "zebra"), empty.getText().toString());
        assertEquals(View.GONE, rvGif.getVisibility());
    }

    /** Picks an image in the gallery, crops it and names it, as the add button of the sticker panel or of StickerActivity asks. */
    private void addSticker(Activity screen, String name) throws Exception {
        pickAndCrop(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> true);
    }

    /** Picks an image in the gallery the screen opened and crops it square; gives the cropped file's Uri. */
    private Uri pickAndCrop(Activity screen) throws Exception {
        File picked = new File(screen.getCacheDir(), "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> true);

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        FileUtils.copyFile(picked, new File(cropped.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        await(() -> true);
        return cropped;
    }

    @Test
    public void aStickerPickForTheChatHeadsIsRelayed() throws Exception {
        final Intent[] relayed = {null};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed[0] = intent;
            }
        }, new IntentFilter(ResultWraperActivity.ACTION_STICKER_PICKED));
        ResultWraperActivity.lauch(RuntimeEnvironment.getApplication(), ResultWraperActivity.ACTION_PICK_STICKER, "c1");
        Activity relay = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Uri cropped = pickAndCrop(relay);
        await(() -> relayed[0] != null);
        assertEquals("c1", relayed[0].getStringExtra("conversation_id"));
        assertEquals(cropped.toString(), relayed[0].getStringExtra("uri"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void addStickerAndSendIt() throws Exception {
        Conversation c = group();
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), c));
        RecyclerView rvSticker = chat.findViewById(R.id.rv_sticker);
        chat.findViewById(R.id.rl_sticker).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_empty_sticker).getVisibility());
        chat.findViewById(R.id.btn_add_sticker).performClick();
        addSticker(chat, "Red cat");

        await(() -> value("production_stickers/" + me.id) != null);
        Map<?, ?> sticker = (Map<?, ?>) ((Map<?, ?>) value("production_stickers/" + me.id)).values().iterator().next();
        assertEquals("Red cat", sticker.get("name"));
        String url = (String) sticker.get("url");
        assertTrue(new File(Uri.parse(url).getPath()).getParentFile().getName().equals("stickers"));
        await(() -> rvSticker.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, chat.findViewById(R.id.tv_empty_sticker).getVisibility());

        rvSticker.measure(0, 0);
        rvSticker.layout(0, 0, 1000, 400);
        rvSticker.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> ((Map<?, ?>) value("production_messages/" + c.conversationId)).size() == 2);
        Map<?, ?> sent = null;
        for (Object m : ((Map<?, ?>) value("production_messages/" + c.conversationId)).values()) {
            if (((Map<?, ?>) m).get("sender_id").equals((long) me.id)) sent = (Map<?, ?>) m;
        }
        assertEquals(url, ((Map<?, ?>) sent.get("attachment")).get("url"));
        assertEquals("Red cat", ((Map<?, ?>) sent.get("attachment")).get("file_name"));
    }

    /** The sticker names a list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_sticker_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void stickerWithAnEmptyNameIsNotAdded() throws Exception {
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), group()));
        chat.findViewById(R.id.rl_sticker).performClick();
        chat.findViewById(R.id.btn_add_sticker).performClick();
        addSticker(chat, "");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, value("production_stickers/" + me.id));
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
    }

    @Test
    public void manageMyStickersAndDeleteOneFromThePanel() throws Exception {
        Conversation c = group();
        FirebaseDatabase.getInstance().getReference("production_stickers/" + me.id).push()
                .setValue(new Sticker("jpg", "Blue dog", "file:///blue-dog.jpg").toMap());
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(RuntimeEnvironment.getApplication(), c));
        RecyclerView panel = chat.findViewById(R.id.rv_sticker);
        chat.findViewById(R.id.rl_sticker).performClick();
        await(() -> panel.getAdapter().getItemCount() == 1);

        chat.findViewById(R.id.imv_sticker_settings).performClick();
        StickerActivity stickers = follow(chat, StickerActivity.class);
        RecyclerView list = stickers.findViewById(R.id.rev_sticker_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        stickers.findViewById(R.id.btn_add_sticker).performClick();
        addSticker(stickers, "Red cat");
        await(() -> list.getAdapter().getItemCount() == 2 && panel.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Red cat", "Blue dog"), names(list));

        EditText search = stickers.findViewById(R.id.edt_sticker_search);
        search.setText("DOG");
        await(() -> names(list).equals(Arrays.asList("Blue dog")));
        search.setText("");
        await(() -> names(list).size() == 2);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_name)).setText("Grey dog");
        rename.findViewById(R.id.btn_ok).performClick();
        await(() -> names(list).equals(Arrays.asList("Red cat", "Grey dog")));

        Map<?, ?> stored = (Map<?, ?>) value("production_stickers/" + me.id);
        String redCatKey = null;
        String redCatUrl = null;
        for (Map.Entry<?, ?> e : stored.entrySet()) {
            Map<?, ?> v = (Map<?, ?>) e.getValue();
            if ("Red cat".equals(v.get("name"))) {
                redCatKey = (String) e.getKey();
                redCatUrl = (String) v.get("url");
            } else {
                assertEquals("Grey dog", v.get("name"));
            }
        }
        File redCatFile = new File(Uri.parse(redCatUrl).getPath());
        assertTrue(redCatFile.exists());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        final String deleted = redCatKey;
        await(() -> list.getAdapter().getItemCount() == 1 && !((Map<?, ?>) value("production_stickers/" + me.id)).containsKey(deleted));
        await(() -> !redCatFile.exists());
        // the chat's sticker panel follows
        await(() -> panel.getAdapter().getItemCount() == 1);
        panel.measure(0, 0);
        panel.layout(0, 0, 1000, 400);
        assertEquals(Arrays.asList("Grey dog"), names(panel));
    }
}
