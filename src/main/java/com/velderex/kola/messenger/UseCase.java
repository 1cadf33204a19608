package com.velderex.kola.messenger;

/**
 * Base of every use case: a subclass does its work in {@link #executeUseCase} and reports the
 * outcome through {@link #getUseCaseCallback()}. It is run by {@link UseCaseHandler}, which sets the
 * callback on the worker thread just before the run, so a subclass reports synchronously from
 * executeUseCase and the result still reaches the caller on the main thread.
 *
 * @param <Q> the request data a run takes
 * @param <P> the response data a run reports
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private UseCaseCallback<P> mUseCaseCallback;

    void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    protected UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data received from a request.
     */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(Throwable t);
    }
}
