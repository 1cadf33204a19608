/*
 * Shows a list of child entries grouped by level, with an empty state and two invite links. On
 * every resume it asks the presenter for the entries starting at offset 0, up to LIMIT_PER_PAGE of
 * them. The presenter then calls showLoading, then onGetChildren or onGetChildrenError, then
 * dismissLoading. A successful non-empty result is sorted by level, interleaved with header
 * entries and handed to a fresh ChildrenAdapter. That adapter picks one of two row types by
 * whether an entry carries a header title. Tapping a member row opens that member's profile, and
 * tapping either invite text opens the invite screen.
 */
package com.velderex.kola.messenger.diamond.children;

import android.content.Context;
import android.content.Intent;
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
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenRes;
import com.velderex.kola.messenger.diamond.domain.usecase.GetChildrenUsecase;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileActivity;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DateTimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiamondChildrenActivity extends BaseActivity implements DiamondChildrenContract.View{

    /**
     * Created lazily on the first onResume and reused after that, since setmPresenter does not
     * assign it.
     */
    private DiamondChildrenContract.Presenter mPresenter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    TextView  tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.progress_loading)
    ProgressBar loadingProgress;
    @BindView(R.id.ln_empty)
    View lnEmpty;
    @BindView(R.id.tvInvite)
    TextView tvInvite;
    @BindView(R.id.tvInviteBottom)
    TextView tvInviteBottom;

    /**
     * Page size for the only request this screen makes, which always starts at offset 0.
     */
    private static int LIMIT_PER_PAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diamond_children_activity);
        // Binding has to follow setContentView because the views are looked up in the content just
        // set, and every listener below relies on these fields being non-null.
        ButterKnife.bind(this);
        tvHeaderTitle.setText(R.string.children_act_title);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this ));


        // The inline and bottom invite texts both lead to the same invite screen.
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.swicthActivity(DiamondChildrenActivity.this, InviteFriendsActivity.class );
            }
        });
        tvInviteBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.swicthActivity(DiamondChildrenActivity.this, InviteFriendsActivity.class );
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The presenter and its repository are built only once per activity instance, but the
        // request below runs on every resume, so returning to this screen reloads the list.
        if ( mPresenter == null ) {
            DiamondRepository repository = new DiamondRepository();

            mPresenter = new DiamondChildrenPresenter(this, new GetChildrenUsecase(repository));
        }

        mPresenter.getChildren(0, LIMIT_PER_PAGE);

    }

    /**
     * The presenter passes itself in here from its constructor. The activity already keeps it in
     * mPresenter, so nothing is stored.
     */
    @Override
    public void setmPresenter(DiamondChildrenContract.Presenter mPresenter) {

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
    public boolean isActive() {
        return false;
    }

    @Override
    public void onGetChildren(List<GetChildrenRes.DiamondChildren> children, int code) {

        // Only a code of 0 updates the list. Any other code leaves the current adapter and empty
        // view as they were, while the presenter still hides the progress bar afterwards.
        if ( code == 0 ){

            // An empty or null result shows the empty view, detaches any adapter from an earlier
            // load and returns.
            if ( children == null || children.isEmpty()) {
                lnEmpty.setVisibility( View.VISIBLE );
                recyclerView.setAdapter(null);
                return;
            }

            // sortResult sorts the delivered list and inserts headers into it in place, so the new
            // adapter shows that same list object.
            lnEmpty.setVisibility( View.GONE );
            adapter = new ChildrenAdapter(this, sortResult(children));
            recyclerView.setAdapter(adapter);


        }

    }

    // Sorts by level descending and inserts a header entry before each level group
    private List<GetChildrenRes.DiamondChildren> sortResult(List<GetChildrenRes.DiamondChildren> data) {

        // Needs a non-empty list, because data.get(0) below would throw otherwise; onGetChildren
        // returns before calling this when the list is empty. The comparator subtracts levels, so
        // levels 1, 3, 2 end up in the order 3, 2, 1.
        Collections.sort(data, new Comparator<GetChildrenRes.DiamondChildren>() {
            @Override
            public int compare(GetChildrenRes.DiamondChildren o1, GetChildrenRes.DiamondChildren o2) {
               return o2.getLevel() - o1.getLevel();
            }
        });

        // A header entry is a fresh DiamondChildren with only a header title set, and the adapter
        // tells headers apart by that title being non-null.
        GetChildrenRes.DiamondChildren headerChildren =  new GetChildrenRes.DiamondChildren();
        int currentLevel = data.get(0).getLevel();
        headerChildren.setHeaderTitle("Cấp độ " + currentLevel);
        data.add(0, headerChildren);


        // Example: sorted levels 3, 3, 2, 1 become H3, 3, 3, 2, 1. At i = 3 the level 2 is lower,
        // so H2 is inserted there. At i = 5 the level 1 gets H1, giving H3, 3, 3, H2, 2, H1, 1.
        // The bound is re-read on every pass, so the inserted headers extend the loop.
        for ( int i = 1; i < data.size(); i ++ ) {

            GetChildrenRes.DiamondChildren item = data.get(i);
            int level = item.getLevel();
            if (level < currentLevel ) {
                currentLevel = level;
                GetChildrenRes.DiamondChildren headerChildrenNext =  new GetChildrenRes.DiamondChildren();
                headerChildrenNext.setHeaderTitle("Cấp độ " + currentLevel);
                data.add(i, headerChildrenNext);
                // The new header sits at i and the item that triggered it has moved to i + 1. This
                // increment together with the loop's own skips both, so getLevel is never read
                // from a header and no level gets two headers.
                i ++ ;
            }

        }

        return data;

    }

    @Override
    public void onGetChildrenError(String error) {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    /**
     * Replaced on every successful non-empty load. An empty result detaches it from the list but
     * leaves this field pointing at the old adapter.
     */
    ChildrenAdapter adapter;

    /**
     * A non-static inner class, so rows can reach the activity for Glide, for time formatting and
     * for starting the profile screen.
     */
    public class ChildrenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GetChildrenRes.DiamondChildren> mData;
        private Context context;
        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_HEADER = 2;

        public ChildrenAdapter(Context context, List<GetChildrenRes.DiamondChildren> data) {
            this.mData = data;
            this.context = context;
        }

        /**
         * Swaps the list and redraws every row; onGetChildren builds a new adapter instead of
         * calling this.
         */
        public void setData(List<GetChildrenRes.DiamondChildren> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Entries from the result must keep a null header title to render as member rows; any
            // non-null title makes the entry a header.
            return mData.get(position).getHeaderTitle() == null ? ITEM_NORMAL : ITEM_HEADER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Any view type other than ITEM_NORMAL gets the header layout, which covers both
            // values getItemViewType returns.
            if (viewType == ITEM_NORMAL) {

                View view = LayoutInflater.from(context).inflate(R.layout.diamod_children_item, parent, false);
                return new NormalViewHolder(view);

            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.diamod_children_header_item, parent, false);
                return new HeaderViewHolder(view);

            }

        }

        public class NormalViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;
            @BindView(R.id.tv_group_name)
            TextView tvGroupName;
            @BindView(R.id.tv_status)
            TextView tvStatus;

            public NormalViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.header_title)
            TextView headerTitle;

            @BindView(R.id.divider)
            View divider;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GetChildrenRes.DiamondChildren item = mData.get(position);

            // The holder's class decides the branch, and onCreateViewHolder chose that class from
            // the same view type, so a header holder here means the entry has a header title.
            if (holder instanceof NormalViewHolder) {

                NormalViewHolder normalHolder = (NormalViewHolder) holder;

                // Loads with the application context rather than the activity. The same
                // placeholder image shows while the avatar loads and when loading it fails.
                Glide.with(getApplicationContext())
                    .load(item.getAvatar())
                    .placeholder(R.mipmap.trial_user)
                    .error(R.mipmap.trial_user)
                    .dontAnimate()
                    .into(normalHolder.imvAvatar);

                normalHolder.tvGroupName.setText( item.getUserName() );
                // The status is a fixed prefix followed by the time from getDateAdded until now,
                // as formatted by DateTimeUtils.
                normalHolder.tvStatus.setText( "Bạn đã thêm vào " + DateTimeUtils.timeStampToUntilNow(DiamondChildrenActivity.this, item.getDateAdded()) );

                // A new listener is set on every bind because recycled rows are reused for other
                // entries. The final item captured here keeps each click tied to the row's current
                // entry.
                normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent userProfileIntent = UserProfileActivity.getIntent(DiamondChildrenActivity.this, item.getId().intValue() );

                        startActivity(userProfileIntent);
                    }
                });

            } else {

                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // The first header has no divider above it, and later headers show one to separate
                // level groups. Both branches set the visibility because recycled header views
                // keep their last state.
                if ( position == 0 ) {
                    headerHolder.divider.setVisibility( View.GONE );
                } else {
                    headerHolder.divider.setVisibility(View.VISIBLE);
                }

                headerHolder.headerTitle.setText(item.getHeaderTitle());
            }

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
