// Stand-in for Tenor's Result: one GIF, with its files in each format.
package com.tenor.android.core.model.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("media")
    private List<MediaCollection> medias;

    public List<MediaCollection> getMedias() {
        return medias;
    }
}
