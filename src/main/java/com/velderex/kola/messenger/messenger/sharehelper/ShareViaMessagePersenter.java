/*
 * Runs two use cases for the share screen through the shared single handler and forwards their
 * results to the view. Conversation search passes its error code and list straight through, and
 * failures arrive as the exception's message. The following list is fetched in pages of 25, with
 * the offset, end flag and in-flight flag kept across calls to searchFollowing. Calls made while a
 * page loads are dropped, and append calls stop once a short page arrives. Each followed user is
 * copied into a search model so the view shows it like a search result.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;

import java.util.ArrayList;
import java.util.List;

public class ShareViaMessagePersenter implements ShareViaMessageContract.Presenter {

    private final UseCaseHandler mHandler;
    private final ShareViaMessageContract.View mView;
    private final SearchUsecase searchUsecase;
    private final GetFollowingListUsecase getFollowingListUsecase;
    private int followingOffset;
    private boolean followingEnded = false;
    private boolean isFollowingLoading = false;

    public ShareViaMessagePersenter(ShareViaMessageContract.View view,
                                    SearchUsecase searchUsecase, GetFollowingListUsecase getFollowingListUsecase) {
        mHandler = UseCaseHandler.getSingleHandler();
        this.searchUsecase = searchUsecase;
        this.getFollowingListUsecase = getFollowingListUsecase;
        this.mView = view;
        // The view receives this presenter while it is still being constructed.
        mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void searchConversation(int channelId, int userId, String query) {
        // A channelId of 0 marks the request as the first one; any other id sends false.
        boolean isFrist = false;
        if (channelId == 0) isFrist = true;
        mHandler.execute(searchUsecase, new SearchUsecase.RequestValues(channelId, userId, query, isFrist), new UseCase.UseCaseCallback<SearchUsecase.ResponseValue>() {
            @Override
            public void onSuccess(SearchUsecase.ResponseValue response) {
                if (mView != null) {
                    mView.onConversationSearchResult(response.getErrorCode(), response.getListSearch());
                }
            }

            @Override
            public void onError(Throwable e) {
                // getMessage() can be null for exceptions built without a message, so the view may
                // receive null.
                if (mView != null)
                    mView.onSearchResultError(e.getMessage());
            }
        });
    }

    @Override
    public void searchFollowing(final boolean appendMode) {
        // Append calls after the last page are ignored, but a fresh load (appendMode false) always
        // goes ahead unless a page is already loading.
        if (appendMode && followingEnded) return;
        if (isFollowingLoading) return;
        // Set before execute and cleared in both callbacks, so at most one following request is in
        // flight at a time.
        isFollowingLoading = true;
        if (!appendMode) {
            followingEnded = false;
            followingOffset = 0;
        }
        // Requests 25 entries starting at followingOffset; the remaining arguments are passed as
        // they stand.
        mHandler.execute(getFollowingListUsecase, new GetFollowingListUsecase.RequestValues(1, followingOffset, 25, 2, 0L, false), new UseCase.UseCaseCallback<GetFollowingListUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetFollowingListUsecase.ResponseValue response) {
                // A non-zero response code leaves the offset and end flag unchanged and shows
                // nothing; only the in-flight flag is cleared below.
                if (response.getResponseCode() == 0) {
                    List<GetProfileResponse.UserInfo> followingList = response.getFollowingList();
                    // Example: a full page of 25 moves the offset from 0 to 25 for the next
                    // append; a page of 10 sets the end flag. A last page of exactly 25 costs one
                    // more request, which comes back short.
                    if (followingList.size() < 25) {
                        followingEnded = true;
                    } else {
                        followingOffset += 25;
                    }

                    // Paging state was already updated above, so it advances even when the view is
                    // inactive.
                    if (mView.isActive()) {
                        mView.dismissLoading();
                        List<SearchRes.SocialSearchModel> events = new ArrayList<>();

                        for (GetProfileResponse.UserInfo news : followingList) {
                            SearchRes.SocialSearchModel newsDetail = new SearchRes.SocialSearchModel();
                            newsDetail.setId(news.getId());
                            newsDetail.setAvatar(news.getAvatar());
                            newsDetail.setUserName(news.getUserName());
                            newsDetail.setFollowerCount(news.getFollowerCount());
                            newsDetail.setFollowerStatus(news.getFollowerStatus());
                            newsDetail.setFollowingStatus(news.getFollowingStatus());
                            events.add(newsDetail);
                        }
                        // On a fresh load an empty page is not sent, so the view keeps what it
                        // shows; in append mode even an empty page is passed on.
                        if (appendMode || !events.isEmpty())
                            mView.showFollowingList(events, appendMode);
                    }

                }
                isFollowingLoading = false;
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors keep the offset and end flag, so a later append call requests the same
                // page again.
                isFollowingLoading = false;
            }
        });
    }
}
