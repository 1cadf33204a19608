/*
 * Plays one media message in step with the other members of a conversation, using Firebase
 * Realtime Database as the shared control channel. A PREPARE intent loads the message's media into
 * a MediaPlayer and subscribes to that message node and to each member's copy of the conversation.
 * PLAY, PAUSE, STOP and REPEAT intents only write media_state and a status text, and onDataChange
 * applies the stored state to the local player, so every subscribed client reacts to the same
 * writes. Playback starts once a shared media_prepare_count transaction reaches two. Bound clients
 * read state through LocalBinder and may register a MediaListener.
 */
package com.velderex.kola.messenger.messenger.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;

public class MediaPlayerService extends Service implements ValueEventListener {

    /**
     * A fixed id, so each showNotification replaces the same notification and dismissNotification
     * removes it.
     */
    private static final int NOTIFICATION_ID = 19234;

    /**
     * Actions handled by onStartCommand. The notification buttons send PLAY or PAUSE, STOP and
     * REPEAT back to this service.
     */
    public static final String MEDIA_ACTION_PREPARE = "media_prepare";
    public static final String MEDIA_ACTION_PLAY = "media_play";
    public static final String MEDIA_ACTION_PAUSE = "media_pause";
    public static final String MEDIA_ACTION_STOP = "media_stop";
    public static final String MEDIA_ACTION_REPEAT = "media_repeat";

    public static final String EXTRA_CONVERSATION = "extra_conversation";
    public static final String EXTRA_MEDIA_INFO = "extra_media_info";
    public static final String EXTRA_MESSAGE_KEY = "extra_message";
    public static final String EXTRA_NAME = "extra_name";

    private MediaPlayer mediaPlayer = null;
    /**
     * Points at the conversation's node under production_messages. While it is non-null the
     * listeners are attached. stopOldPlayer sets it back to null.
     */
    private DatabaseReference databaseRef;
    private String conversationKey;
    private String messageKey;
    private MediaInfo mediaInfo;
    private Conversation conversation;
    private String name;
    /**
     * Set to true only in the prepared callback and reset by initMediaPlayer, so a PLAY state that
     * arrives while media is loading is ignored.
     */
    private boolean isPrepared;

    private final IBinder binder = new LocalBinder();
    private RemoteViews notificationLayout;

    /**
     * An optional listener set by a bound client. Each call checks it for null.
     */
    private MediaListener mediaListener;

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();

        switch (action) {

            case MEDIA_ACTION_PREPARE: {

                String messageKey = intent.getStringExtra(EXTRA_MESSAGE_KEY);

                // Same message already loaded, nothing to do
                if (this.messageKey != null && this.messageKey.equals(messageKey)) {
                    break;
                }

                MediaInfo mediaInfo = intent.getParcelableExtra(EXTRA_MEDIA_INFO);
                final Conversation conversation = (Conversation) intent.getSerializableExtra(EXTRA_CONVERSATION);
                // The first PREPARE also enters the first branch, because this.conversationKey is
                // still null. stopOldPlayer then finds no reference, no conversation and no
                // player, and only clears databaseRef.
                String conversationKey = conversation.conversationId;
                name = intent.getStringExtra(EXTRA_NAME);


                // When the conversation differs, the old message is kept but marked STOP with a
                // leave notice. When only the message differs in the same conversation, the old
                // message node is deleted.
                if (!conversationKey.equals(this.conversationKey)) {

                    stopOldPlayer(name + " đã thoát khỏi chế độ nghe nhạc cùng nhau", false);

                } else if (!messageKey.equals(this.messageKey)) {

                    stopOldPlayer(name + " đã chuyển bài", true);
                }

                // The fields are replaced only after stopOldPlayer, which needs the old keys and
                // conversation to detach and clean up.
                this.messageKey = messageKey;
                this.conversation = conversation;
                this.conversationKey = conversationKey;
                this.mediaInfo = mediaInfo;

                // Each path that reaches this line has called stopOldPlayer, which clears
                // databaseRef, so listeners are attached for the new message.
                if (databaseRef == null) {

                    databaseRef = FirebaseDatabase.getInstance().getReference("production_messages/" + this.conversationKey);
                    databaseRef.child(this.messageKey).addValueEventListener(this);

                    // Watches each member's entry for this conversation, so a deleted conversation
                    // stops playback through conversationEventListener.
                    for (Member member : conversation.members) {
                        FirebaseDatabase.getInstance().getReference("production_conversations/" + member.id).child(conversation.conversationId).addValueEventListener(conversationEventListener);
                    }
                }

                initMediaPlayer();
                break;
            }

            // PLAY does not start the player here. It writes the state and clears the status text,
            // and the player starts when onDataChange reads PLAY back.
            case MEDIA_ACTION_PLAY:
                if (databaseRef != null) {
                    databaseRef.child(messageKey).child("media_state").setValue(MediaState.PLAY.getValue());
                    databaseRef.child(messageKey).child("message").setValue(null);
                }
                break;
            case MEDIA_ACTION_STOP:
                if (databaseRef != null) {
                    databaseRef.child(messageKey).child("media_state").setValue(MediaState.STOP.getValue());
                    databaseRef.child(messageKey).child("message").setValue(name + " đã thoát chế độ nghe nhạc");
                    // Refreshes the notification after STOP is written. showNotification reads
                    // mediaPlayer, so it needs a player.
                    showNotification();
                }
                break;
            case MEDIA_ACTION_PAUSE:
                if (databaseRef != null) {
                    databaseRef.child(messageKey).child("media_state").setValue(MediaState.PAUSE.getValue());
                    databaseRef.child(messageKey).child("message").setValue(name + " đã tạm dừng bài hát");
                    if (mediaPlayer != null) {
                        // The position is saved next to the pause state. Nothing in this class
                        // reads media_position back.
                        databaseRef.child(messageKey).child("media_position").setValue(mediaPlayer.getCurrentPosition());
                    }
                }
                break;
            case MEDIA_ACTION_REPEAT:
                if (databaseRef != null) {
                    databaseRef.child(messageKey).child("media_state").setValue(MediaState.REPEAT.getValue());
                    databaseRef.child(messageKey).child("message").setValue(name + " đã phát lại bài hát");
                }
                break;
        }

