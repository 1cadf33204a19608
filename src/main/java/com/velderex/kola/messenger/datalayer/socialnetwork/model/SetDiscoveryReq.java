/*
 * Gson request body with one boolean; the Java field isVisible is serialized under the JSON key
 * "available".
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetDiscoveryReq {

    @SerializedName("available")
    @Expose
    boolean isVisible;

    public SetDiscoveryReq(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
