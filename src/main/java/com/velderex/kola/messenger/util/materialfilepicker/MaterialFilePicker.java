package com.velderex.kola.messenger.util.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick any file through the system file chooser. The activity gets the result under
 * the request code, with the picked file's path in the {@link FilePickerActivity#RESULT_FILE_PATH}
 * extra.
 */
public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * The system chooser always lets the user open directories, so directories are never
     * filtered out, whatever is passed.
     */
    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        return this;
    }

    /**
     * The system chooser never lists hidden files, whatever is passed.
     */
    public MaterialFilePicker withHiddenFiles(boolean showHidden) {
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }
}
