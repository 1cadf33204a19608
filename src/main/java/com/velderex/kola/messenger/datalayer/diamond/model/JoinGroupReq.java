package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks to join the group of the user sent as targetId.
 */
public class JoinGroupReq {

    @SerializedName("targetId")
    @Expose
    private final long parentUserId;

    public JoinGroupReq(long parentUserId) {
        this.parentUserId = parentUserId;
    }
}
