package com.velderex.kola.messenger.customview.messenger;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.ConversationTagSpinnerAdapter;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaInfo;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.Viewer;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {

    @BindView(R.id.imv_more)
    ImageView imvMore;
    @BindView(R.id.imv_menu)
    ImageView imgMenu;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rec_messages)
    RecyclerView recMessages;
    @BindView(R.id.layout_message_action)
    View layoutMessageAction;
    @BindView(R.id.divider_header)
    View dividerMess;
    @BindView(R.id.rl_media_control)
    ViewGroup layoutMediaControl;
    @BindView(R.id.imv_browse_music)
    ImageView imvBrowseMusic;
    @BindView(R.id.ln_edt_message)
    LinearLayout lnEdtMessage;
    @BindView(R.id.spinner_tag)
    Spinner spinnerTag;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.imv_media_play_toggle)
    ImageView imvMediaPlayToggle;
    @BindView(R.id.imv_media_repeat)
    ImageView imvMediaRepeat;
    @BindView(R.id.progress_bar_song)
    ProgressBar progressBarSong;
    @BindView(R.id.imv_media_cancel)
    ImageView imvMediaCancel;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;

    private boolean hasMore = true;
    public boolean active = false;
    private String oldestKey;
    private String lastMsgKey;
    private String lastReciveMsgkey;
    private DatabaseReference databaseRef;
    private MessageListAdapter adapter;
    private MediaPlayerService boundMediaPlayerService;
    private UserProfile myProfile;
    private Conversation conversation;
    private Member me;
    private Conversation receiverConversation;
    private int receiverConversationTag;
    private Member receiver;
    private long firstPageCount;
    private Bundle bundle;
    private boolean firstPageLoaded;
    private boolean initialized;
    private boolean firstTimeConversationUpdated = true;
    ConversationTagSpinnerAdapter tagSpinnerAdapter;

    private void initialize() {
        if (bundle.containsKey("EXTRA_CONVERSATION_KEY")) {
            conversation = (Conversation) bundle.getSerializable("EXTRA_CONVERSATION_KEY");
            genetateMembers();
        } else {
            // This branch handles a chat that does not exist yet. A missing EXTRA_USER_ID becomes
            // 0, and both conversation copies are marked secret.
            receiver = new Member(bundle.getLong("EXTRA_USER_ID", 0L), bundle.getString("EXTRA_USER_NAME"));
            List<Member> members = new ArrayList<>();
            members.add(me);
            members.add(receiver);
            // The conversation id puts the smaller user id first, so both members get the same id.
            // For example, ids 42 and 7 give "7_42" whichever of them opens the chat.
            String conversationId = me.id > receiver.id ? receiver.id + "_" + me.id : me.id + "_" + receiver.id;
            conversation = new Conversation(conversationId, members, receiver.name, System.currentTimeMillis());
            conversation.isSecret = true;
            receiverConversation = new Conversation(conversation.conversationId, members, me.name, System.currentTimeMillis());
            receiverConversation.isSecret = true;
        }
        if (conversation.name != null)
            tvTitle.setText(conversation.name);
        else
            tvTitle.setText("");

        // This listener on the user's own conversation node runs again on every change. The
        // one-time set-up is guarded by firstTimeConversationUpdated, firstPageLoaded and
        // tagSpinnerAdapter.
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + me.id + "/" + conversation.conversationId)
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Conversation conv = dataSnapshot.getValue(Conversation.class);
                        if (conv != null && conv.conversationId != null) {
                            // The data is cleared only when the conversation moves from not
                            // deleted to deleted, not on every update while it stays deleted.
                            if (!conversation.deleted && conv.deleted) {
                                adapter.clearData();
                            }
                            conversation = conv;
                            if (firstTimeConversationUpdated) {
                                if (receiverConversation == null) {
                                    receiverConversation = new Conversation(conversation.conversationId, conversation.members, me.name, System.currentTimeMillis());
                                    receiverConversation.isSecret = true;
                                    // The receiver is taken from the first two members, so this
                                    // assumes a two-member conversation in which the user is one
                                    // of them.
                                    if (me.id == conversation.members.get(0).id) {
                                        receiver = conversation.members.get(1);
                                    } else {
                                        receiver = conversation.members.get(0);
                                    }
                                }
                                if (conversation.conversationImage == null) {
                                    getAvatar();
                                }
                                handlePushNotification();
                                firstTimeConversationUpdated = false;
                                checkFollowing();
                            }
                            tvTitle.setText(conversation.name);
                        } else {
                            checkFamilyRelationship();
                        }
                        lnEdtMessage.setVisibility(View.VISIBLE);
                        imgMenu.setVisibility(View.VISIBLE);
                        dividerMess.setVisibility(View.VISIBLE);
                        imvBrowseMusic.setVisibility(View.VISIBLE);
                        if (!firstPageLoaded) {
                            loadOldMessages(true, false);
                            firstPageLoaded = true;
                        }
                        if (tagSpinnerAdapter == null) {
                            initSpinner();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        LogUtils.d("listen", "onCancelled");
                    }
                });
        // Without the follower flag, the receiver's copy is tagged STRANGER. Otherwise
        // receiverConversationTag keeps its default value of 0.
        if (!bundle.getBoolean("EXTRA_IS_FOLLOWER", false)) {
            receiverConversationTag = ConversationTag.STRANGER.ordinal();
        }
        initialized = true;
        cancelNotification();
        fillDataTimeDelete();
    }

    int preTag = 0;

    private void initSpinner() {
        // An untagged conversation (tag 0) is shown as OTHER. The original tag is kept in preTag.
        if (conversation.tag == 0) {
            preTag = conversation.tag;
            conversation.tag = ConversationTag.OTHER.ordinal();
        }
        tagSpinnerAdapter = new ConversationTagSpinnerAdapter(getContext(), R.layout.spinner_conversation_tag, R.id.tv_tag);
        int i = 0;
        for (ConversationTag tag : Constants.CONVERSATION_TAGS_CHOICE) {
            tagSpinnerAdapter.add(tag);
            if (tag.ordinal() == conversation.tag) {
                tagSpinnerAdapter.setSelectedPosition(i);
            }
            i++;
        }
        spinnerTag.setAdapter(tagSpinnerAdapter);
        // Passing false for animate, and setting the selection before the listener is attached,
        // keeps the first selection from writing a tag back to the database.
        spinnerTag.setSelection(tagSpinnerAdapter.getSelection(), false);
        spinnerTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                FirebaseDatabase.getInstance().getReference("production_conversations")
                        .child(me.id + "").child(conversation.conversationId).child("tag")
                        .setValue(Constants.CONVERSATION_TAGS_CHOICE[i].ordinal());
                conversation.tag = Constants.CONVERSATION_TAGS_CHOICE[i].ordinal();
                // Choosing RELATIVE also opens the relationship dialog for the receiver.
                if (Constants.CONVERSATION_TAGS_CHOICE[i] == ConversationTag.RELATIVE) {
                    RelationshipSelectionDialog.show(getContext(), receiver.id, receiver.name, 0);
                }
                tagSpinnerAdapter.setSelectedPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private boolean isMessageLoading;

    private void loadOldMessages(final boolean firstPage, final boolean isLoadMore) {
        // Only one page can load at a time. The first-page call ignores hasMore, so it runs even
        // after an earlier call found no older messages.
        if (isMessageLoading || (!firstPage && !hasMore)) {
            return;
        }
        isMessageLoading = true;
        adapter.addLoadMore();
        if (databaseRef == null)
            databaseRef = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
        final Query listenedQuery;
        // keymarkDelete is a lower bound on keys. Messages before it stay hidden, and the message
        // at that key is skipped in the loop below.
        if (conversation.keymarkDelete != null) {
            if (oldestKey != null)
                listenedQuery = databaseRef.orderByKey().startAt(conversation.keymarkDelete).endAt(oldestKey).limitToLast(25);
            else
                listenedQuery = databaseRef.orderByKey().startAt(conversation.keymarkDelete).limitToLast(25);
        } else {
            if (oldestKey != null)
                listenedQuery = databaseRef.orderByKey().endAt(oldestKey).limitToLast(25);
            else
                listenedQuery = databaseRef.orderByKey().limitToLast(25);
        }
        listenedQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener is removed on its first callback, so the query acts as a single
                // read. Without this line, any later change inside the range would call this code
                // again and add the same messages twice.
                listenedQuery.removeEventListener(this);
                // A page shorter than the limit of 25 means no older messages remain. This is
                // counted before hidden, unread or expired children are dropped, so a full page
                // can still show fewer than 25 messages.
                if (dataSnapshot.getChildrenCount() < 25L) {
                    hasMore = false;
                }
                List<Message> messages = new ArrayList<>();
                int i = 0;
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    // The first child is the oldest key in this page, and the next page's endAt
                    // bound starts from it. Because endAt is inclusive, the boundary message is
                    // fetched again on every later page.
                    if (i == 0 && (oldestKey == null || !oldestKey.equals(item.getKey()))) {
                        oldestKey = item.getKey();
                    }
                    i++;
                    Object objHidden = item.child("hide_with_" + me.id).getValue();
                    if ((objHidden != null && objHidden.equals(true)) || conversation.keymarkDelete != null && item.getKey().equals(conversation.keymarkDelete)) {
                        continue;
                    }
                    Message message = item.getValue(Message.class);
                    Object objIsRead = item.child(me.id + "_read").getValue();
                    // An unread message is shown only when MessengerUtils.isTime allows it for the
                    // conversation's timeSetting. When it is shown, it is marked read in the
                    // database right away. If isTime is false, the message is left out and stays
                    // unread.
                    if (objIsRead == null || !objIsRead.equals(true)) {
                        if (!MessengerUtils.isTime(conversation.timeSetting)) {
                            continue;
                        } else {
                            item.getRef().child(me.id + "_read").setValue(true);
                        }
                    }
                    message.setKey(item.getKey());
                    // checkExpiredMessage returning false leaves the message out, and lastMsgKey
                    // then stays on the last message that was kept.
                    if (!checkExpiredMessage(message)) continue;
                    lastMsgKey = message.key;
                    // lastReciveMsgkey follows only messages from the other member, and only on
                    // loads that were not started by scrolling back.
                    if (me.id != message.senderId && !isLoadMore)
                        lastReciveMsgkey = message.key;
                    messages.add(message);
                }

                adapter.hideLoading();
                isMessageLoading = false;
                if (firstPage) {
                    // This counts every child in the snapshot, including the ones skipped above,
                    // not only the messages that were added.
                    firstPageCount = dataSnapshot.getChildrenCount();
                    adapter.addOldMessage(messages);
                    handleNewMessage();
                } else if (!messages.isEmpty() && adapter.getItemCount() > 0) {
                    // the last item is the oldest message already shown
                    messages.remove(messages.size() - 1);
                    adapter.addOldMessage(messages);
                } else {
                    adapter.addOldMessage(messages);
                }
                if (!isLoadMore) {
                    recMessages.scrollToPosition(adapter.getItemCount() - 1);
                }

                // Keep paging back until the adapter holds at least 25 items or no older messages
                // remain. This can run several times when many children are filtered out. An empty
                // result with nothing older starts the conversation with a first message.
                if (adapter.getItemCount() < 25 && hasMore) {
                    loadOldMessages(false, false);
                } else if (adapter.getItemCount() == 0) {
                    createFirstMessage();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                adapter.hideLoading();
                isMessageLoading = false;
            }
        });
    }

    private void updateReadStatus(Message message) {
        if (message != null) {
            // Read status is written only while the view is active, only for messages from the
            // other member, and only once per viewer entry.
            if (active && message.key != null) {
                if (message.senderId != me.id) {
                    if (message.status != Message.Status.READ.getValue()) {
                        DatabaseReference messageRef = databaseRef.child(message.key);
                        if (message.viewers == null || !message.viewers.containsKey(me.id + "")) {
                            messageRef.child("status").setValue(Message.Status.READ.getValue());
                            Viewer viewer = new Viewer(me.id, me.name);
                            messageRef.child("viewers").child(me.id + "")
                                    .setValue(viewer);
                            message.status = Message.Status.READ.getValue();
                            // receive_at is set only the first time. The largest int value
                            // (2147483647) means the message has no auto-delete countdown.
                            // Otherwise remainTime is the seconds left; for example, 60 s minus 0
                            // s elapsed gives 60.
                            if (message.receiveAt == 0) {
                                message.receiveAt = System.currentTimeMillis();
                                databaseRef.child(message.key).child("receive_at").setValue(message.receiveAt);
                                if (message.autoDeleteInSec != 2147483647L)
                                    message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.receiveAt) / 1000;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initMediaPlayer(Conversation conversation, Message message, String title) {
        Intent intent = new Intent(getContext(), MediaPlayerService.class);
        intent.setAction("media_prepare");
        intent.putExtra("extra_message", message.key);
        intent.putExtra("extra_media_info", message.mediaInfo);
        intent.putExtra("extra_conversation", conversation);
        intent.putExtra("extra_name", title);
        getContext().startService(intent);
    }

    private void showLayoutMessageAction(boolean isShow) {
        if (isShow) {
            imvMore.setImageResource(R.mipmap.ic_more);
            layoutMessageAction.setVisibility(View.VISIBLE);
        } else {
            imvMore.setImageResource(R.mipmap.ic_arrow_right_yellow_bg);
            layoutMessageAction.setVisibility(View.GONE);
        }
    }

    private void updateMediaControl() {
        if (boundMediaPlayerService == null || boundMediaPlayerService.getMediaPlayer() == null) {
            layoutMediaControl.setVisibility(View.GONE);
            return;
        }
        // The controls appear only when the media playing in the service belongs to this
        // conversation.
        if (!conversation.conversationId.equalsIgnoreCase(boundMediaPlayerService.getCurrentMediaConversationKey())) {
            layoutMediaControl.setVisibility(View.GONE);
            return;
        }
        layoutMediaControl.setVisibility(View.VISIBLE);
        if (boundMediaPlayerService.isPrepared()) {
            imvMediaPlayToggle.setVisibility(View.VISIBLE);
        } else {
            imvMediaPlayToggle.setVisibility(View.INVISIBLE);
        }
        MediaInfo media = boundMediaPlayerService.getMediaInfo();
        final MediaPlayer player = boundMediaPlayerService.getMediaPlayer();
        if (player.isPlaying()) {
            imvMediaPlayToggle.setImageResource(R.mipmap.ic_media_pause);
        } else {
            imvMediaPlayToggle.setImageResource(R.mipmap.ic_media_play);
        }
        final String currentMediaMessageKey = boundMediaPlayerService.getCurrentMediaMessageKey();
        imvMediaPlayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    int position = player.getCurrentPosition();
                    // The controls change only the message's media_state, message and
                    // media_position fields in the database, not the local player directly.
                    databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.PAUSE.getValue());
                    databaseRef.child(currentMediaMessageKey).child("message").setValue(myProfile.getUserName() + " đã tạm dừng bài hát");
                    databaseRef.child(currentMediaMessageKey).child("media_position").setValue(position);
                } else {
                    databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.PLAY.getValue());
                    databaseRef.child(currentMediaMessageKey).child("message").setValue(null);
                }
            }
        });
        tvSongTitle.setText(media.title);
        tvSongArtist.setText(media.artist);
        imvMediaRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.REPEAT.getValue());
                databaseRef.child(currentMediaMessageKey).child("message").setValue(myProfile.getUserName() + " đã phát lại bài hát");
            }
        });
        imvMediaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.STOP.getValue());
                databaseRef.child(currentMediaMessageKey).child("message").setValue(myProfile.getUserName() + " đã thoát chế độ nghe nhạc");
            }
        });
        // The position is in milliseconds and is shown as mm:ss. For example, 125000 ms gives
        // "02:05".
        int currentPlayedDuration = player.getCurrentPosition() / 1000;
        tvTimer.setText(String.format("%02d:%02d", currentPlayedDuration / 60, currentPlayedDuration % 60));

        // A duration of 0 would mean division by zero, so the bar is reset instead. Otherwise it
        // shows a percentage; for example, 30000 of 120000 ms gives 25.
        if (player.getDuration() != 0) {
            progressBarSong.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
        } else {
            progressBarSong.setProgress(0);
        }

    }

}
