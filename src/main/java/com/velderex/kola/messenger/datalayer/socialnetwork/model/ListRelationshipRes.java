/*
 * Gson response parsing a "result" array into a read-only list of GetProfileResponse.UserInfo; no
 * setter, so only parsing fills it.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListRelationshipRes {

    @SerializedName("result")
    @Expose
    private List<GetProfileResponse.UserInfo> listUser;



    public List<GetProfileResponse.UserInfo> getListUser() {
        return listUser;
    }



}
