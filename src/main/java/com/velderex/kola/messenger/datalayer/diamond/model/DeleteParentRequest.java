package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Leaves the group of the parent sent as targetId.
 */
public class DeleteParentRequest {

    @SerializedName("targetId")
    @Expose
    private final long parentUserId;

    public DeleteParentRequest(long parentUserId) {
        this.parentUserId = parentUserId;
    }
}
