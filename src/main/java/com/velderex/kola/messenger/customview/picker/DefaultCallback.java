package com.velderex.kola.messenger.customview.picker;

import java.io.File;
import java.util.List;

/**
 * Receives the outcome of a camera or gallery pick from {@link EasyImage#handleActivityResult}.
 * The type is the value given to openCamera or openGallery.
 */
public abstract class DefaultCallback {

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
