/*
 * Defines how the add-member screen and its presenter talk to each other. The presenter runs
 * member searches and pages through the list of followed users. The view shows results, errors and
 * a loading state that tells a first load apart from a load-more.
 */
package com.velderex.kola.messenger.messenger.conversations;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface AddMemberContract {
  interface View extends BaseView<Presenter> {
    void onMemberSearchResult(int errorCode, List<SearchRes.SocialSearchModel> list);
    void onSearchResultError(String errorMessage);
    void showLoading(boolean isLoadMore);
    void dismissLoading();
    void showFollowingList(boolean isLoadMore, List<SearchRes.SocialSearchModel> list);
    /**
     * Lets the presenter skip drawing the following list while search results are on screen.
     */
    boolean isShowingSearch();
  }

  interface Presenter extends BasePresenter {
    void searchMember(int offSet, int limit, String keywords);
    void loadFollowing(boolean more);
  }
}
