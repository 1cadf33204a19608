/*
 * Defines the two sides of the add-relationship screen. The view receives search replies, error
 * notices and request outcomes, and it controls the loading indicators. The presenter pages member
 * searches and sends relationship requests.
 */
package com.velderex.kola.messenger.social.relationship;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface AddRelationshipContract {

    interface View extends BaseView<Presenter> {

        void onMemberSearchResult(int errorCode, List<SearchRes.SocialSearchModel> listSocialSearchModel);

        void onSearchResultError(String message);

        boolean isShowingSearch();

        void showLoading(boolean fromScroll);
        void dismissLoading();
        void requestSuccess();
        void requestFailed();
    }

    interface Presenter extends BasePresenter {

        /**
         * page counts from 0; the presenter turns it into a row offset.
         */
        void searchMember(int page, int pageSize, String query);
        void request(long id, int relationShipType);
    }
}
