/*
 * Conversation record stored both in Firebase, through the @PropertyName keys, and locally through
 * Sugar ORM, which it extends. Identity rests only on conversationId: equals and hashCode use it
 * alone, so two objects with different keys or names but the same id are equal. changeNotification
 * is the one method that writes to the database, updating the remote flag and the in-memory field
 * together.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class Conversation extends SugarRecord implements Serializable {
    /**
     * Matches the Firebase key of lastMsgDateTime, so code that refers to that field by name stays
     * in step with the mapping.
     */
    public static final String LAST_MSG_DATE_TIME_FIELD = "last_msg_date_time";

    public String key;

    @PropertyName("conversation_id")
    public String conversationId;

    @PropertyName("name")
    public String name;

    @PropertyName("last_msg_date_time")
    public long lastMsgDateTime;

    @PropertyName("members")
    public List<Member> members;

    @PropertyName("is_secret")
    public boolean isSecret;

    @PropertyName("key_mark_left")
    public String keyMarkLeft;

    @PropertyName("key_mark_delete")
    public String keymarkDelete;

    @PropertyName("deleted")
    public boolean deleted;

    @PropertyName("time_setting")
    public TimeSetting timeSetting;

    @PropertyName("deletion_timer")
    public DeletionTimerSetting deletionTimerSetting;

    @PropertyName("location_setting")
    public LocationSetting locationSetting;

    /**
     * Notification and read both default to true, so a snapshot lacking these keys leaves them on.
     */
    @PropertyName("notification")
    public boolean notification = true;

    @PropertyName("conversation_image")
    public String conversationImage;

    /**
     * Excluded from Firebase and ignored by Sugar ORM, so it lives only in memory and is false
     * after every load.
     */
    @Exclude
    @Ignore
    public boolean sent;

    /**
     * Stored as a ConversationTag ordinal, e.g. OTHER is 4, so reordering that enum changes what
     * saved values mean.
     */
    @PropertyName("tag")
    public int tag = ConversationTag.OTHER.ordinal();

    @PropertyName("reaction_count")
    public Map<String, Integer> reactionCount;

    @PropertyName("read")
    public boolean read = true;

    public Conversation(String conversationId, List<Member> members, String name, long lastMsgDateTime) {
        this.conversationId = conversationId;
        this.members = members;
        this.name = name;
        this.lastMsgDateTime = lastMsgDateTime;
    }

    public Conversation() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Exclude
    public void changeNotification(DatabaseReference conversationsNode, boolean notificationEnabled) {
        conversationsNode.child("notification").setValue(notificationEnabled);
        notification = notificationEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Conversation)) {
            return false;
        }

        Conversation other = (Conversation) o;
        return conversationId.equals(other.conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "key='" + key + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", name='" + name + '\'' +
                ", lastMsgDateTime=" + lastMsgDateTime +
                ", members=" + members +
                ", isSecret=" + isSecret +
                ", keyMarkLeft='" + keyMarkLeft + '\'' +
                ", keymarkDelete='" + keymarkDelete + '\'' +
                ", deleted=" + deleted +
                ", timeSetting=" + timeSetting +
                ", deletionTimerSetting=" + deletionTimerSetting +
                ", locationSetting=" + locationSetting +
                ", notification=" + notification +
                ", conversationImage='" + conversationImage + '\'' +
                ", tag='" + tag + '\'' +
                ", reactionCount=" + reactionCount +
                '}';
    }
}
