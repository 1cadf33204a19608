/*
 * Gson response whose "result" array parses into a list of GetProfileResponse.UserInfo. The list
 * is exposed through a getter and setter, and the getter returns null when the key is missing.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetListFollowRes {

    /**
     * Same JSON shape as ListRelationshipRes; only this class also offers a setter.
     */
    @SerializedName("result")
    @Expose
    private List<GetProfileResponse.UserInfo> listUser;


    public List<GetProfileResponse.UserInfo> getListUser() {
        return listUser;
    }

    public void setListUser(List<GetProfileResponse.UserInfo> listUser) {
        this.listUser = listUser;
    }
}
