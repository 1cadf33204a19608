package com.velderex.kola.messenger.util.materialfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows nothing itself: it opens the system file chooser and copies the picked file into the app
 * cache under its own name, so the caller gets a file path. Cancelling or a failed copy returns
 * RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";

    private static final int REQ_PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the chooser is still open and its result comes back here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQ_PICK_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = new File(getCacheDir(), displayName(data.getData()));
                FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(data.getData()), file);
                setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * The name the chooser shows for the file, or the last segment of its Uri.
     */
    private String displayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }
}
