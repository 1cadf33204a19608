package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Removes the user sent as targetId from the current user's group, pending or joined.
 */
public class DenyGroupReq {

    @SerializedName("targetId")
    @Expose
    private final long childUserId;

    public DenyGroupReq(long childUserId) {
        this.childUserId = childUserId;
    }
}
