/*
 * Drives the add-member screen by sending keyword searches to SearchUsecase and paging through
 * followed accounts with GetFollowingListUsecase, both through the shared UseCaseHandler. Paging
 * state lives in followingOffset, the isLoadingFollowing guard and isFollowingListEnded. A first
 * load resets that state, and each result moves it forward. Followed users are turned into
 * SearchRes.SocialSearchModel so both lists share one display type. Pages fetched in order are
 * appended to cachedFollowingList, so a later first load can show them without a request.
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

public class AddMemberPresenter implements AddMemberContract.Presenter {

  private final AddMemberContract.View mView;

  private final UseCaseHandler mHandler;

  private final SearchUsecase searchUsecase;

  private final GetFollowingListUsecase getFollowingListUsecase;

  /**
   * Number of followed users already received, and so the offset sent with the next request.
   */
  private int followingOffset;

  /**
   * Page size; a page shorter than this marks the end of the list.
   */
  private int followingLimit = 25;

  /**
   * Blocks overlapping requests; it is set before a request and cleared in both callbacks or on
   * any early return.
   */
  private boolean isLoadingFollowing;

  private boolean isFollowingListEnded;

  private List<SearchRes.SocialSearchModel> cachedFollowingList = new ArrayList<>();

  public AddMemberPresenter(
      AddMemberContract.View mView,
      SearchUsecase searchUsecase,
      GetFollowingListUsecase getFollowingListUsecase
  ) {
    this.mHandler = UseCaseHandler.getSingleHandler();
    this.searchUsecase = searchUsecase;
    this.getFollowingListUsecase = getFollowingListUsecase;
    this.mView = mView;

    // Hands this presenter to the view so the view can call it.
    mView.setmPresenter(this);
  }

  @Override
  public void start() {
  }

  @Override
  public void searchMember(int offSet, int limit,String keywords){
    SearchUsecase usecase = searchUsecase;
    SearchUsecase.RequestValues requestValues =
        new SearchUsecase.RequestValues(offSet, limit,keywords,false);
    // The search result is passed on with its error code unchanged; this presenter dismisses
    // loading itself only on failure.
    mHandler.execute(usecase, requestValues, new UseCase.UseCaseCallback<SearchUsecase.ResponseValue>() {
      @Override
      public void onSuccess(SearchUsecase.ResponseValue response) {
        if (mView != null)
          mView.onMemberSearchResult(response.getErrorCode(), response.getListSearch());
      }

      @Override
      public void onError(Throwable e) {
        if (null != mView) {
          mView.dismissLoading();
          mView.onSearchResultError(e.getMessage());
        }
      }
    });
  }

  @Override
  public void loadFollowing(final boolean more) {
    // A call made while a request is pending is dropped, not queued.
    if (isLoadingFollowing) {
      return;
    }
    isLoadingFollowing = true;
    if (!more) {
      followingOffset = 0;
      isFollowingListEnded = false;
    } else {
      if (isFollowingListEnded) {
        isLoadingFollowing = false;
        return;
      }
    }
    mView.showLoading(more);

    // First load the cache data
    if (followingOffset == 0 && cachedFollowingList.size() > 0 && mView.isActive() && !mView.isShowingSearch()) {
      followingOffset += cachedFollowingList.size();
      if (cachedFollowingList.size() < followingLimit) {
        isFollowingListEnded = true;
      }
      mView.dismissLoading();
      if (!more) {
        mView.showFollowingList(more, cachedFollowingList);
        isLoadingFollowing = false;
        return;
      }
    }

    GetFollowingListUsecase usecase = this.getFollowingListUsecase;
    GetFollowingListUsecase.RequestValues requestValues =
        new GetFollowingListUsecase.RequestValues(
            1,
            followingOffset,
            followingLimit,
            2,
            0L,
            false
        );

    mHandler.execute(usecase, requestValues, new UseCase.UseCaseCallback<GetFollowingListUsecase.ResponseValue>() {
      @Override
      public void onSuccess(GetFollowingListUsecase.ResponseValue response) {
        isLoadingFollowing = false;

        // Example: 25 users returned with a limit of 25 leaves paging open, while 24 ends it.
        if (response.getFollowingList().size() < followingLimit) {
          isFollowingListEnded = true;
        }
        List<SearchRes.SocialSearchModel> followingAll = new ArrayList<>();

        for (GetProfileResponse.UserInfo userInfo : response.getFollowingList()) {
          SearchRes.SocialSearchModel model = new SearchRes.SocialSearchModel();
          model.setId(userInfo.getId());
          model.setUserName(userInfo.getUserName());
          model.setAvatar(userInfo.getAvatar());
          model.setFollowerCount(userInfo.getFollowerCount());
          model.setFollowerStatus(userInfo.getFollowerStatus());
          followingAll.add(model);
        }

        // Update cache data for subsequent usage
        if (cachedFollowingList.size() <= followingOffset) {
          cachedFollowingList.addAll(followingAll);
        }
        followingOffset += response.getFollowingList().size();

        // Pages that arrive while search results are shown are still cached and counted, but they
        // are not drawn.
        if (mView.isActive() && !mView.isShowingSearch()) {
          mView.dismissLoading();
          mView.showFollowingList(more, followingAll);
        }
      }

      @Override
      public void onError(Throwable e) {
        // On failure loading is dismissed and an error message is shown.
        isLoadingFollowing = false;
        if (mView.isActive()) {
          mView.dismissLoading();
          mView.showError(e);
        }
      }
    });
  }
}
