/*
 * Declares the two sides of the group search screen: the presenter takes paging and join requests,
 * and the view gets loading toggles and each reply.
 */
package com.velderex.kola.messenger.diamond.findgroup;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;

import java.util.List;

public interface FindGroupContract {
    interface Presenter extends BasePresenter {
        /**
         * start is an item offset, not a page number, and key may be null for the unfiltered list.
         */
        void getGroups(int start, int limit, String key);

        void joinGroup(long id);
    }

    interface View extends BaseView<FindGroupContract.Presenter> {
        void showLoading();

        void dismissLoading();

        void onGetGroups(List<GetDiamondGroupRes.People> items, int errorCode);

        void onJoinGroupResult(int resultCode);

        void onGetGroupsError(String error);
    }
}
