// Stand-in for Firebase Storage's StorageTask: an upload or download that reports progress and can be cancelled.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Copies a source into a target file in chunks, one chunk per turn of the main looper, telling the
 * progress listeners after each. The target appears complete or not at all.
 */
public abstract class StorageTask<TResult> extends Task<TResult> {

    private static final int CHUNK_SIZE = 256 * 1024;

    private final File target;
    private final List<OnProgressListener<? super TResult>> progressListeners = new ArrayList<>();
    private long bytesTransferred;
    private long totalByteCount = -1;
    private boolean finished;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    private InputStream in;
    private OutputStream out;
    private File partFile;

    StorageTask(File target) {
        this.target = target;
    }

    /** Opens what is copied; may set the total size. */
    abstract InputStream openSource() throws IOException;

    /** What listeners are told, now. */
    abstract TResult snapshot();

    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        synchronized (this) {
            progressListeners.add(listener);
        }
        return this;
    }

    public StorageTask<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (error == null) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }

    public StorageTask<TResult> addOnFailureListener(final OnFailureListener listener) {
        addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (error != null) {
                    listener.onFailure(error);
                }
            }
        });
        return this;
    }

    /**
     * Stops the copy at its next chunk; the failure listeners then hear a CancellationException.
     * Returns false when the task has already finished.
     */
    public synchronized boolean cancel() {
        if (finished) {
            return false;
        }
        cancelled = true;
        return true;
    }

    synchronized long getBytesTransferredNow() {
        return bytesTransferred;
    }

    synchronized long getTotalByteCountNow() {
        return totalByteCount;
    }

    synchronized void setTotalByteCount(long totalByteCount) {
        this.totalByteCount = totalByteCount;
    }

    File getTarget() {
        return target;
    }

    synchronized boolean isFinished() {
        return finished;
    }

    void start() {
        post(new Runnable() {
            @Override
            public void run() {
                step();
            }
        });
    }

    private void step() {
        int n;
        try {
            if (in == null) {
                in = openSource();
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create folder " + parent);
                }
                partFile = new File(target.getPath() + ".part");
                out = new FileOutputStream(partFile);
            }
            synchronized (this) {
                if (cancelled) {
                    throw new CancellationException("The operation was cancelled.");
                }
            }
            byte[] buffer = new byte[CHUNK_SIZE];
            n = in.read(buffer);
            if (n >= 0) {
                out.write(buffer, 0, n);
            } else {
                close();
                if ((target.exists() && !target.delete()) || !partFile.renameTo(target)) {
                    throw new IOException("Cannot write " + target);
                }
            }
        } catch (IOException | CancellationException | SecurityException e) {
            close();
            if (partFile != null) {
                partFile.delete();
            }
            finish(e);
            return;
        }
        if (n < 0) {
            finish(null);
            return;
        }
        List<OnProgressListener<? super TResult>> listeners;
        synchronized (this) {
            bytesTransferred += n;
            listeners = new ArrayList<>(progressListeners);
        }
        TResult progress = snapshot();
        for (OnProgressListener<? super TResult> listener : listeners) {
            listener.onProgress(progress);
        }
        start();
    }

    private void close() {
        for (Closeable stream : new Closeable[]{in, out}) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // Nothing more is read or written either way.
            }
        }
    }

    private void finish(Exception failure) {
        synchronized (this) {
            finished = true;
            error = failure;
        }
        if (failure == null) {
            result = snapshot();
            setResult(result);
        } else {
            setException(failure);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
