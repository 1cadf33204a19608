/*
 * Handles two broadcast actions. A "receiver_setting" intent is relayed inside the app as a local
 * "message_alarm" broadcast with the same conversation id. A "delete_setting" intent deletes that
 * user's conversation, or all of the user's conversations when no id is given.
 */
package com.velderex.kola.messenger.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velderex.kola.messenger.util.LogUtils;

public class AlarmMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action is dropped, which also keeps the equals calls below from being
        // made on null.
        if (intent.getAction() == null) {
            return;
        }
        String conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID");
        if (intent.getAction().equals("receiver_setting")) {
            Intent intentTemp = new Intent("message_alarm");
            intentTemp.putExtra("EXTRA_CONVERSATION_ID", conversationId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentTemp);
        } else if (intent.getAction().equals("delete_setting")) {
            // A missing user id falls back to 0 and is still passed to the delete calls.
            int userId = intent.getIntExtra("EXTRA_USER_ID", 0);
            // A null conversation id is the signal to wipe every conversation of the user instead
            // of a single one.
            if (conversationId != null) {
                MessengerUtils.deleteConversation(conversationId, userId, null);
            } else {
                MessengerUtils.deleteAllConversation(userId);
            }
            LogUtils.d("__alarm", "onReceive userId:" + userId + "conversation: " + conversationId);
        }
    }
}
