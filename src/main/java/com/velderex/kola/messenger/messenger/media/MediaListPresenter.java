/*
 * Loads a media list and uploads media files for a view. loadData runs ListMediaUseCase through
 * the UseCaseHandler and gives the view an empty state or the items. A listen click reports
 * success at once for an item that already has a url. Otherwise it uploads the item's uri to
 * Firebase Storage, forwards the progress and stores the download url on the item. The constructor
 * registers the presenter with the view.
 */
package com.velderex.kola.messenger.messenger.media;

import android.net.Uri;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.messenger.media.usecase.ListMediaUseCase;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.google.firebase.storage.UploadTask;

public class MediaListPresenter implements MediaContract.Presenter {

    private UseCaseHandler useCaseHandler;
    private MediaContract.View view;
    private ListMediaUseCase listMediaUseCase;
    /**
     * Holds only the most recent upload, which a new upload replaces, so a cancel click can stop
     * only the latest one.
     */
    private UploadTask currentUploadTask;

    public MediaListPresenter(UseCaseHandler useCaseHandler, ListMediaUseCase listMediaUseCase, MediaContract.View view) {
        this.useCaseHandler = useCaseHandler;
        this.listMediaUseCase = listMediaUseCase;
        this.view = view;
        this.view.setmPresenter(this);
    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void loadData() {

        if (view.isActive()) {
            view.showLoading();
        }

        // The request values are fixed, so every load sends the same request. The result arrives
        // asynchronously, so the view is checked again before it is used.
        useCaseHandler.execute(listMediaUseCase, new ListMediaUseCase.RequestValues(0, 1000), new UseCase.UseCaseCallback<ListMediaUseCase.ResponseValue>() {
            @Override
            public void onSuccess(ListMediaUseCase.ResponseValue response) {

                if (!view.isActive()) {
                    return;
                }

                if (response.getResult().isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showData(response.getResult());
                }
            }

            @Override
            public void onError(Throwable t) {
                view.showError(t);
            }
        });

    }

    @Override
    public void onBtnListenClick(MediaInfo mediaInfo) {

        // An item that already has a url counts as uploaded: the view gets 100 percent progress
        // and then success, with no network call.
        if (mediaInfo.url != null) {
            if (!view.isActive()) {
                return;
            }
            view.showUploadProgress(mediaInfo, 100);
            view.showUploadSuccess(mediaInfo);
            return;
        }

        // Uploads under the "media" folder; progress and result arrive through the callbacks
        // below. The task is kept, so the dialog's cancel can stop it.
        currentUploadTask = FirebaseUtils.uploadData(mediaInfo.uri, "media", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri uri, String fileKey) {
            }

            @Override
            public void onUpload(Uri uri, int percentage) {

                if (!view.isActive()) {
                    return;
                }
                view.showUploadProgress(mediaInfo, percentage);
            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if (!view.isActive()) {
                    return;
                }
                String downloadUrl = taskSnapshot.getDownloadUrl().toString();

                // The url is written onto the MediaInfo the caller passed in, so a later click on
                // the same item takes the early return above.
                mediaInfo.url = downloadUrl;

                view.showUploadSuccess(mediaInfo);
            }

            @Override
            public void onFailure(Exception e) {
                view.showError(e);
            }
        });
    }

    @Override
    public void onBtnCancelClick() {

        // Stays null until the first upload starts, so a cancel with no upload does nothing.
        if (currentUploadTask != null) {
            currentUploadTask.cancel();
        }
    }
}
