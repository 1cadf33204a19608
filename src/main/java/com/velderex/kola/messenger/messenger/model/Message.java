/*
 * Chat message mapped to Firebase, with a few runtime-only fields marked @Exclude and @Ignore.
 * Constructors start a message in the SENDING status with an empty reaction map; toMap and
 * toMapSecret build the key/value maps for writing a new message, stamping the current time and
 * SENDING status rather than the object's own values. The two static finders return a list index
 * by local id or by key, searching from the end.
 */
package com.velderex.kola.messenger.messenger.model;

import com.velderex.kola.messenger.messenger.media.MediaInfo;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class Message {

    /**
     * Stored through getValue in the int status field, so Firebase sees plain numbers, not enum
     * names.
     */
    public enum Status {
        SENDING(1),
        SENT(2),
        READ(3);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Equals Integer.MAX_VALUE and is the default autoDeleteInSec for messages that set no
     * deletion time.
     */
    public static final int NEVER_DELETE_VALUE = 2147483647;

    @Unique
    public String key;

    @PropertyName("sender_id")
    public long senderId;

    @PropertyName("sender_name")
    public String senderName;

    @PropertyName("receiver_id")
    public long receiverId;

    @PropertyName("message")
    public String message = "";

    /**
     * Defaults to MessageType.TEXT, code 0, when neither a constructor nor a snapshot sets it.
     */
    @PropertyName("message_type")
    public int messageType = MessageType.TEXT.getValues();

    @PropertyName("attachment")
    public Attachment attachment;

    @PropertyName("media_info")
    public MediaInfo mediaInfo;

    @PropertyName("media_state")
    public int mediaState;

    @PropertyName("media_position")
    public int mediaPosition;

    @PropertyName("media_prepare_count")
    public int mediaPrepareCount;

    @PropertyName("auto_delete_in_sec")
    public long autoDeleteInSec = NEVER_DELETE_VALUE;

    @PropertyName("send_at")
    public long sendAt;

    @PropertyName("receive_at")
    public long receiveAt;

    @PropertyName("command")
    public MessageCmd cmd;

    @PropertyName("conversation_id")
    public String conversationId;

    @PropertyName("local_id")
    public long localId;

    @Exclude
    @Ignore
    public boolean isLocal;

    @Exclude
    @Ignore
    public long remainTime;

    @Exclude
    @Ignore
    public boolean downloaded;

    @PropertyName("reaction")
    public Map<String, Reaction> reaction;

    @PropertyName("viewers")
    public Map<String, Viewer> viewers;

    @PropertyName("status")
    public int status;

    @PropertyName("reward")
    public Map<String, Reward> reward;

    /**
     * Prefix and suffix combine with user ids into per-user keys in toMap and toMapSecret, e.g.
     * sender 42 gives 42_read and hide_with_42.
     */
    public static final String HIDE_WITH_PREFIX = "hide_with_";
    public static final String SUFFIX_READ = "_read";


    public Message(String conversationId, long senderId, long receiverId, String senderName, String message,
                   long autoDeleteInSec, long sendAt, int messageType) {
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderName = senderName;
        this.message = message;
        this.autoDeleteInSec = autoDeleteInSec;
        this.sendAt = sendAt;
        this.messageType = messageType;
        reaction = new HashMap<>();
        status = Status.SENDING.getValue();
    }

    /**
     * Leaves receiverId at 0 and autoDeleteInSec at NEVER_DELETE_VALUE.
     */
    public Message(String conversationId, long senderId, String senderName, String message, long sendAt, int messageType) {
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.message = message;
        this.sendAt = sendAt;
        this.messageType = messageType;
        reaction = new HashMap<>();
        status = Status.SENDING.getValue();
    }

    /**
     * Used by Firebase; reaction has no initializer, so it is null here and gets an empty map,
     * which a reaction key in the snapshot later replaces.
     */
    public Message() {
        if (reaction == null) {
            reaction = new HashMap<>();
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("sender_id", senderId);
        result.put("sender_name", senderName);
        result.put("message", message);
        result.put("auto_delete_in_sec", autoDeleteInSec);
        result.put("send_at", System.currentTimeMillis());
        result.put("command", cmd);
        result.put("local_id", localId);
        result.put("conversation_id", conversationId);
        result.put(senderId + SUFFIX_READ, true);
        result.put("message_type", messageType);
        result.put("attachment", attachment);
        result.put("media_info", mediaInfo);
        result.put("media_state", mediaState);
        result.put("media_position", mediaPosition);
        result.put("media_prepare_count", mediaPrepareCount);
        result.put("status", Status.SENDING.getValue());
        return result;
    }

    @Exclude
    public Map<String, Object> toMapSecret() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("sender_id", senderId);
        result.put("sender_name", senderName);
        result.put("message", message);
        result.put("auto_delete_in_sec", autoDeleteInSec);
        result.put("send_at", System.currentTimeMillis());
        result.put("local_id", localId);
        result.put("conversation_id", conversationId);
        result.put(senderId + SUFFIX_READ, true);
        result.put(HIDE_WITH_PREFIX + senderId, false);
        result.put(HIDE_WITH_PREFIX + receiverId, false);
        result.put("message_type", messageType);
        result.put("attachment", attachment);
        result.put("media_info", mediaInfo);
        result.put("media_state", mediaState);
        result.put("media_position", mediaPosition);
        result.put("media_prepare_count", mediaPrepareCount);
        result.put("status", Status.SENDING.getValue());
        return result;
    }

    /**
     * Returns the index of the last entry whose localId matches, or -1; a localId of 0 is never
     * searched for, and null entries are skipped.
     */
    public static int findMessByLocalId(List<Message> messages, long localId) {
        if (localId == 0 || messages.isEmpty()) return -1;
        int i = messages.size() - 1;
        for (; i >= 0; i--) {
            Message msg = messages.get(i);
            if (msg != null && msg.localId == localId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks from the end like findMessByLocalId; a null key never matches because entries without
     * a key are skipped and equals(null) is false.
     */
    public static int findMessByKey(List<Message> messages, String key) {
        if (messages.isEmpty()) return -1;
        int i = messages.size() - 1;
        for (; i >= 0; i--) {
            Message msg = messages.get(i);
            if (msg != null && msg.key != null && msg.key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Leaves out reaction, viewers, status and reward.
     */
    @Override
    public String toString() {
        return "Message{" +
                "key='" + key + '\'' +
                ", senderId=" + senderId +
                ", senderName='" + senderName + '\'' +
                ", receiverId=" + receiverId +
                ", message='" + message + '\'' +
                ", messageType=" + messageType +
                ", attachment=" + attachment +
                ", mediaInfo=" + mediaInfo +
                ", mediaState=" + mediaState +
                ", mediaPosition=" + mediaPosition +
                ", mediaPrepareCount=" + mediaPrepareCount +
                ", autoDeleteInSec=" + autoDeleteInSec +
                ", sendAt=" + sendAt +
                ", receiveAt=" + receiveAt +
                ", cmd=" + cmd +
                ", conversationId='" + conversationId + '\'' +
                ", localId=" + localId +
                ", isLocal=" + isLocal +
                ", remainTime=" + remainTime +
                ", downloaded=" + downloaded +
                '}';
    }
}
