/*
 * Loads pages of push notifications and an unread count through use cases, and sends mark-read and
 * delete requests for notifications. Each call hands a use case and its request values to the
 * shared UseCaseHandler. The handler later calls back into an anonymous callback. The list and
 * unread callbacks first check mView.isActive() and then call the view. The read and delete
 * callbacks are empty, so the view never learns how those requests ended. The constructor
 * registers this presenter with the view, so the view can call these methods once it exists.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.lockscreen.domain.usecase.GetPushNotification;
import com.velderex.kola.messenger.lockscreen.domain.usecase.GetUnread;
import com.velderex.kola.messenger.pushnotification.domain.usecase.DeleteNotiUseCase;
import com.velderex.kola.messenger.pushnotification.domain.usecase.ReadNotiUseCase;

import java.util.List;

public class NotificationPresenter implements NotificationContract.Presenter {
    /**
     * Page size. Every GetPushNotification request asks for this many items, together with the
     * caller's timestamp and start offset.
     */
    public static final int LITMIT_NOTIFY = 25;
    private final UseCaseHandler mHandler;
    private final NotificationContract.View mView;
    private final GetPushNotification mGetPushNotification;
    private final GetUnread getUnread;
    private final ReadNotiUseCase readNotiUseCase;
    private final DeleteNotiUseCase deleteNotiUseCase;

    public NotificationPresenter(UseCaseHandler mHandler, NotificationContract.View view,
                                 GetPushNotification mGetPushNotification,
                                 GetUnread getUnread,
                                 ReadNotiUseCase readNotiUseCase,
                                 DeleteNotiUseCase deleteNotiUseCase) {
        this.mHandler = mHandler;
        this.mView = view;
        this.getUnread = getUnread;
        this.readNotiUseCase = readNotiUseCase;
        this.deleteNotiUseCase = deleteNotiUseCase;
        // Gives the view its reference to this presenter.
        this.mView.setmPresenter(this);
        this.mGetPushNotification = mGetPushNotification;
    }


    @Override
    public void start() {

    }

    @Override
    public void getListNotification(final boolean loadmore, long lastTimeStamp, int start) {
        mHandler.execute(mGetPushNotification, new GetPushNotification.RequestValues(lastTimeStamp, LITMIT_NOTIFY, start)
                , new UseCase.UseCaseCallback<GetPushNotification.ResponseValue>() {
                    @Override
                    public void onSuccess(GetPushNotification.ResponseValue response) {
                        // A view that is no longer active gets no update, so a late response after
                        // it closes is dropped.
                        if (!mView.isActive()) {
                            return;
                        }
                        // An error code of 0 means success. Any other code gets the same
                        // showNotificationError(loadmore) as a thrown error.
                        if (response.getErrorCode() == 0) {
                            mView.showListNotification(response.getArrNotification(), loadmore);
                        } else {
                            mView.showNotificationError(loadmore);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!mView.isActive()) {
                            return;
                        }
                        mView.showNotificationError(loadmore);
                    }
                });
    }

    @Override
    public void getUnread() {
        mHandler.execute(getUnread, new GetUnread.RequestValues(),
                new UseCase.UseCaseCallback<GetUnread.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUnread.ResponseValue response) {
                        if (!mView.isActive()) {
                            return;
                        }
                        // Each step of the response chain is checked. If any link is null, nothing
                        // is shown, and no error is reported either.
                        if (response != null && response.getUnreadMessengerResponse() != null
                                && response.getUnreadMessengerResponse().getUpdated() != null) {
                            mView.showUnread(response.getUnreadMessengerResponse().getUpdated().getNotifyMaxSize());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!mView.isActive()) {
                            return;
                        }
                        mView.showGetUnreadError();
                    }
                });
    }

    @Override
    public void markReadNoti(List<Long> notIds, boolean isAll) {
        // The id list and the isAll flag go to the use case as they are. Both callbacks are empty,
        // so the view shows no result or failure.
        mHandler.execute(readNotiUseCase, new ReadNotiUseCase.RequestValues(notIds, isAll),
                new UseCase.UseCaseCallback<ReadNotiUseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(ReadNotiUseCase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void deleteNoti(List<Long> notIds, boolean isAll) {
        // Works like markReadNoti but with the delete use case. The outcome is ignored the same
        // way.
        mHandler.execute(deleteNotiUseCase, new DeleteNotiUseCase.RequestValues(notIds, isAll),
                new UseCase.UseCaseCallback<DeleteNotiUseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteNotiUseCase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }
}
