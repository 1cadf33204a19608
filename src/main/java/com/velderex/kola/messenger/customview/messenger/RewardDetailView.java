package com.velderex.kola.messenger.customview.messenger;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of rewards, one row each with the giver's name, an avatar loaded by id, and the
 * reward icon. It is the page view of the reward statistics dialog.
 */
public class RewardDetailView extends RelativeLayout {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    RewardListAdapter adapter;

    private Map<String, String> avatarMap;

    public RewardDetailView(Context context, ArrayList<Reward> rewards) {
        super(context);
        inflate(getContext(), R.layout.fragment_reaction, this);
        ButterKnife.bind(this);

        loadAvatar(rewards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RewardListAdapter(rewards);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rows drawn before the avatars arrive are bound again when they do. Errors leave rows without
     * avatars.
     */
    private void loadAvatar(List<Reward> rewards) {
        List<Long> ids = new ArrayList<>();
        for (Reward reward : rewards) {
            ids.add(reward.id);
        }
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()),
                new GetAvatarUsecase.RequestValues(ids),
                new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                        avatarMap = response.getResult();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.ViewHolder> {

        List<Reward> rewards;

        public RewardListAdapter(List<Reward> rewards) {
            this.rewards = rewards;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reaction_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Reward reward = rewards.get(position);
            holder.tvName.setText(reward.name);
            // The avatar map is keyed by the id as text.
            if (avatarMap != null && avatarMap.containsKey(reward.id + "")) {
                Glide.with(getContext().getApplicationContext())
                        .load(avatarMap.get(reward.id + ""))
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(holder.imvAvatar);
            }
            holder.imvReward.setImageResource(MessengerUtils.getRewardResFromPos(reward.reward));
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            CircleImageView imvAvatar;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.imv_reaction)
            ImageView imvReward;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
