package com.velderex.kola.messenger;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs use cases one at a time in submission order; the pool size constants are not used by this
 * scheduler.
 */
public class UseCaseSingleThreadScheduler implements UseCaseScheduler {

    public static final int POOL_SIZE = 2;

    public static final int MAX_POOL_SIZE = 4;

    public static final int TIMEOUT = 30;

    /**
     * Bound to the main looper, so callbacks always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    Executor mThreadPoolExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
            final UseCase.UseCaseCallback<V> useCaseCallback) {
        // Posted rather than called directly so the callback never runs on the worker thread; a
        // null callback drops the result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(useCaseCallback != null)
                    useCaseCallback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(Throwable t,
            final UseCase.UseCaseCallback<V> useCaseCallback) {
        // A null callback silently drops the error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(useCaseCallback != null)
                    useCaseCallback.onError(t);
            }
        });
    }
}
