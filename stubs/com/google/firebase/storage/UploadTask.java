// Stand-in for Firebase Storage's UploadTask: stores a local file or bytes in the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Uri downloadUrl;

        TaskSnapshot(long bytesTransferred, long totalByteCount, Uri downloadUrl) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.downloadUrl = downloadUrl;
        }

        /**
         * A file:// Uri of the stored file; null until the upload has finished.
         */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Uri source;
    private final byte[] bytes;

    UploadTask(File target, Uri source, byte[] bytes) {
        super(target);
        this.source = source;
        this.bytes = bytes;
    }

    @Override
    InputStream openSource() throws IOException {
        if (bytes != null) {
            setTotalByteCount(bytes.length);
            return new ByteArrayInputStream(bytes);
        }
        if ("file".equals(source.getScheme())) {
            File file = new File(source.getPath());
            setTotalByteCount(file.length());
            return new FileInputStream(file);
        }
        InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot read " + source);
        }
        // The size of other content is not known beforehand, so it is read first.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                content.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        setTotalByteCount(content.size());
        return new ByteArrayInputStream(content.toByteArray());
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot(getBytesTransferredNow(), getTotalByteCountNow(),
                isFinished() ? Uri.fromFile(getTarget()) : null);
    }
}
