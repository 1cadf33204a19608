package com.velderex.kola.messenger.diamond.rewarddetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailRes;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.diamond.domain.usecase.GetRewardDetailUsecase;

import java.util.List;

/**
 * Reward history of the diamond group: the points earned, deducted and pending and the total
 * between me and the member who invited me, as GetRewardDetailUsecase reports them. Started with
 * no extras.
 */
public class DiamodRewardDetailActivity extends BaseActivity {

    /**
     * Only the first page (offset 0) is requested, as in the children list.
     */
    private static final int LIMIT_PER_PAGE = 100;

    private RecyclerView recyclerView;
    private View loadingProgress;
    private View lnEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        ImageView imvBack = findViewById(R.id.imv_back);
        TextView tvHeaderTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        loadingProgress = findViewById(R.id.progress_loading);
        lnEmpty = findViewById(R.id.ln_empty);

        tvHeaderTitle.setText("Chi tiết điểm thưởng");
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadRewardDetail();
    }

    private void loadRewardDetail() {
        loadingProgress.setVisibility(View.VISIBLE);
        // The use case's first value reaches DiamondRepository.getRewardDetail as the user id whose
        // points with me are listed: here the member who invited me (my parent).
        long parentId = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
        UseCaseHandler.getInstance().execute(new GetRewardDetailUsecase(new DiamondRepository()),
                new GetRewardDetailUsecase.RequestValues(parentId, 0, LIMIT_PER_PAGE),
                new UseCase.UseCaseCallback<GetRewardDetailUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetRewardDetailUsecase.ResponseValue response) {
                        loadingProgress.setVisibility(View.GONE);
                        List<GetRewardDetailRes.MarkDetail> result = response.getResult();
                        boolean empty = response.getErrorCode() != 0 || result == null || result.isEmpty();
                        lnEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                        if (!empty) {
                            recyclerView.setAdapter(new RewardDetailAdapter(result));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingProgress.setVisibility(View.GONE);
                        lnEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The mark fields are boxed and may be missing from the response.
     */
    private static int value(Integer mark) {
        return mark == null ? 0 : mark;
    }

    private class RewardDetailAdapter extends RecyclerView.Adapter<RewardDetailAdapter.ViewHolder> {
        private final List<GetRewardDetailRes.MarkDetail> mData;

        RewardDetailAdapter(List<GetRewardDetailRes.MarkDetail> data) {
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row of the children list: avatar, name and a status line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diamod_children_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GetRewardDetailRes.MarkDetail item = mData.get(position);
            Glide.with(getApplicationContext())
                    .load(item.getAvatar())
                    .placeholder(R.mipmap.trial_user)
                    .error(R.mipmap.trial_user)
                    .dontAnimate()
                    .into(holder.imvAvatar);
            holder.tvName.setText(item.getUserName());
            holder.tvMark.setText(value(item.getMark()) + " đ (+" + value(item.getPositiveMark())
                    + " / -" + value(item.getNegativeMark()) + " / chờ " + value(item.getPendingMark()) + ")");
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imvAvatar;
            TextView tvName;
            TextView tvMark;

            ViewHolder(View itemView) {
                super(itemView);
                imvAvatar = itemView.findViewById(R.id.imv_avatar);
                tvName = itemView.findViewById(R.id.tv_group_name);
                tvMark = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
