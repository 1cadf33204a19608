package com.velderex.kola.messenger.datalayer.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the public info of the user given by userId.
 */
public class GetUserInfoRequest {

    @SerializedName("userId")
    @Expose
    private final long userId;

    public GetUserInfoRequest(long userId) {
        this.userId = userId;
    }
}
