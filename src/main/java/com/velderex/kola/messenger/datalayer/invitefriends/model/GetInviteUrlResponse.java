/*
 * Gson model for the invite-URL response, mapping the JSON keys storeUrl and updated onto fields
 * with getters and setters.
 */
package com.velderex.kola.messenger.datalayer.invitefriends.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetInviteUrlResponse {

    @SerializedName("storeUrl")
    @Expose
    private String storeUrl;

    @SerializedName("updated")
    @Expose
    private Updated updated;

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    /**
     * Declares no fields, so none of the content under "updated" is kept.
     */
    public class Updated {
    }
}
