/*
 * Gson response with three public string-keyed maps, filled directly by parsing. Note the renames:
 * "result" fills avatars and "statusMsgs" fills msgStatus, while followerCount keeps its key.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetAvatarRes {

    @SerializedName("result")
    @Expose
    public Map<String, String> avatars;

    @SerializedName("statusMsgs")
    @Expose
    public Map<String, String> msgStatus;

    @SerializedName("followerCount")
    @Expose
    public Map<String, Integer> followerCount;


}
