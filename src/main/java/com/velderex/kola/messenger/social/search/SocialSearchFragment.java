/*
 * Shows a search box and a paged list of matching users. A new query resets the paging state and
 * asks the presenter for the first page; it comes from the keyboard search action or the button
 * beside the box. Scrolling to the end of the list asks for the next page. currentPage, isloading,
 * isEnded and adapter are shared between these listeners and onSearchResult. onSearchResult builds
 * a new adapter for a first page and appends to the existing adapter otherwise.
 */
package com.velderex.kola.messenger.social.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SocialSearchFragment extends Fragment implements SearchContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView recSearch;

    @BindView(R.id.edt_search)
    EditText edtSearch;

    @BindView(R.id.imv_settings)
    ImageView imvClear;

    @BindView(R.id.progress_loading)
    ProgressBar loadingProgress;
    private SearchContract.Presenter mPresenter;

    /**
     * Set when a page returns fewer than LIMIT_PER_PAGE rows. It stops scroll-triggered loads
     * until a new query resets it.
     */
    private boolean isEnded;

    /**
     * Zero-based index of the next page to request. onSearchResult advances it when a page
     * arrives with error code 0.
     */
    private int currentPage;

    /**
     * Text of the current query; it stays null until the first search starts.
     */
    private String mQuery = null;

    private static final int LIMIT_PER_PAGE = 25;

    /**
     * True while a request is in flight, so the scroll listener does not send a second one.
     */
    private boolean isloading;

    /**
     * Number of search requests still in flight. A reply is applied only when it drops back to 0,
     * so the reply to a page of an earlier query, arriving during a new search, is dropped.
     */
    private int taskCount;

    @BindView(R.id.tv_notice_no_result)
    TextView tvNoResults;

    /**
     * Null means the next result is a first page and needs a new adapter; otherwise results are
     * appended to this one.
     */
    SearchAdapter adapter;

    public static SocialSearchFragment newInstance() {
        SocialSearchFragment fragment = new SocialSearchFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_social_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initData();
    }

    private void initData() {
        recSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // No adapter means no first page has loaded for the current query.
                if (isloading || isEnded || adapter == null) {
                    return;
                }
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pastVisibleItems = manager.findFirstVisibleItemPosition();
                // Loads when the last item comes into view. For example, 10 visible rows starting
                // at position 15 give 25, which reaches a total of 25 items. The null progress row
                // is added before the request, so it shows at the end of the list while the page
                // loads.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    adapter.showLoadMore();
                    search();
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button beside the box is visible only while the box holds text.
                if (charSequence.toString().isEmpty()) {
                    imvClear.setVisibility(View.INVISIBLE);
                } else {
                    imvClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the current text as a new query. Clearing the paging state and the adapter
                // makes the result arrive as a first page.
                isEnded = false;
                currentPage = 0;
                adapter = null;
                mQuery = edtSearch.getText().toString();
                search();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query. Returning true marks that action
                // as handled, and false lets other actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isEnded = false;
                    currentPage = 0;
                    adapter = null;
                    mQuery = v.getText().toString();
                    search();
                    return true;
                }
                return false;
            }
        });
        // The presenter is built once per fragment instance, from a new repository and use case.
        if (mPresenter == null) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter = new SearchPresenter(this, new SearchUsecase(repository));
        }
        recSearch.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.parseColor("#FFE2E6E9")).build());
        recSearch.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void search() {
        // Requests page currentPage at offset currentPage * 25. Page 0 asks for rows 0 to 24, and
        // page 2 starts at offset 50. The counter advances only when a page arrives successfully.
        taskCount++;
        isloading = true;
        mPresenter.executeSearch(currentPage * LIMIT_PER_PAGE, LIMIT_PER_PAGE, mQuery);
    }

    @Override
    public void setmPresenter(SearchContract.Presenter context) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showError(Throwable errMsg) {

    }

    @Override
    public void onSearchResult(int errorCode, List<SearchRes.SocialSearchModel> listOfSearch) {
        // Only the reply to the newest request is applied; one to a page of an earlier query just
        // lowers the counter.
        taskCount--;
        if (taskCount > 0)
            return;
        // Clears the in-flight flag first, so scrolling can request again.
        isloading = false;
        // Rows are applied only when errorCode is 0; any other code just ends the loading state.
        if (errorCode == 0) {
            currentPage++;
            // A short page, for example 18 of 25, or no list at all means no more pages exist.
            if (listOfSearch == null || listOfSearch.size() < LIMIT_PER_PAGE) {
                isEnded = true;
            }
            if (adapter == null) {
                adapter = new SearchAdapter(getContext(), listOfSearch != null ? listOfSearch
                        : new ArrayList<SearchRes.SocialSearchModel>());
                recSearch.setAdapter(adapter);
                // A first page replaces the whole adapter, so the list scrolls back to the top.
                recSearch.scrollToPosition(0);
                // The notice appears only for an empty first page of a real query, with the query
                // text filled into the string's format.
                if ((listOfSearch == null || listOfSearch.isEmpty()) && mQuery != null) {
                    tvNoResults.setVisibility(View.VISIBLE);
                    String diamond_notice_search_no_result = getString(R.string.diamond_notice_search_no_result);
                    tvNoResults.setText(String.format(diamond_notice_search_no_result, mQuery));
                } else {
                    tvNoResults.setVisibility(View.GONE);
                }
            } else {
                // A later page removes the progress row and appends its rows.
                adapter.onLoadMoreDone(listOfSearch);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSearchResultError(String errorMsg) {
        taskCount--;
        if (taskCount > 0)
            return;
        // Clears the in-flight flag so a later scroll can request again.
        isloading = false;
    }

    /**
     * Holds the result rows, where a null entry stands for the progress row shown while the next
     * page loads. It changes the list it was given in place, adding and removing entries directly.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<SearchRes.SocialSearchModel> mData;
        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;

        public SearchAdapter(Context context, List<SearchRes.SocialSearchModel> data) {
            mData = data;
            this.context = context;
        }

        public void setData(List<SearchRes.SocialSearchModel> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Appends one progress row, and skips the add if the last entry is already null.
         */
        public void showLoadMore() {
            if (mData.get(mData.size() - 1) != null) {
                mData.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * Removes the trailing progress row first. notifyItemRemoved then gets the new count,
         * which equals the removed row's old index. A non-empty page is appended and the whole
         * list is refreshed.
         */
        public void onLoadMoreDone(List<SearchRes.SocialSearchModel> data) {
            mData.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
            if (data != null && !data.isEmpty()) {
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries get the progress layout, and all others get the user row.
            return mData.get(position) != null ? ITEM_NORMAL : ITEM_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                View v = LayoutInflater.from(context).inflate(R.layout.social_search_people_result_item, parent, false);
                return new NormalViewHolder(v);
            } else {
                View v = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(v);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Progress rows bind nothing, so the item is only used for user rows.
            final SearchRes.SocialSearchModel item = mData.get(position);
            if (holder instanceof NormalViewHolder) {
                NormalViewHolder vh = (NormalViewHolder) holder;

                Glide.with(context.getApplicationContext()).load(item.getAvatar()).dontAnimate().placeholder(R.mipmap.trial_user).error(R.mipmap.trial_user).into(vh.imvAvatar);
                vh.tvPeopleName.setText(item.getUserName());

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row opens that user's profile, passing the id as an int.
                        ProfileUtils.TransferProfile(getContext(), item.getId().intValue(), item.getUserName());
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class NormalViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;

            @BindView(R.id.tv_people_name)
            TextView tvPeopleName;

            public NormalViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        public class ProViewHolder extends RecyclerView.ViewHolder {

            public ProViewHolder(View itemView) {
                super(itemView);
            }
        }

    }


}
