// Stand-in for Tenor's Media: one file of a GIF, with its still preview and size.
package com.tenor.android.core.model.impl;

import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("url")
    private String url;

    @SerializedName("preview")
    private String previewUrl;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width over height; 1 when the height is unknown. */
    public double getAspectRatio() {
        return height == 0 ? 1 : (double) width / height;
    }
}
