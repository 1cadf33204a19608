/*
 * Turns profile-screen requests into use-case runs and sends each outcome back to the view. Each
 * public method builds request values for one use case and passes them, with a callback, to the
 * UseCaseHandler. The callback maps the result: a nonzero response code goes to an error callback,
 * and a throwable becomes the fixed code 999. Data reaches the view only from the profile,
 * suggestion and relationship queries. Follow, unfollow, hide, phone push and delete report only
 * failures. The constructor registers the presenter with the view, so the view must exist first.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.follow.usecase.HideSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.DeleteRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipUsecase;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;
import com.velderex.kola.messenger.social.usecase.PushPhoneUsecase;

import java.util.List;

public class SocialProfilePresenter implements SocialProfileContract.Presenter {
    private final FollowUsecase followUsecase;
    private final UnfollowUsecase unFollowUsecase;
    private final ListRelationshipUsecase listRelationshipUsecase;
    private final DeleteRelationUsecase deleteRelationUsecase;
    private final FollowSuggestionUsecase followSuggestionUsecase;
    private final PushPhoneUsecase pushPhoneUsecase;
    private final HideSuggestionUsecase hideSuggestionUsecase;

    private final SocialProfileContract.View mView;
    /**
     * Every request method submits its use case to this handler, which is fetched once when the
     * presenter is created.
     */
    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();

    /**
     * The parameter order differs from the field order: follow, unfollow, suggestion, phone push,
     * hide, list, delete. Callers passing arguments by position must follow this signature. The
     * last line calls view.setmPresenter(this), so a null view fails here, and the view gets its
     * presenter as a side effect of construction.
     */
    public SocialProfilePresenter(SocialProfileContract.View view,
                                  FollowUsecase followUsecase,
                                  UnfollowUsecase unFollowUsecase,
                                  FollowSuggestionUsecase followSuggestionUsecase,
                                  PushPhoneUsecase pushPhoneUsecase,
                                  HideSuggestionUsecase hideSuggestionUsecase,
                                  ListRelationshipUsecase listRelationshipUsecase,
                                  DeleteRelationUsecase deleteRelationUsecase) {
        this.followUsecase = followUsecase;
        this.unFollowUsecase = unFollowUsecase;
        this.followSuggestionUsecase = followSuggestionUsecase;
        this.pushPhoneUsecase = pushPhoneUsecase;
        this.hideSuggestionUsecase = hideSuggestionUsecase;
        this.listRelationshipUsecase = listRelationshipUsecase;
        this.deleteRelationUsecase = deleteRelationUsecase;
        this.mView = view;
        mView.setmPresenter(this);
    }

    /**
     * Empty, so nothing loads on start. All work happens through the explicit request methods
     * below.
     */
    @Override
    public void start() {

    }

    @Override
    public void follow(long userId, String referer) {
        // The referer is passed to the use case unchanged. A response with error code 0 produces
        // no view call. Code 5, for example, would reach onCommomError(5).
        mHandler.execute(followUsecase, new FollowUsecase.RequestValues(userId, referer),
                new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowUsecase.ResponseValue response) {
                        if (mView != null && response.getErrorCode() != 0) {
                            mView.onCommomError(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            // The throwable's details are dropped, and only the fixed code 999
                            // reaches the view.
                            mView.onCommomError(999);
                        }
                    }
                });
    }

    @Override
    public void unFollow(long userId) {
        // Mirrors follow with only the user id. Success with code 0 is silent.
        mHandler.execute(unFollowUsecase, new UnfollowUsecase.RequestValues(userId),
                new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(UnfollowUsecase.ResponseValue response) {
                        if (mView != null && response.getErrorCode() != 0) {
                            mView.onCommomError(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }
                });
    }

    @Override
    public void getUserProfile(long userId, boolean noLoading) {
        // The progress indicator is shown before the request. Both callbacks hide it again once
        // the result or error has been delivered.
        mView.showLoadingProgress(true);
        // Unlike the other methods, this builds a new GetProfile over a new RemoteProfileManager
        // on every call instead of using an injected use case. Its request value is the constant
        // true.
        mHandler.execute(new GetProfile(new RemoteProfileManager()), new GetProfile.RequestValues(true),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        if (mView == null) {
                            return;
                        }
                        // This checks getResponseCode rather than getErrorCode. Code 0 hands the
                        // profile to onProfileSuccess, and any other code goes to onProfileError.
                        if (response.getResponseCode() == 0) {
                            mView.onProfileSuccess(response.getUserProfile());
                        } else {
                            mView.onProfileError(response.getResponseCode());
                        }
                        mView.showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown failure goes to the profile-specific error callback with 999,
                        // not to onCommomError, and then hides progress.
                        mView.onProfileError(999);
                        mView.showLoadingProgress(false);
                    }

                });

    }

    @Override
    public void getFollowSuggetion(int limit) {
        // The limit goes to the use case unchanged. The suggestion list is delivered only when the
        // error code is 0. Otherwise the code goes to onCommomError and no list is sent.
        mHandler.execute(followSuggestionUsecase, new FollowSuggestionUsecase.RequestValues(limit),
                new UseCase.UseCaseCallback<FollowSuggestionUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowSuggestionUsecase.ResponseValue response) {
                        if (mView != null) {
                            if (response.getErrorCode() == 0) {
                                mView.onGetFollowSuggestion(response.getResult());
                            } else {
                                mView.onCommomError(response.getErrorCode());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }
                });
    }

    @Override
    public void pushPhoneNumbers(List<String> numbers) {
        // The number list goes to the use case as it is. Only a nonzero code or a throwable
        // produces a view call.
        mHandler.execute(pushPhoneUsecase, new PushPhoneUsecase.RequestValues(numbers),
                new UseCase.UseCaseCallback<PushPhoneUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(PushPhoneUsecase.ResponseValue response) {
                        if (mView != null && response.getErrorCode() != 0)
                            mView.onCommomError(response.getErrorCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }
                });
    }

    @Override
    public void hideFollowSuggestion(long userId) {
        // Asks for the user to be hidden from suggestions. The view gets no callback on success,
        // so the list it shows is not refreshed from here.
        mHandler.execute(hideSuggestionUsecase, new HideSuggestionUsecase.RequestValues(userId),
                new UseCase.UseCaseCallback<HideSuggestionUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(HideSuggestionUsecase.ResponseValue response) {
                        if (mView != null && response.getErrorCode() != 0) {
                            mView.onCommomError(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }
                });
    }
    @Override
    public void listRelationship(int relationMode, int userId, int limit) {
        // The first two request values are fixed at null and 0 for every call. Only the mode, user
        // id and limit come from the caller.
        mHandler.execute(listRelationshipUsecase, new ListRelationshipUsecase.RequestValues(null, 0, relationMode, userId, limit),
                new UseCase.UseCaseCallback<ListRelationshipUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(ListRelationshipUsecase.ResponseValue response) {
                        // A non-zero code goes to the view as a common error.
                        if(response.getErrorCode() == 0) {
                            // Code 0 hands the user list to onListRelationship. Unlike the other
                            // success callbacks, this one does not check mView first.
                            mView.onListRelationship(response.getUserList());
                        } else {
                            mView.onCommomError(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }
                });

    }
    @Override
    public void deleteRelationship(long userId) {
        // Like follow, success with error code 0 is silent. Only failures reach the view.
        mHandler.execute(deleteRelationUsecase, new DeleteRelationUsecase.RequestValues(userId),
                new UseCase.UseCaseCallback<DeleteRelationUsecase.ResponseValue>() {

                    // The callback overrides come in the reverse of the other methods' order,
                    // which has no effect on which one runs.
                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onCommomError(999);
                        }
                    }

                    @Override
                    public void onSuccess(DeleteRelationUsecase.ResponseValue response) {
                        if (mView != null && response.getErrorCode() != 0) {
                            mView.onCommomError(response.getErrorCode());
                        }
                    }
                });

    }


}
