/*
 * Shows a paged list of pending requests fetched through the presenter, and lets the user accept
 * or deny each entry in place. onCreate builds the presenter, fetches the first page and adds a
 * scroll listener that asks for the next page once the last row is on screen. onGetPending creates
 * PendingAdapter from the first non-empty page and appends each later page to it. While a page is
 * loading, the adapter holds a null entry that is drawn as a progress row. Each accept tap pushes
 * its row position onto a stack, and onAccepted pops one position for each reply.
 */
package com.velderex.kola.messenger.diamond.notifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;
import com.velderex.kola.messenger.diamond.domain.usecase.AcceptGroupUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.DenyGroupUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.GetPendingUsecase;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileActivity;
import com.velderex.kola.messenger.util.DialogUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Stack;

public class DiamondNotifiActivity extends BaseActivity implements DiamondNotifiContract.View {
    /**
     * Page size, and also the end-of-data test: a reply shorter than this sets isEnded.
     */
    private static final int LIMIT_PER_PAGE = 25;
    private DiamondNotifiContract.Presenter mPresenter;

    @BindView(R.id.recycler_approval)
    RecyclerView recApproval;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.progress_loading)
    ProgressBar loadingProgress;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    PendingAdapter adapter;
    /**
     * Set once a page comes back short or empty; after that the scroll listener never requests
     * more.
     */
    private boolean isEnded;
    /**
     * True from getGroups until a page callback arrives, so repeated scroll events send only one
     * request at a time.
     */
    private boolean isloading;
    /**
     * Zero-based index of the next page to request; the offset sent is currentPage *
     * LIMIT_PER_PAGE.
     */
    private int currentPage;
    /**
     * Positions of accept taps awaiting a reply. The click handler pushes them and onAccepted takes
     * them from the bottom, so each reply is matched to the oldest tap still on the stack.
     */
    private Stack<Integer> responseStackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diamond_noti_activity);
        ButterKnife.bind(this);
        responseStackPosition = new Stack<>();
        tvHeaderTitle.setText(R.string.approval_act_title);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiamondNotifiActivity.this.onBackPressed();
            }
        });
        recApproval.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll step; these two flags stop duplicate requests
                // and stop requests after the last page.
                if (isloading || isEnded) return;

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // True when the last item is visible. For example, 5 visible rows starting at
                // position 20 of 25 items gives 25 >= 25.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    // The progress row goes in before the request is sent; onLoadMoreDone removes
                    // it when the page arrives.
                    adapter.showLoadMore();
                    getGroups();
                }
            }
        });
        // The presenter is built only once; its constructor calls setmPresenter back on this view.
        if (mPresenter == null) {
            DiamondRepository repository = new DiamondRepository();
            mPresenter = new DiamondNotifiPresenter(this, new GetPendingUsecase(repository),
                    new AcceptGroupUsecase(repository), new DenyGroupUsecase(repository));
        }
        // Requests the first page; the result arrives later through onGetPending.
        getGroups();
        recApproval.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#FFE2E6E9")).build());
        recApproval.
                setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Requests page currentPage; onGetPending advances the counter only when the page succeeds. For
     * example, the third page sends offset 50 and limit 25.
     */
    private void getGroups() {
        isloading = true;
        mPresenter.getPendings(currentPage * LIMIT_PER_PAGE, LIMIT_PER_PAGE);
    }

    @Override
    public void onAccepted(int errorCode) {
        // Pops on every reply that reaches this method, whatever the error code, so the stack
        // keeps in step with the replies.
        int popedPosition = responseStackPosition.remove(0);
        // 1948: the group is already full
        if (errorCode == 1948) {
            showOverLimitation();
            // Undoes the JOINED state set by the accept click, which brings the accept and deny
            // buttons back.
            adapter.resetButtonState(popedPosition);
        } else if (errorCode == 999) {
            // The request failed: the row gets its buttons back and the connection error shows.
            adapter.resetButtonState(popedPosition);
            DialogUtils.showConnectionError(getSupportFragmentManager());
        }
    }

    /**
     * Dialog that cannot be cancelled; its only button closes it and does nothing else.
     */
    private void showOverLimitation() {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setDialogTitle("Nhóm của bạn đã đầy");
        alertDialog.setmBtnNeutralButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
            }
        });
        alertDialog.show(getSupportFragmentManager(), alertDialog.getClass().getName());
        alertDialog.setCancelable(false);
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
    public void onGetPending(List<GetPendingRes.DiamondPending> data, int errorCode) {
        // Cleared before the error check, so a failed page does not block later scroll requests.
        isloading = false;
        if (errorCode != 0) return;
        currentPage++;
        // A short page means the server has no more data. For example, 10 items with a limit of 25
        // ends paging.
        if (data == null || data.size() < LIMIT_PER_PAGE) {
            isEnded = true;
        }
        // An empty or null reply drops the progress row of an existing list, or else shows the
        // notice.
        if (data == null || data.isEmpty()) {
            if (adapter != null) adapter.onLoadMoreDone(data);
            else tvNotice.setVisibility(View.VISIBLE);
            return;
        }
        // The first non-empty page becomes the adapter's backing list itself. Later pages go
        // through onLoadMoreDone, which first drops the progress row.
        if (adapter == null) {
            adapter = new PendingAdapter(this, data);
            recApproval.setAdapter(adapter);
        } else
            adapter.onLoadMoreDone(data);
    }

    @Override
    public void onGetPendingError(String message) {
        isloading = false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setmPresenter(DiamondNotifiContract.Presenter presenter) {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    /**
     * Adapter over mData, in which a null element stands for the load-more progress row;
     * getItemViewType maps null to ITEM_PROG. It keeps the list it was given and changes that same
     * list.
     */
    public class PendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;
        private Context context;
        private List<GetPendingRes.DiamondPending> mData;

        public PendingAdapter(Context context, List<GetPendingRes.DiamondPending> mData) {
            this.mData = mData;
            this.context = context;
        }

        public void setData(List<GetPendingRes.DiamondPending> mData) {
            this.mData = mData;
            this.notifyDataSetChanged();
        }

        /**
         * Adds a progress row only when the last element is not already null, so repeated calls
         * add just one. The list must not be empty, because get(size - 1) throws on an empty list.
         */
        public void showLoadMore() {
            if (mData.get(mData.size() - 1) != null) {
                mData.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        public void onLoadMoreDone(List<GetPendingRes.DiamondPending> loadData) {
            // Removes the last element, taken to be the progress row. After the removal the new
            // count equals the removed index: with 26 items, index 25 is removed, the count drops
            // to 25, and position 25 is notified.
            mData.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
            if (loadData != null && !loadData.isEmpty()) {
                mData.addAll(loadData);
                // Refreshes the whole list instead of notifying an inserted range.
                notifyDataSetChanged();
            }
        }

        /**
         * position is the adapter index that was captured when the row was bound.
         */
        public void resetButtonState(int position) {
            mData.get(position).setStatus(GetPendingRes.Status.PENDING);
            notifyItemChanged(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mData.get(position) == null ? ITEM_PROG : ITEM_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                View itemview = LayoutInflater.from(context).inflate(R.layout.diamond_pending_item, parent, false);
                return new NormalViewHolder(itemview);
            }
            View itemView = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
            return new ProViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // item is null for the progress row; it is read only inside the NormalViewHolder
            // branch.
            final GetPendingRes.DiamondPending item = mData.get(position);
            if (holder instanceof NormalViewHolder) {
                final NormalViewHolder holdercast = ((NormalViewHolder) holder);

                Glide.with(getApplicationContext())
                        .load(item.getAvatar())
                        .dontAnimate()
                        .placeholder(R.mipmap.trial_user)
                        .error(R.mipmap.trial_user)
                        .into(holdercast.imvAvatar);

                ((NormalViewHolder) holder).tvGroupName.setText(item.getUserName());
                // Tapping the name triggers the avatar's click, so both open the same profile.
                holdercast.tvGroupName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holdercast.imvAvatar.performClick();
                    }
                });
                holdercast.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens this entry's profile by its id, with EXTRA_ACCEPT set to true.
                        Intent detailIntent = UserProfileActivity.getIntent(DiamondNotifiActivity.this, item.getId().intValue());
                        detailIntent.putExtra(UserProfileActivity.EXTRA_ACCEPT, true);
                        startActivity(detailIntent);
                    }
                });
                // Applies the stored status, so a recycled holder shows the buttons that match
                // this item.
                setJoinStatus(item.getStatus(), holdercast);
                holdercast.btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind time. It is pushed before the
                        // request is sent, so onAccepted can find the row.
                        responseStackPosition.add(position);
                        // send request
                        mPresenter.accept(item.getId().intValue());
                        // The model and the row show JOINED before the server answers; onAccepted
                        // reverts the row on error 1948.
                        item.setStatus(GetPendingRes.Status.JOINED);
                        setJoinStatus(GetPendingRes.Status.JOINED, holdercast);
                    }
                });
                holdercast.btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // send deny
                        mPresenter.deny(item.getId().intValue());
                        // Deny is applied at once in the same way, and nothing reverts it, because
                        // the presenter ignores the deny reply.
                        item.setStatus(GetPendingRes.Status.DENIED);
                        setJoinStatus(GetPendingRes.Status.DENIED, holdercast);
                    }
                });
            }
        }

        /**
         * JOINED hides both buttons and shows the joined label. PENDING shows both buttons and
         * hides both labels. Any other status, such as DENIED, hides the button container and
         * shows tvStatus.
         */
        private void setJoinStatus(GetPendingRes.Status joinStatus, NormalViewHolder holdercast) {
            if (joinStatus == GetPendingRes.Status.JOINED) {
                holdercast.lnButton.setVisibility(View.VISIBLE);
                holdercast.btnAccept.setVisibility(View.GONE);
                holdercast.btnDeny.setVisibility(View.GONE);
                holdercast.tvIsjoined.setVisibility(View.VISIBLE);
                holdercast.tvStatus.setVisibility(View.GONE);
            } else if (joinStatus == GetPendingRes.Status.PENDING) {
                holdercast.lnButton.setVisibility(View.VISIBLE);
                holdercast.btnAccept.setVisibility(View.VISIBLE);
                holdercast.btnDeny.setVisibility(View.VISIBLE);
                holdercast.tvIsjoined.setVisibility(View.GONE);
                holdercast.tvStatus.setVisibility(View.GONE);
            } else {
                holdercast.lnButton.setVisibility(View.GONE);
                holdercast.tvStatus.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // The count includes the null progress row while one is present.
            return mData.size();
        }


        public class ProViewHolder extends RecyclerView.ViewHolder {

            public ProViewHolder(View itemView) {
                super(itemView);
            }
        }


        /**
         * ButterKnife assigns these fields in the constructor, so they must stay non-private for
         * the generated binding to reach them.
         */
        public class NormalViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;
            @BindView(R.id.tv_group_name)
            TextView tvGroupName;
            @BindView(R.id.btn_accept)
            TextView btnAccept;
            @BindView(R.id.btn_deny)
            TextView btnDeny;
            @BindView(R.id.tv_is_joined)
            View tvIsjoined;
            @BindView(R.id.tv_status)
            View tvStatus;
            @BindView(R.id.ln_btn)
            View lnButton;

            public NormalViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

    }
}
