/*
 * Links the search screen and its presenter. The presenter runs a search from an offset, a page
 * size and the text to match. The view receives either an error code with a result list or an
 * error message, plus calls to show and hide loading.
 */
package com.velderex.kola.messenger.social.search;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface SearchContract {
    interface View extends BaseView<Presenter> {

        void onSearchResult(int errorCode, List<SearchRes.SocialSearchModel> listOfSearch);

        void onSearchResultError(String errorMsg);
        void showLoading();

        void dismissLoading();
    }

    interface Presenter extends BasePresenter {
        void executeSearch(int offset, int limit, String matching);
    }
}
