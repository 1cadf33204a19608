/*
 * Request body with one token string, sent as tokenKey and set only through the constructor; it
 * has no getter.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateTokenRequest {

    @Expose
    @SerializedName("tokenKey")
    private String tokenKey;


    public UpdateTokenRequest(String tokenKey) {
        this.tokenKey = tokenKey;
    }
}
