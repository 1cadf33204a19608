/*
 * Shows a searchable, paged list of groups and lets the user ask to join one. onCreate wires the
 * search box, scroll listener and back button, builds the presenter and asks for the first page.
 * Every later page or new search goes through getGroups, and its reply arrives in onGetGroups or
 * onGetGroupsError. currentPage, isEnded, isloading, adapter and mQuery form the paging state. A
 * submitted or cleared search resets them and drops the adapter, so the next reply builds a fresh
 * list. Join taps queue the row position and send a request, and onJoinGroupResult pairs each
 * result with the oldest queued position.
 */
package com.velderex.kola.messenger.diamond.findgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.diamond.domain.usecase.GetGroupsUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.JoinGroupUsecase;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileInviteMeActivity;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.util.DialogUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FindDiamondGroupActivity extends BaseActivity implements FindGroupContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView recGroups;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.progress_loading)
    ProgressBar loadingProgress;
    /**
     * Null until the first page of the current query arrives; onGetGroups uses null to choose
     * between building a new list and appending to the current one.
     */
    DiamondGroupAdapter adapter;
    @BindView(R.id.tv_notice_no_result)
    TextView tvNoResults;
    /**
     * Pages applied so far for the current query; it goes up only after a reply with error code 0.
     */
    private int currentPage;
    /**
     * Set once a reply brings fewer than LIMIT_PER_PAGE items, which stops further scroll loads
     * until a search resets it.
     */
    private boolean isEnded;


    private static final int LIMIT_PER_PAGE = 25;
    /**
     * True from a request until its reply is handled, so scrolling cannot start a second page
     * request in the meantime.
     */
    private boolean isloading;
    /**
     * Number of page requests still in flight. A reply is applied only when it drops back to 0,
     * so the reply to a page of an earlier query, arriving during a new search, is dropped.
     */
    private int taskCount;
    /**
     * Adapter positions of join requests still waiting for a reply; each join result takes the
     * oldest one, so replies are matched first-in, first-out.
     */
    private Stack<Integer> responseStackPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.find_diamond_group_activity);
        ButterKnife.bind(this);

        responseStackPosition = new Stack<>();

        tvHeaderTitle.setText(R.string.find_group_act_title);

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the search box open, back closes it instead of leaving the screen, and a
                // second tap then leaves.
                if (searchView.isIconified()) {
                    onBackPressed();
                } else {
                    searchView.clearFocus();
                    searchView.setIconified(true);
                }
            }
        });

        // Loads the next page once the last loaded item comes into view, and never while a request
        // is pending, no first page has loaded, or the list has ended.
        recGroups.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isloading && !isEnded && adapter != null) {
                    // Trace: with 25 items, 8 rows on screen and the first visible at 17, 8 + 17 =
                    // 25 ≥ 25, so a load starts; with the first visible at 16 the sum is 24 and
                    // nothing happens.
                    final int pag = recyclerView.getLayoutManager().getChildCount();
                    final int sumItm = recyclerView.getLayoutManager().getItemCount();

                    int posFirst = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if ((pag + posFirst) >= sumItm) {
                        // The loading row goes in before the request, so onLoadMoreDone can remove
                        // it as the last entry when the page lands.
                        adapter.showLoadMore();
                        getGroups();
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Going back to page 0 and nulling the adapter makes the reply replace the old
                // list instead of being appended to it.
                currentPage = 0;
                isEnded = false;
                adapter = null;
                mQuery = query;

                getGroups();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the text reloads, and it loads the unfiltered list with a null
                // query; typing alone does not search until submit.
                if (newText.isEmpty()) {
                    currentPage = 0;
                    isEnded = false;
                    adapter = null;
                    mQuery = null;

                    getGroups();
                }
                return false;
            }
        });

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        // Caps the expanded search box at 85% of the screen width, for example 918 px on a 1080 px
        // wide display.
        searchView.setMaxWidth((int) (width * 0.85f));

        if (mPresenter == null) {
            final DiamondRepository diamondRepo = new DiamondRepository();
            // Both use cases get the same repository instance.
            mPresenter = new FindGroupsPresenter(this, new GetGroupsUsecase(diamondRepo), new JoinGroupUsecase(diamondRepo));
        }

        getGroups();

        recGroups.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#FFE2E6E9"))
                .build());
        recGroups.setLayoutManager(new LinearLayoutManager(this));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvHeaderTitle.setVisibility(View.GONE);
                } else {
                    // The title returns only when the box loses focus with no text, so a kept
                    // query keeps the title hidden.
                    if (searchView.getQuery() == null || searchView.getQuery().toString().isEmpty()) {
                        tvHeaderTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    private FindGroupContract.Presenter mPresenter;
    private String mQuery = null;

    /**
     * Requests the page at currentPage; the counter advances only when the page arrives; page 2
     * asks for offset 50, limit 25.
     */
    private void getGroups() {
        taskCount++;
        isloading = true;
        // mQuery is null for the unfiltered list and the submitted text otherwise.
        mPresenter.getGroups(currentPage * LIMIT_PER_PAGE, LIMIT_PER_PAGE, mQuery);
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
    public void onGetGroups(List<GetDiamondGroupRes.People> items, int errorCode) {
        taskCount--;
        // With two requests out, taskCount goes from 2 to 1 on the first reply, which is ignored,
        // then from 1 to 0 on the second, which is applied.
        if (taskCount > 0)
            return;
        // isloading stays true while an earlier reply is ignored, so scrolling cannot load more
        // until the last reply is in.
        isloading = false;

        // A nonzero error code only clears the loading flag; the page does not advance, so the
        // same offset is asked for again next time.
        if (errorCode == 0) {
            currentPage++;
            // A short page ends the list. With a limit of 25, a reply of 12 items sets isEnded,
            // while a full 25 does not, so one more request goes out, and it may return 0 items.
            if (items == null || items.size() < LIMIT_PER_PAGE) {
                isEnded = true;
            }

            if (adapter == null) {
                // A null reply becomes an empty list, so the adapter never holds null as its list.
                adapter = new DiamondGroupAdapter(this, items != null ? items : new ArrayList<GetDiamondGroupRes.People>());
                recGroups.setAdapter(adapter);
                recGroups.scrollToPosition(0);
                // The notice shows only for a search, and an empty unfiltered list just stays
                // blank; the format string gets the query as its one argument.
                if ((items == null || items.isEmpty()) && mQuery != null) {
                    tvNoResults.setVisibility(View.VISIBLE);
                    String notice = getString(R.string.diamond_notice_search_no_result);
                    tvNoResults.setText(String.format(notice, mQuery));
                } else {
                    tvNoResults.setVisibility(View.GONE);
                }
            } else {
                // Later pages replace the loading row with the new items.
                adapter.onLoadMoreDone(items);
            }
        }
    }

    private void showAlreadyJoined() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_already_joined_msg);
        dialog.setMsg(R.string.diamond_already_joined_tip);
        dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });

        dialog.setPositiveButton(R.string.diamond_leave_group_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();

                    // Any exception here, such as one from a missing cached profile, is swallowed,
                    // so the dialog just closes.
                    int parentId = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
                    // A parent id of 0 opens nothing.
                    if (parentId != 0) {
                        Intent intent = UserProfileInviteMeActivity.getIntent(
                                FindDiamondGroupActivity.this, parentId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        // Made non-cancelable after show, so only its buttons close it.
        dialog.setCancelable(false);
    }

    private void showJoinChilGroup() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_join_your_group);

        dialog.setmBtnNeutralButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    private void showOverLimitation() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_group_limit_msg);
        dialog.setmBtnNeutralButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Codes 1953, 1954 and 1955 each show their dialog, and 999, a request that failed, the
     * connection error; each turns the tapped button back to unjoined. Other codes keep it as
     * pending.
     */
    @Override
    public void onJoinGroupResult(int resultCode) {
        try {
            // Taking from an empty stack throws and is swallowed, so an unmatched result is ignored.
            int pos = responseStackPosition.remove(0);
            switch (resultCode) {
                case 1953:
                    showAlreadyJoined();
                    // false restores the join look on the row at pos, the adapter index recorded
                    // when the button was tapped.
                    adapter.updateButtonState(pos, false);
                    break;
                case 1954:
                    showJoinChilGroup();
                    adapter.updateButtonState(pos, false);
                    break;

                case 1955:
                    showOverLimitation();
                    adapter.updateButtonState(pos, false);
                    break;
                case 999:
                    DialogUtils.showConnectionError(getSupportFragmentManager());
                    adapter.updateButtonState(pos, false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onGetGroupsError(String error) {
        // Handles the counter the same way onGetGroups does. The page does not advance, so a
        // loading row already added stays and the next load asks for the same offset.
        taskCount--;
        if (taskCount > 0)
            return;
        isloading = false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setmPresenter(FindGroupContract.Presenter presenter) {

    }

    @Override
    public void showError(Throwable throwable) {

    }


    /**
     * Holds the rows of the current query, where a trailing null entry marks the loading row;
     * getItemViewType maps entries to the row layout or the progress layout.
     */
    public class DiamondGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GetDiamondGroupRes.People> mData;
        private Context context;
        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;

        public DiamondGroupAdapter(Context context, List<GetDiamondGroupRes.People> mData) {
            // Keeps the given list itself, and showLoadMore and onLoadMoreDone add to it and
            // remove from it, so it must accept both.
            this.mData = mData;
            this.context = context;
        }

        public void setData(List<GetDiamondGroupRes.People> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        // A null entry at the end stands for the loading row.
        public void showLoadMore() {

            // The check stops repeated scroll events from adding a second loading row. An empty
            // list never reaches this, since an empty first page sets isEnded and stops scroll
            // loads.
            if (mData.get(mData.size() - 1) != null) {
                mData.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        public void onLoadMoreDone(List<GetDiamondGroupRes.People> msgs) {
            // Removes the last entry, the loading row that showLoadMore added before the request;
            // notifyItemRemoved is given the new count, which equals the removed index.
            mData.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());

            // A null or empty page only removes the loading row.
            if (msgs != null && !msgs.isEmpty()) {
                mData.addAll(msgs);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getItemViewType(int position) {
            return mData.get(position) != null ? ITEM_NORMAL : ITEM_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                final View view = LayoutInflater.from(context).inflate(R.layout.find_diamod_group_item, parent, false);
                return new NormalViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(view);
            }

        }

        public GetDiamondGroupRes.People getItem(int position) {
            return mData.get(position);
        }

        public void updateButtonState(int position, boolean isJoined) {
            // A null entry at position throws, and onJoinGroupResult's catch absorbs it.
            mData.get(position).setJoined(isJoined);
            notifyItemChanged(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            final GetDiamondGroupRes.People item = mData.get(i);
            if (holder instanceof NormalViewHolder) {
                final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

                // Loads with the application context, so the request follows the application
                // lifecycle rather than this screen's; the same fallback icon shows while loading
                // and on failure.
                Glide.with(getApplicationContext())
                        .load(item.getAvatar())
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .error(R.mipmap.trial_user)
                        .into(normalViewHolder.imvAvatar);

                normalViewHolder.tvGroupName.setText(item.getUserName());
                // A fixed text suffix follows the count instead of a string resource.
                normalViewHolder.tvMemberCount.setText(item.getMemberCount() + " Thành viên");

                // Join state comes from the item, so a recycled row shows the pending look only
                // for items already tapped.
                if (item.isJoined()) {
                    normalViewHolder.btnJoin.setBackgroundResource(R.drawable.btn_bg_gray);
                    normalViewHolder.btnJoin.setText(R.string.join_group_wait_for_accept);
                } else {
                    normalViewHolder.btnJoin.setBackgroundResource(R.drawable.btn_bg_orange_nomal_2);
                    normalViewHolder.btnJoin.setText(R.string.btn_join_group);
                }

                // Rank text is the 1-based position, so the first row shows 1.
                normalViewHolder.tvStatus.setText((i + 1) + ".");

                normalViewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on an item already marked joined do nothing, so no second request
                        // goes out while one is pending.
                        if (item.isJoined()) return;
                        // The position is queued before the request, so the result callback has an
                        // entry to take.
                        responseStackPosition.add(i);
                        mPresenter.joinGroup(item.getId());

                        // The item and button switch to pending at once, before any reply; a
                        // failing code later sets them back through updateButtonState.
                        item.setJoined(true);
                        normalViewHolder.btnJoin.setBackgroundResource(R.drawable.btn_bg_gray);
                        normalViewHolder.btnJoin.setText(R.string.join_group_wait_for_accept);
                    }
                });

                normalViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(context, item.getId(), item.getUserName());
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
            @BindView(R.id.tv_group_name)
            TextView tvGroupName;
            @BindView(R.id.tv_member_count)
            TextView tvMemberCount;
            @BindView(R.id.btn_join)
            Button btnJoin;
            @BindView(R.id.tvStatus)
            TextView tvStatus;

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
