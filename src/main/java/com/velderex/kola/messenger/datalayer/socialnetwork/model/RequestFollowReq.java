package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body for the follow, unfollow, accept, block and unblock calls: the other user as targetId.
 */
public class RequestFollowReq {

    @SerializedName("targetId")
    @Expose
    private final long targetId;

    public RequestFollowReq(long targetId) {
        this.targetId = targetId;
    }
}
