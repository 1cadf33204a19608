/*
 * Connects the inbox view to notification use cases run on a UseCaseHandler. getNotificaton loads
 * the list with GetInbox and maps the result onto the view. readInboxWithId and deleteInboxWithId
 * send id lists to ReadNotiUseCase and the injected DeleteNotiUseCase, and neither changes the
 * view afterwards. start does nothing, so loading happens only when getNotificaton is called.
 */
package com.velderex.kola.messenger.pushnotification;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.notification.NotificationRepository;
import com.velderex.kola.messenger.pushnotification.domain.usecase.DeleteNotiUseCase;
import com.velderex.kola.messenger.pushnotification.domain.usecase.GetInbox;
import com.velderex.kola.messenger.pushnotification.domain.usecase.ReadNotiUseCase;

import java.util.List;

public class InboxPresenter implements InboxContract.Presenter {
    private final InboxContract.View mView;

    private final UseCaseHandler mUseCaseHandler;

    private final GetInbox mGetInboxUsecase;

    private final DeleteNotiUseCase deleteNotiUseCase;

    public InboxPresenter(InboxContract.View view,
                          UseCaseHandler usecaseHandler,
                          GetInbox getInboxUsecase,
                          DeleteNotiUseCase deleteNotiUseCase) {
        mView = view;
        mUseCaseHandler = usecaseHandler;
        mGetInboxUsecase = getInboxUsecase;
        this.deleteNotiUseCase = deleteNotiUseCase;

        mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getNotificaton() {
        // Loading is switched on before the request and off at the end of both callbacks, after
        // the list or error has been shown.
        mView.showLoading(true);

        mUseCaseHandler.execute(mGetInboxUsecase,
                new GetInbox.RequestValues(),
                new UseCase.UseCaseCallback<GetInbox.ResponseValue>() {

                    @Override
                    public void onSuccess(GetInbox.ResponseValue response) {
                        // Any nonzero response code is shown as 999, the same value used when the
                        // use case throws. The view therefore sees one code for both cases.
                        if (response.getResponseCode() == 0) {
                            mView.showNotificationList(response.getResult());
                        } else mView.showLoadNotificationError(999);

                        mView.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showLoadNotificationError(999);
                        mView.showLoading(false);
                    }
                });
    }

    @Override
    public void readInboxWithId(List<Long> listIds, boolean isUnRead) {
        // Unlike delete, each call builds a new ReadNotiUseCase over a new NotificationRepository.
        // No loading state is shown, and neither callback reaches the view.
        mUseCaseHandler.execute(new ReadNotiUseCase(new NotificationRepository()),
                new ReadNotiUseCase.RequestValues(listIds, isUnRead),
                new UseCase.UseCaseCallback<ReadNotiUseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(ReadNotiUseCase.ResponseValue response) {
                        int errCode = response.getErrorCode();
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    @Override
    public void deleteInboxWithId(List<Long> listIds, boolean isUnRead) {
        // Uses the injected use case. As with marking read, both callbacks leave the view
        // untouched.
        mUseCaseHandler.execute(deleteNotiUseCase,
                new DeleteNotiUseCase.RequestValues(listIds, isUnRead),
                new UseCase.UseCaseCallback<DeleteNotiUseCase.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteNotiUseCase.ResponseValue response) {
                        int errCode = response.getErrorCode();
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

}
