// Stand-in for Firebase Storage's FileDownloadTask: copies a stored file to a local file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final File stored;

    FileDownloadTask(File stored, File destination) {
        super(destination);
        this.stored = stored;
    }

    @Override
    InputStream openSource() throws IOException {
        if (!stored.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + stored);
        }
        setTotalByteCount(stored.length());
        return new FileInputStream(stored);
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot(getBytesTransferredNow(), getTotalByteCountNow());
    }
}
