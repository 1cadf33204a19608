/*
 * Gson model for one notification entry. It inherits the push type field and adds ids, message
 * text, image links, the target the notification points at, and counts for that target. Missing
 * JSON keys leave long and int fields at 0 and object fields at null. The exceptions are
 * getTargetType, which falls back to DEFAULT, and getTargetName, which returns an empty string.
 * The two nested enums hold the integer codes for the target type and the status.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemNotification extends BaseNotification implements Serializable {

    @Expose
    @SerializedName("adId")
    private long adId;

    @Expose
    @SerializedName("primaryId")
    private long primaryId;

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("userId")
    private long userId;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("targetId")
    private long targetId;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("targetType")
    private Integer targetType;

    /**
     * Boxed, so an absent dateTime stays null, and unboxing getDateTime into an int then throws
     * NullPointerException; status behaves the same way.
     */
    @Expose
    @SerializedName("dateTime")
    private Integer dateTime;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("adName")
    private String adName;

    @Expose
    @SerializedName("adImg")
    private String adImg;

    @Expose
    @SerializedName("targetName")
    private String targetName;

    /**
     * Plain ints, so an absent count reads as 0, the same as a real zero.
     */
    @Expose
    @SerializedName("targetLikes")
    private int targetLikes;
    @Expose
    @SerializedName("targetReplies")
    private int targetReplies;
    @Expose
    @SerializedName("targetComments")
    private int targetComments;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }


    public long getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(long primaryId) {
        this.primaryId = primaryId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Replaces a null targetType with DEFAULT (-1) and stores it, so this getter never returns
     * null. For example, JSON without targetType yields -1 here and on every later call. Because
     * the getter writes the field, a later serialisation includes targetType -1.
     */
    public Integer getTargetType() {
        if (targetType == null) {
            this.targetType = NotifyTargetType.DEFAULT.getValues();
        }
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public Integer getDateTime() {
        return dateTime;
    }

    public void setDateTime(Integer dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns an empty string instead of null so callers can show or concatenate it without a null
     * check; the field itself stays null.
     */
    public String getTargetName() {
        return targetName != null ? targetName : "";
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTargetLikes() {
        return targetLikes;
    }

    public void setTargetLikes(int targetLikes) {
        this.targetLikes = targetLikes;
    }

    public int getTargetReplies() {
        return targetReplies;
    }

    public void setTargetReplies(int targetReplies) {
        this.targetReplies = targetReplies;
    }

    public int getTargetComments() {
        return targetComments;
    }

    public void setTargetComments(int targetComments) {
        this.targetComments = targetComments;
    }

    /**
     * Wire codes for targetType. The codes do not follow declaration order, so compare with
     * getValues rather than ordinal(): COMMENT has ordinal 0 but code 3.
     */
    public enum NotifyTargetType {
        COMMENT(3), LIKE(6), FOLLOW_ME(7), RELATIONSHIP_REQUEST(8), REPLY(2), LIKE_COMMENT(1), TOP_LIKE_COMMENT(4), TOP_COUNT_LIKE_COMMENT(5), DEFAULT(-1);

        private final int values;

        NotifyTargetType(int values) {
            this.values = values;
        }

        public int getValues() {
            return values;
        }
    }

    /**
     * Wire codes for status. Use getValues, since ordinal() gives READ 0 and UNREAD 1, the reverse
     * of their codes.
     */
    public enum NotifyStatus {
        READ(1), UNREAD(0), DELETE(2), ALL(-1);

        private final int values;

        NotifyStatus(int values) {
            this.values = values;
        }

        public int getValues() {
            return values;
        }
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }
}
