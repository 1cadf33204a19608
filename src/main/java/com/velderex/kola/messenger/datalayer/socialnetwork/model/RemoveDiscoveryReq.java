/*
 * Gson request body whose Java field userId is serialized under the JSON key "targetId".
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveDiscoveryReq {

    @SerializedName("targetId")
    @Expose
    long userId;

    public RemoveDiscoveryReq(long userId) {
        this.userId = userId;
    }
}
