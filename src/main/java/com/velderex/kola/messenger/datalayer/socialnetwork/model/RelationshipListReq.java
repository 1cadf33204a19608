/*
 * Gson request body for a paged relationship list, sending userId, offset, limit, type,
 * relationshipType and relationshipStatus.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationshipListReq {

    /**
     * Boxed Long, so a caller can pass null for userId.
     */
    @SerializedName("userId")
    @Expose
    Long userId;

    @SerializedName("offset")
    @Expose
    long offset;

    @SerializedName("limit")
    @Expose
    long limit;

    @SerializedName("type")
    @Expose
    long type;

    @SerializedName("relationshipType")
    @Expose
    long relationshipType;


    @SerializedName("relationshipStatus")
    @Expose
    long relationshipStatus;

    /**
     * The int type and status widen to long. relationshipType is always fixed to 1 whatever the
     * caller wants, so this class can never request any other relationship type.
     */
    public RelationshipListReq(Long userId, int type, long offset, long limit, int status) {

        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
        this.type = type;
        this.relationshipType = 1L;
        this.relationshipStatus = status;
    }
}
