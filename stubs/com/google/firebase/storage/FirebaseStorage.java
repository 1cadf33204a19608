// Stand-in for Firebase Storage's FirebaseStorage: file storage kept in a local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Files live under the folder named by the system property "firebase.storage.dir", or else under
 * "firebase-storage" in the app's files folder. Download URLs are file:// Uris of those files.
 */
public class FirebaseStorage {

    private static FirebaseStorage sInstance;

    private final FirebaseApp app;
    final File root;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        String dir = System.getProperty("firebase.storage.dir");
        root = dir != null ? new File(dir) : new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.app != app) {
            sInstance = new FirebaseStorage(app);
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * The reference a download URL given by this storage points at.
     */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String rootPath = root.getAbsolutePath() + File.separator;
        String path = uri.getPath() == null ? null : new File(uri.getPath()).getAbsolutePath();
        if (!"file".equals(uri.getScheme()) || path == null || !path.startsWith(rootPath)) {
            throw new IllegalArgumentException("Not a URL of this storage: " + url);
        }
        return new StorageReference(this, path.substring(rootPath.length()));
    }
}
