/*
 * Fragment that lists the users who reacted to a message, each with a name, an avatar and a
 * reaction icon. newInstance puts the reaction list into the arguments. onViewCreated reads it
 * back, starts an asynchronous avatar lookup for every reacting user id and builds the list
 * adapter. On success the id-to-URL map goes into a field the adapter reads, and the list is
 * redrawn, so rows can bind first without avatars and gain them later.
 */
package com.velderex.kola.messenger.messenger;

import android.content.Context;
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
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojDetailFragment extends Fragment {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    ReactionListAdapter adapter;
    private Map<String , String> avatarMap;

    /**
     * The list travels in the arguments Bundle rather than a constructor, so the framework can
     * recreate the fragment with the same data.
     */
    static EmojDetailFragment newInstance(ArrayList<Reaction> data){
        EmojDetailFragment emojDetailFragment = new EmojDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        emojDetailFragment.setArguments(bundle);

        return emojDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reaction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Relies on the fragment having been created by newInstance, which is where the "data"
        // list is stored.
        ArrayList<Reaction> data = getArguments().getParcelableArrayList("data");
        loadAvatar(data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter  = new ReactionListAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gathers the id of every reaction, in list order and with duplicates, and asks for all of
     * their avatars in one request.
     */
    private void loadAvatar(List<Reaction> data){
        List<Long> ids = new ArrayList<>();
        for (Reaction s: data) {
            ids.add(s.id);
        }
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()), new GetAvatarUsecase.RequestValues(ids), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                // The map's keys are user ids as strings, which is why onBindViewHolder looks them
                // up with ""+data.id.
                avatarMap = response.getResult();
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored, so avatarMap keeps its previous value, null if no lookup has
            // succeeded, and rows load no avatar.
            @Override
            public void onError(Throwable t) {

            }
        });
    }

    public class ReactionListAdapter extends RecyclerView.Adapter<ReactionListAdapter.ViewHolder> {
        List<Reaction> reactions;

        public ReactionListAdapter(List<Reaction> reactions) {
            this.reactions = reactions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.reaction_item, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Reaction data = reactions.get(position);
            holder.tvName.setText(data.name);
            // A row whose id is not in the map, or any row bound before the lookup returns, skips
            // the Glide load entirely.
            if (avatarMap!=null && avatarMap.containsKey(""+data.id)){
                // Uses the application context, so the load is tied to the application's lifecycle
                // rather than this fragment's; the image is resized to 100x100 and center-cropped,
                // with a placeholder until it arrives.
                Glide.with(getContext().getApplicationContext())
                        .load(avatarMap.get(""+data.id))
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(holder.imvAvatar);
            }
            // The stored reaction number is mapped to its drawable by the shared MessengerUtils
            // helper, the same mapping the reaction dialog's tabs use.
            holder.imvReaction.setImageResource(MessengerUtils.getEmojResFromPos(data.reaction));
        }

        @Override
        public int getItemCount() {
            return reactions.size();
        }

        /**
         * The three fields are filled through the generated ViewBinding class, which looks each
         * view up by id in the reaction_item layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.imv_avatar) CircleImageView imvAvatar;
            @BindView(R.id.imv_reaction) ImageView imvReaction;
            @BindView(R.id.tv_name) TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
