// Stand-in for Tenor's GifsResponse: one page of search results and the position of the next.
package com.tenor.android.core.response.impl;

import com.google.gson.annotations.SerializedName;
import com.tenor.android.core.model.impl.Result;

import java.util.List;

public class GifsResponse {

    @SerializedName("results")
    private List<Result> results;

    @SerializedName("next")
    private String next;

    public List<Result> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
