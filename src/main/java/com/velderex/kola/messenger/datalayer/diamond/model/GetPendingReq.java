package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the join requests waiting for the current user: offset is the index of the first row, limit the page size.
 */
public class GetPendingReq {

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    public GetPendingReq(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }
}
