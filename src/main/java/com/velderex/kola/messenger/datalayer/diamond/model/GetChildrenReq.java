package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the current user's group members: offset is the index of the first row, limit the page size.
 */
public class GetChildrenReq {

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    public GetChildrenReq(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }
}
