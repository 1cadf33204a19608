package com.velderex.kola.messenger.messenger.media;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.ResultWraperActivity;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listening together: a song from the device's music, uploaded and played in step by MediaPlayerService. */
public class ListenTogetherTest extends AppTest {

    /** The device's music library, as MediaStore's provider answers LocalMediaStore's query. */
    public static class DeviceMusic extends ContentProvider {
        static String[][] songs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] song : songs) {
                cursor.addRow(song);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksASongFromTheDeviceAndUploadsIt() throws Exception {
        signIn("Anna");
        File song = song("sunrise.mp3", 4096);
        deviceMusic(new String[][]{
                {"2", "Band B", "Sunrise", song.getPath(), "sunrise.mp3", "185000"},
                {"1", null, "Evening", "/sdcard/Music/evening.mp3", "evening.mp3", "200000"}});

        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ResultWraperActivity.class)
                .putExtra("action", ResultWraperActivity.ACTION_CHOOSE_MEDIA).putExtra("conversation_id", "1_2");
        ResultWraperActivity wrapper = Robolectric.buildActivity(ResultWraperActivity.class, choose).setup().get();
        ShadowActivity.IntentForResult toList = shadowOf(wrapper).getNextStartedActivityForResult();
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class, toList.intent).setup().get();

        RecyclerView songs = list.findViewById(R.id.rv_media_list);
        await(() -> songs.getChildCount() == 2);
        assertEquals(Arrays.asList("Evening", "<unknown>"), texts(songs.getChildAt(0)).subList(0, 2));
        assertEquals(Arrays.asList("Sunrise", "Band B"), texts(songs.getChildAt(1)).subList(0, 2));
        songs.getChildAt(1).findViewById(R.id.btn_listen).performClick();

        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Tải lên thành công"));
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.btn_positive).performClick();
        assertTrue(list.isFinishing());
        MediaInfo picked = shadowOf(list).getResultIntent().getParcelableExtra(MediaListActivity.EXTRA_SONG);
        assertTrue(picked.url, picked.url.contains("/media/"));
        assertEquals(4096, new File(Uri.parse(picked.url).getPath()).length());

        // The wrapper hands the song to the chat head that asked for it
        final Intent[] handed = {null};
        LocalBroadcastManager.getInstance(wrapper).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handed[0] = intent;
            }
        }, new IntentFilter(ResultWraperActivity.ACTION_ACITIVITY_RESUL));
        shadowOf(wrapper).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> handed[0] != null);
        assertEquals("1_2", handed[0].getStringExtra("conversation_id"));
        assertEquals("Sunrise", ((MediaInfo) handed[0].getParcelableExtra("extra_song")).title);
    }

    @Test
    public void cancellingAnUploadStopsIt() throws Exception {
        signIn("Anna");
        File song = song("long.mp3", 1024 * 1024);
        deviceMusic(new String[][]{{"3", "Band C", "Long", song.getPath(), "long.mp3", "300000"}});
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        RecyclerView songs = list.findViewById(R.id.rv_media_list);
        await(() -> songs.getChildCount() == 1);

        songs.getChildAt(0).findViewById(R.id.btn_listen).performClick();
        // the first part goes up and the progress shows; then the user cancels
        while (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        File uploads = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/media");
        await(() -> "Có lỗi xảy ra.".equals(ShadowToast.getTextOfLatestToast()) || uploaded(uploads, "long.mp3"));
        assertFalse(uploaded(uploads, "long.mp3"));
    }

    /** A song file of the given length in the app's files. */
    private static File song(String name, long length) throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(song, "rw")) {
            raf.setLength(length);
        }
        return song;
    }

    /** The device's music library holds these songs, and the app may read and write storage. */
    private static void deviceMusic(String[][] songs) {
        DeviceMusic.songs = songs;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceMusic.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean uploaded(File folder, String name) {
        String[] files = folder.list();
        return files != null && Arrays.stream(files).anyMatch(f -> f.endsWith("_" + name));
    }

    @Test
    public void playsPausesRepeatsAndStopsInStepWithThePartner() {
        Store.User me = signIn("Anna");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = new Conversation(me.id + "_" + bob.id, Arrays.asList(new Member(me.id, "Anna"), new Member(bob.id, "Bob")), "Bob", System.currentTimeMillis());
        chat.isSecret = true;
        MediaInfo song = new MediaInfo();
        song.title = "Sunrise";
        song.artist = "Band B";
        song.url = "file:///storage/media/sunrise.mp3";
        song.duration = 185000;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.url), new ShadowMediaPlayer.MediaInfo(185000, 0));
        // Bob shared the song and his player is ready
        Message shared = new Message(chat.conversationId, bob.id, me.id, "Bob", "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
        shared.mediaInfo = song;
        shared.mediaState = MediaState.ACCEPT.getValue();
        shared.mediaPrepareCount = 1;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + chat.conversationId).push();
        ref.setValue(shared.toMapSecret());
        String message = "production_messages/" + chat.conversationId + "/" + ref.getKey();

        Intent prepare = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerService.class).setAction("media_prepare")
                .putExtra("extra_conversation", chat).putExtra("extra_media_info", song)
                .putExtra("extra_message", ref.getKey()).putExtra("extra_name", "Anna");
        ServiceController<MediaPlayerService> controller = Robolectric.buildService(MediaPlayerService.class, prepare).create().startCommand(0, 1);
        MediaPlayerService service = controller.get();

        await(() -> Long.valueOf(MediaState.PLAY.getValue()).equals(value(message + "/media_state")));
        assertEquals(2L, value(message + "/media_prepare_count"));
        await(() -> service.getMediaPlayer().isPlaying());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        shadowOf(service.getMediaPlayer()).setCurrentPosition(42000);
        controller.withIntent(new Intent("media_pause")).startCommand(0, 2);
        await(() -> !service.getMediaPlayer().isPlaying());
        assertEquals(Long.valueOf(MediaState.PAUSE.getValue()), value(message + "/media_state"));
        assertEquals("Anna đã tạm dừng bài hát", value(message + "/message"));
        assertTrue((Long) value(message + "/media_position") >= 42000L);

        controller.withIntent(new Intent("media_repeat")).startCommand(0, 3);
        await(() -> service.getMediaPlayer().isPlaying());
        assertEquals(Long.valueOf(MediaState.PLAY.getValue()), value(message + "/media_state"));
        assertTrue(service.getMediaPlayer().getCurrentPosition() < 42000);

        controller.withIntent(new Intent("media_stop")).startCommand(0, 4);
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(Long.valueOf(MediaState.STOP.getValue()), value(message + "/media_state"));
        assertEquals("Anna đã thoát chế độ nghe nhạc", value(message + "/message"));
        assertFalse(service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying());
    }

    @Test
    public void aStickyRestartWithoutAnIntentIsIgnored() {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void anInvitationExpiresAfterThreeMinutes() {
        Store.User me = signIn("Anna");
        Store.User bob = server.store.addUser("Bob");
        Conversation chat = new Conversation(me.id + "_" + bob.id, Arrays.asList(new Member(me.id, "Anna"), new Member(bob.id, "Bob")), "Bob", System.currentTimeMillis());
        chat.isSecret = true;
        for (Member m : chat.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + m.id + "/" + chat.conversationId).setValue(chat);
        }
        MediaInfo song = new MediaInfo();
        song.title = "Sunrise";
        song.url = "file:///storage/media/sunrise.mp3";
        Message invite = new Message(chat.conversationId, bob.id, me.id, "Bob", "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
        invite.mediaInfo = song;
        DatabaseReference old = FirebaseDatabase.getInstance().getReference("production_messages/" + chat.conversationId).push();
        old.setValue(invite.toMapSecret());
        old.child("send_at").setValue(System.currentTimeMillis() - 3 * 60 * 1000 - 1000);
        DatabaseReference fresh = FirebaseDatabase.getInstance().getReference("production_messages/" + chat.conversationId).push();
        fresh.setValue(invite.toMapSecret());

        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The system binds the chat head to the media player service
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), player.onBind(null));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.velderex.kola.messenger.messenger.chatheads.ChatHeadService.class)
                .setAction("add_chat_head").putExtra("EXTRA_CONVERSATION_KEY", chat).putExtra("maximize", true);
        Robolectric.buildService(com.velderex.kola.messenger.messenger.chatheads.ChatHeadService.class, open).create().startCommand(0, 1);

        String messages = "production_messages/" + chat.conversationId + "/";
        await(() -> Long.valueOf(MediaState.STOP.getValue()).equals(value(messages + old.getKey() + "/media_state")));
        assertEquals("Lời mời đã hết hạn", value(messages + old.getKey() + "/message"));
        assertEquals(Long.valueOf(MediaState.INVITE.getValue()), value(messages + fresh.getKey() + "/media_state"));
    }
}
