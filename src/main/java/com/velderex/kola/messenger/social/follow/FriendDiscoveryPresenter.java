/*
 * Runs each discovery screen action as a use case on the shared UseCaseHandler and turns results
 * into view calls. The constructor stores the view and the six use cases, then registers itself
 * with the view, so the view must exist before the presenter is built. Loading the list wraps the
 * request in the view's loading state. The visibility switch is read through getDiscoveryStatus
 * and written through set, which reports the opposite value on failure. Follow, unfollow and
 * remove pass the user id, and for follow also the name, to their use cases.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.social.follow.usecase.DiscoveryFriend;
import com.velderex.kola.messenger.social.follow.usecase.GetDiscoveryStatus;
import com.velderex.kola.messenger.social.follow.usecase.RemoveDiscovery;
import com.velderex.kola.messenger.social.follow.usecase.SetVisibleDiscovery;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;

public class FriendDiscoveryPresenter implements FriendDiscoveryContract.Presenter {
    /**
     * Taken from UseCaseHandler.getSingleHandler, so this presenter shares one handler with every
     * other caller of that method.
     */
    private final UseCaseHandler mUseCaseHandler;

    private final FriendDiscoveryContract.View mView;

    private final DiscoveryFriend mDiscoveryFriend;

    private final RemoveDiscovery mRemoveDiscovery;

    private final SetVisibleDiscovery mSetVisibleDiscovery;

    private final FollowUsecase mFollowUsecase;

    private final UnfollowUsecase mUnFollowUsecase;

    private final GetDiscoveryStatus mGetDiscoveryStatus;

    public FriendDiscoveryPresenter(FriendDiscoveryContract.View view,
                                    DiscoveryFriend discoveryFriend,
                                    RemoveDiscovery removeDiscovery,
                                    SetVisibleDiscovery setVisibleDiscovery,
                                    FollowUsecase followUsecase,
                                    UnfollowUsecase unFollowUsecase,
                                    GetDiscoveryStatus getDiscoveryStatus) {
        this.mView = view;
        this.mDiscoveryFriend = discoveryFriend;
        this.mRemoveDiscovery = removeDiscovery;
        this.mSetVisibleDiscovery = setVisibleDiscovery;
        this.mFollowUsecase = followUsecase;
        this.mUnFollowUsecase = unFollowUsecase;
        this.mGetDiscoveryStatus = getDiscoveryStatus;
        this.mUseCaseHandler = UseCaseHandler.getSingleHandler();
        // Hands this presenter to the view; it runs last, so every field is assigned before the
        // view can call back.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void discovery() {
        // Both callbacks call setLoading(false), so either outcome ends the loading state.
        this.mView.setLoading(true);
        mUseCaseHandler.execute(mDiscoveryFriend, new DiscoveryFriend.RequestValues(), new UseCase.UseCaseCallback<DiscoveryFriend.ResponseValue>() {
            @Override
            public void onSuccess(DiscoveryFriend.ResponseValue response) {
                // mView is final and set in the constructor, so this check only matters if a null
                // view was passed in.
                if (mView == null) return;
                // Code 0 delivers the list. Any other code is passed to onDiscoveryError
                // unchanged, e.g. code 5 becomes onDiscoveryError(5).
                if (response.getResponseCode() == 0) {
                    mView.onDiscoveryList(response.getDiscoveryList());
                } else {
                    mView.onDiscoveryError(response.getResponseCode());
                }
                // Loading is cleared after the list or error is delivered, so the view sees the
                // outcome before the loading state ends.
                mView.setLoading(false);
            }

            @Override
            public void onError(Throwable t) {
                if (mView == null) return;
                mView.setLoading(false);
                // generic error code when the request itself fails
                mView.onDiscoveryError(999);
            }
        });
    }

    @Override
    public void remove(long uid) {
        mUseCaseHandler.execute(mRemoveDiscovery, new RemoveDiscovery.RequestValues(uid), new UseCase.UseCaseCallback<RemoveDiscovery.ResponseValue>() {
            @Override
            public void onSuccess(RemoveDiscovery.ResponseValue response) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void set(boolean isVisible) {
        // On a failed request (error code or thrown error) the switch is set back to its previous state.
        mUseCaseHandler.execute(mSetVisibleDiscovery, new SetVisibleDiscovery.RequestValues(isVisible), new UseCase.UseCaseCallback<SetVisibleDiscovery.ResponseValue>() {
            @Override
            public void onSuccess(SetVisibleDiscovery.ResponseValue response) {
                // A zero error code leaves the view as it is. Any other code reports the opposite
                // of the requested value, e.g. set(true) answered with code 1 calls
                // onDiscoveryStatus(false).
                if (mView != null && response.getErrorCode() != 0) {
                    mView.onDiscoveryStatus(!isVisible);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (mView != null) {
                    mView.onDiscoveryStatus(!isVisible);
                }
            }
        });
    }

    @Override
    public void follow(long uid, String userNamw) {
        // Both the user id and the name go into the follow request.
        mUseCaseHandler.execute(mFollowUsecase, new FollowUsecase.RequestValues(uid, userNamw), new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(FollowUsecase.ResponseValue response) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void unFollow(long uid) {
        mUseCaseHandler.execute(mUnFollowUsecase, new UnfollowUsecase.RequestValues(uid), new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(UnfollowUsecase.ResponseValue response) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void getDiscoveryStatus() {
        mUseCaseHandler.execute(mGetDiscoveryStatus, new GetDiscoveryStatus.RequestValues()
                , new UseCase.UseCaseCallback<GetDiscoveryStatus.ResponseValue>() {
            @Override
            public void onSuccess(GetDiscoveryStatus.ResponseValue response) {
                if (mView != null) {
                    // The view receives the flag carried by the response.
                    mView.onDiscoveryStatus(response.isVisible());
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed status request reports the switch as not visible.
                mView.onDiscoveryStatus(false);
            }
        });
    }
}