        // START_STICKY may restart the service with a null intent, which is ignored above.
        return START_STICKY;
    }

    /**
     * Leaves the current session before another message is loaded: it detaches from the message
     * and the members' conversations and stops the player without releasing it, because
     * initMediaPlayer resets and reuses it. With isDelete the old message node is removed.
     * Otherwise the node is marked STOP with infoWhenStop as its status text.
     */
    private void stopOldPlayer(String infoWhenStop, boolean isDelete) {

        if (databaseRef != null && messageKey != null) {

            // The listener is removed before the STOP write, so this service does not receive its
            // own STOP in onDataChange and call stopSelf while it switches messages.
            databaseRef.child(messageKey).removeEventListener(this);

            if (isDelete) {
                databaseRef.child(messageKey).removeValue();
            } else {
                databaseRef.child(messageKey).child("media_state").setValue(MediaState.STOP.getValue());
                databaseRef.child(messageKey).child("message").setValue(infoWhenStop);
            }
        }

        if (conversation != null) {
            for (Member member : conversation.members) {
                FirebaseDatabase.getInstance().getReference("production_conversations/" + member.id).child(conversation.conversationId).removeEventListener(conversationEventListener);
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        databaseRef = null;
    }

    @Override
    public void onDestroy() {

        // On shutdown the message is marked STOP for the other members, all listeners are
        // detached, the player is released and the notification is removed.
        if (databaseRef != null) {
            // This listener was added on the message child, so it is removed there.
            if (messageKey != null) {
                databaseRef.child(messageKey).removeEventListener(this);
            }

            if (conversationKey != null && messageKey != null) {
                databaseRef.child(messageKey).child("media_state").setValue(MediaState.STOP.getValue());
            }
        }

        if (conversation != null) {
            for (Member member : conversation.members) {
                FirebaseDatabase.getInstance().getReference("production_conversations/" + member.id).child(conversation.conversationId).removeEventListener(conversationEventListener);
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        dismissNotification();

        super.onDestroy();
    }

    /**
     * Reuses one MediaPlayer for every message. reset() returns it to the idle state, so
     * setDataSource works again after an earlier stop. A local uri takes priority over the remote
     * url. Preparation runs asynchronously. An IOException from setDataSource is reported to the
     * listener as onStop.
     */
    private void initMediaPlayer() {
        try {
            isPrepared = false;

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // The listeners are cleared before reset, so callbacks set for the previous message
            // cannot run for this one.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();

            if (mediaListener != null) {
                mediaListener.onStart();
            }

            if (mediaInfo.uri != null) {
                mediaPlayer.setDataSource(this, mediaInfo.uri);
            } else {
                mediaPlayer.setDataSource(mediaInfo.url);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Count prepared participants; start playing once two are ready
                    databaseRef.child(messageKey).child("media_prepare_count").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {

                            // A missing media_prepare_count counts as zero. An example: a stored 1
                            // becomes 2, which reaches the threshold and sets PLAY.
                            Long stored = mutableData.getValue(Long.class);
                            mutableData.setValue((stored == null ? 0L : stored) + 1);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

                            Long count = (committed && dataSnapshot != null) ? dataSnapshot.getValue(Long.class) : null;

                            // Only a client whose committed increment gives two or more writes
                            // PLAY. When the first client's increment gives 1, nothing is written,
                            // so playback waits for a second prepared client.
                            if (count != null && count >= 2) {

                                databaseRef.child(messageKey).child("media_state").setValue(MediaState.PLAY.getValue());
                            }
                        }
                    });


                    // When the track ends, the status text is cleared and the service stops.
                    // onDestroy then writes STOP for the message.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            databaseRef.child(messageKey).child("message").setValue(null);
                            stopSelf();
                        }
                    });

                    isPrepared = true;
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaListener != null) {
                mediaListener.onStop();
            }
        }
    }

    /**
     * Applies the shared media_state to the local player. Snapshots for any key other than the
     * current message are ignored. A null Message means the node was deleted, for example when a
     * member switched songs. Clearing messageKey then stops onDestroy from writing STOP, which
     * would create the node again.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (!dataSnapshot.getKey().equals(messageKey)) {
            return;
        }

        Message message = dataSnapshot.getValue(Message.class);

        if (message == null) {

            if (dataSnapshot.getKey().equals(messageKey)) {
                messageKey = null;
            }
            stopSelf();
            return;
        }

        message.key = messageKey;

        if (message.mediaState == MediaState.PLAY.getValue()) {
            // A PLAY seen before this client has finished preparing does nothing.
            if (mediaPlayer != null && isPrepared) {
                mediaPlayer.start();
                if (mediaListener != null) {
                    mediaListener.onStart();
                }
                showNotification();
            }
        } else if (message.mediaState == MediaState.STOP.getValue()) {
            // STOP releases the player and ends the service, so a later PREPARE must create a new
            // player.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (mediaListener != null) {
                    mediaListener.onStop();
                }
            }
            stopSelf();
        } else if (message.mediaState == MediaState.PAUSE.getValue()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                if (mediaListener != null) {
                    mediaListener.onPause();
                }
                showNotification();
            }
        } else if (message.mediaState == MediaState.REPEAT.getValue()) {
            // REPEAT rewinds and writes PLAY back, and the next change event starts playback from
            // the start. Each client that sees REPEAT makes the same write.
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
            }
            databaseRef.child(messageKey).child("media_state").setValue(MediaState.PLAY.getValue());
        }
    }

    /**
     * Stops the service when a watched conversation entry has a matching conversation_id and a
     * deleted flag of true. A missing flag reads as null and does not count as deleted.
     */
    private ValueEventListener conversationEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Object key = dataSnapshot.child("conversation_id").getValue();
            if (conversation.conversationId.equals(key) && Boolean.TRUE.equals(dataSnapshot.child("deleted").getValue(Boolean.class))) {
                stopSelf();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Builds the notification again on each call, so the toggle follows the player: while playing
     * it sends PAUSE and shows the pause icon, otherwise it sends PLAY. Each button has its own
     * request code. The content intent opens the conversation, and its request code comes from the
     * conversationId hash with FLAG_UPDATE_CURRENT, so each conversation keeps one PendingIntent
     * with current extras.
     */
    private void showNotification() {

        boolean isPlaying = mediaPlayer.isPlaying();

        String mediaAction = isPlaying ? MEDIA_ACTION_PAUSE : MEDIA_ACTION_PLAY;

        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_media_control);

        Intent intentPlayMedia = new Intent(this, MediaPlayerService.class);
        intentPlayMedia.setAction(mediaAction);
        PendingIntent pendingIntentPlayMedia = PendingIntent.getService(this, 0, intentPlayMedia, 0);
        notificationLayout.setOnClickPendingIntent(R.id.imv_media_play_toggle, pendingIntentPlayMedia);

        Intent intentCancelMedia = new Intent(this, MediaPlayerService.class);
        intentCancelMedia.setAction(MEDIA_ACTION_STOP);
        PendingIntent pendingIntentCancelMedia = PendingIntent.getService(this, 1, intentCancelMedia, 0);
        notificationLayout.setOnClickPendingIntent(R.id.imv_media_cancel, pendingIntentCancelMedia);

        Intent intentRepeatMedia = new Intent(this, MediaPlayerService.class);
        intentRepeatMedia.setAction(MEDIA_ACTION_REPEAT);
        PendingIntent pendingIntentRepeatMedia = PendingIntent.getService(this, 2, intentRepeatMedia, 0);
        notificationLayout.setOnClickPendingIntent(R.id.imv_media_repeat, pendingIntentRepeatMedia);

        notificationLayout.setTextViewText(R.id.tv_song_title, mediaInfo.title);
        notificationLayout.setTextViewText(R.id.tv_song_artist, mediaInfo.artist);
        notificationLayout.setImageViewResource(R.id.imv_media_play_toggle, isPlaying ? R.mipmap.ic_media_pause : R.mipmap.ic_media_play);

        Intent intent = SecretMessageActivity.getIntent(this, conversation);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, conversation.conversationId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, "CHANNEL_ID")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle("KOLA")
                .setCustomContentView(notificationLayout)
                .setCustomBigContentView(notificationLayout)
                .setContent(notificationLayout)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .build();


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void dismissNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * These return null before the first PREPARE. getMediaPlayer also returns null after a STOP
     * has released the player.
     */
    public String getCurrentMediaMessageKey() {
        return messageKey;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getCurrentMediaConversationKey() {
        return conversationKey;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Returns the service instance itself, so only clients in the same process can use this
     * binder.
     */
    public class LocalBinder extends Binder {

        public MediaPlayerService getService() {

            return MediaPlayerService.this;
        }
    }

    /**
     * onStart runs when a message starts loading and when playback starts. onPause runs on PAUSE.
     * onStop runs on STOP or when the data source fails to load.
     */
    public interface MediaListener {
        void onStart();

        void onPause();

        void onStop();
    }
}
