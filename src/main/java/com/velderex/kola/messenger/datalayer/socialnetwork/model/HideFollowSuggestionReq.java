/*
 * Immutable Gson request body carrying one final targetId, serialized under "targetId".
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HideFollowSuggestionReq {

    @SerializedName("targetId")
    @Expose
    private final long targetId;

    public HideFollowSuggestionReq(long targetId) {
        this.targetId = targetId;
    }
}
