/*
 * Runs member searches and relationship requests for the add-relationship view through the shared
 * use-case handler and passes each outcome back to the view. Search replies go to
 * onMemberSearchResult with the server's error code and list; a failed search first hides the
 * loading state and then reports the error message. Request outcomes become requestSuccess or
 * requestFailed.
 */
package com.velderex.kola.messenger.social.relationship;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.social.relationship.usecase.RequestRelationUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;

public class AddRelationshipPresenter implements AddRelationshipContract.Presenter {
    private final AddRelationshipContract.View mView;
    private final SearchUsecase searchUsecase;
    private final RequestRelationUsecase requestRelationUsecase;

    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();

    public AddRelationshipPresenter(AddRelationshipContract.View mView,
                                    SearchUsecase searchUsecase,
                                    RequestRelationUsecase requestRelationUsecase) {
        this.searchUsecase = searchUsecase;
        this.requestRelationUsecase = requestRelationUsecase;
        this.mView = mView;
        // Hands itself to the view as soon as its fields are set.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void searchMember(int page, int pageSize, String query) {
        // The page index becomes a row offset: page 2 with a page size of 25 starts at row 50.
        mHandler.execute(searchUsecase,
                new SearchUsecase.RequestValues(page * pageSize, pageSize, query, false),
                new UseCase.UseCaseCallback<SearchUsecase.ResponseValue>() {
                    @Override public void onSuccess(SearchUsecase.ResponseValue responseValue) {
                        if (mView != null) {
                            mView.onMemberSearchResult(responseValue.getErrorCode(), responseValue.getListSearch());
                        }
                    }

                    @Override public void onError(Throwable error) {
                        if (mView != null) {
                            // dismissLoading runs before onSearchResultError, so the progress view
                            // is hidden even when the view then discards this reply as stale.
                            mView.dismissLoading();
                            mView.onSearchResultError(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void request(long id, int relationShipType) {
        mHandler.execute(requestRelationUsecase, new RequestRelationUsecase.RequestValues(id, relationShipType),
                new UseCase.UseCaseCallback<RequestRelationUsecase.ResponseValue>() {
            @Override public void onSuccess(RequestRelationUsecase.ResponseValue responseValue) {
                mView.requestSuccess();
            }

            @Override public void onError(Throwable error) {
                mView.requestFailed();
            }
        });
    }
}
