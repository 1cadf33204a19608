/*
 * Gson request body holding a single targetId, set once by the constructor.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationshipAction {

    @SerializedName("targetId")
    @Expose
    long targetId;

    public RelationshipAction(long targetId) {
        this.targetId = targetId;
    }
}
