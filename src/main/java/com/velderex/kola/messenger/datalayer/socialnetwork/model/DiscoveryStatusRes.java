/*
 * Gson model holding a single primitive boolean "result", so an absent key reads as false.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoveryStatusRes {

    @SerializedName("result")
    @Expose
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
