/*
 * Lets the user pick a song from media on the device, search it by title, upload it and return it
 * to the caller. onCreate wires the UI and starts a MediaListPresenter backed by ListMediaUseCase
 * over LocalMediaStore. The presenter then calls back the show methods, which switch between the
 * loading, empty and list layouts and drive an upload progress dialog. Once an upload succeeds,
 * the dialog's positive button finishes the activity with the song as its result.
 */
package com.velderex.kola.messenger.messenger.media;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.media.LocalMediaStore;
import com.velderex.kola.messenger.messenger.media.usecase.ListMediaUseCase;
import com.velderex.kola.messenger.util.LogUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MediaListActivity extends BaseActivity implements MediaContract.View {

	public static final String EXTRA_SONG_URL = "extra_url";
	public static final String EXTRA_SONG_ARTIST = "extra_song_artist";
	public static final String EXTRA_SONG = "extra_song";

	@BindView(R.id.rv_media_list)
	RecyclerView rvMediaList;
	@BindView(R.id.imv_back)
	ImageView imvBack;
	@BindView(R.id.edt_search)
	EditText edtSearch;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	@BindView(R.id.layout_loading)
	View layoutLoading;
	@BindView(R.id.layout_main)
	View layoutMain;

	private MediaContract.Presenter presenter;
	/**
	 * Reported through isActive; it is true from the end of onCreate until onDestroy.
	 */
	private boolean isActive = false;
	private MediaListAdapter adapter;
	private Dialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messenger_media_list);
		ButterKnife.bind(this);
		imvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// adapter stays null until showData runs, so text typed before the list arrives is
				// not applied. Each change reruns the adapter's filter over the full list.
				if (adapter != null) adapter.getFilter().filter(charSequence);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		rvMediaList.setLayoutManager(layoutManager);
		rvMediaList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
			.color(Color.YELLOW)
			.build());
		// The presenter gets this activity as its view; setmPresenter can replace this reference
		// afterwards.
		presenter = new MediaListPresenter(UseCaseHandler.getInstance(),
			new ListMediaUseCase(new LocalMediaStore(this)),
			this);
		presenter.start();
		initProgressDialog();
		isActive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	@Override
	public void showLoading() {
		layoutLoading.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		layoutMain.setVisibility(View.GONE);
	}

	@Override
	public void showData(List<MediaInfo> mediaInfoList) {
		tvEmpty.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.GONE);
		layoutMain.setVisibility(View.VISIBLE);
		adapter = new MediaListAdapter(new MediaListAdapter.Listener() {
			@Override
			public void onItemClick(int position, MediaInfo mediaInfo) {
				presenter.onBtnListenClick(mediaInfo);
			}
		}, mediaInfoList);
		rvMediaList.setAdapter(adapter);
	}

	@Override
	public void showEmpty() {
		tvEmpty.setVisibility(View.VISIBLE);
		layoutMain.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.GONE);
	}

	@Override
	public void showUploadProgress(MediaInfo mediaInfo, int progress) {
		// Only the first update while the dialog is hidden relabels the negative button, hides the
		// positive one, shows the song title and opens the dialog; later calls just move the bar.
		// For progress 42, the bar is set to 42 and the text reads "42%".
		if (!progressDialog.isShowing()) {
			Button btnNegative = progressDialog.findViewById(R.id.btn_negative);
			btnNegative.setText("Hủy");
			Button btnPositive = progressDialog.findViewById(R.id.btn_positive);
			btnPositive.setVisibility(View.GONE);
			TextView tvSongTitle = progressDialog.findViewById(R.id.tv_song_title);
			tvSongTitle.setText(mediaInfo.title);
			progressDialog.show();
		}
		ProgressBar progressBar = progressDialog.findViewById(R.id.progress_bar);
		progressBar.setProgress(progress);
		TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
		tvProgress.setText(progress + "%");
	}

	@Override
	public void showUploadSuccess(final MediaInfo mediaInfo) {
		Button btnNegative = progressDialog.findViewById(R.id.btn_negative);
		btnNegative.setText("Chọn bài khác");
		Button btnPositive = progressDialog.findViewById(R.id.btn_positive);
		btnPositive.setVisibility(View.VISIBLE);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SONG, mediaInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
		tvProgress.setText("Tải lên thành công");
	}

	@Override
	public void setmPresenter(MediaContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showError(Throwable e) {
		// Closes an open upload dialog first, so the error toast does not appear over a dialog
		// stuck mid-upload.
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		Toast.makeText(MediaListActivity.this, "Có lỗi xảy ra.", Toast.LENGTH_LONG).show();
	}

	/**
	 * The negative button keeps this one listener in both the progress and finished states.
	 * Whichever label it shows, a tap tells the presenter to cancel and then closes the dialog.
	 */
	private void initProgressDialog() {
		progressDialog = new Dialog(this);
		progressDialog.setContentView(R.layout.dialog_upload_progress);
		Button button = progressDialog.findViewById(R.id.btn_negative);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.onBtnCancelClick();
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Holds its own copies of the list: data keeps every song, and filteredData keeps the ones
	 * currently shown, which all row positions refer to.
	 */
	static class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder>
		implements Filterable {

		private List<MediaInfo> data;
		private List<MediaInfo> filteredData;
		private Listener listener;
		private Filter filter;

		public MediaListAdapter(Listener listener, List<MediaInfo> data) {
			this.listener = listener;
			this.data = new ArrayList<>(data);
			this.filteredData = new ArrayList<>(data);
		}

		@Override
		public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.activity_messenger_media_list_item, parent, false);
			return new MediaViewHolder(view);
		}

		@Override
		public void onBindViewHolder(MediaViewHolder holder, final int position) {
			// Reads from filteredData, so position and mediaInfo match the visible filtered row.
			final MediaInfo mediaInfo = filteredData.get(position);
			holder.tvTitle.setText(mediaInfo.title);
			holder.tvArtist.setText(mediaInfo.artist);
			holder.btnListen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onItemClick(position, mediaInfo);
				}
			});
		}

		@Override
		public int getItemCount() {
			return filteredData.size();
		}

		@Override
		public Filter getFilter() {
			if (filter == null) filter = new ItemFilter();
			return filter;
		}

		static class MediaViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.tv_title)
			TextView tvTitle;

			@BindView(R.id.tv_artist)
			TextView tvArtist;

			@BindView(R.id.btn_listen)
			Button btnListen;

			public MediaViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}

		/**
		 * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
		 * thread, so only publishResults touches filteredData.
		 */
		class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<MediaInfo> filteredList = new ArrayList<>();
				String normalizedConstraint = MediaInfo.normalize(constraint);
				for (MediaInfo mediaInfo : data) {
					LogUtils.d("MediaListActivity", "Media: " + mediaInfo);
					// Matches by substring of the normalized title: typing "anh" keeps a song
					// titled "Ánh", whose normalized title is "anh". An empty constraint keeps
					// every song that has a title, while songs whose title is null never match.
					if (mediaInfo.getNormalizedTitle() != null && mediaInfo.getNormalizedTitle().contains(normalizedConstraint))
						filteredList.add(mediaInfo);
				}
				filterResults.values = filteredList;
				filterResults.count = filteredList.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				filteredData = (List<MediaInfo>) results.values;
				// Redraws all rows, since the filtered list can differ from the previous one in
				// any way.
				notifyDataSetChanged();
			}
		}

		interface Listener {
			void onItemClick(int position, MediaInfo mediaInfo);
		}
	}
}
