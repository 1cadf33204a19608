/*
 * Gson request body pairing a targetId with an int relationshipType, both set by the constructor.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationshipReq {

    @SerializedName("targetId")
    @Expose
    long targetId;

    @SerializedName("relationshipType")
    @Expose
    int relationshipType;

    public RelationshipReq(long targetId, int relationshipType) {
        this.targetId = targetId;
        this.relationshipType = relationshipType;
    }
}
