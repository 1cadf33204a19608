/*
 * Pairs the activity's callbacks with the presenter's requests. The view asks for pages and sends
 * accept or deny requests; the presenter answers through onGetPending, onGetPendingError and
 * onAccepted and shows or hides the loading indicator.
 */
package com.velderex.kola.messenger.diamond.notifi;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;

import java.util.List;

public interface DiamondNotifiContract {

    interface View extends BaseView<Presenter> {
        void showLoading();
        void dismissLoading();
        /**
         * In the activity, errorCode 0 means success; any other value drops the page.
         */
        void onGetPending(List<GetPendingRes.DiamondPending> groupsRes, int errorCode);
        void onGetPendingError(String message);
        void onAccepted(int errorCode);
    }

    interface Presenter extends BasePresenter {

        /**
         * offet is an item offset, not a page number; the activity passes the page index times the
         * page size.
         */
        void getPendings(int offet, int limit);
        void deny(long targetId);
        void accept(long targetId);
    }
}
