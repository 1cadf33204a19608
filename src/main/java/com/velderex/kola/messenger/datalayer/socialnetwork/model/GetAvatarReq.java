/*
 * Gson request body that serializes the given list under the "userIds" key, holding the caller's
 * list reference without copying it.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAvatarReq {

    @SerializedName("userIds")
    @Expose
    List<Long> userIds;

    public GetAvatarReq(List<Long> userIds){
        this.userIds = userIds;
    }
}
