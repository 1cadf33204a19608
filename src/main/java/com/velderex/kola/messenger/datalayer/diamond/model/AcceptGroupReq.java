package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Accepts the pending join request of the user sent as targetId.
 */
public class AcceptGroupReq {

    @SerializedName("targetId")
    @Expose
    private final long childUserId;

    public AcceptGroupReq(long childUserId) {
        this.childUserId = childUserId;
    }
}
