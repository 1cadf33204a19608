/*
 * Runs the requests of the other-user profile screen through the shared UseCaseHandler and reports
 * results back to one GetUserInfoContract.View. Only the user-info use case is injected. The
 * profile, delete, join and deny use cases are built per call, each over a fresh repository or
 * manager. Each public method wraps a use case in a request value, then passes it to
 * mHandler.execute with an anonymous callback. When that callback runs, it turns the response into
 * view calls such as onGetUserInfo, joinUserResult or showLoading.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.diamond.domain.usecase.DeleteParentUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.DenyGroupUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.JoinGroupUsecase;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.util.LogUtils;

public class GetUserInfoPresenter implements GetUserInfoContract.Presenter {
    private final GetUserInfoContract.View mView;
    private final GetUserInfoUsecase getUserInfoUsecase;

    /**
     * All presenters that call getSingleHandler share this one handler, so requests from here run
     * on whatever scheduling it applies globally.
     */
    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();


    public GetUserInfoPresenter(GetUserInfoContract.View mView,
                                GetUserInfoUsecase getUserInfoUsecase) {
        this.mView = mView;
        this.getUserInfoUsecase = getUserInfoUsecase;

        // Registers itself with the view during construction, so the view has its presenter as
        // soon as this constructor returns.
        this.mView.setmPresenter(this);
    }

    @Override
    public void getUserProfile() {
        mHandler.execute(new GetProfile(new RemoteProfileManager()),
                new GetProfile.RequestValues(true), new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void getUserInfo(long userId) {
        // Loading is turned on before the request and turned off in both callbacks, so it is
        // closed on success and on failure alike.
        mView.showLoading(true);
        mHandler.execute(getUserInfoUsecase,
                new GetUserInfoUsecase.RequestValues(userId),
                new UseCase.UseCaseCallback<GetUserInfoUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfoUsecase.ResponseValue response) {
                        if (mView != null) {
                            // User info reaches the view only when all three checks pass. For
                            // example, a response with error code 5, or code 0 with a null result,
                            // skips onGetUserInfo and only turns loading off.
                            if (response.getErrorCode() == 0 && response.getResult() != null &&
                                    response.getResult().getUserInfo() != null) {
                                mView.onGetUserInfo(response.getResult().getUserInfo());
                            }
                            mView.showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView != null) {
                            // The throwable's message can be null, and it is passed on unchanged.
                            mView.onGetUserInfoError(throwable.getMessage());
                            mView.showLoading(false);
                        }
                    }
                });
    }

    @Override
    public void deleteParent(long id) {
        // Builds a new DeleteParentUsecase over a new DiamondRepository for this call and sends
        // only the given id.
        mHandler.execute(new DeleteParentUsecase(new DiamondRepository()),
                new DeleteParentUsecase.RequestValues(id),
                new UseCase.UseCaseCallback<DeleteParentUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteParentUsecase.ResponseValue response) {
                        if (mView != null) {
                            response.getErrorCode();
                            mView.showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView != null) {
                            mView.showLoading(false);
                        }
                    }
                });

    }

    @Override
    public void joinGroup(long id) {
        mHandler.execute(new JoinGroupUsecase(new DiamondRepository()),
                new JoinGroupUsecase.RequestValues(id),
                new UseCase.UseCaseCallback<JoinGroupUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(JoinGroupUsecase.ResponseValue response) {
                        mView.joinUserResult(response.getErrorCode());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed join is only logged under the "vudv" tag; the view receives
                        // nothing.
                        LogUtils.d("vudv", throwable.toString());
                    }
                });
    }

    @Override
    public void deleteChildren(long id) {

        // The child's id goes to DenyGroupUsecase. Both callbacks only turn loading off, so the
        // view learns nothing else about the outcome.
        mHandler.execute(new DenyGroupUsecase(new DiamondRepository()),
                new DenyGroupUsecase.RequestValues(id),
                new UseCase.UseCaseCallback<DenyGroupUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(DenyGroupUsecase.ResponseValue response) {
                        if (mView != null) {

                            response.getErrorCode();
                            mView.showLoading(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView != null) {
                            mView.showLoading(false);
                        }
                    }
                });

    }

    @Override
    public void start() {

    }
}
