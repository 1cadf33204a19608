/*
 * Firebase-mapped record of a file sent with a message: remote url, local path, file name, size
 * and image aspect ratio.
 */
package com.velderex.kola.messenger.messenger.model;

import com.velderex.kola.messenger.util.TextUtils;
import com.google.firebase.database.PropertyName;

public class Attachment {

    @PropertyName("url")
    public String url;

    @PropertyName("local_path")
    public String localPath = TextUtils.EMPTY;

    @PropertyName("aspectRatio")
    public float imageAspectRatio;

    @PropertyName("file_name")
    public String fileName;

    @PropertyName("file_size")
    public long fileSize;

    /**
     * Leaves imageAspectRatio at 0; it must be set separately.
     */
    public Attachment(String url, String fileName, String localPath, long fileSize) {
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.localPath = localPath;
    }

    public Attachment() {
    }


}
