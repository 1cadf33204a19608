/*
 * Gson request body for marking notifications read: a readAll flag plus a list of notification
 * ids. The constructor sets both, and later setters can change them. Both fields are always
 * serialized together, so a caller setting readAll also decides what notifyIds holds.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestReadNotify {

    @SerializedName("readAll")
    @Expose
    private boolean readAll;

    @SerializedName("notifyIds")
    @Expose
    private List<Long> notifyIds;

    /**
     * Stores the list reference as given; an empty or null list is kept unchanged.
     */
    public RequestReadNotify(boolean readAll, List<Long> notifyIds){
        this.readAll = readAll;
        this.notifyIds = notifyIds;
    }

    public boolean isReadAll() {
        return readAll;
    }

    public void setReadAll(boolean readAll) {
        this.readAll = readAll;
    }

    public List<Long> getNotifyIds() {
        return notifyIds;
    }

    public void setNotifyIds(List<Long> notifyIds) {
        this.notifyIds = notifyIds;
    }
}
