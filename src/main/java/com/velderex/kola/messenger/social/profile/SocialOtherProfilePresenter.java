/*
 * Presenter for another user's profile screen: each view request runs a use case on one shared
 * handler, and the result goes back to the view through a matching callback. Follow, unfollow and
 * block stay silent when they succeed; when they fail, they call getUserProfile so the view is
 * reloaded from the server. Loading a profile shows the view's loading indicator before the
 * request and hides it once a result or error arrives. Relationship, suggestion and list calls
 * pass their results to view callbacks, each with its own error handling, while reject and
 * hide-suggestion ignore their outcomes.
 */
package com.velderex.kola.messenger.social.profile;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.social.follow.usecase.BlockUsecase;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.follow.usecase.HideSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.AcceptRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.DeleteRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipUsecase;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;

public class SocialOtherProfilePresenter implements SocialOtherProfileContract.Presenter {

    /**
     * Every request in this class goes through this one handler from
     * UseCaseHandler.getSingleHandler(), including the reloads that the follow, unfollow and block
     * callbacks start.
     */
    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();

    private final SocialOtherProfileContract.View mView;

    private final FollowUsecase followUsecase;
    private final AcceptRelationUsecase acceptRelationUsecase;
    private final DeleteRelationUsecase deleteRelationUsecase;

    private final HideSuggestionUsecase hideSuggestionUsecase;


    private final ListRelationshipUsecase listRelationshipUsecase;
    private final FollowSuggestionUsecase followSuggestionUsecase;
    private final ListRelationshipSuggestionUsecase listRelationshipSuggestionUsecase;

    /**
     * Built once in the constructor and shared by the unfollow and block calls, which each create
     * a new use case around it on every call.
     */
    private SocialNetworkRepository socialNetworkRepository;

    /**
     * Stores the injected use cases, builds its own repository, then registers itself with the
     * view; because setmPresenter is called on the view, passing a null view throws a
     * NullPointerException here.
     */
    public SocialOtherProfilePresenter(SocialOtherProfileContract.View view,
                                       FollowUsecase followUsecase,
                                       AcceptRelationUsecase acceptRelationUsecase,
                                       DeleteRelationUsecase deleteRelationUsecase,
                                       ListRelationshipUsecase listRelationshipUsecase,
                                       FollowSuggestionUsecase followSuggestionUsecase,
                                       HideSuggestionUsecase hideSuggestionUsecase,
                                       ListRelationshipSuggestionUsecase listRelationshipSuggestionUsecase) {
        this.followUsecase = followUsecase;
        this.acceptRelationUsecase = acceptRelationUsecase;
        this.deleteRelationUsecase = deleteRelationUsecase;
        this.hideSuggestionUsecase = hideSuggestionUsecase;
        this.listRelationshipUsecase = listRelationshipUsecase;
        this.followSuggestionUsecase = followSuggestionUsecase;
        this.listRelationshipSuggestionUsecase = listRelationshipSuggestionUsecase;
        this.socialNetworkRepository = new SocialNetworkRepository();
        this.mView = view;
        this.mView.setmPresenter(this);
    }

