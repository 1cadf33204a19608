/*
 * Gson model for a generic response: an integer "result" plus an "updated" object, each with a
 * getter and setter. A missing key leaves its field null.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonRes {

    @SerializedName("updated")
    @Expose
    private Updated updated;

    @SerializedName("result")
    @Expose
    private Integer result;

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
     * Non-static inner class with no fields, so parsing "updated" keeps no content; only whether
     * the key arrived shows, as a non-null instance.
     */
    public class Updated {


    }

}
