/*
 * Screen for finding another member by name and sending them a relationship request of a chosen
 * type. Typing in the search box schedules a debounced search through the presenter, whose replies
 * come back to onMemberSearchResult or onSearchResultError. The first page replaces the result
 * list. Later pages, fetched as the list is scrolled to its end, are appended behind a progress
 * row held as a null entry. Tapping a result fills the box with that name, hides the list, shows
 * the relationship picker and enables the OK button, which sends the request with the picked type.
 * The fields taskCount, currentPage, isloading and isEnded are shared between the search calls,
 * the scroll listener and the reply handlers.
 */
package com.velderex.kola.messenger.social.relationship;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.MySpinner;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.relationship.model.Relationship;
import com.velderex.kola.messenger.social.relationship.usecase.RequestRelationUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddRelationshipActivity extends BaseActivity implements AddRelationshipContract.View {
    /**
     * Page size for every search request; a reply with fewer rows than this marks the last page.
     */
    public static final int MAX_SEARCH_RESULT = 25;
    @BindView(R.id.btn_ok)
    View btnOk;
    @BindView(R.id.btn_cancel)
    View btnCancel;
    @BindView(R.id.ln_relationship_selection)
    View lnRelationshipSelection;

    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.tv_relationship)
    TextView tvRelationship;
    @BindView(R.id.spin_relationship_selection)
    MySpinner relationshipSpinner;

    @BindView(R.id.rec_search)
    RecyclerView recyclerSearch;
    @BindView(R.id.progress_loading)
    View progressLoading;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.imv_clear_input)
    ImageView imvClearInput;

    private AddRelationshipAdapter adapter;
    private AddRelationshipContract.Presenter mPresenter;

    /**
     * Set in onResume, cleared in onPause, and reported through isActive().
     */
    private boolean isActive;
    /**
     * True from sending a search until its reply is applied; while it is set, the scroll listener
     * asks for no further page.
     */
    private boolean isloading;
    /**
     * Set once a reply shows there are no more pages; reset only when a new query starts again
     * from page 0.
     */
    private boolean isEnded;
    /**
     * Number of search requests still in flight. A reply is applied only when it drops back to 0,
     * so the reply to a page of an earlier query, arriving during a new search, is dropped.
     */
    private int taskCount;
    /**
     * Set just before the box is filled with a picked user's name, so the resulting text change is
     * consumed once instead of starting a search and clearing the selection.
     */
    private boolean userNameSeted;
    /**
     * Index of the next page to request. It is advanced as soon as a request is sent, so it is 1
     * while the first page's reply is handled, and taken back when that page fails.
     */
    private int currentPage;
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where it reads the
     * search box and changes the views.
     */
    private Handler handler;
    /**
     * The result row the user last tapped; the OK button is enabled only while this is non-null.
     */
    private SearchRes.SocialSearchModel userSelected;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_add_relationship);
        ButterKnife.bind(this);

        tvHeaderTitle.setText(R.string.add_relationship_act_title);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // The presenter receives this activity as its view, and both use cases share one
        // repository.
        if (mPresenter == null) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter = new AddRelationshipPresenter(this,
                    new SearchUsecase(repository),
                    new RequestRelationUsecase(repository));
        }
        setupSearchList();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text was filled in from a selected user, so no search is needed
                if (userNameSeted) {
                    userNameSeted = false;
                    return;
                }
                // Any edit after a pick drops the selection and disables the OK button again.
                if (userSelected != null) {
                    userSelected = null;
                    setRequestBtnStatus();
                }
                // Typing is debounced: each non-blank keystroke cancels the pending search and
                // schedules a new one 600 ms later. Text ending in a space schedules nothing;
                // empty text also cancels the pending search, so clearing the box leaves the old
                // results in place.
                if (s != null && s.length() >= 1 && s.charAt(s.length() - 1) != ' ') {
                    handler.removeCallbacks(executeSearchRunable);
                    handler.postDelayed(executeSearchRunable, 600);
                } else if (s == null || s.length() == 0) {
                    handler.removeCallbacks(executeSearchRunable);
                }
                if (s != null && s.length() > 0) {
                    imvClearInput.setVisibility(View.VISIBLE);
                }
                else {
                    imvClearInput.setVisibility(View.INVISIBLE);

                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // setText("") goes through onTextChanged, which drops any selection, cancels a pending
        // search and hides this button.
        imvClearInput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                edtSearch.setText("");
            }
        });
        // Spinner listing relationship types; tapping the label beside it opens the spinner's
        // dropdown.
        final RelationshipListAdapter relationshipAdapter = new RelationshipListAdapter(this, R.layout.spinner_item);
        relationshipSpinner.setAdapter(relationshipAdapter);
        tvRelationship.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                relationshipSpinner.performClick();
            }
        });

        // Each selection copies the picked label into tvRelationship and recomputes the OK button
        // state.
        relationshipSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvRelationship.setText(relationshipAdapter.getItem(position));
                setRequestBtnStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // setRequestBtnStatus replaces this listener with one that sends the request once a user
        // is picked.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    /**
     * Syncs the OK button with userSelected: either enabled, with an orange background and a
     * listener that sends the request, or disabled with a gray background.
     */
    private void setRequestBtnStatus() {
        if (userSelected != null)   {
            btnOk.setClickable(true);
            btnOk.setEnabled(true);
            btnOk.setBackgroundResource(R.drawable.btn_bg_orange_nomal);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The request type is the spinner position plus one, so the first entry
                    // (position 0) sends type 1. The selection is cleared right away, which
                    // disables the button, so one tap sends one request.
                    mPresenter.request(userSelected.getId(), relationshipSpinner.getSelectedItemPosition() + 1);
                    userSelected = null;
                    setRequestBtnStatus();
                    ActivityUtils.hideKeyboard(AddRelationshipActivity.this, edtSearch);
                }
            });
        } else  {
            btnOk.setClickable(false);
            btnOk.setEnabled(false);
            btnOk.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Starts a fresh query: resets paging so page 0 is requested, clears isEnded, and shows the
     * full-screen progress view rather than a progress row in the list.
     */
    Runnable executeSearchRunable = new Runnable() {
        @Override public void run() {
            currentPage = 0;
            isEnded = false;
            executeSearch();
            showLoading(false);
        }
    };

    /**
     * Sends the page at currentPage for the current box text, counts it as in flight and marks
     * loading, then advances currentPage. Example: the first call after a new query sends page 0
     * and leaves currentPage at 1.
     */
    private void executeSearch() {
        taskCount++;
        isloading = true;
        mPresenter.searchMember(currentPage, MAX_SEARCH_RESULT, edtSearch.getText().toString());
        currentPage ++;
    }

    private void setupSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerSearch.setLayoutManager(layoutManager);
        adapter = new AddRelationshipAdapter(this);
        recyclerSearch.setAdapter(adapter);
        // Asks for the next page once the last item is on screen. Example: with 25 items, 8 rows
        // attached and the first visible row at position 17, 17 + 8 = 25 reaches the count, so a
        // progress row is added and the next page is requested.
        recyclerSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isloading || isEnded) {
                    return;
                }
                int totalItem = recyclerView.getLayoutManager().getChildCount();
                int countItem = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if ((pastVisiblesItems + totalItem)>=countItem) {
                    // Paging needs text in the box, since executeSearch sends whatever the box
                    // currently holds.
                    if (isShowingSearch()) {
                        adapter.showLoadMore();
                        executeSearch();
                    }
                }
            }
        });
    }

    /**
     * Removes the signed-in user's own entry, matched against the id of the cached profile, from a
     * result page. It stops right after the first removal, which also keeps the for-each loop from
     * going on over a list it has just changed.
     */
    private void removeMyself(List<SearchRes.SocialSearchModel> searchModels) {
        if (searchModels != null) {
            long myId = RemoteProfileManager.getInstance().getCachedProfile().getId();
            for (SearchRes.SocialSearchModel searchModel : searchModels) {
                if (myId == searchModel.getId()) {
                    searchModels.remove(searchModel);
                    return;
                }
            }
        }
    }

    @Override public void onMemberSearchResult(int errorCode, List<SearchRes.SocialSearchModel> listSocialSearchModel) {
        // Replies are counted down first. If other searches are still in flight, this reply is
        // discarded, and isloading stays set until the last one arrives.
        taskCount--;
        if (taskCount > 0)
            return;
        isloading = false;
        dismissLoading();
        if (errorCode == 0) {
            // A null list or a list shorter than a page means there are no more pages. The own
            // entry is removed after this check, so a full page with the user in it still counts
            // as full.
            if (listSocialSearchModel == null || listSocialSearchModel.size() < MAX_SEARCH_RESULT) {
                isEnded = true;
            }
            removeMyself(listSocialSearchModel);
            if (listSocialSearchModel != null && !listSocialSearchModel.isEmpty()) {
                // currentPage was already advanced by executeSearch, so 1 means the first page
                if (currentPage == 1) {
                    recyclerSearch.setVisibility(View.VISIBLE);
                    lnRelationshipSelection.setVisibility(View.GONE);
                    adapter.setData(listSocialSearchModel);
                    recyclerSearch.scrollToPosition(0);
                }
                else {
                    adapter.addLoadMoreData(listSocialSearchModel);
                }
            }
            else if (currentPage == 1) {
                adapter.clearData();
            }

            LogUtils.d("__conversation", "size: " + (listSocialSearchModel == null ? 0 : listSocialSearchModel.size()));
        }
        else {
            // A non-zero error code takes back the page number, so the next scroll asks for the
            // same page again.
            currentPage--;
        }
    }

    /**
     * Counts replies the same way as onMemberSearchResult: only the last outstanding reply clears
     * loading and takes back the failed page number.
     */
    @Override public void onSearchResultError(String message) {
        taskCount--;
        if (taskCount > 0)
            return;
        isloading = false;
        currentPage--;
        dismissLoading();
    }

    /**
     * True whenever the search box has text; the scroll listener checks it before paging.
     */
    @Override public boolean isShowingSearch() {
        return (edtSearch.getText() != null && edtSearch.getText().length() > 0);
    }

    @Override public boolean isActive() {
        return isActive;
    }

    /**
     * fromScroll chooses between a progress row at the end of the list and the full-screen
     * progress view.
     */
    @Override public void showLoading(boolean fromScroll) {
        if (fromScroll) {
            adapter.showLoadMore();
        }
        else {
            progressLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the full-screen progress view. If the list ends with the null progress row, it removes
     * that row by appending an empty page through addLoadMoreData.
     */
    @Override public void dismissLoading() {
        progressLoading.setVisibility(View.GONE);
        List<SearchRes.SocialSearchModel> data = adapter.getData();
        if (data.size() > 0 && data.get(data.size() - 1) == null) {
            adapter.addLoadMoreData(Collections.<SearchRes.SocialSearchModel>emptyList());
        }
    }

    @Override public void requestSuccess() {
        Toast.makeText(this, "Gửi yêu cầu xác nhận thành công.", Toast.LENGTH_LONG).show();
    }

    @Override public void requestFailed() {
        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    @Override public void showError(Throwable throwable) {

    }

    @Override public void setmPresenter(AddRelationshipContract.Presenter presenter) {

    }

    /**
     * Opens this screen from any context with an explicit intent and no extras.
     */
    public static void lauchActivity(Context context) {
        context.startActivity(new Intent(context, AddRelationshipActivity.class));
    }
    /**
     * List adapter whose data holds result rows plus, while a page loads, a trailing null entry
     * for the progress row. getItemViewType maps null to the progress layout and every other entry
     * to a user row.
     */
    public class AddRelationshipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<SearchRes.SocialSearchModel> data;
        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;

        public List<SearchRes.SocialSearchModel> getData() {
            return data;
        }

        public void clearData() {
            data.clear();
            notifyDataSetChanged();
        }

        public AddRelationshipAdapter(Context context) {
            this.context = context;
            data = new ArrayList<>();
        }

        @Override public int getItemViewType(int position) {
            return data.get(position) !=null ? ITEM_NORMAL : ITEM_PROG;
        }

        /**
         * Appends the null progress row unless the list already ends with one, so repeated scroll
         * events add it only once.
         */
        public void showLoadMore() {
            if (data.get(getItemCount() - 1) != null) {
                data.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * Keeps the given list itself rather than a copy, so later appends, clears and removals
         * act on the list the caller passed in.
         */
        public void setData(List<SearchRes.SocialSearchModel> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        public void addLoadMoreData(List<SearchRes.SocialSearchModel> data) {

            // Drops the progress row before appending the new page, unless dismissLoading already
            // has.
            if (this.data.get(getItemCount() - 1) == null) {
                this.data.remove(getItemCount() - 1);
                notifyItemRemoved(getItemCount() - 1);
            }
            if (data != null && !data.isEmpty()) {
                this.data.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_add_relationship, parent, false);
                return new ViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(view);
            }
        }

        /**
         * Only user rows are filled in; progress rows need no data.
         */
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder h = (ViewHolder) holder;
                final SearchRes.SocialSearchModel item = data.get(position);
                // Loads an avatar only when its URL is non-empty; otherwise the row's image is
                // cleared.
                if (!item.getAvatar().isEmpty()) {
                    Picasso.with(context)
                            .load(item.getAvatar())
                            .into(h.imvAvatar);
                } else {
                    Picasso.with(context).cancelRequest(h.imvAvatar);
                    h.imvAvatar.setImageDrawable(null);
                }
                h.tvTitle.setText(item.getUserName());
                // On a pick, the flag is set before setText so that onTextChanged consumes the
                // change instead of dropping the pick and scheduling a search. The cursor is then
                // moved to the end of the name.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        userSelected = item;
                        userNameSeted = true;
                        recyclerSearch.setVisibility(View.GONE);
                        edtSearch.setText(item.getUserName());
                        edtSearch.setSelection(item.getUserName().length());
                        lnRelationshipSelection.setVisibility(View.VISIBLE);
                        setRequestBtnStatus();
                    }
                });
            }
        }

        @Override public int getItemCount() {
            return data.size();
        }

        public class ProViewHolder extends RecyclerView.ViewHolder {
            public ProViewHolder(View itemView) {
                super(itemView);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;
            @BindView(R.id.tv_people_name)
            TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }

    /**
     * Spinner adapter over the relationship keys returned by Relationship.getRelationship(0). Each
     * position's label is looked up in Relationship.getRelationshipList().
     */
    public class RelationshipListAdapter extends ArrayAdapter {
        public Resources res;
        LayoutInflater inflater;

        private List<Integer> relationships;

        public RelationshipListAdapter(@NonNull Context context, int resource) {
            super(context, resource);
            inflater =  (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            relationships = Relationship.getRelationship(0);
        }

        @Override
        public String getItem(int position) {
            // The position is first mapped to its key in relationships, then to the label stored
            // for that key.
            return Relationship.getRelationshipList().get(relationships.get(position));
        }

        @Override
        public int getCount() {
            return relationships.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // Builds the row used by both the spinner and its dropdown
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when one is given and inflates a fresh row only otherwise.
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            }

            // The root of spinner_item is cast to TextView, so that layout must be a single
            // TextView.
            TextView textView = (TextView)row;
            textView.setText(Relationship.getRelationshipList().get(relationships.get(position)));
            return row;
        }

    }
}
