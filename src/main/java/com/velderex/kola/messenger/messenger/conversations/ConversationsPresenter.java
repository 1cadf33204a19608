/*
 * Presenter for the conversations screen that runs two use cases through the shared
 * UseCaseHandler. The first is a filtered user search whose result or error is forwarded straight
 * to the view. The second is a paged following list, which keeps offset, end-of-list and in-flight
 * flags across calls. A fresh load resets paging, while load-more continues from the last offset
 * and is ignored once a short page has arrived. Following entries are mapped into the same model
 * type the search results use before the view shows them.
 */
package com.velderex.kola.messenger.messenger.conversations;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;

import java.util.ArrayList;
import java.util.List;

public class ConversationsPresenter implements ConversationsContract.Presenter {
    private final ConversationsContract.View mView;
    private final SearchUsecase searchUsecase;
    private final GetFollowingListUsecase getFollowingListUsecase;
    private final UseCaseHandler mHandler;
    /**
     * Set once a page shorter than 25 arrives. It blocks further load-more calls until a fresh
     * load resets it.
     */
    private boolean followingEnded = false;
    /**
     * Offset of the next page to fetch. It grows by 25 after each full page.
     */
    private int followingOffset;
    /**
     * True while a following request is outstanding, so overlapping calls of either kind are
     * dropped.
     */
    private boolean isLoading = false;

    public ConversationsPresenter(ConversationsContract.View mView,
                                  SearchUsecase searchUsecase,
                                  GetFollowingListUsecase getFollowingListUsecase) {
        this.mHandler = UseCaseHandler.getSingleHandler();
        this.searchUsecase = searchUsecase;
        this.getFollowingListUsecase = getFollowingListUsecase;
        this.mView = mView;
        // The presenter hands itself to the view here, and start does nothing, so construction is
        // the only setup step.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void searchConversation(int request, int page, String keyword, boolean isVerified, boolean isOnline, int minAgeSelect, int maxAgeSelect, int distance, double latitude, double longitude, boolean hasPhoto, boolean isFemaleOnly) {
        // RequestValues takes isFemaleOnly right after keyword, unlike the order of this method's
        // parameters, so arguments must be matched by position when editing.
        mHandler.execute(searchUsecase, new SearchUsecase.RequestValues(request,
                page,
                keyword,
                isFemaleOnly,
                isVerified,
                isOnline,
                minAgeSelect,
                maxAgeSelect,
                distance,
                latitude,
                longitude,
                hasPhoto), new UseCase.UseCaseCallback<SearchUsecase.ResponseValue>() {
            @Override
            public void onSuccess(SearchUsecase.ResponseValue response) {
                if (mView != null) {
                    mView.onConversationSearchResult(response.getErrorCode(), response.getListSearch());
                }
            }

            @Override
            public void onError(Throwable th) {
                if (mView != null) {
                    mView.onSearchResultError(th.getMessage());
                }
            }
        });
    }

    @Override
    public void searchFollowing(boolean loadMore) {
        // Load-more after the last page does nothing. A fresh load, with loadMore false, still
        // goes through and resets paging below.
        if (loadMore && followingEnded) {
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;

        // The reset happens only after the in-flight check, so a refresh requested during a load
        // is dropped rather than resetting the offset underneath it.
        if (!loadMore) {
            followingEnded = false;
            followingOffset = 0;
        }

        // The page size of 25 here must match the 25 used below to detect the last page and
        // advance the offset.
        mHandler.execute(getFollowingListUsecase, new GetFollowingListUsecase.RequestValues(
                1,
                followingOffset,
                25,
                2,
                0L,
                false), new UseCase.UseCaseCallback<GetFollowingListUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetFollowingListUsecase.ResponseValue response) {
                if (mView == null) {
                    return;
                }
                if (response.getResponseCode() == 0) {
                    final List<GetProfileResponse.UserInfo> listFollowing = response.getFollowingList();
                    // Example: if offset is 0 and 25 users come back, the offset moves to 25 for
                    // the next load-more. If only 10 users come back, the list is marked ended and
                    // the offset stays unchanged.
                    if (listFollowing.size() < 25) {
                        followingEnded = true;
                    } else {
                        followingOffset += 25;
                    }
                    // Paging state is updated even when the view is inactive, but the mapped page
                    // is then discarded.
                    if (mView.isActive()) {
                        mView.dismissLoading();
                        List<SearchRes.SocialSearchModel> listSearchModels = new ArrayList<>();

                        for (GetProfileResponse.UserInfo userInfo : listFollowing) {
                            SearchRes.SocialSearchModel socialSearchModel = new SearchRes.SocialSearchModel();
                            socialSearchModel.setId(userInfo.getId());
                            socialSearchModel.setAvatar(userInfo.getAvatar());
                            socialSearchModel.setUserName(userInfo.getUserName());
                            socialSearchModel.setFollowerCount(userInfo.getFollowerCount());
                            socialSearchModel.setFollowerStatus(userInfo.getFollowerStatus());
                            socialSearchModel.setFollowingStatus(userInfo.getFollowingStatus());
                            listSearchModels.add(socialSearchModel);
                        }

                        // Only an empty first page shows the empty state. An empty load-more page
                        // is still passed to showFollowingList as an empty list.
                        if (!loadMore && listSearchModels.isEmpty()) {
                            mView.showEmptyFollowing();
                        } else {
                            mView.showFollowingList(0, listSearchModels, loadMore);
                        }
                    }
                } else {
                    // A non-zero response code reaches the view with a null list, and without the
                    // isActive check used on the success path.
                    mView.showFollowingList(response.getResponseCode(), null, loadMore);
                }
                isLoading = false;
            }

            @Override
            public void onError(Throwable th) {
                // The guard is released so a retry can run, and the error is passed to the view.
                isLoading = false;
                if (mView != null && mView.isActive()) {
                    mView.dismissLoading();
                    mView.showError(th);
                }
            }
        });
    }
}