    @Override
    public void follow(long userID, String comment) {
        // Success is silent; on an error code or a thrown error the profile is loaded again so
        // the view shows the server's state.
        mHandler.execute(followUsecase, new FollowUsecase.RequestValues(userID, comment), new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(FollowUsecase.ResponseValue response) {
                if (response.getErrorCode() != 0) {
                    getUserProfile(userID, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                getUserProfile(userID, false);
            }
        });
    }

    @Override
    public void unFollow(long userID) {
        // As with follow, an error code or a thrown error reloads the profile so the view shows
        // the server's state.
        mHandler.execute(new UnfollowUsecase(socialNetworkRepository), new UnfollowUsecase.RequestValues(userID), new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
            @Override
            public void onSuccess(UnfollowUsecase.ResponseValue response) {
                if (response.getErrorCode() != 0) {
                    getUserProfile(userID, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                getUserProfile(userID, false);
            }
        });
    }

    @Override
    public void getUserProfile(long userID, boolean isOwn) {
        // The indicator is switched on before the request starts and switched off in both
        // callbacks below, so a result or a thrown error each clear it.
        mView.showLoadingProgress(true);
        // A new use case and a new DiamondRepository are created for every profile load, and only
        // userID is sent; the isOwn argument takes no part in the request.
        mHandler.execute(new GetUserInfoUsecase(new DiamondRepository()), new GetUserInfoUsecase.RequestValues(userID), new UseCase.UseCaseCallback<GetUserInfoUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetUserInfoUsecase.ResponseValue response) {
                if(mView != null) {
                    // A zero error code passes the loaded user info to the view; any other code,
                    // such as 5, is handed to onProfileError as it came.
                    if(response.getErrorCode() == 0) {
                        mView.onProfileSuccess(response.getResult().getUserInfo());
                    } else {
                        mView.onProfileError(response.getErrorCode());
                    }

                    // Placed after both branches so the indicator is hidden whether the server
                    // reported success or an error code.
                    mView.showLoadingProgress(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(mView != null) {
                    // A thrown error has no server code, so the view gets the fixed code 999
                    // through the same onProfileError path as server errors.
                    mView.onProfileError(999);
                    mView.showLoadingProgress(false);
                }
            }
        });
    }

    @Override
    public void block(long userID, boolean block) {
        // The block flag goes to the use case unchanged; the same call both blocks and unblocks,
        // and an error code or a thrown error reloads the profile so the view shows the server's
        // state.
        mHandler.execute(new BlockUsecase(socialNetworkRepository), new BlockUsecase.RequestValues(userID, block), new UseCase.UseCaseCallback<BlockUsecase.ResponseValue>() {
            @Override
            public void onSuccess(BlockUsecase.ResponseValue response) {
                if (response.getErrorCode() != 0) {
                    getUserProfile(userID, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                getUserProfile(userID, false);
            }
        });
    }

    @Override
    public void acceptRelationship(long userID) {
        mHandler.execute(acceptRelationUsecase, new AcceptRelationUsecase.RequestValues(userID), new UseCase.UseCaseCallback<AcceptRelationUsecase.ResponseValue>() {
            @Override
            public void onSuccess(AcceptRelationUsecase.ResponseValue response) {
                if(mView != null) {
                    // The error code and suggestion are forwarded even when the code is nonzero,
                    // so the view must check the code itself.
                    mView.onAccept(response.getErrorCode(), response.getSuggestion());
                }
            }

            @Override
            public void onError(Throwable e) {
                if(mView != null) {
                    // A thrown error is reported as code -1 with a null suggestion, so the view's
                    // onAccept must accept null.
                    mView.onAccept(-1, null);
                }
            }
        });
    }

    @Override
    public void listRelationshipSuggestion(long userID) {
        mHandler.execute(listRelationshipSuggestionUsecase, new ListRelationshipSuggestionUsecase.RequestValues(userID), new UseCase.UseCaseCallback<ListRelationshipSuggestionUsecase.ResponseValue>() {
            @Override
            public void onSuccess(ListRelationshipSuggestionUsecase.ResponseValue response) {
                if(mView != null) {
                    // Only a zero error code reaches the view, so the first argument passed below
                    // is always 0; nonzero codes and thrown errors produce no view callback at
                    // all.
                    if(response.getErrorCode() == 0) {
                        mView.onListRelationshipSuggestion(response.getErrorCode(), response.getSuggestion());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void rejectRelationship(long userID) {
        // The deletion's outcome is not reported: neither callback touches the view, so the screen
        // learns nothing whether it succeeded or failed.
        mHandler.execute(deleteRelationUsecase, new DeleteRelationUsecase.RequestValues(userID), new UseCase.UseCaseCallback<DeleteRelationUsecase.ResponseValue>() {
            @Override
            public void onSuccess(DeleteRelationUsecase.ResponseValue response) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void hideFollowSuggestion(long userID) {
        // Like rejectRelationship, both callbacks are empty, so hiding a suggestion gives the view
        // no confirmation and no error.
        mHandler.execute(hideSuggestionUsecase, new HideSuggestionUsecase.RequestValues(userID), new UseCase.UseCaseCallback<HideSuggestionUsecase.ResponseValue>() {
            @Override
            public void onSuccess(HideSuggestionUsecase.ResponseValue response) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void getFollowSuggetion(int sugType) {
        // Unlike the other methods, this request is keyed by sugType rather than a user ID.
        mHandler.execute(followSuggestionUsecase, new FollowSuggestionUsecase.RequestValues(sugType), new UseCase.UseCaseCallback<FollowSuggestionUsecase.ResponseValue>() {
            @Override
            public void onSuccess(FollowSuggestionUsecase.ResponseValue response) {
                if(mView != null) {
                    // The result is forwarded without checking any error code, and a thrown error
                    // leaves the view with no callback.
                    mView.onGetFollowSuggestion(response.getResult());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void listRelationship(long userID, int req, int page, int relaType) {
        // req, page and relaType pass through unchanged, and the second request value is always
        // the fixed 0.
        mHandler.execute(listRelationshipUsecase, new ListRelationshipUsecase.RequestValues(userID, 0, req, page, relaType), new UseCase.UseCaseCallback<ListRelationshipUsecase.ResponseValue>() {
            @Override
            public void onSuccess(ListRelationshipUsecase.ResponseValue response) {
                // A zero error code sends the user list to the view; nonzero codes and thrown
                // errors are dropped without telling the view.
                if(response.getErrorCode() == 0) {
                        // Unlike the other callbacks in this class, this call is not guarded by a
                        // null check on mView.
                        mView.onListRelationship(response.getUserList());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Does nothing, so no data loads when the screen starts; the view must call getUserProfile or
     * the list methods itself.
     */
    @Override
    public void start() {

    }
}
