/*
 * Builds the push-notification request body. The constructor takes flat arguments and nests them
 * into the JSON shape targetId plus payload. payload.data.data carries type, conversationId and
 * msgKey, and payload.notification carries title, body, sound and vibration. The nested classes
 * are non-static inner classes holding Gson-mapped fields with getters and setters, so their
 * instances are created within an enclosing PushReq.
 */
package com.velderex.kola.messenger.datalayer.messenger.model;

import com.velderex.kola.messenger.datalayer.notification.model.BaseNotification;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushReq {

    @SerializedName("targetId")
    @Expose
    private long targetId;

    @SerializedName("payload")
    @Expose
    private Payload payload;

    /**
     * Example: PushReq(42, 1, "u1", "c9", "Hi", "Hello", 1, 0) gives targetId 42,
     * payload.data.data {type 1, conversationId c9, msgKey u1} and payload.notification {title Hi,
     * body Hello, sound 1, vibration 0}.
     */
    public PushReq(long targetId, int type, String userId, String conversationId, String title, String message, int sound, int vibrate) {
        this.targetId = targetId;
        Payload payload = new Payload();

        Data data = new Data();

        Data_ messgeData = new Data_();

        // setType is inherited from BaseNotification, since Data_ declares no type field of its
        // own.
        messgeData.setType(type);
        messgeData.setConversationId(conversationId);
        // The userId argument is stored as msgKey, which is the key the receiver sees.
        messgeData.setMsgKey(userId);

        data.setData(messgeData);

        payload.setData(data);

        Notification notification = new Notification();

        notification.setTitle(title);
        notification.setBody(message);
        // The int sound and vibrate arguments autobox into Integer fields, so the constructor
        // never leaves them null.
        notification.setSound(sound);
        notification.setVibration(vibrate);

        payload.setNotification(notification);

        this.payload = payload;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Wraps the data block and the notification block that form the push payload.
     */
    public class Payload {

        @SerializedName("data")
        @Expose
        private Data data;

        @SerializedName("notification")
        @Expose
        private Notification notification;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public Notification getNotification() {
            return notification;
        }

        public void setNotification(Notification notification) {
            this.notification = notification;
        }

    }

    /**
     * Adds a second "data" wrapper level, which is why the message fields end up at
     * payload.data.data.
     */
    public class Data {

        @SerializedName("data")
        @Expose
        private Data_ data;

        public Data_ getData() {
            return data;
        }

        public void setData(Data_ data) {
            this.data = data;
        }
    }

    public class Notification {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("body")
        @Expose
        private String body;
        /**
         * Integer rather than int lets a setter clear the value; Gson omits null fields by default
         * when serializing.
         */
        @SerializedName("sound")
        @Expose
        private Integer sound;
        @SerializedName("vibration")
        @Expose
        private Integer vibration;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public Integer getSound() {
            return sound;
        }

        public void setSound(Integer sound) {
            this.sound = sound;
        }

        public Integer getVibration() {
            return vibration;
        }

        public void setVibration(Integer vibration) {
            this.vibration = vibration;
        }

    }

    /**
     * Holds the message-level fields, adding conversationId and msgKey to what BaseNotification
     * supplies, including type.
     */
    public class Data_ extends BaseNotification {

        @SerializedName("conversationId")
        @Expose
        private String conversationId;

        @SerializedName("msgKey")
        @Expose
        private String msgKey;

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public String getMsgKey() {
            return msgKey;
        }

        public void setMsgKey(String msgKey) {
            this.msgKey = msgKey;
        }
    }
}
