package com.velderex.kola.messenger;

/**
 * Base interface that all Views should implement.
 */
public interface BaseView<T extends BasePresenter> {

    /**
     * Links the view to the presenter that drives it.
     */
    void setmPresenter(T presenter);

    void showError(Throwable t);

    /**
     * Lets callers skip updates once the view is no longer shown.
     */
    boolean isActive();

}
