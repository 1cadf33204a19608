package com.velderex.kola.messenger.social.relationship;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.social.relationship.usecase.RequestRelationUsecase;

/**
 * Sends the relationship chosen in RelationshipSelectionDialog and tells the view how it went.
 */
public class RelationshipSelectionPresenter implements RelationshipSelectionContract.Presenter {
    private final RelationshipSelectionContract.View mView;
    private final RequestRelationUsecase requestRelationUsecase;

    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();

    public RelationshipSelectionPresenter(RelationshipSelectionContract.View view,
                                          RequestRelationUsecase requestRelationUsecase) {
        this.mView = view;
        this.requestRelationUsecase = requestRelationUsecase;
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void request(long userId, int relationship) {
        mHandler.execute(requestRelationUsecase, new RequestRelationUsecase.RequestValues(userId, relationship),
                new UseCase.UseCaseCallback<RequestRelationUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(RequestRelationUsecase.ResponseValue response) {
                        // A server error also arrives here, as a nonzero code.
                        if (response.getErrorCode() == 0) {
                            mView.requestSuccess();
                        } else {
                            mView.requestFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        mView.requestFailed();
                    }
                });
    }
}
