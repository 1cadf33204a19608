/*
 * Shows one tab of the chat-head conversation list, filtered by the tag passed to the constructor.
 * It listens to a Firebase query on the current user's conversation node and passes each child
 * event to a RecentAdapter, switching between the list and an empty-state layout. For the ALL tag
 * it also loads up to 50 follow suggestions, which go into the adapter and, when more than three
 * arrive, into a horizontal strip. Taps open a chat head through the hosting ChatHeadService
 * context, and a long press offers deletion. initData attaches the listener once, guarded by
 * dataInitialized, and onDetachedFromWindow removes it and resets the flag so a later attach
 * subscribes again.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.conversations.RecentAdapter;
import com.velderex.kola.messenger.messenger.conversations.SuggestAdapter;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

public class ChatHeadConversationView extends FrameLayout implements ChildEventListener {
    /**
     * Passed to limitToLast, so at most the last 125 children in the query's sort order are
     * delivered.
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

    RecentAdapter recentAdapter;
    /**
     * Taken from the cached profile in initData; its id picks the database node and becomes one
     * member of generated conversations and deletions.
     */
    UserProfile myProfile;

    /**
     * initData runs from init and again on every attach; this flag makes the second call a no-op
     * until a detach clears it.
     */
    boolean dataInitialized = false;
    /**
     * Selects the empty-state text, whether suggestions load, and which query initData builds;
     * only the tag constructor assigns it.
     */
    private ConversationTag tag;
    /**
     * Used only by showAllFollowing, so setParent must be called before tvMore can be clicked.
     */
    private ChatHeadHomeView parent;
    /**
     * Kept so onDetachedFromWindow can remove this listener; null while no subscription is active.
     */
    private Query conversationQuery;

    public ChatHeadConversationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadConversationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatHeadConversationView(Context context, ConversationTag tag) {
        super(context);
        // Assigned before init because init branches on the tag.
        this.tag = tag;
        init();
    }

    public void setParent(ChatHeadHomeView parent) {
        this.parent = parent;
    }

    /**
     * Inflates the layout into this frame and binds the views, then sets the empty state per tag
     * and subscribes via initData, so data starts loading at construction rather than at attach.
     */
    private void init() {
        inflate(getContext(), R.layout.fragment_home_message_pager_item, this);
        ButterKnife.bind(this);
        // Only the ALL tab shows the suggestion button, which opens FollowSugggestionActivity; the
        // other tabs hide it.
        if (tag == ConversationTag.ALL) {
            tvEmpty.setText("Bạn chưa nhắn tin với ai!\nHãy theo dõi mọi người để bắt đầu\n nhắn tin với họ nhé!");
            btnSuggest.setVisibility(VISIBLE);
            btnSuggest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), FollowSugggestionActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else if (tag == ConversationTag.STRANGER) {
            tvEmpty.setText(R.string.stranger_empty_intro);
            btnSuggest.setVisibility(GONE);
        } else {
            tvEmpty.setText("Danh sách trống!\n Bạn có thể thêm tin nhắn vào\n danh sách \"" + tag.getTitle() + "\"");
            btnSuggest.setVisibility(GONE);
        }
        // The suggestion strip scrolls sideways; its adapter is set later in setUpSuggestList.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSuggest.setLayoutManager(manager);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllFollowing();
            }
        });
        initData();
    }

    /**
     * Builds an unsaved secret conversation between the signed-in user and the chosen suggestion,
     * titled with that user's name and stamped with the current time. Example: my id 42 and chosen
     * id 7 give "7_42", and so would my id 7 with chosen id 42, so the id does not depend on who
     * starts the chat.
     */
    private Conversation generateConversation(SearchRes.SocialSearchModel socialSearchModel) {
        Member chatMember = new Member(socialSearchModel.getId().intValue(), socialSearchModel.getUserName());
        List<Member> memberList = new ArrayList<>();
        Member member1 = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        memberList.add(member1);
        memberList.add(chatMember);
        // id is both member ids joined by "_", smaller id first
        String conversationId = member1.id > chatMember.id ? chatMember.id + "_" + member1.id : member1.id + "_" + chatMember.id;
        Conversation conversation = new Conversation(conversationId, memberList, chatMember.name, System.currentTimeMillis());
        conversation.isSecret = true;
        return conversation;
    }

    /**
     * The dialog is raised as an overlay window, with TYPE_PHONE before Android O and
     * TYPE_APPLICATION_OVERLAY from O on, since the view is shown from a service context rather
     * than an activity.
     */
    private void showItemLongClickAction(final Conversation conversation, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.dialog_conversation_actions, null));
        final AlertDialog alertDialog = builder.create();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        alertDialog.show();
        // The buttons are looked up after show(), once the dialog's content view exists.
        alertDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row at the long-pressed position is removed from the adapter at once, and
                // the remote delete then uses the conversation id, this user's id and the member
                // list.
                recentAdapter.deleteConversation(position);
                MessengerUtils.deleteConversation(conversation.conversationId, myProfile.getId().intValue(), conversation.members);
                alertDialog.dismiss();
            }
        });
        // Back and outside touches do nothing, so only the two buttons close the dialog.
        alertDialog.setCancelable(false);
    }

    /**
     * Subscribes once per attach. For ALL the query orders by last_msg_date_time, so limitToLast
     * keeps the 125 most recent conversations. Other tags filter on the "tag" child equal to the
     * tag's ordinal; a tag with ordinal 2 matches only children whose tag is 2. A fresh
     * RecentAdapter is created each time, so a resubscribe rebuilds the list from new child
     * events.
     */
    private void initData() {
        if (dataInitialized) {
            return;
        }
        dataInitialized = true;
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_conversations").child(myProfile.getId() + "");
        Query query;
        if (ConversationTag.ALL == tag) {
            query = ref.orderByChild("last_msg_date_time");
            // Suggestions are loaded only for the ALL tab.
            loadSuggestList();
        } else {
            query = ref.orderByChild("tag").equalTo(tag.ordinal());
        }
        query = query.limitToLast(LIMIT_CONVERSATION);
        query.addChildEventListener(this);
        conversationQuery = query;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerRecent.setLayoutManager(manager);
        // Conversation taps open a chat head, suggestion taps do so only for ids above zero, and
        // the more button opens the follow suggestion screen.
        recentAdapter = new RecentAdapter(getContext(), new RecentAdapter.Listener() {
            @Override
            public void onConversationItemClick(Conversation conversation, int position) {
                ((ChatHeadService) getContext()).addChatHead(conversation, true);
            }

            @Override
            public void onConversationItemLongClick(View view, Conversation conversation, int position) {
                showItemLongClickAction(conversation, position);
            }

            @Override
            public void onSuggestItemClick(SearchRes.SocialSearchModel socialSearchModel, int position) {
                if (socialSearchModel.getId() > 0) {
                    Conversation conversation = generateConversation(socialSearchModel);
                    ((ChatHeadService) getContext()).addChatHead(conversation, true);
                }
            }

            @Override
            public void onBtnMoreClick() {
                Intent intent = new Intent(getContext(), FollowSugggestionActivity.class);
                getContext().startActivity(intent);
            }
        },myProfile.getId().intValue());
        recentAdapter.setConversationModifyListener(new RecentAdapter.ConversationModifyListener() {
            @Override
            public void onRemove(Conversation conversation) {
                if (conversation.read) {

                }
            }

            @Override
            public void onChanged(Conversation old, Conversation newOne) {
                if (old.read && !newOne.read) {

                } else if (!old.read && newOne.read) {

                }
            }

            @Override
            public void onAdd(Conversation conversation) {
                if (conversation.read) {

                }
            }
        });
        recyclerRecent.setAdapter(recentAdapter);
    }

    /**
     * Asks for 50 suggestions; a null or empty result, or an error, leaves the suggestion UI as it
     * was.
     */
    private void loadSuggestList() {
        UseCaseHandler.getSingleHandler().execute(new FollowSuggestionUsecase(new SocialNetworkRepository()), new FollowSuggestionUsecase.RequestValues(50), new UseCase.UseCaseCallback<FollowSuggestionUsecase.ResponseValue>() {
            @Override
            public void onSuccess(FollowSuggestionUsecase.ResponseValue response) {
                if (response.getResult() != null && !response.getResult().isEmpty()) {
                    setUpSuggestList(response.getResult());
                }
            }

            @Override
            public void onError(Throwable e) {
                //do nothing;
            }
        });
    }

    /**
     * The adapter always gets the whole list, but the separate strip is shown only above three
     * items: 3 suggestions hide it and 4 show it.
     */
    public void setUpSuggestList(List<SearchRes.SocialSearchModel> suggestList) {
        recentAdapter.setSuggestData(suggestList);
        recentAdapter.notifyDataSetChanged();
        if (suggestList.size() > 3) {
            SuggestAdapter suggestAdapter = new SuggestAdapter(suggestList, new SuggestAdapter.Listener() {
                @Override
                public void onItemClick(SearchRes.SocialSearchModel socialSearchModel, int position) {
                    if (socialSearchModel.getId() > 0) {
                        Conversation strangerConversation = generateConversation(socialSearchModel);
                        ((ChatHeadService) getContext()).addChatHead(strangerConversation, true);
                    }
                }
            }, getContext());
            rvSuggest.setAdapter(suggestAdapter);
            layoutSuggest.setVisibility(VISIBLE);
        } else {
            layoutSuggest.setVisibility(GONE);
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        Conversation conversation = dataSnapshot.getValue(Conversation.class);
        if (conversation == null || conversation.conversationId == null || conversation.deleted) {
            return;
        }
        if (conversation.members != null && conversation.members.size() < 2) {
            FirebaseDatabase.getInstance().getReference("production_conversations").child("" + myProfile.getId()).child(conversation.conversationId).removeValue();
            return;
        }
        if (tag == ConversationTag.ALL) {
            if (conversation.tag == ConversationTag.STRANGER.ordinal()) {
                return;
            }
        }
        recentAdapter.addConversation(conversation);
        recyclerRecent.setVisibility(VISIBLE);
        layoutEmpty.setVisibility(GONE);
        recyclerRecent.scrollToPosition(0);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        Conversation conversation = dataSnapshot.getValue(Conversation.class);
        if (conversation == null || conversation.conversationId == null) {
            return;
        }
        recentAdapter.updateConversationList(conversation);
        if (recentAdapter.getData().isEmpty()) {
            recyclerRecent.setVisibility(GONE);
            layoutEmpty.setVisibility(VISIBLE);
        } else {
            recyclerRecent.setVisibility(VISIBLE);
            layoutEmpty.setVisibility(GONE);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        Conversation conversation = dataSnapshot.getValue(Conversation.class);
        if (conversation == null || conversation.conversationId == null) {
            return;
        }
        recentAdapter.removeConversation(conversation);
        if (recentAdapter.getData().isEmpty()) {
            recyclerRecent.setVisibility(GONE);
            layoutEmpty.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    private void showAllFollowing() {
        // Requires setParent to have been called first.
        parent.edtSearch.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (conversationQuery != null) {
            conversationQuery.removeEventListener(this);
            conversationQuery = null;
        }
        dataInitialized = false;
    }
}
