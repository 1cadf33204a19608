/*
 * Turns the suggestion screen's requests into use-case runs on a shared handler, and reports the
 * list result back to the view. The constructor stores the view and four use cases, then registers
 * itself with the view, so the view's presenter field is set before the constructor returns. Only
 * the list request reports back. Follow, unfollow and block send their request and ignore the
 * outcome, so the row state the activity already changed stays as it is.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.follow.usecase.BlockUsecase;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;

public class FollowSuggestionPresenter implements FollowSuggestionContract.Presenter {
    private final UseCaseHandler mUseCaseHandler;
    private final FollowUsecase followUsecase;
    private final UnfollowUsecase unFollowUsecase;
    private final FollowSuggestionUsecase getSuggestionUseCase;
    private final BlockUsecase blockUsecase;
    private final FollowSuggestionContract.View mView;

    public FollowSuggestionPresenter(FollowSuggestionContract.View view, FollowSuggestionUsecase getSuggestionUseCase, FollowUsecase follow, UnfollowUsecase unfollow, BlockUsecase blockUsecase){

        mView = view;
        this.getSuggestionUseCase = getSuggestionUseCase;
        followUsecase = follow;
        unFollowUsecase = unfollow;
        this.blockUsecase = blockUsecase;
        // Get a reference to the UseCaseHandler
        mUseCaseHandler = UseCaseHandler.getSingleHandler();

        // Registering here means a view that creates this presenter does not need to call
        // setmPresenter itself.
        mView.setmPresenter(this);
    }

    /**
     * Nothing happens at start; loading begins only when getListSuggestion is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void getListSuggestion(int limit) {
        // Loading is switched on here and off in both callbacks, so any finished request, success
        // or error, clears it again.
        mView.showLoading(true);
        mUseCaseHandler.execute(getSuggestionUseCase,
                new FollowSuggestionUsecase.RequestValues(limit),
                new UseCase.UseCaseCallback<FollowSuggestionUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowSuggestionUsecase.ResponseValue response) {
                        // A nonzero error code still arrives through onSuccess. In that case the
                        // list is not delivered, the view keeps whatever it showed, and only the
                        // loading state is cleared.
                        if(response.getErrorCode() == 0) {
                            mView.onGetSuggestion(response.getResult());
                        }
                        mView.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showLoading(false);
                    }
                });
    }

    @Override
    public void follow(SearchRes.SocialSearchModel model) {
        // The request carries the id as an int plus the user name. Both callbacks below are empty,
        // so the view never learns the outcome.
        mUseCaseHandler.execute(followUsecase,
                new FollowUsecase.RequestValues(model.getId().intValue(),model.getUserName()),
                new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowUsecase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    @Override
    public void unFollow(long id) {
        mUseCaseHandler.execute(unFollowUsecase,
                new UnfollowUsecase.RequestValues(id),
                new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(UnfollowUsecase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    @Override
    public void blockFollow(long id, boolean blocked) {
        // The flag is forwarded unchanged. The activity passes true when it moves a row off
        // follower status 3, and false when it sets status 3.
        mUseCaseHandler.execute(blockUsecase,
                new BlockUsecase.RequestValues(id, blocked),
                new UseCase.UseCaseCallback<BlockUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(BlockUsecase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }
}
