package com.velderex.kola.messenger.customview.messenger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.ResultWraperActivity;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.SingleListenerRef;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.conversations.TimeDeteleAdapter;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ItemTimeDelete;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.sticker.StickerActivity;
import com.velderex.kola.messenger.messenger.sticker.StickerAdapter;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;

// This file is an excerpt of ChatHeadSecretView. It covers the time-delete settings, the
// child-event handling for secret messages, the sticker panel and its search, and a few
// conversation helpers. Members used here but declared elsewhere in the class:
//   private ServiceConnection mediaServiceConnection
//   private void initMediaPlayer(Conversation conversation, Message message, String s)
//   private void updateMediaControl()
//   private void getStickersList()
//   private void showLayoutMore(boolean z, boolean z1)
//   public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
//   private List<Message> mData
//   public int getItemCount()
public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {
    private static String TAG = "ChatHeadSecretView";
    private MessageListAdapter adapter;
    private MediaPlayerService boundMediaPlayerService;
    @BindView(R.id_2.btn_add_sticker)
    View btnAddSticker;
    private Conversation conversation;
    private DatabaseReference databaseRef;
    @BindView(R.id_2.edt_sticker_search)
    EditText edtStickerSearch;
    private long firstPageCount;
    @BindView(R.id_2.imv_sticker_close)
    ImageView imvStickerClose;
    @BindView(R.id_2.imv_sticker_search)
    ImageView imvStickerSearch;
    @BindView(R.id_2.imv_sticker_settings)
    View imvStickerSettings;
    @BindView(R.id_2.imv_time_setting)
    ImageView imvTimeSetting;
    private String lastMsgKey;
    private String lastReciveMsgkey;
    @BindView(R.id_2.rl_media_control)
    ViewGroup layoutMediaControl;
    @BindView(R.id_2.layout_sticker)
    View layoutSticker;
    @BindView(R.id_2.lnlTime)
    LinearLayout lnlTime;
    private Member me;
    private UserProfile myProfile;
    private long newMessageCount;
    private String oldestKey;
    @BindView(R.id_2.rec_time)
    RecyclerView recTime;
    private Member receiver;
    private Conversation receiverConversation;
    private int receiverConversationTag;
    private TimeSetting receiverTimeSetting;
    @BindView(R.id_2.rl_sticker)
    View rlSticker;
    private StickerAdapter stickerAdapter;
    @BindView(R.id_2.sticker_progress)
    View stickerProgress;
    private TimeDeteleAdapter timeDeteleAdapter;
    private List<ItemTimeDelete> listTimeDelete = new ArrayList<>();
    /**
     * Integer.MAX_VALUE is the no-auto-delete value, also tested in checkExpiredMessage.
     */
    private long autoDeleteInSecs = Integer.MAX_VALUE;

    /**
     * Position 0 (no auto delete) shows the plain time setting icon; any other position shows the
     * auto-delete icon.
     */
    private void updateTimeSettingIc(int index) {
        if (index == 0) {
            imvTimeSetting.setImageResource(R.mipmap.secret_time_setting);
        } else {
            imvTimeSetting.setImageResource(R.mipmap.secret_auto_delete);
        }
    }

    private void fillDataTimeDelete() {
        // Items are listed in this order so that the two-column grid fills row by row into a left
        // column of short times (none, 10s, 30s, 1 minute, 3 minutes) and a right column of longer
        // ones (30 minutes up to 1 day). Times are in seconds, and Integer.MAX_VALUE means no auto
        // delete.
        listTimeDelete.add(new ItemTimeDelete(1, "Không tự xóa", Integer.MAX_VALUE, false));
        listTimeDelete.add(new ItemTimeDelete(2, "30 phút", 1800L, false));
        listTimeDelete.add(new ItemTimeDelete(3, "10s", 10L, false));
        listTimeDelete.add(new ItemTimeDelete(4, "1 giờ", 3600L, false));
        listTimeDelete.add(new ItemTimeDelete(5, "30s", 30L, false));
        listTimeDelete.add(new ItemTimeDelete(6, "6 giờ", 21600L, false));
        listTimeDelete.add(new ItemTimeDelete(7, "1 phút", 60L, false));
        listTimeDelete.add(new ItemTimeDelete(8, "12 giờ", 43200L, false));
        listTimeDelete.add(new ItemTimeDelete(9, "3 phút", 180L, false));
        listTimeDelete.add(new ItemTimeDelete(10, "1 ngày", 86400L, false));

        // The saved choice is a list position kept per conversation. The default 0 is the
        // no-delete item, which matches the initial autoDeleteInSecs.
        int index = LocalPref.getInt("PREF_AUTO_DELETE_POSITION_" +
                conversation.conversationId, 0);
        listTimeDelete.get(index).setSelected(true);
        updateTimeSettingIc(index);

        autoDeleteInSecs = listTimeDelete.get(index).getTimeDelete();

        timeDeteleAdapter = new TimeDeteleAdapter(getContext(), listTimeDelete, new TimeDeteleAdapter.Listener() {
            @Override
            public void onItemClicked(ItemTimeDelete item, int index) {
                // The clicked position is stored before the panel closes, so the choice survives
                // reopening this conversation.
                LocalPref.putInt("PREF_AUTO_DELETE_POSITION_" + conversation.conversationId,
                        index);

                lnlTime.setVisibility(GONE);
                autoDeleteInSecs = listTimeDelete.get(index).getTimeDelete();
                updateTimeSettingIc(index);
                // Items are compared by id to keep exactly one item selected.
                for (ItemTimeDelete itemx : listTimeDelete) {
                    if (itemx.getId() == item.getId()) {
                        itemx.setSelected(true);
                    } else {
                        itemx.setSelected(false);
                    }
                }
                timeDeteleAdapter.notifyDataSetChanged();
            }
        });
        recTime.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recTime.setAdapter(timeDeteleAdapter);

        imvTimeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lnlTime.getVisibility() == View.VISIBLE) {
                    lnlTime.setVisibility(GONE);
                } else {
                    lnlTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        LogUtils.d(TAG, "onChildAdded");
        if (oldestKey == null) {
            oldestKey = dataSnapshot.getKey();
        }
        // The first firstPageCount children are only counted, not shown, because the initial page
        // of messages is loaded separately; only children arriving after that count reach the
        // adapter. oldestKey is still taken from the very first child, before the skip.
        if (newMessageCount < firstPageCount) {
            newMessageCount++;
            return;
        }
        Object isHDOV = dataSnapshot.child("hide_with_" + me.id).getValue();
        if (isHDOV != null && isHDOV.equals(true)) return;

        if (conversation.keymarkDelete != null && dataSnapshot.getKey().equals(conversation.keymarkDelete)) {
            return;
        }

        Message message = dataSnapshot.getValue(Message.class);

        Object isSeen = dataSnapshot.child(me.id + "_read").getValue();
        //already seen check
        if (isSeen == null || !isSeen.equals(true)) {
            // A message this member has not yet read is dropped, and left unread, while
            // MessengerUtils.isTime rejects the conversation's time setting. Only when it passes
            // is the read flag written back, so the message is marked read only once it is
            // actually shown.
            if (!MessengerUtils.isTime(conversation.timeSetting)) return;
            dataSnapshot.getRef().child(me.id + "_read").setValue(true);
        }

        message.setKey(dataSnapshot.getKey());

        // Expired messages are hidden for this member in the database and not added to the list.
        if (!checkExpiredMessage(message)) return;

        lastMsgKey = message.key;
        if (me.id != message.senderId) {
            lastReciveMsgkey = message.key;
        }
        if (message.messageType == MessageType.TEXT.getValues() || message.messageType == MessageType.SAY_HELLO.getValues() || message.messageType == MessageType.FOLLOW_FIRST.getValues() || message.messageType == MessageType.FIRST_MESSAGE.getValues()) {
            adapter.addMessage(message);
        } else if (message.messageType == MessageType.IMAGE.getValues() || message.messageType == MessageType.FILE.getValues()) {
            // Image and file messages are matched by localId so that a locally added placeholder
            // is replaced by the stored copy and marked downloaded instead of appearing twice.
            // When mData is null or empty, such a message is not added at all.
            if (adapter.mData != null && !adapter.mData.isEmpty()) {
                int index = Message.findMessByLocalId(adapter.mData, message.localId);
                if (index != -1) {
                    message.downloaded = true;
                    adapter.mData.set(index, message);
                    adapter.notifyItemChanged(index);
                } else {
                    adapter.addMessage(message);
                }
            }

        } else if (message.messageType == MessageType.MEDIA.getValues()) {
            adapter.addMessage(message);
            if (message.mediaState == MediaState.ACCEPT.getValue()) {
                // Only the member whose index in conversation.members equals mediaPrepareCount
                // starts the player. Each member therefore prepares in turn, and others only bind
                // to the running service.
                if (message.mediaPrepareCount == conversation.members.indexOf(me)) {
                    initMediaPlayer(conversation, message, myProfile.getUserName());
                }
                Intent serviceStartIntent = new Intent(getContext(), MediaPlayerService.class);
                // Flags 0 bind without BIND_AUTO_CREATE, so this attaches only to a
                // MediaPlayerService that is already running. It binds only while no service is
                // bound yet.
                if (boundMediaPlayerService == null) {
                    getContext().bindService(serviceStartIntent, mediaServiceConnection, 0);
                }
            } else if (message.mediaState == MediaState.PAUSE.getValue()) {
                updateMediaControl();
            }
        }
    }

    /**
     * Computes message.remainTime in seconds and returns false when the message has expired. The
     * sender counts from sendAt; a receiver counts from receiveAt and keeps the old remainTime
     * while receiveAt is 0.
     */
    private boolean checkExpiredMessage(Message message) {
        if (message.senderId == me.id) {
            // Example: autoDeleteInSec 30, sent 12 000 ms ago, gives 30 - 12 = 18 seconds left.
            // Integer division truncates, so 12 999 ms also counts as 12 seconds.
            message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.sendAt) / 1000;
        } else {
            if (message.receiveAt != 0) {
                message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.receiveAt) / 1000;
            }
        }

        // A message expires only after it has been received, has a real time limit
        // (Integer.MAX_VALUE means never) and has no time left. Expiry writes hide_with_<me.id>,
        // which hides it for this member only and leaves the node for the other side.
        if (message.receiveAt != 0 && message.autoDeleteInSec != Integer.MAX_VALUE && message.remainTime <= 0) {
            databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
            return false;
        }
        return true;
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        // Changes are applied only to messages already in the list, but media state handling below
        // runs even when the message is not shown.
        int index = Message.findMessByKey(adapter.mData, dataSnapshot.getKey());
        Message message = dataSnapshot.getValue(Message.class);
        if (index != -1) {
            Object isHDOV = dataSnapshot.child("hide_with_" + me.id).getValue();
            // Once this member's hide flag is set, the row is removed rather than updated.
            if (isHDOV != null && isHDOV.equals(true)) {
                adapter.mData.remove(index);
                adapter.notifyItemRemoved(index);
                // Rows after the removed one are rebound so their positions stay current.
                adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                return;
            }
            message.key = dataSnapshot.getKey();
            // remainTime is computed locally and is not part of the snapshot, so it is carried
            // over from the old entry to keep the countdown.
            message.remainTime = adapter.mData.get(index).remainTime;
            adapter.mData.set(index, message);
            adapter.notifyItemChanged(index);
        }

        LogUtils.d("SecretMessageActivity", "onChildChanged: " + message.toString());

        if (message.messageType == MessageType.MEDIA.getValues()) {

            if (message.mediaState == MediaState.ACCEPT.getValue()) {
                if (message.mediaPrepareCount == conversation.members.indexOf(me)) {
                    initMediaPlayer(conversation, message, myProfile.getUserName());
                }
                Intent serviceStartIntent = new Intent(getContext(), MediaPlayerService.class);
                if (boundMediaPlayerService == null) {
                    getContext().bindService(serviceStartIntent, mediaServiceConnection, 0);
                }
            } else if (message.mediaState == MediaState.PREPARED.getValue()) {
                //update UI preparing
                updateMediaControl();
            } else if (message.mediaState == MediaState.PLAY.getValue()) {
                updateMediaControl();
            } else if (message.mediaState == MediaState.STOP.getValue() || message.mediaState == MediaState.DECLINED.getValue()) {
                // Stop and decline both hide the media controls before refreshing them.
                layoutMediaControl.setVisibility(View.GONE);
                updateMediaControl();
            } else if (message.mediaState == MediaState.PAUSE.getValue()) {
                updateMediaControl();
            }
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        Message message = dataSnapshot.getValue(Message.class);

        // Only media messages are removed from the list here; other removals leave the list
        // unchanged.
        if (message != null && message.messageType == MessageType.MEDIA.getValues()) {
            int index = Message.findMessByKey(adapter.mData, dataSnapshot.getKey());
            if (index != -1) {
                adapter.mData.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, adapter.getItemCount());
            }
        }
    }

    private void createFirstMessage() {
        if (receiver != null) {
            Message message = new Message(conversation.conversationId, receiver.id, me.id, receiver.name, null,
                    Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.FIRST_MESSAGE.getValues());
            adapter.addMessage(message);
        }
    }

    private void updateConversation() {
        // Both members get their own copy of the conversation under their own id.
        String conversationNodePath = "production_conversations/" + me.id + "/" + conversation.conversationId;
        createOrUpdateConversation(conversationNodePath, conversation);

        String receiverNodePath = "production_conversations/" + receiver.id + "/" + conversation.conversationId;
        createOrUpdateConversation(receiverNodePath, receiverConversation);
    }

    private void createOrUpdateConversation(final String node, final Conversation conversation) {
        final SingleListenerRef singleListenerRef = SingleDatabaseReference.getRef(getClass().getName(), node);
        final ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener is removed first so that it acts as a one-shot read and later
                // changes do not rewrite the node.
                singleListenerRef.removeEventListener();
                // A node with no conversation_id counts as missing and is overwritten in full.
                if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {
                    // The receiver's tag is applied only when its copy is first created.
                    if (conversation == receiverConversation) {
                        conversation.tag = receiverConversationTag;
                    }
                    dataSnapshot.getRef().setValue(conversation);
                } else {
                    //conversation existed
                    //update conversation last message date time
                    dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                    // Sending again brings back a conversation the member had deleted.
                    dataSnapshot.getRef().child("deleted").setValue(false);

                    // Only the receiver's copy is marked unread, and only while its time setting
                    // passes isTime.
                    if (conversation == receiverConversation && MessengerUtils.isTime(receiverTimeSetting)) {
                        dataSnapshot.getRef().child("read").setValue(false);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        singleListenerRef.setEventListener(listener);
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash of conversationId, so it must match the id used when the
        // notification was posted.
        manager.cancel(conversation.conversationId.hashCode());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id_2.imv_add_camera:
                ResultWraperActivity.lauch(getContext(), 1, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;
            // Falls through on purpose: the file icon and the file row both open request 3.
            case R.id_2.imv_add_file:

            case R.id_2.rl_file:
                ResultWraperActivity.lauch(getContext(), 3, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;
            case R.id_2.imv_add_image:
                ResultWraperActivity.lauch(getContext(), 2, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;

        }
    }

    private void initStickerLayout() {
        rlSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation slideUp = AnimationUtils.loadAnimation(getContext(),
                        R.anim.slide_up);
                layoutSticker.setVisibility(VISIBLE);
                layoutSticker.startAnimation(slideUp);
            }
        });

        imvStickerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With search open, close only leaves the search; a second press closes the panel.
                if (edtStickerSearch.getVisibility() == VISIBLE) {
                    hideStickerSearch();
                } else {
                    showLayoutMore(false, true);
                    Animation slideDown = AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_down);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The panel is set GONE only after the slide-down ends, so the
                            // animation stays visible.
                            layoutSticker.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutSticker.startAnimation(slideDown);

                }
            }
        });

        imvStickerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerSearch();
            }
        });

        btnAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a sticker is ignored while stickers are still loading.
                if (stickerProgress.getVisibility() == GONE) {
                    ResultWraperActivity.lauch(getContext(), 5, conversation.conversationId);
                    ((ChatHeadService) getContext()).hideChatHead();
                }
            }
        });

        edtStickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing before the adapter exists does nothing.
                if (stickerAdapter != null) {
                    stickerAdapter.search(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imvStickerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StickerActivity.class);
                // NEW_TASK is required because the context here is the chat head service, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService) getContext()).minimize();
            }
        });

        getStickersList();
    }

    private void showStickerSearch() {
        edtStickerSearch.setVisibility(VISIBLE);
        imvStickerSearch.setVisibility(GONE);
        imvStickerSettings.setVisibility(GONE);
        btnAddSticker.setVisibility(GONE);
    }

    private void hideStickerSearch() {
        edtStickerSearch.setVisibility(GONE);
        imvStickerSearch.setVisibility(VISIBLE);
        imvStickerSettings.setVisibility(VISIBLE);
        btnAddSticker.setVisibility(VISIBLE);
        ActivityUtils.hideKeyboard(getContext(), edtStickerSearch);
    }

}
