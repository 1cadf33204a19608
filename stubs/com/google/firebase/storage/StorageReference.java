// Stand-in for Firebase Storage's StorageReference: a file's place in the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Relative to the storage folder, "/"-separated, without leading or trailing "/". */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(file(), uri, null);
        task.start();
        return task;
    }

    public UploadTask putBytes(byte[] bytes) {
        UploadTask task = new UploadTask(file(), null, bytes);
        task.start();
        return task;
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(file(), destinationFile);
        task.start();
        return task;
    }

    public Task<Void> delete() {
        final Task<Void> task = new Task<>();
        StorageTask.post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                if (file.isFile() && file.delete()) {
                    task.setResult(null);
                } else {
                    task.setException(new FileNotFoundException("Object does not exist at location: " + path));
                }
            }
        });
        return task;
    }

    File file() {
        return new File(storage.root, path);
    }
}
