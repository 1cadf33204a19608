package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the marks earned from one child, paged by offset and limit like the other lists.
 */
public class GetRewardDetailReq {

    @SerializedName("userId")
    @Expose
    private final long userId;

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    public GetRewardDetailReq(long userId, int offset, int limit) {
        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
    }
}
