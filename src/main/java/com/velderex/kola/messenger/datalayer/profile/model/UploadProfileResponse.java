package com.velderex.kola.messenger.datalayer.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the avatar upload reply; "file" is the URL of the stored image.
 */
public class UploadProfileResponse {

    @Expose
    @SerializedName("file")
    private String file;

    public String getFile() {
        return file;
    }
}
