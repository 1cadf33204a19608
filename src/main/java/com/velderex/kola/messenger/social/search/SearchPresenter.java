/*
 * Runs one page of a search through the shared use case handler and reports back to the view.
 * executeSearch first shows the loading indicator, then passes the offset, limit and text to the
 * use case. On either outcome it delivers the result list or error message before hiding the
 * indicator. The constructor hands itself to the view's setmPresenter.
 */
package com.velderex.kola.messenger.social.search;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;

public class SearchPresenter implements SearchContract.Presenter {

    private final SearchContract.View mView;
    private final UseCaseHandler mHandler;
    private final SearchUsecase searchUsecase;

    public SearchPresenter(SearchContract.View mView, SearchUsecase searchUsecase) {
        mHandler = UseCaseHandler.getSingleHandler();
        this.searchUsecase = searchUsecase;
        this.mView = mView;
        mView.setmPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void executeSearch(int offset, int limit, String matching) {
        mView.showLoading();
        mHandler.execute(searchUsecase,new SearchUsecase.RequestValues(offset, limit, matching, false), new UseCase.UseCaseCallback<SearchUsecase.ResponseValue>() {
            @Override
            public void onSuccess(SearchUsecase.ResponseValue response) {
                if(mView == null){
                    return;
                }
                mView.onSearchResult(response.getErrorCode(), response.getListSearch());
                mView.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                if(mView == null){
                    return;
                }
                // Only the throwable's message reaches the view, and that message can be null.
                mView.onSearchResultError(throwable.getMessage());
                mView.dismissLoading();
            }
        });
    }
}
