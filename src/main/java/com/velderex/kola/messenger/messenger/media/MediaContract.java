/*
 * Pairs the media list's presenter and view: the view forwards listen and cancel taps to the
 * presenter, which drives the loading, list, empty and upload-progress states back on the view.
 */
package com.velderex.kola.messenger.messenger.media;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;

import java.util.List;

public class MediaContract {
	interface Presenter extends BasePresenter {
		void loadData();

		void onBtnListenClick(MediaInfo mediaInfo);

		void onBtnCancelClick();
	}

	interface View extends BaseView<Presenter> {
		void showLoading();

		void showData(List<MediaInfo> mediaInfoList);

		void showEmpty();

		void showUploadProgress(MediaInfo mediaInfo, int progress);

		void showUploadSuccess(MediaInfo mediaInfo);
	}
}
