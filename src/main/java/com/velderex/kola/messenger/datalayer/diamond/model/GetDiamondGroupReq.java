package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the groups open to join: offset is the index of the first row, limit the page size,
 * and query filters by user name (null or empty lists all).
 */
public class GetDiamondGroupReq {

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    @SerializedName("query")
    @Expose
    private final String query;

    public GetDiamondGroupReq(int offset, int limit, String query) {
        this.offset = offset;
        this.limit = limit;
        this.query = query;
    }
}
