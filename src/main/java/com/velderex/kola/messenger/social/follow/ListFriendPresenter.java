/*
 * Drives the friend list screen by running use cases on a UseCaseHandler that the caller supplies.
 * getListFriend wraps one paged request in the loading indicator and delivers the list when the
 * response code is 0. Follow, unfollow and block build a fresh use case over a new
 * SocialNetworkRepository on every call, so only the list use case comes from the constructor.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.social.follow.usecase.BlockUsecase;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;

public class ListFriendPresenter implements ListFriendContract.Presenter {

    private final ListFriendContract.View mView;
    private final UseCaseHandler mUseCaseHandler;

    private final GetFollowingListUsecase listFriendUseCase;

    public ListFriendPresenter(ListFriendContract.View mView,
                               UseCaseHandler mUseCaseHandler,
                               GetFollowingListUsecase listFriendUseCase) {
        this.mView = mView;
        this.mUseCaseHandler = mUseCaseHandler;

        this.listFriendUseCase = listFriendUseCase;

        // Registers with the view last, once all fields are assigned.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getListFriend(int type, int limit, int page, int orderBy, long follow_uid) {
        // Whichever callback runs hides the indicator again.
        mView.showLoading(true);
        // The five parameters pass through unchanged, and false is always added as a sixth
        // argument.
        GetFollowingListUsecase.RequestValues values =
                new GetFollowingListUsecase.RequestValues(type, limit, page, orderBy, follow_uid, false);
        mUseCaseHandler.execute(listFriendUseCase, values, new UseCase.UseCaseCallback<GetFollowingListUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetFollowingListUsecase.ResponseValue response) {
                // A nonzero response code skips the list update but still hides the indicator, so
                // the view keeps its earlier rows.
                if (response.getResponseCode() == 0) {
                    mView.onListFriendSuccess(response.getFollowingList());
                }
                mView.showLoading(false);

            }

            @Override
            public void onError(Throwable t) {
                mView.showLoading(false);
            }
        });
    }

    @Override
    public void follow(long follow_uid, String uname) {
        // A new FollowUsecase and repository are made per call, so follow requests share nothing.
        mUseCaseHandler.execute(new FollowUsecase(new SocialNetworkRepository()), new FollowUsecase.RequestValues(follow_uid, uname), new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(FollowUsecase.ResponseValue response) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });

    }

    @Override
    public void unFollow(long follow_uid) {
        mUseCaseHandler.execute(new UnfollowUsecase(new SocialNetworkRepository()), new UnfollowUsecase.RequestValues(follow_uid), new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(UnfollowUsecase.ResponseValue response) {
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void blockFollow(long follow_uid, boolean isBlock) {
        // isBlock chooses between blocking and unblocking follow_uid; like follow and unfollow,
        // this builds a new use case per call.
        mUseCaseHandler.execute(new BlockUsecase(new SocialNetworkRepository()), new BlockUsecase.RequestValues(follow_uid, isBlock), new UseCase.UseCaseCallback<BlockUsecase.ResponseValue>() {
            @Override
            public void onSuccess(BlockUsecase.ResponseValue response) {
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }
}
