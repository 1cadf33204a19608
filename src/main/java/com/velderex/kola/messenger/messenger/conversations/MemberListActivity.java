/*
 * Shows the other members of one conversation and lets the user tick some and remove them. On
 * creation it reads the user's own copy of the conversation once from Firebase under
 * production_conversations/<myId>/<conversationId>, drops the user's own entry and hands the rest
 * to the adapter. The adapter's setData then starts one reaction-count read per member, while
 * getAvatar fetches avatars and follower counts, and each lookup refreshes the list when it
 * finishes. Checkbox taps collect members in selectedMembers and show or hide the remove button.
 * Confirming removal posts a CMD message per removed member, marks where each one left, and
 * rewrites the member list in every member's copy of the conversation.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Needs EXTRA_CONVERSATION_ID, EXTRA_USER_ID and EXTRA_USER_NAME in its intent, as the static
 * getIntent below puts them; conversation, avatarMap and followerCountMap stay null until their
 * callbacks fill them.
 */
public class MemberListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;

    @BindView(R.id.imv_back)
    ImageView imvBack;

    @BindView(R.id.rec_members)
    RecyclerView recMembers;

    @BindView(R.id.tv_remove_member)
    TextView tvRemoveMember;

    MemberListAdapter adapter;

    Conversation conversation;

    /**
     * Members the user has ticked, added and removed by the row checkbox listener and consumed by
     * removeMembers; lookups and removals rely on Member's own equality.
     */
    Set<Member> selectedMembers;

    /**
     * Avatar URLs keyed by member id as a string, e.g. "42"; null until GetAvatarUsecase succeeds,
     * so rows show the placeholder until then.
     */
    Map<String, String> avatarMap;
    /**
     * Uses the same string keys as avatarMap.
     */
    private Map<String, Integer> followerCountMap;
    /**
     * Counts reaction-count callbacks received, so the list refreshes once every member has
     * reported.
     */
    private int getReactionCount;
    /**
     * Keyed by the numeric member id, unlike the string-keyed maps above; rebuilt on each
     * getReactionCount call.
     */
    private Map<Long, Long> reactionCountMap;

    /**
     * This overload takes four arguments, so the no-argument getIntent() used elsewhere in the
     * class is still the activity's own.
     */
    public static Intent getIntent(Context context, String conversationId, long myUserId, String myName) {
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
        intent.putExtra("EXTRA_USER_ID", myUserId);
        intent.putExtra("EXTRA_USER_NAME", myName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any row can be bound, so the checkbox listener never finds it null.
        selectedMembers = new HashSet<>();
        setContentView(R.layout.activity_messenger_member_list);
        // Must follow setContentView, because the bindings look the views up in the content just
        // set.
        ButterKnife.bind(this);
        tvHeaderTitle.setText(R.string.member_list_act_title);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupMemberList();
        tvRemoveMember.setOnClickListener(this);
    }

    private void setupMemberList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recMembers.setLayoutManager(linearLayoutManager);
        adapter = new MemberListAdapter(this);
        recMembers.setAdapter(adapter);

        String conversationId = getIntent().getStringExtra("EXTRA_CONVERSATION_ID");
        // A missing extra gives 0, which is then used both as the path segment and as the id
        // filtered out below.
        final long myId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
        // A single-value read: later changes to the conversation in Firebase do not update this
        // screen.
        FirebaseDatabase.getInstance()
                .getReference("production_conversations")
                .child("" + myId)
                .child(conversationId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        conversation = dataSnapshot.getValue(Conversation.class);

                        // Null when nothing is stored at the path, which leaves the list empty and
                        // skips getAvatar.
                        if (conversation != null) {
                            // remove all myself on member list.
                            List<Member> list = new ArrayList<>();
                            // Example: members 5, 7 and 9 with myId 7 leave 5 and 9 in the list.
                            for (Member member : conversation.members) {
                                if (member.id != myId) {
                                    list.add(member);
                                }
                            }
                            // setData also starts the reaction-count reads, so those cover only
                            // listed members, while getAvatar requests every member id including
                            // the user's own.
                            adapter.setData(list);
                            getAvatar();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the remove button is registered with this listener; the back arrow has its own.
        if (id == R.id.tv_remove_member) {
            showConfirmRemoveMember();
        }
    }

    public void showConfirmRemoveMember() {
        AlertDialogFragment alertDialogFragment;
        // Both locals name the same dialog; the final one is what the button callbacks capture.
        final AlertDialogFragment dialog = alertDialogFragment = new AlertDialogFragment();

        dialog.setDialogTitle("Xóa thành viên?");
        dialog.setMsg("Những người này sẽ bị loại khỏi cuộc trò chuyện và không nhận được tin nhắn mới nữa!");
        alertDialogFragment.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(R.string.remove_member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Works on selectedMembers as it stands when the confirm button is tapped.
                removeMembers();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        // With this set, back or an outside tap does not close the dialog; only its two buttons
        // do.
        dialog.setCancelable(false);
    }

    /**
     * Relies on conversation having been loaded, which holds once rows exist to be ticked.
     */
    private void removeMembers() {
        // remove the above selected member from converstion's member list
        List<Member> updatedMembers = new ArrayList<>();
        // A copy, so conversation.members keeps the old list, which the update loop further down
        // needs in order to reach the removed members too.
        updatedMembers.addAll(conversation.members);
        // Example: members 5, 7, 9 with 9 selected give an updated list of 5 and 7.
        updatedMembers.removeAll(selectedMembers);

        // add to each selected member a CMD to remove himself from conversation key_mark_left
        DatabaseReference messageRef = FirebaseDatabase.getInstance()
                .getReference("production_messages/" + conversation.conversationId);

        long myId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
        String myName = getIntent().getStringExtra("EXTRA_USER_NAME");

        // One CMD message per removed member, each with a null body, the current time and the
        // sender as the acting member.
        for (final Member selectedMember : selectedMembers) {
            final Message message = new Message(
                    conversation.conversationId,
                    myId,
                    myName,
                    null,
                    System.currentTimeMillis(),
                    MessageType.CMD.getValues());

            MessageCmd cmd = new MessageCmd(MessageCmd.TYPE_REMOVE_FROM_CONVERSATION, new Member(myId, myName), selectedMember);
            message.cmd = cmd;
            Map<String, Object> map = message.toMap();

            // push() makes a new child with a unique, time-ordered key under
            // production_messages/<conversationId>.
            final DatabaseReference pushedRef = messageRef.push();
            pushedRef.setValue(map);

            // Once the message node reports, stores this message's own key as
            // key_mark_left in the removed member's own copy of the conversation.
            final Query lastQuery = messageRef.limitToLast(1);
            lastQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String key = pushedRef.getKey();
                    FirebaseDatabase.getInstance()
                            .getReference("production_conversations")
                            .child("" + message.cmd.target.id)
                            .child(conversation.conversationId)
                            .child("key_mark_left")
                            .setValue(key);

                    // Removing the listener after its first callback turns it into a one-time
                    // read.
                    lastQuery.removeEventListener(this);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // update new member list to firebase
        for (Member member : conversation.members) {
            // Iterates the old member list, so the user's own copy and each removed member's copy
            // get the shortened list as well; each user keeps a separate copy under
            // production_conversations/<memberId>.
            FirebaseDatabase.getInstance()
                    .getReference("production_conversations")
                    .child("" + member.id)
                    .child(conversation.conversationId)
                    .child("members")
                    .setValue(updatedMembers);
        }

        conversation.members.removeAll(selectedMembers);

        // The screen updates at once without waiting for the Firebase writes to finish.
        adapter.removeMembers(selectedMembers);
        // Cleared only after the adapter has used the set to drop the rows.
        selectedMembers.clear();
        tvRemoveMember.setVisibility(View.GONE);
    }

    private void getAvatar() {
        List<Long> ids = new ArrayList<>();
        for (Member member : conversation.members) {
            ids.add(member.id);
        }
        // Runs on the shared UseCaseHandler; the result fills both the avatar map and the
        // follower-count map before one refresh.
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()), new GetAvatarUsecase.RequestValues(ids), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                avatarMap = response.getResult();
                followerCountMap = response.getFollowerCount();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Starts one read per member under production_statistics/reaction_count/<id> and refreshes the
     * list once, after the last callback arrives.
     */
    private void getReactionCount(final List<Member> data) {
        // Resetting here means a new setData call starts a new count and a new map.
        getReactionCount = 0;
        reactionCountMap = new HashMap<>();
        for (final Member item : data) {
            final DatabaseReference ref = FirebaseDatabase.getInstance()
                    .getReference("production_statistics")
                    .child("reaction_count")
                    .child("" + item.id);
            ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Detached on the first callback, so each read happens only once.
                    ref.removeEventListener(this);
                    // A missing node adds no entry, and that row shows "0".
                    if (dataSnapshot.getValue() != null) {
                        long reactionCount = dataSnapshot.getValue(Long.class);
                        reactionCountMap.put(item.id, reactionCount);
                    }

                    // Counts every delivered value, empty or not. Example: with 3 members, the
                    // third callback brings the count to 3 and triggers the refresh.
                    getReactionCount++;
                    if (getReactionCount == data.size()) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    ref.removeEventListener(this);
                    getReactionCount++;
                    if (getReactionCount == data.size()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Holds the displayed members; row selection lives on each Member's isSelected and in the
     * activity's selectedMembers.
     */
    public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private List<Member> data;

        /**
         * Removes by Member equality, then redraws every row.
         */
        public void removeMembers(Set<Member> selectedMembers) {
            data.removeAll(selectedMembers);
            notifyDataSetChanged();
        }

        public MemberListAdapter(Context context) {
            this.context = context;
            data = new ArrayList<>();
        }

        public void setData(List<Member> data) {
            // Keeps the caller's list object itself, so later removals change that same list.
            this.data = data;
            notifyDataSetChanged();
            // reactionCountMap is created here, before the next layout pass binds any row, so the
            // binding code can read it without a null check.
            MemberListActivity.this.getReactionCount(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_member, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {

            // Only one view type exists, so this check always passes for holders made in
            // onCreateViewHolder.
            if (rawHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) rawHolder;

                final Member item = data.get(position);
                holder.tvTitle.setText(item.name);

                // The map is keyed by the id as a string, so the id is converted before the
                // lookup.
                if (avatarMap != null && avatarMap.containsKey("" + item.id)) {
                    Glide.with(getApplicationContext())
                            .load(avatarMap.get("" + item.id))
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(holder.imvAvatar);
                } else {
                    holder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }

                if (followerCountMap != null && followerCountMap.containsKey("" + item.id)) {
                    int followerCount = followerCountMap.get("" + item.id);
                    // Follower counts use the same formatter as reaction counts.
                    holder.tvFollowerCount.setText(MessengerUtils.formatReactionCount(followerCount));
                } else {
                    holder.tvFollowerCount.setText("0");
                }

                if (reactionCountMap.containsKey(item.id)) {
                    holder.tvReactionCount.setText(MessengerUtils.formatReactionCount(reactionCountMap.get(item.id)));
                } else {
                    holder.tvReactionCount.setText("0");
                }

                // The listener is set before the checked state is restored below; the isPressed
                // guard stops that restore, and any other programmatic change on a recycled row,
                // from altering the selection.
                holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!buttonView.isPressed()) {
                            return;
                        }
                        // Selection is stored on the Member itself, so a recycled row restores the
                        // right checkbox state.
                        item.isSelected = isChecked;
                        if (isChecked) {
                            item.position = position;
                            selectedMembers.add(item);
                        } else {
                            selectedMembers.remove(item);
                        }

                        // The remove button is visible exactly when at least one member is
                        // selected.
                        if (selectedMembers.isEmpty()) {
                            tvRemoveMember.setVisibility(View.GONE);
                        } else {
                            tvRemoveMember.setVisibility(View.VISIBLE);
                        }
                    }
                });
                holder.cbCheck.setChecked(item.isSelected);
                // Tapping the row body opens the member's profile; only the checkbox changes the
                // selection.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(MemberListActivity.this, item.id, item.name);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Its fields are filled by ButterKnife.bind in the constructor.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;

            @BindView(R.id.tv_people_name)
            TextView tvTitle;

            @BindView(R.id.cb_check)
            CheckBox cbCheck;

            @BindView(R.id.tv_total_reaction)
            TextView tvReactionCount;

            @BindView(R.id.tv_total_followers)
            TextView tvFollowerCount;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
