/*
 * Shows a list of rewards passed in as fragment arguments, each row with a name, a reward icon and
 * an avatar. newInstance stores the list under "data", and onViewCreated reads it back, starts an
 * avatar lookup and builds the inner adapter. The lookup runs through UseCaseHandler and fills
 * avatarMap, which the adapter reads while binding rows. Rows may first bind without avatars and
 * are redrawn when notifyDataSetChanged fires on success.
 */
package com.velderex.kola.messenger.messenger;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RewardDetailFragment extends Fragment {

    static RewardDetailFragment newInstance(ArrayList<Reward> rewards) {
        RewardDetailFragment fragment = new RewardDetailFragment();
        Bundle args = new Bundle();
        // The list goes into the argument bundle so it survives fragment recreation; onViewCreated
        // reads it back under the same "data" key.
        args.putParcelableArrayList("data", rewards);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    RewardListAdapter adapter;
    /**
     * Maps the string form of a reward id to the avatar value given to Glide; it stays null until
     * the lookup succeeds, which onBindViewHolder checks.
     */
    private Map<String, String> avatarMap;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reaction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ArrayList<Reward> rewards = getArguments().getParcelableArrayList("data");
        loadAvatar(rewards);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RewardListAdapter(rewards);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Collects one id per reward, duplicates included, and asks GetAvatarUsecase for their
     * avatars. Errors are ignored, which leaves rows without avatars.
     */
    private void loadAvatar(List<Reward> rewards) {
        List<Long> uids = new ArrayList<>();
        for (Reward model : rewards) {
            uids.add(Long.valueOf(model.id));
        }
        SocialNetworkRepository socialNetworkRepository = new SocialNetworkRepository();
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(socialNetworkRepository), new GetAvatarUsecase.RequestValues(uids), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                avatarMap = response.getResult();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.ViewHolder> {

        List<Reward> reactions;

        public RewardListAdapter(List<Reward> reactions) {
            this.reactions = reactions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reaction_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Reward rewardModel = reactions.get(position);
            holder.tvName.setText(rewardModel.name);
            // Keys are looked up by the reward id turned into a string, so id 42 looks up "42";
            // rows with no entry skip the avatar load. Glide loads at 100 by 100, center-cropped,
            // with a placeholder shown while loading.
            if (avatarMap != null && avatarMap.containsKey("" + rewardModel.id))
                Glide.with(getContext().getApplicationContext()).load(avatarMap.get("" + rewardModel.id))
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(holder.imvAvatar);
            // The reward value is turned into a drawable resource by
            // MessengerUtils.getRewardResFromPos.
            holder.imvReward.setImageResource(MessengerUtils.getRewardResFromPos(rewardModel.reward));
        }

        @Override
        public int getItemCount() {
            return reactions.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            CircleImageView imvAvatar;
            @BindView(R.id.imv_reaction)
            ImageView imvReward;
            @BindView(R.id.tv_name)
            TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }


    }
}
