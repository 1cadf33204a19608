/*
 * Wraps the "userInfo" JSON object, reusing the UserInfo type nested in GetProfileResponse.
 */
package com.velderex.kola.messenger.datalayer.diamond.model;

import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserInfoResponse {
    @Expose
    @SerializedName("userInfo")
    private GetProfileResponse.UserInfo userInfo;

    /**
     * Null when the response carries no "userInfo" key.
     */
    public GetProfileResponse.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GetProfileResponse.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
