/*
 * Pairs the children screen's view callbacks with a presenter that loads one page of children by
 * offset and limit. Results come back through onGetChildren with a status code, or through
 * onGetChildrenError with a message.
 */
package com.velderex.kola.messenger.diamond.children;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenRes;

import java.util.List;

public interface DiamondChildrenContract {

    interface View extends BaseView<Presenter> {
        void showLoading();

        void dismissLoading();

        void onGetChildren(List<GetChildrenRes.DiamondChildren> children, int code);

        void onGetChildrenError(String error);

    }


    interface Presenter extends BasePresenter {
        void getChildren(int offset, int limit);
    }
}
