package com.velderex.kola.messenger;

/**
 * Runs use cases on a {@link UseCaseScheduler} and delivers their results through it, so the
 * caller's callback runs on the main thread. getInstance and getSingleHandler each own a separate
 * worker queue; use cases on one queue run one at a time in submission order.
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE;

    private static UseCaseHandler SINGLE_INSTANCE;

    private final UseCaseScheduler mUseCaseScheduler;

    private UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseSingleThreadScheduler());
        }
        return INSTANCE;
    }

    public static UseCaseHandler getSingleHandler() {
        if (SINGLE_INSTANCE == null) {
            SINGLE_INSTANCE = new UseCaseHandler(new UseCaseSingleThreadScheduler());
        }
        return SINGLE_INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, final T values, UseCase.UseCaseCallback<R> callback) {
        final UseCase.UseCaseCallback<R> uiCallback = new UiCallbackWrapper<>(callback, mUseCaseScheduler);
        mUseCaseScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Set on the worker thread right before the run, so a use case instance that is
                // executed again reports each run to that run's callback.
                useCase.setUseCaseCallback(uiCallback);
                useCase.executeUseCase(values);
            }
        });
    }

    /**
     * Hands each result to the scheduler, which posts it to the caller's callback on the main
     * thread (and drops it when that callback is null).
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue>
            implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseScheduler mScheduler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseScheduler scheduler) {
            mCallback = callback;
            mScheduler = scheduler;
        }

        @Override
        public void onSuccess(V response) {
            mScheduler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(Throwable t) {
            mScheduler.onError(t, mCallback);
        }
    }
}
