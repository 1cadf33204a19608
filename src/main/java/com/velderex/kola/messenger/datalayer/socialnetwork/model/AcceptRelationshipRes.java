/*
 * Gson model for a response whose "suggestion" key holds a list of integers, read back unchanged
 * through the getter and left null when the key is absent.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcceptRelationshipRes {

    @SerializedName("suggestion")
    @Expose
    private List<Integer> suggestion;

    public List<Integer> getSuggestion() {
        return suggestion;
    }

}
