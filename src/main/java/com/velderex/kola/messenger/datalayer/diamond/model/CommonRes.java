/*
 * Gson model for a response carrying a numeric "result" and an "updated" object; each getter
 * returns null when its key was absent.
 */
package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonRes {

    @Expose
    @SerializedName("result")
    private Integer result;

    @Expose
    @SerializedName("updated")
    private Updated updated;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    /**
     * Declares no fields, so nothing inside the "updated" object is kept after parsing.
     */
    public class Updated {


    }
}
