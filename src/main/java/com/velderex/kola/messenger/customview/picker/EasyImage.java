package com.velderex.kola.messenger.customview.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks images from the gallery and hands them back as
 * files. openCamera and openGallery start the picker with a type the caller chooses;
 * handleActivityResult, called from the activity's onActivityResult, turns the result into files
 * in the images folder (under the app cache) and passes them with that type to the callback.
 * Results of other requests are ignored. The type and the camera file are kept in preferences, so
 * they survive the app being stopped while the picker is open.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    private static final int REQ_TAKE_PICTURE = 7459;

    private static final String PREFS_NAME = "EasyImage";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_ALLOW_MULTIPLE = "allow_multiple";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String DEFAULT_FOLDER_NAME = "EasyImage";
    private static final String FILE_PROVIDER_AUTHORITY = "com.velderex.kola.messenger.fileprovider";

    /**
     * Settings kept in the preferences of the given context.
     */
    public static class Configuration {
        private final SharedPreferences prefs;

        private Configuration(Context context) {
            prefs = preferences(context);
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(KEY_FOLDER_NAME, folderName).apply();
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allowMultiple) {
            prefs.edit().putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple).apply();
            return this;
        }

        public String getFolderName() {
            return prefs.getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME);
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts the gallery. Returns false when no app can pick images.
     */
    public static boolean openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, preferences(activity).getBoolean(KEY_ALLOW_MULTIPLE, false));
        preferences(activity).edit().putInt(KEY_TYPE, type).apply();
        try {
            activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Starts the camera app, which writes the photo into a new file in the images folder. Returns
     * false when the file can't be made or no camera app is there.
     */
    public static boolean openCamera(Activity activity, int type) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", imagesFolder(activity));
            Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            preferences(activity).edit()
                    .putInt(KEY_TYPE, type)
                    .putString(KEY_CAMERA_FILE, file.getPath())
                    .apply();
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
            return true;
        } catch (IOException | ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands a camera or gallery result to the callback: the picked images as files, the user
     * cancelling, or the error that kept the files from being made.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_TAKE_PICTURE) {
            return;
        }
        SharedPreferences prefs = preferences(activity);
        int type = prefs.getInt(KEY_TYPE, 0);

        if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCanceled(ImageSource.GALLERY, type);
                return;
            }
            try {
                List<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                if (uris.isEmpty()) {
                    throw new IOException("No image was picked");
                }
                List<File> files = new ArrayList<>();
                for (Uri uri : uris) {
                    files.add(copyToImagesFolder(activity, uri));
                }
                callback.onImagesPicked(files, ImageSource.GALLERY, type);
            } catch (IOException | SecurityException e) {
                callback.onImagePickerError(e, ImageSource.GALLERY, type);
            }
            return;
        }

        File file = new File(prefs.getString(KEY_CAMERA_FILE, ""));
        if (resultCode != Activity.RESULT_OK) {
            file.delete();
            callback.onCanceled(ImageSource.CAMERA, type);
        } else if (file.length() == 0) {
            callback.onImagePickerError(new IOException("The camera wrote no photo to " + file), ImageSource.CAMERA, type);
        } else {
            List<File> files = new ArrayList<>();
            files.add(file);
            callback.onImagesPicked(files, ImageSource.CAMERA, type);
        }
    }

    private static File imagesFolder(Context context) {
        File folder = new File(context.getCacheDir(), configuration(context).getFolderName());
        folder.mkdirs();
        return folder;
    }

    private static File copyToImagesFolder(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = File.createTempFile("IMG_", "." + (extension != null ? extension : "jpg"), imagesFolder(context));
        FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(uri), file);
        return file;
    }
}
