/*
 * Shows one tab of the conversation list, filtered by the ConversationTag passed in through the
 * arguments bundle. After the views are bound, initData registers this fragment as a child
 * listener on a Firebase query under the current user's conversation node. The onChild callbacks
 * then feed RecentAdapter and switch between the list and the empty-state layout. The adapter's
 * modify callbacks pass read and unread changes on to the host MainActivity's message badge. The
 * ALL tab also loads follow suggestions into both the adapter and a horizontal strip, and a long
 * press on a row offers deleting it or opening it as a chat head.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.messenger.GroupMessageActivity;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.List;

/**
 * Registered directly as the ChildEventListener on conversationQuery, so this one instance
 * receives every add, change and removal for its tab until onDestroy detaches it.
 */
public class ConversationsFragmentPagerItem extends Fragment implements ChildEventListener {
    /**
     * Request code for the system overlay-permission screen opened by grandOverlayPermission.
     */
    public static final int REQUEST_OVERLAY = 101;
    /**
     * Passed to limitToLast, so at most 125 entries are delivered: the last ones in the query's
     * ordering, which for ALL means the 125 with the greatest last_msg_date_time.
     */
    private static final int LIMIT_CONVERSATION = 125;

    @BindView(R.id.recent_recy)
    RecyclerView recyclerRecent;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.btn_suggest)
    Button btnSuggest;

    @BindView(R.id.layout_empty)
    View layoutEmpty;

    @BindView(R.id.rv_suggest)
    RecyclerView rvSuggest;

    @BindView(R.id.layout_suggest)
    View layoutSuggest;

    @BindView(R.id.tv_more)
    TextView tvMore;

    /**
     * Decoded in onViewCreated from the ordinal that newInstance stores under the "tag" key.
     */
    private ConversationTag tag;

    RecentAdapter recentAdapter;
    UserProfile myProfile;

    /**
     * Lets initData tell a first view creation from a later one, so a recreated view reuses the
     * existing adapter and listener instead of adding a second Firebase listener.
     */
    boolean dataInitialized = false;
    /**
     * Kept so that onDestroy can remove this fragment from the exact query it was added to.
     */
    Query conversationQuery;

    /**
     * The tag is stored by ordinal, so the order of the ConversationTag constants must not change
     * between writing and reading the bundle.
     */
    public static ConversationsFragmentPagerItem newInstance(ConversationTag tag) {
        ConversationsFragmentPagerItem fragment = new ConversationsFragmentPagerItem();
        Bundle args = new Bundle();
        args.putInt("tag", tag.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_message_pager_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Assumes getArguments is non-null, which holds when the fragment was built through
        // newInstance.
        tag = ConversationTag.values()[getArguments().getInt("tag")];
        // Only the ALL tab shows the follow-suggestion button; the other tabs hide it and show
        // their own empty-state text.
        if (tag == ConversationTag.ALL) {
            tvEmpty.setText("Bạn chưa nhắn tin với ai!\nHãy theo dõi mọi người để bắt đầu\n nhắn tin với họ nhé!");
            btnSuggest.setVisibility(View.VISIBLE);
            btnSuggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FollowSugggestionActivity.class);
                    startActivity(intent);
                }
            });
        } else if (tag == ConversationTag.STRANGER) {
            tvEmpty.setText(R.string.stranger_empty_intro);
            btnSuggest.setVisibility(View.GONE);
        } else {
            tvEmpty.setText("Danh sách trống!\n Bạn có thể thêm tin nhắn vào\n danh sách \"" + tag.getTitle() + "\"");
            btnSuggest.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal strip for suggestions; setUpSuggestList attaches its adapter later, and only
        // when more than three suggestions arrive.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSuggest.setLayoutManager(linearLayoutManager);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllFollowing();
            }
        });
        // Runs on every view creation; initData itself decides whether to subscribe or only
        // reattach.
        initData();
    }

    /**
     * Moves focus to the parent ConversationsFragment's search field, and does nothing when the
     * fragment has a different parent.
     */
    private void showAllFollowing() {
        Fragment parent = getParentFragment();
        if (parent instanceof ConversationsFragment) {
            ((ConversationsFragment) parent).edtSearch.requestFocus();
        }
    }

    /**
     * Assumes the host activity is MainActivity; when the fragment is detached, getActivity
     * returns null and the badge update is skipped.
     */
    private void updateBadge(String conversationId, boolean read) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.updateMessageBadge(conversationId, read);
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        Conversation value = dataSnapshot.getValue(Conversation.class);
        if (value == null || null == value.conversationId || value.deleted) return;
        // A conversation with fewer than two members is deleted from this user's node instead of
        // shown; a null member list passes this check.
        if (null != value.members && value.members.size() < 2) {
            FirebaseDatabase.getInstance().getReference("production_conversations")
                    .child("" + myProfile.getId())
                    .child(value.conversationId).removeValue();
            return;
        }
        if (tag == ConversationTag.ALL) {
            if (!value.read) {
                updateBadge(value.conversationId, false);
            }

            // The unread badge was already updated above, so stranger conversations still count
            // toward the badge on the ALL tab even though they are not listed there.
            if (value.tag == ConversationTag.STRANGER.ordinal()) {
                return;
            }

        } else if (tag == ConversationTag.STRANGER) {
            // 60*60*24*7*1000 = 604,800,000 ms, which is seven days. A stranger conversation whose
            // last message is at least that old is deleted through MessengerUtils with its members
            // instead of being listed.
            if ((System.currentTimeMillis() - value.lastMsgDateTime >= 60 * 60 * 24 * 7 * 1000)) {
                MessengerUtils.deleteConversation(value.conversationId, myProfile.getId().intValue(), value.members);
                return;
            }
        }

        // Reaching this line means the entry belongs in this tab; the adapter's onAdd callback may
        // also update the badge.
        recentAdapter.addConversation(value);
        recyclerRecent.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        recyclerRecent.scrollToPosition(0);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        // Unlike onChildAdded, this does not filter out deleted, stranger or under-populated
        // entries; RecentAdapter.updateConversationList applies the change, and the empty state is
        // recomputed afterwards from the adapter's data.
        Conversation data = dataSnapshot.getValue(Conversation.class);
        if (data == null || null == data.conversationId) return;

        LogUtils.d("__conversation", "changed: " + data.toString());
        recentAdapter.updateConversationList(data);
        if (recentAdapter.getData().isEmpty()) {
            recyclerRecent.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerRecent.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        Conversation data = dataSnapshot.getValue(Conversation.class);
        if (data == null || null == data.conversationId) return;

        recentAdapter.removeConversation(data);
        if (recentAdapter.getData().isEmpty()) {
            recyclerRecent.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (conversationQuery != null) {
            conversationQuery.removeEventListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        LogUtils.d("__firebase", "onChildMoved");
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        LogUtils.d("__firebase", databaseError.getMessage());
    }

    /**
     * On confirm, the row is removed from the adapter first so the list changes at once, and then
     * the conversation is deleted remotely. The dialog is made non-cancelable, so it closes only
     * through one of its two buttons.
     */
    private void showConfirmDeleteConversation(Conversation conversation, int position) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Xóa cuộc trò chuyện?");
        dialog.setMsg("Xóa toàn bộ tin nhắn và thông tin về cuộc trò chuyện này");
        dialog.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.delete_chat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recentAdapter.removeConversation(conversation);
                MessengerUtils.deleteConversation(conversation.conversationId, myProfile.getId().intValue(), conversation.members);
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Builds the long-press menu, anchored to the row's view. Returning false leaves the click
     * unconsumed.
     */
    public void showConversationActions(View view, Conversation conversation, int position) {
        PopupMenu popup = new PopupMenu(getContext(), view, Gravity.RIGHT);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int i = menuItem.getItemId();
                if (i == R.id.action_delete_conversation) {
                    showConfirmDeleteConversation(conversation, position);
                } else if (i == R.id.action_open_chat_head) {
                    // canDrawOverlays exists only from API 23, so the version is checked first.
                    // Without the permission the user is sent to the settings screen and no chat
                    // head is started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                        grandOverlayPermission();
                    } else {
                        Intent intent = new Intent(getContext(), ChatHeadService.class);
                        intent.setAction("add_chat_head");
                        // The Conversation goes in as an extra, which requires it to be
                        // Serializable or Parcelable.
                        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
                        intent.putExtra("maximize", true);
                        getContext().startService(intent);
                    }
                }
                return false;
            }
        });
        MenuInflater inflater = this.getActivity().getMenuInflater();
        inflater.inflate(R.menu.conversation_actions, popup.getMenu());
        popup.show();
    }

    private void grandOverlayPermission() {
        // The package: URI opens the overlay setting for this app directly, and the result comes
        // back under REQUEST_OVERLAY.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On the second and later calls, this only attaches a new layout manager and the existing
     * adapter to the new RecyclerView and restores list visibility, because the Firebase listener
     * from the first call is still active.
     */
    private void initData() {
        if (dataInitialized) {
            recyclerRecent.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerRecent.setAdapter(recentAdapter);
            if (!recentAdapter.getData().isEmpty()) {
                recyclerRecent.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
            }
            return;
        }
        dataInitialized = true;
        // The cached profile must already exist, since its id keys this user's conversation node
        // and is used below without null checks.
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();

        DatabaseReference recentRef = FirebaseDatabase.getInstance().getReference("production_conversations")
                .child("" + myProfile.getId());

        Query recentQuery;
        // ALL orders by last message time. Every other tab filters on the stored tag ordinal, so
        // conversation records must hold the same ordinal values as the enum.
        if (ConversationTag.ALL == tag) {
            recentQuery = recentRef.orderByChild("last_msg_date_time");
            loadSuggestList();
        } else {
            recentQuery = recentRef.orderByChild("tag").equalTo(tag.ordinal());
        }
        // limitToLast keeps the entries with the greatest values of the ordering key, which for
        // ALL are the most recent ones.
        recentQuery = recentQuery.limitToLast(LIMIT_CONVERSATION);
        // Callbacks use recentAdapter, which is only assigned further down; Firebase posts its
        // events to the main thread later, so the adapter exists by the time the first event
        // arrives.
        recentQuery.addChildEventListener(this);
        conversationQuery = recentQuery;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerRecent.setLayoutManager(linearLayoutManager);
        recentAdapter = new RecentAdapter(getContext(), new RecentAdapter.Listener() {
            @Override
            public void onConversationItemClick(Conversation conversation, int position) {
                // Secret conversations open SecretMessageActivity, and all others open
                // GroupMessageActivity.
                if (conversation.isSecret) {
                    Intent intent = SecretMessageActivity.getIntent(getActivity(), conversation);
                    startActivity(intent);
                } else {
                    Intent intent = GroupMessageActivity.getIntent(getActivity(), conversation);
                    startActivity(intent);
                }
            }

            @Override
            public void onConversationItemLongClick(View view, Conversation conversation, int position) {
                showConversationActions(view, conversation, position);
            }

            @Override
            public void onSuggestItemClick(SearchRes.SocialSearchModel data, int position) {
                // Ids of zero or below are ignored; a follower status equal to 2 is passed on as
                // the boolean argument.
                if (data.getId().intValue() > 0) {
                    Intent intent = SecretMessageActivity.getIntent(getContext(), data.getId().intValue(), data.getUserName(), data.getFollowerStatus().intValue() == 2);
                    startActivity(intent);
                }
            }

            @Override
            public void onBtnMoreClick() {
                Intent intent = new Intent(getContext(), FollowSugggestionActivity.class);
                startActivity(intent);
            }
        }, myProfile.getId().intValue());
        // Turns adapter edits into badge updates. Removing an unread item marks it read, and a
        // change updates the badge only when the read flag actually flips between the old and new
        // data.
        recentAdapter.setConversationModifyListener(new RecentAdapter.ConversationModifyListener() {
            @Override
            public void onRemove(Conversation conversation) {
                if (!conversation.read) {
                    updateBadge(conversation.conversationId, true);
                }
            }

            @Override
            public void onChanged(Conversation oldData, Conversation newData) {
                if (oldData.read && !newData.read) {
                    updateBadge(newData.conversationId, false);
                } else if (!oldData.read && newData.read) {
                    updateBadge(newData.conversationId, true);
                }
            }

            @Override
            public void onAdd(Conversation conversation) {
                if (!conversation.read) {
                    updateBadge(conversation.conversationId, false);
                }

                // Scrolls back to the first row each time an item is added.
                recyclerRecent.scrollToPosition(0);
            }
        });
        recyclerRecent.setAdapter(recentAdapter);
    }

    private void loadSuggestList() {
        // Requests up to 50 suggestions. isAdded skips results that arrive after the fragment is
        // detached, and errors are ignored, so the suggestion views stay as they are.
        UseCaseHandler.getSingleHandler().execute(new FollowSuggestionUsecase(new SocialNetworkRepository()),
                new FollowSuggestionUsecase.RequestValues(50),
                new UseCase.UseCaseCallback<FollowSuggestionUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowSuggestionUsecase.ResponseValue response) {
                        if (isAdded()) {
                            if (response.getResult() != null && !response.getResult().isEmpty()) {
                                setUpSuggestList(response.getResult());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * The adapter always receives the list. The separate horizontal strip is shown only for more
     * than three items: 4 suggestions fill it, while 3 hide it.
     */
    public void setUpSuggestList(List<SearchRes.SocialSearchModel> suggestList) {

        recentAdapter.setSuggestData(suggestList);
        recentAdapter.notifyDataSetChanged();
        if (suggestList.size() > 3) {
            SuggestAdapter adapter = new SuggestAdapter(suggestList, new SuggestAdapter.Listener() {
                @Override
                public void onItemClick(SearchRes.SocialSearchModel data, int position) {
                    if (data.getId().intValue() > 0) {
                        Intent intent = SecretMessageActivity.getIntent(getContext(), data.getId().intValue(), data.getUserName(), data.getFollowerStatus().intValue() == 2);
                        startActivity(intent);
                    }
                }
            }, getContext());
            rvSuggest.setAdapter(adapter);
            layoutSuggest.setVisibility(View.VISIBLE);
        } else {
            layoutSuggest.setVisibility(View.GONE);
        }
    }
}
