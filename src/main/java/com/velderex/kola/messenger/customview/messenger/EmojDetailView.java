/*
 * Shows who reacted to a message and with which reaction, as a vertical list of rows with avatar,
 * name and reaction icon. Construction inflates the layout, binds the recycler view, starts an
 * avatar lookup for the reacting ids and installs an adapter over the same reaction list. The
 * lookup's success callback stores a map from id text to image source in avatarMap. The inner
 * adapter reads that map when it binds each row, and the callback then refreshes the list so that
 * rows bound before the map arrived load their avatars.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojDetailView extends RelativeLayout{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ReactionListAdapter adapter;

    List<Reaction> reactions;

    /**
     * Null until the avatar lookup succeeds; it stays null if the lookup fails, and rows then skip
     * avatar loading.
     */
    private Map<String, String> avatarMap;



    public EmojDetailView(Context context, ArrayList<Reaction> reactions) {
        super(context);
        // Assigned before init, because init iterates this list and hands it to the adapter; an
        // empty list gives an empty lookup request and zero rows.
        this.reactions = reactions;
        init();
    }

    public EmojDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){

        // Inflates into this view itself, so the bind that follows finds recyclerView among these
        // children.
        inflate(getContext(), R.layout.fragment_reaction, this);
        ButterKnife.bind(this);

        // The success callback calls adapter.notifyDataSetChanged, so the adapter assigned a few
        // lines below must exist by the time that callback runs.
        loadAvatar(reactions);

        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReactionListAdapter(reactions);
        recyclerView.setAdapter(adapter);
    }

    private void loadAvatar(List<Reaction> reactions) {
        // Collects one id per reaction, duplicates included, as the request for the avatar use
        // case.
        List<Long> ids = new ArrayList<>();
        for (Reaction reaction : reactions) {
            ids.add(Long.valueOf(reaction.id));
        }
        UseCaseHandler.getSingleHandler()
                .execute(new GetAvatarUsecase(new SocialNetworkRepository()),
                        new GetAvatarUsecase.RequestValues(ids),
                        new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                            @Override
                            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                                // Replaces the whole map and redraws every row, so avatars appear
                                // for all visible rows at once.
                                avatarMap = response.getResult();
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
    }


    /**
     * Non-static, so onBindViewHolder can read the outer avatarMap and getContext.
     */
    public class ReactionListAdapter extends RecyclerView.Adapter<ReactionListAdapter.ViewHolder> {

        List<Reaction> reactions;

        public ReactionListAdapter(List<Reaction> reactions) {
            this.reactions = reactions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reaction_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Reaction reaction = reactions.get(position);

            holder.tvName.setText(reaction.name);
            // Map keys are strings, so the id is turned into text for the lookup; for example, id
            // 42 becomes key "42". Ids with no entry skip the image load.
            if(avatarMap != null && avatarMap.containsKey(reaction.id + "")){
                // Loads with the application context, decodes to 100 by 100 pixels and
                // center-crops, and shows the trial_user placeholder until the image arrives, with
                // no fade-in.
                Glide.with(getContext().getApplicationContext())
                        .load(avatarMap.get(reaction.id + ""))
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(holder.imvAvatar);
            }


            // The reaction icon is set on every bind, whether or not avatars have loaded.
            holder.imvReaction.setImageResource(MessengerUtils.getEmojResFromPos(reaction.reaction));
        }

        @Override
        public int getItemCount() {
            return reactions.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            CircleImageView imvAvatar;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.imv_reaction)
            ImageView imvReaction;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
