package com.velderex.kola.messenger;

/**
 * Base interface that all Presenters should implement.
 */
public interface BasePresenter {

    /**
     * Called when the view is ready for the presenter to begin work.
     */
    void start();

}
