/*
 * Request body built from an ItemNotification. It copies the notification's user id, target type,
 * target id and notification id into the fields Gson sends as srcUserId, notifyType, targetId and
 * notifyId.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemNotificationDetailRequest {
    @Expose
    @SerializedName("srcUserId")
    private long srcUserId;

    @Expose
    @SerializedName("notifyType")
    private int notifyType;

    @Expose
    @SerializedName("targetId")
    private long targetId;

    @SerializedName("notifyId")
    private long notifyId;

    /**
     * getTargetType never returns null, so unboxing it into notifyType cannot throw; a
     * notification without targetType sends notifyType -1. The values are copied once, so later
     * changes to the notification do not reach this request.
     */
    public ItemNotificationDetailRequest(ItemNotification itemNotification) {
        this.srcUserId = itemNotification.getUserId();
        this.notifyType = itemNotification.getTargetType();
        this.targetId = itemNotification.getTargetId();
        this.notifyId = itemNotification.getId();
    }

    public long getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(long srcUserId) {
        this.srcUserId = srcUserId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(long notifyId) {
        this.notifyId = notifyId;
    }
}
