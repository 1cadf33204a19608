package com.velderex.kola.messenger.customview.messenger;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.bumptech.glide.RequestManager;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.UseCaseScheduler;
import com.velderex.kola.messenger.UseCaseSingleThreadScheduler;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import io.fabric.sdk.android.services.common.CommonUtils;
import java.util.ArrayList;
import java.util.List;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {
    private DatabaseReference databaseRef;
    private Member me, receiver;
    private Conversation conversation ;

    private MessageListAdapter adapter;
    private Query msgQuery;
    private int messTextSize;
    private Handler timerHandler;
    public boolean active = false;

    private String lastMsgKey;
    private int receiverConversationTag;

    @BindView(R.id_2.edt_message)
    EditText edtMessage;
    @BindView(R.id_2.ln_follow_request)
    View lnFollowRequest;
    @BindView(R.id_2.spinner_tag)
    Spinner spinnerTag;

    public class NormalViewHolder extends BaseViewHolder {
        @Nullable
        @BindView(R.id_2.tv_message)
        TextView tvMessage;
        @Nullable
        @BindView(R.id_2.tv_sent_at)
        TextView tvSentAt;

        public NormalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // messTextSize is read from the outer view when the holder is created, so text size
            // changes reach only holders created afterwards.
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messTextSize);
        }
    }

    public static class UpgradeVersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id_2.tvContent)
        TextView tvContent;

        public UpgradeVersionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class ProViewHolder extends RecyclerView.ViewHolder {
        public ProViewHolder(View view) {
            super(view);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id_2.tv_timer)
        TextView tvTimer;

        @Nullable
        @BindView(R.id_2.imv_avatar)
        ImageView imvAvatar;

        @Nullable
        @BindView(R.id_2.layout_profile)
        View layoutProfile;

        @Nullable
        @BindView(R.id_2.tv_status)
        TextView tvMsgStatus;

        @Nullable
        @BindView(R.id_2.imv_like_message)
        ImageView imvLikeMessage;
        @Nullable
        @BindView(R.id_2.layout_reaction)
        View layoutReaction;
        @Nullable
        @BindView(R.id_2.tv_msg_reaction)
        TextView tvLikeNumber;
        @Nullable
        @BindView(R.id_2.layout_reward_statis)
        View rewardLayout;
        @Nullable
        @BindView(R.id_2.tv_reward_amount)
        TextView tvRewardAmount;

        @Nullable
        @BindView(R.id_2.layout_emoj_statis)
        View layoutEmojStatis;

        @Nullable
        @BindView(R.id_2.layout_emoj)
        LinearLayout layoutEmoj;

        public BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class MyImageViewHolder extends BaseViewHolder {
        @BindView(R.id_2.imgImage)
        ImageView imgImage;
        @BindView(R.id_2.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id_2.imgSendStatus)
        ImageView imgSendStatus;
        @BindView(R.id_2.tv_timer)
        TextView tvTimer;

        @Nullable
        @BindView(R.id_2.tv_status)
        TextView tvMsgStatus;

        @Nullable
        @BindView(R.id_2.imv_like_message)
        ImageView imvLikeMessage;
        @Nullable
        @BindView(R.id_2.layout_reaction)
        View layoutReaction;
        @Nullable
        @BindView(R.id_2.tv_msg_reaction)
        TextView tvLikeNumber;
        @Nullable
        @BindView(R.id_2.layout_reward_statis)
        View rewardLayout;
        @Nullable
        @BindView(R.id_2.tv_reward_amount)
        TextView tvRewardAmount;

        @Nullable
        @BindView(R.id_2.layout_emoj_statis)
        View layoutEmojStatis;

        @Nullable
        @BindView(R.id_2.layout_emoj)
        LinearLayout layoutEmoj;

        public MyImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class PeopleImageViewHolder extends BaseViewHolder {
        @BindView(R.id_2.imgImage)
        ImageView imgImage;
        @BindView(R.id_2.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id_2.tv_timer)
        TextView tvTimer;

        public PeopleImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class MyFileViewHolder extends BaseViewHolder {
        @BindView(R.id_2.tv_file_name)
        TextView tv_file_name;
        @BindView(R.id_2.tv_file_size)
        TextView tv_file_size;

        @BindView(R.id_2.imgImage)
        ImageView imgImage;
        @BindView(R.id_2.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id_2.imgSendStatus)
        ImageView imgSendStatus;

        public MyFileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class PeopleFileViewHolder extends BaseViewHolder {
        @BindView(R.id_2.imgImage)
        ImageView imgImage;

        @BindView(R.id_2.tv_file_name)
        TextView tv_file_name;
        @BindView(R.id_2.tv_file_size)
        TextView tv_file_size;
        @BindView(R.id_2.pro_receiving)
        ProgressBar proReceiving;

        public PeopleFileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class MyAudioViewHolder extends BaseViewHolder {
        @BindView(R.id_2.btn_action)
        Button btnAction;
        @BindView(R.id_2.tv_song_title)
        TextView tvSongTitle;
        @BindView(R.id_2.tv_song_artist)
        TextView tvSongArtist;
        @BindView(R.id_2.tv_status)
        TextView tvAudioStatus;
        @BindView(R.id_2.tv_message)
        TextView tvMessage;
        @BindView(R.id_2.tv_control_message)
        TextView tvControlMessage;

        public MyAudioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class PeopleAudioViewHolder extends BaseViewHolder {
        @BindView(R.id_2.btn_action)
        Button btnAction;
        @BindView(R.id_2.tv_song_title)
        TextView tvSongTitle;
        @BindView(R.id_2.tv_song_artist)
        TextView tvSongArtist;
        @BindView(R.id_2.tv_status)
        TextView tvAudioStatus;
        @BindView(R.id_2.tv_message)
        TextView tvMessage;
        @BindView(R.id_2.tv_control_message)
        TextView tvControlMessage;

        public PeopleAudioViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    public static class FirstMessageViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id_2.imv_avatar)
        ImageView imvAvatar;
        @Nullable
        @BindView(R.id_2.tv_message)
        TextView tvMessage;
        @Nullable
        @BindView(R.id_2.tv_follow_title)
        TextView tvFollowTitle;
        @Nullable
        @BindView(R.id_2.tv_send_hello)
        TextView tvSendHello;

        public FirstMessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The conversation is marked read and the last seen message key is stored per conversation so
     * it can be restored when the window opens again.
     */
    @Override
    public void onDetactive() {
        active = false;
        timerHandler.removeCallbacks(timerRunnable);
        // The conversation is deleted before the chatting node is cleared, so an empty
        // conversation does not stay behind after the window closes.
        deleteConversationIfNoMessage();
        FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).removeValue();
        FirebaseDatabase.getInstance().getReference("production_conversations").child(""+me.id)
                .child(conversation.conversationId).child("read").setValue(true);
        CommonUtils.hideKeyboard(getContext(), edtMessage);
        if ( lastMsgKey!= null && conversation != null && conversation.conversationId != null) {
            Pref.putString("PREF_ACHIEVEMENT" + conversation.conversationId, lastMsgKey);
        }
    }

    @Override
    public boolean onChatHeadRemoved(Object id, boolean isUserAction) {
        if (conversation != null && id.equals(conversation.conversationId)) {
            // The query listener may never have been attached, so any failure while removing it is
            // ignored.
            try {
                msgQuery.removeEventListener(this);
            } catch (Exception e) {
            }
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activityResultReceiver);
            getContext().unbindService(mediaServiceConnection);
            if (receiver != null && conversation != null) {
                // The shared references are keyed by this class name, and must match the keys used
                // when they were acquired.
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_chatting/" + receiver.id);
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/tag");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onChatHeadAdded(Object id) {

    }

    @Override
    public void onChatHeadAnimateStart(ChatHead chatHead) {
    }

    @Override
    public void onChatHeadAnimateEnd(ChatHead chatHead) {

    }

    @Override
    public void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    int preTag = 0;
    /**
     * Looking up the receiver's relationship sets the RELATIVE tag when the status is 2 and preTag
     * is still 0, so a tag the user already chose is kept.
     */
    private void checkFamilyRelationship() {
        // A conversation with oneself has no follow request, so the panel is hidden without a
        // lookup.
        if (receiver.id == me.id) {
            lnFollowRequest.setVisibility(View.GONE);
            return;
        }
        UseCaseHandler.getSingleHandler().execute(new GetUserInfoUsecase(new DiamondRepository()),
                new GetUserInfoUsecase.RequestValues(receiver.id),
                new UseCase.UseCaseCallback<GetUserInfoUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetUserInfoUsecase.ResponseValue response) {
                        if (response.getResult() != null) {
                            // The callback can arrive after the window is gone; a null context
                            // means the views may no longer be usable.
                            if (getContext() == null) return;
                            if (response.getResult().getUserInfo().followerRelationshipStatus == 2 && preTag == 0) {
                                receiverConversationTag = ConversationTag.RELATIVE.ordinal();
                                conversation.tag = ConversationTag.RELATIVE.ordinal();

                                // The spinner index is found by matching ordinals, because the
                                // order of CONVERSATION_TAGS_CHOICE does not follow the enum
                                // order.
                                for (int i = 0; i < Constants.CONVERSATION_TAGS_CHOICE.length; i++) {
                                    if (Constants.CONVERSATION_TAGS_CHOICE[i].ordinal() == ConversationTag.RELATIVE.ordinal()) {
                                        spinnerTag.setSelection(i);
                                        break;
                                    }
                                }
                            }

                        } else {
                            lnFollowRequest.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });

    }

    /**
     * View type constants go from 1 to 15 and must stay distinct, since each one selects a
     * separate view holder layout.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_MY_MESS = 1;
        private static final int ITEM_PEOPLE_MESS = 2;
        private static final int ITEM_PROG = 3;
        private static final int ITEM_MY_IMAGE = 4;
        private static final int ITEM_PEOPLE_IMAGE = 5;
        private static final int ITEM_MY_FILE = 6;
        private static final int ITEM_PEOPLE_FILE = 7;
        private static final int ITEM_UPGRADE_VERSION = 8;
        private static final int ITEM_MY_AUDIO = 9;
        private static final int ITEM_PEOPLE_AUDIO = 10;
        private static final int ITEM_FOLLOW_FIRST = 11;
        private static final int ITEM_MY_SAY_HELLO_MESS = 12;
        private static final int ITEM_PEOPLE_SAY_HELLO_MESS = 13;
        private static final int ITEM_FIRST_MESSAGE = 14;
        private static final int ITEM_TIME_SECTION = 15;

        private List<Message> mData;
        private Context context;
        private RequestManager glide;
        private UseCaseScheduler backgroundThread = new UseCaseSingleThreadScheduler();
        private String selectedKey;

        public MessageListAdapter(RequestManager glide, Context context, List<Message> data) {
            this.glide = glide;
            mData = data;
            this.context = context;
            // timerHandler is created here, so the adapter must be built before onDetactive runs,
            // or removeCallbacks there would fail on a null handler.
            timerHandler = new Handler();
        }

        private int elapsedTime = 0;

        /**
         * Hiding is per user through a hide_with_<id> flag; the receiver's copy is also hidden
         * only for messages this user sent or for media messages.
         */
        public void deleteMsg(Message message, int position) {
            if (message.key != null) {
                databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
                if (message.senderId == me.id || message.messageType == MessageType.MEDIA.getValues()) {
                    databaseRef.child(message.key).child("hide_with_" + receiver.id).setValue(true);
                }
            }

            // Removing locally happens even when key is null, so messages not yet saved can still
            // be dropped from the list; position must be a valid index in mData.
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }

        List<Message> willRemove = new ArrayList<>();

        /**
         * Must be called once per second on the main thread: elapsedTime counts ticks, and the
         * 60th tick triggers the hidden-setting notice exactly once.
         */
        public void onTick() {
            elapsedTime++;
            if (elapsedTime == 60) {
                showNotiHidenSetting();
            }

            if (mData == null || mData.isEmpty()) return;
            willRemove.clear();
            // Each tick handles every message: media invitations older than three minutes are
            // forced to STOP, and other timed messages count down their remainTime by one, or are
            // queued for removal once it reaches zero.
            for (int i = 0; i < mData.size(); i++) {
                Message message = mData.get(i);
                if (message == null || message.key == null) continue;
                // pending media invitations expire after three minutes
                if (message.messageType == MessageType.MEDIA.getValues() && (message.mediaState == MediaState.INVITE.getValue() || message.mediaState == MediaState.ACCEPT.getValue())) {
                    // The limit is 1000 * 60 * 3 = 180000 ms, compared against sendAt, so sendAt
                    // must be in epoch milliseconds like System.currentTimeMillis().
                    if (System.currentTimeMillis() - message.sendAt > (1000 * 60 * 3)) {
                        databaseRef.child(message.key).child("media_state").setValue(MediaState.STOP.getValue());
                        databaseRef.child(message.key).child("message").setValue("Lời mời đã hết hạn");
                    }
                }

                // Pending media rows are always refreshed with the UPDATE_MEDIA_TIMER payload
                // instead of counting down, so they never enter willRemove.
                if (message.messageType == MessageType.MEDIA.getValues() && (message.mediaState == MediaState.INVITE.getValue() || message.mediaState == MediaState.ACCEPT.getValue())) {
                    notifyItemChanged(i, "UPDATE_MEDIA_TIMER");
                } else {
                    // Integer.MAX_VALUE in autoDeleteInSec marks a message that never expires, so
                    // it gets no countdown and is never removed here.
                    if (message.autoDeleteInSec == Integer.MAX_VALUE) continue;
                    // A message from the other side starts its countdown only after receiveAt is
                    // set, so an unread incoming message keeps its full time.
                    if (message.senderId != me.id && message.receiveAt == 0) continue;
                    // An image that has not finished downloading keeps its time, so its countdown
                    // starts only once it can be seen.
                    if (message.messageType == MessageType.IMAGE.getValues() && !message.downloaded) continue;
                    // The countdown only runs while the window is active; a tick while inactive
                    // with remainTime still above zero removes the message at once, because the
                    // else branch does not check remainTime.
                    if (message.remainTime > 0 && active) {
                        message.remainTime -= 1;
                        notifyItemChanged(i, "UPDATE_TIMER");
                    } else {
                        // Removals are collected in willRemove and applied after the loop, so
                        // indexes i stay valid while iterating mData.
                        notifyItemRemoved(i);
                        willRemove.add(message);
                        // The hide flag is written only for the current user, so the other
                        // member's copy of the message is left as it is.
                        databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
                    }
                }
            }

            // Once the last timed message is removed the whole conversation is deleted for this
            // user.
            if (!willRemove.isEmpty()) {
                mData.removeAll(willRemove);
                adapter.notifyDataSetChanged();
                if (adapter.mData.isEmpty()) {
                    MessengerUtils.deleteConversation(conversation.conversationId, me.id, conversation.members);
                }
            }
        }

        public void clearData() {
            mData.clear();
            notifyDataSetChanged();
        }

        public void setData(List<Message> list) {
            mData = list;
            notifyDataSetChanged();
        }
    }

    public static class SayHelloViewHolder extends RecyclerView.ViewHolder {
        public SayHelloViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
