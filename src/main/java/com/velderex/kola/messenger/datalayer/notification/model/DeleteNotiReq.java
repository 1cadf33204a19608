/*
 * Request body that Gson writes with two keys, notifyIds and readAll. The list is named messageIds
 * in Java but is sent under notifyIds.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteNotiReq {

    /**
     * With Gson's default settings a null list is left out of the JSON rather than written as
     * null.
     */
    @Expose
    @SerializedName("notifyIds")
    private List<Long> messageIds;

    @Expose
    @SerializedName("readAll")
    private boolean readAll;

    public List<Long> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(List<Long> messageIds) {
        this.messageIds = messageIds;
    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up in
     * this request.
     */
    public DeleteNotiReq(List<Long> messageIds, boolean readAll) {
        this.messageIds = messageIds;
        this.readAll = readAll;
    }

    public boolean isReadAll() {
        return readAll;
    }

    public void setReadAll(boolean readAll) {
        this.readAll = readAll;
    }
}
