/*
 * Immutable Gson request body for a paged follow list. The constructor copies its seven arguments
 * into final fields that serialize under matching keys. A caller chooses the list through type and
 * status, pages with offset and limit, and can narrow by query and userId or ask for random order.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetListFollowReq {

    /**
     * Codes for the type field; the constructor does not check type against them, so any int is
     * sent as given.
     */
    public static final int USER_FOLLOWING_ACCEPT = 1;
    public static final int USER_FOLLOWER_ACCEPT = 2;
    public static final int USER_FOLLOWER_NOT_ACCEPT = -1;

    /**
     * Codes for the status field; STATUS_ACCEPTED and USER_FOLLOWER_ACCEPT share the value 2 but
     * belong to different fields.
     */
    public static final int STATUS_NOTHING = 0;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_BLOCK = 3;

    @SerializedName("type")
    @Expose
    private final int type;

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    @SerializedName("status")
    @Expose
    private final int status;

    @SerializedName("query")
    @Expose
    private final String query;

    @SerializedName("userId")
    @Expose
    private final long userId;

    @SerializedName("random")
    @Expose
    private final boolean random;

    public GetListFollowReq(int type, int offset, int limit, int status, String query, long userId, boolean random) {
        this.type = type;
        this.offset = offset;
        this.limit = limit;
        this.status = status;
        this.query = query;
        this.userId = userId;
        this.random = random;
    }
}
