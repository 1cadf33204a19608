/*
 * Paging request body. The constructor sets lastId, limit and status once, and Gson sends all
 * three, including zeros, since they are primitives.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushNotificationRequestParams {
    @Expose
    @SerializedName("lastId")
    private long lastId;
    @Expose
    @SerializedName("limit")
    private int limit;
    @Expose
    @SerializedName("status")
    private int status;

    /**
     * status has no getter or setter, so this constructor is the only place it is set.
     */
    public PushNotificationRequestParams(long lastId, int limit, int status) {
        this.lastId = lastId;
        this.limit = limit;
        this.status = status;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
