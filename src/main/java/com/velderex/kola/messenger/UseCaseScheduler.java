package com.velderex.kola.messenger;

/**
 * Provide an abstraction allowing you to execute sequences of commands using
 * request/response model. When a {@link UseCase} is run, it notifies its caller with
 * a {@link UseCase.UseCaseCallback} response.
 */
public interface UseCaseScheduler {

    /**
     * Runs the work off the caller's thread according to the implementation.
     */
    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
            final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(Throwable t,
            final UseCase.UseCaseCallback<V> useCaseCallback);
}
