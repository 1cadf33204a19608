/*
 * Turns Firebase Cloud Messaging data messages into chat notifications. onMessageReceived reads a
 * type from the "data" JSON. Types 0 and 1 set the launcher badge and go to pushNewMessage; every
 * other type only broadcasts PUSH_NOTIFY. pushNewMessage starts a background sync of the
 * conversation's recent messages, then posts a notification. The notification opens the
 * conversation screen, and its sound is limited per conversation. When no chat screen is active,
 * it also starts ChatHeadService. One Gson instance is created lazily and then reused for later
 * messages on the same service.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.messenger.model.PushReq;
import com.velderex.kola.messenger.datalayer.notification.model.BaseNotification;
import com.velderex.kola.messenger.messenger.GroupMessageActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    Gson gson;

    public MyFirebaseMessagingService() {
    }

    /**
     * Only data messages are handled. Without a "data" key the type stays 0 and there is no
     * message payload, so only the launcher badge is set and nothing is posted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            if (gson == null) {
                gson = new Gson();
            }
            int type = 0;
            if (remoteMessage.getData().containsKey("data")) {
                // The same "data" JSON is parsed twice: here only to read the type, and again
                // below as PushReq.Data_.
                BaseNotification baseNotification = gson.fromJson(remoteMessage.getData().get("data"), BaseNotification.class);
                type = baseNotification.getType();

            }

            // 0: secret conversation, 1: normal conversation
            switch (type) {
                case 0:
                case 1:
                    // The badge is set to the fixed count 1, not increased with each message.
                    ShortcutBadger.applyCount(getApplicationContext(), 1);
                    PushReq.Data_ data = gson.fromJson(remoteMessage.getData().get("data"), PushReq.Data_.class);
                    // The title and body come from a separate "notification" key inside the data
                    // map.
                    PushReq.Notification noti = gson.fromJson(remoteMessage.getData().get("notification"), PushReq.Notification.class);

                    if (data != null) {
                        pushNewMessage(type, data, noti);
                    }
                    break;
                default:
                    // any other push is a notification: NotificationFragment reloads its list
                    sendBroadcast(new Intent("PUSH_NOTIFY"));
                    break;
            }
        }
    }

    /**
     * Reads the conversation node under production_conversations/<userId>/<conversationId> once,
     * then marks its latest messages for local sync. userId falls back to 0 when the preference is
     * missing.
     */
    private void synToLocal(String conversationId) {
        long userId = Pref.getLong("PREF_USER_ID", 0);
        final DatabaseReference goRef = FirebaseDatabase.getInstance().getReference("production_conversations").child(String.valueOf(userId)).child(conversationId);
        ValueEventListener value = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing the listener on its first callback makes it a one-shot read, so later
                // changes to the conversation do not run this again.
                goRef.removeEventListener(this);

                Conversation conv = dataSnapshot.getValue(Conversation.class);
                if (conv == null) {
                    return;
                }
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("production_messages/" + conversationId);
                Query query = null;
                // keymarkDelete bounds the start of the range and keyMarkLeft bounds the end. With
                // both set, the query takes the last 25 messages whose keys lie between them; with
                // neither set, it takes the last 25 overall.
                if (conv.keymarkDelete != null && conv.keyMarkLeft != null) {
                    query = mDatabase.orderByKey().startAt(conv.keymarkDelete).endAt(conv.keyMarkLeft).limitToLast(25);
                } else if (conv.keymarkDelete != null) {
                    query = mDatabase.orderByKey().startAt(conv.keymarkDelete).limitToLast(25);
                } else if (conv.keyMarkLeft != null) {
                    query = mDatabase.orderByKey().endAt(conv.keyMarkLeft).limitToLast(25);
                } else {
                    query = mDatabase.orderByKey().limitToLast(25);
                }
                // keepSynced makes the Realtime Database client keep this query's data cached
                // locally and up to date.
                query.keepSynced(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        goRef.addValueEventListener(value);
    }


    private void pushNewMessage(int type, PushReq.Data_ data, PushReq.Notification notification) {
        // The sync runs asynchronously; the notification below is posted without waiting for it.
        synToLocal(data.getConversationId());
        Conversation conversation = new Conversation();
        if (type == 0) {
            conversation.isSecret = true;
        } else {
            conversation.isSecret = false;
        }
        conversation.conversationId = data.getConversationId();
        Intent intent = null;
        // The screen is chosen by the payload's own type field: 0 opens SecretMessageActivity and
        // anything else opens GroupMessageActivity.
        if (data.getType() == 0) {
            intent = SecretMessageActivity.getIntent(this, conversation, true);
        } else {
            intent = GroupMessageActivity.getIntent(this, conversation, true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the conversationId hash as the request code gives each conversation its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when a new push arrives for the
        // same conversation.
        PendingIntent pintent = PendingIntent.getActivity(this, conversation.conversationId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "kola_messenger";
        // Notification channels exist only from API 26. Creating the channel on every push is
        // harmless, because the platform keeps the settings of a channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel channel = new NotificationChannel(channelId,
                    "Kola messenger",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // setChannelId is applied last, so the notification posts to the channel created above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "kola_message")
                .setSmallIcon(R.mipmap.notify_ic)
                .setColor(ContextCompat.getColor(this, R.color.text_yelow))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setContentIntent(pintent)
                .setChannelId(channelId);
        // play sound and vibration at most once every 3 minutes per conversation
        if (System.currentTimeMillis() - Pref.getLong("PUSH_WITH_SOUND_TIME_" + conversation.conversationId, 0) > 180000L) {
            // The timestamp defaults to 0, so the first push always sounds. For example, a push
            // 120000 ms after the last sounding one is silent, while one 180001 ms after it sounds
            // and resets the timestamp.
            builder.setDefaults(Notification.DEFAULT_ALL);
            Pref.putLong("PUSH_WITH_SOUND_TIME_" + conversation.conversationId, System.currentTimeMillis());
        } else {
            // A silent push does not update the timestamp, so the 3-minute window always counts
            // from the last push that sounded.
            builder.setSound(null);
            builder.setVibrate(null);
        }
        LogUtils.d("__push", "conversation:" + conversation.conversationId.hashCode() + ".title:" + notification.getTitle() + ".body:" + notification.getBody());
        Notification notify = builder.build();

        // The notification id is the same hash, so a new message replaces the conversation's
        // earlier notification instead of adding another.
        notificationManager.notify(conversation.conversationId.hashCode(), notify);
        // The active flags are static, so no chat head is added while either chat screen is
        // showing.
        if (!SecretMessageActivity.active && !GroupMessageActivity.active) {
            // From API 23 the overlay permission must be checked at runtime; without it, no chat
            // head is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Intent intentChat = new Intent(this, ChatHeadService.class);
                    intentChat.setAction("add_chat_head");
                    intentChat.putExtra("EXTRA_CONVERSATION_KEY", conversation);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a background service must be started with
                        // startForegroundService, and the service then has to call startForeground
                        // soon after.
                        this.startForegroundService(intentChat);
                    } else {
                        startService(intentChat);
                    }
                }
            } else {
                // Below API 23 no runtime overlay check is made, so the chat head service is
                // started without one.
                Intent intentChat = new Intent(this, ChatHeadService.class);
                intentChat.setAction("add_chat_head");
                intentChat.putExtra("EXTRA_CONVERSATION_KEY", conversation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.startForegroundService(intentChat);
                } else {
                    startService(intentChat);
                }
            }
        }
    }
}
