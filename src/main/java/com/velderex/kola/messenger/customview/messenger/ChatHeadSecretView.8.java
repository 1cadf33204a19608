package com.velderex.kola.messenger.customview.messenger;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener,
        View.OnClickListener, ChatHeadListener {

    private DatabaseReference databaseRef;

    @BindView(R.id.rec_messages)
    RecyclerView recMessages;

    @BindView(R.id.tv_timer)
    TextView tvTimer;

    private MessageListAdapter adapter;

    private LinearLayoutManager layoutManager;

    private String lastReciveMsgkey;

    private Member me;

    public static class SayHelloViewHolder extends RecyclerView.ViewHolder {
        public SayHelloViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class PeopleAudioViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_song_title)
        TextView tvSongTitle;

        @BindView(R.id.tv_song_artist)
        TextView tvSongArtist;

        @BindView(R.id.tv_message)
        TextView tvMessage;

        @BindView(R.id.btn_action)
        Button btnAction;

        @BindView(R.id.tv_status)
        TextView tvAudioStatus;

        @BindView(R.id.tv_control_message)
        TextView tvControlMessage;

        public PeopleAudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class MyAudioViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_song_title)
        TextView tvSongTitle;

        @BindView(R.id.tv_song_artist)
        TextView tvSongArtist;

        @BindView(R.id.tv_message)
        TextView tvMessage;

        @BindView(R.id.btn_action)
        Button btnAction;

        @BindView(R.id.tv_status)
        TextView tvAudioStatus;

        @BindView(R.id.tv_control_message)
        TextView tvControlMessage;

        public MyAudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class PeopleFileViewHolder extends BaseViewHolder {
        @BindView(R.id.imgImage)
        ImageView imgImage;

        @BindView(R.id.pro_receiving)
        ProgressBar proReceiving;

        @BindView(R.id.tv_file_size)
        TextView tv_file_size;

        @BindView(R.id.tv_file_name)
        TextView tv_file_name;

        public PeopleFileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class UpgradeVersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContent)
        TextView tvContent;

        public UpgradeVersionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ProViewHolder extends RecyclerView.ViewHolder {
        public ProViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FirstMessageViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.imv_avatar)
        ImageView imvAvatar;

        @Nullable
        @BindView(R.id.tv_follow_title)
        TextView tvFollowTitle;

        @Nullable
        @BindView(R.id.tv_message)
        TextView tvMessage;

        @Nullable
        @BindView(R.id.tv_send_hello)
        TextView tvSendHello;

        public FirstMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class NormalViewHolder extends BaseViewHolder {
        @Nullable
        @BindView(R.id.tv_message)
        TextView tvMessage;

        @Nullable
        @BindView(R.id.tv_sent_at)
        TextView tvSentAt;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Message text size follows messTextSize in sp, applied once when each holder is
            // created.
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messTextSize);
        }
    }

    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Message> mData;
        private Context context;
        private String selectedKey;

        public void updateRemainTime() {
            for (Message item : mData) {
                // Integer.MAX_VALUE marks a message that never auto-deletes. Images and files only
                // start their countdown once they have been downloaded; every other type counts
                // from the start.
                if (item != null && item.autoDeleteInSec != Integer.MAX_VALUE &&
                        (item.messageType != MessageType.IMAGE.getValues() &&
                                item.messageType != MessageType.FILE.getValues() || item.downloaded)) {
                    if (item.senderId == me.id) {
                        // The sender counts from sendAt and a receiver counts from receiveAt, both
                        // in milliseconds, divided down to whole seconds. For example,
                        // autoDeleteInSec 60 with 25 s elapsed gives remainTime 35.
                        item.remainTime = item.autoDeleteInSec - (System.currentTimeMillis() - item.sendAt) / 1000;
                    } else {
                        // A received message with receiveAt 0 has not been opened yet, so its
                        // remainTime is left unchanged.
                        if (item.receiveAt != 0) {
                            item.remainTime = item.autoDeleteInSec - (System.currentTimeMillis() - item.receiveAt) / 1000;
                        }
                    }
                }
            }
        }

        public void addMessage(final Message newMes) {
            // a time section goes before a message sent more than 30 minutes after the last one
            if (mData == null || mData.isEmpty() || newMes.sendAt - mData.get(getItemCount() - 1).sendAt > 1800000L) {
                Message tmp = new Message();
                tmp.messageType = MessageType.TIME_SECTION.getValues();
                tmp.sendAt = newMes.sendAt;
                mData.add(tmp);
                notifyItemInserted(getItemCount() - 1);
            }

            mData.add(newMes);
            notifyItemInserted(getItemCount() - 1);

            if (newMes.senderId != me.id) {
                // Every row except the new last one is rebound with a payload, so older rows
                // refresh their reaction or status state without a full rebind. Replies from the
                // other side refresh reactions, and my own sends refresh delivery status.
                notifyItemRangeChanged(0, getItemCount() - 1, "UPDATE_REACTION_STATUS");
            } else {
                notifyItemRangeChanged(0, getItemCount() - 1, "UPDATE_MESSAGE_STATUS");
            }
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (newMes.senderId == me.id || lastVisiblePosition >= mData.size() - 2) {
                recMessages.scrollBy(0, 3000);
            }
        }

        public void addLoadMore() {
            recMessages.post(new Runnable() {
                @Override
                public void run() {
                    // The load-more marker is a null at index 0, which getItemViewType maps to the
                    // progress row. It is posted so that it runs after the current layout pass
                    // rather than during it.
                    mData.add(0, null);
                    notifyItemInserted(0);
                }
            });
        }

        public void addOldMessage(List<Message> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // A trailing time section is dropped before older messages are prepended.
            if (!mData.isEmpty() && mData.get(getItemCount() - 1).messageType == MessageType.TIME_SECTION.getValues()) {
                mData.remove(getItemCount() - 1);
            }
            // Reversing the batch before inserting each item at index 0 leaves the list in
            // oldest-first order, which assumes the batch arrives oldest-first. A time section is
            // inserted between two messages more than 30 minutes apart, stamped with the newer
            // message's sendAt.
            Collections.reverse(messages);
            int addCount = 0;
            for (Message message : messages) {
                if (mData != null && !mData.isEmpty() && mData.get(0).sendAt - message.sendAt > 1800000L) {
                    Message newMessage = new Message();
                    newMessage.messageType = MessageType.TIME_SECTION.getValues();
                    newMessage.sendAt = mData.get(0).sendAt;
                    mData.add(0, newMessage);
                    addCount++;
                }
                mData.add(0, message);
                addCount++;
            }
            // A time section always heads the list after a page of history is loaded. addCount
            // counts every inserted row, so the range notification matches the list exactly.
            Message tmp = new Message();
            tmp.messageType = MessageType.TIME_SECTION.getValues();
            tmp.sendAt = mData.get(0).sendAt;
            mData.add(0, tmp);
            addCount++;

            notifyItemRangeInserted(0, addCount);
        }

        public void hideLoading() {
            // Only the null loading marker at index 0 is removed. The remaining rows are rebound
            // because their positions shift by one.
            if (mData.size() > 0 && mData.get(0) == null) {
                mData.remove(0);
                notifyItemRemoved(0);
                notifyItemRangeChanged(0, getItemCount());
            }
        }

        @Override
        public int getItemViewType(int position) {
            Message message = mData.get(position);
            // 3: load-more progress, 15: time section, 8: unknown type (upgrade prompt)
            if (mData.get(position) == null) {
                return 3;
            }
            if (message.messageType == MessageType.TIME_SECTION.getValues()) {
                return 15;
            }
            if (message.senderId == me.id) {
                if (message.messageType == MessageType.TEXT.getValues()) {
                    return 1;
                } else if (message.messageType == MessageType.IMAGE.getValues()) {
                    return 4;
                } else if (message.messageType == MessageType.FILE.getValues()) {
                    return 6;
                } else if (message.messageType == MessageType.MEDIA.getValues()) {
                    return 9;
                } else if (message.messageType == MessageType.SAY_HELLO.getValues()) {
                    return 12;
                }

            } else {
                if (message.messageType == MessageType.TEXT.getValues()) {
                    return 2;
                } else if (message.messageType == MessageType.IMAGE.getValues()) {
                    return 5;
                } else if (message.messageType == MessageType.FILE.getValues()) {
                    return 7;
                } else if (message.messageType == MessageType.MEDIA.getValues()) {
                    return 10;
                } else if (message.messageType == MessageType.FOLLOW_FIRST.getValues()) {
                    return 11;
                } else if (message.messageType == MessageType.FIRST_MESSAGE.getValues()) {
                    return 14;
                } else if (message.messageType == MessageType.SAY_HELLO.getValues()) {
                    return 13;
                }
            }
            // Type 8 is the fallback for any messageType not handled above, and it is drawn with
            // the upgrade-version layout. FOLLOW_FIRST and FIRST_MESSAGE are only mapped for
            // messages from the other side.
            return 8;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == 2) {
                View view = inflater.inflate(R.layout.people_message_item, parent, false);
                return new NormalViewHolder(view);
            } else if (viewType == 1) {
                View view = inflater.inflate(R.layout.my_message_item, parent, false);
                return new NormalViewHolder(view);
            } else if (3 == viewType) {
                View view = inflater.inflate(R.layout.load_more_message_progress, parent, false);
                return new ProViewHolder(view);
            } else if (4 == viewType) {
                View view = inflater.inflate(R.layout.my_message_image, parent, false);
                return new MyImageViewHolder(view);
            } else if (5 == viewType) {
                View view = inflater.inflate(R.layout.people_message_image, parent, false);
                return new PeopleImageViewHolder(view);
            } else if (7 == viewType) {
                View view = inflater.inflate(R.layout.people_message_file, parent, false);
                return new PeopleFileViewHolder(view);
            } else if (6 == viewType) {
                View view = inflater.inflate(R.layout.my_message_file, parent, false);
                return new MyFileViewHolder(view);
            } else if (10 == viewType) {
                View view = inflater.inflate(R.layout.people_message_audio, parent, false);
                return new PeopleAudioViewHolder(view);
            } else if (9 == viewType) {
                View view = inflater.inflate(R.layout.my_message_audio, parent, false);
                return new MyAudioViewHolder(view);
            } else if (11 == viewType) {
                View view = inflater.inflate(R.layout.item_follow_first_message, parent, false);
                return new FirstMessageViewHolder(view);
            } else if (14 == viewType) {
                View view = inflater.inflate(R.layout.item_first_message, parent, false);
                return new FirstMessageViewHolder(view);
            } else if (12 == viewType) {
                View view = inflater.inflate(R.layout.my_message_say_hello, parent, false);
                return new SayHelloViewHolder(view);
            } else if (13 == viewType) {
                View view = inflater.inflate(R.layout.people_say_hello_message, parent, false);
                return new SayHelloViewHolder(view);
            } else if (15 == viewType) {
                View view = inflater.inflate(R.layout.date_time_message_item, parent, false);
                // The time-section rows reuse the DateTimeViewHolder defined in
                // SecretMessageActivity.
                return new SecretMessageActivity.DateTimeViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.message_upgrade_version, parent, false);
                return new UpgradeVersionViewHolder(view);
            }

        }

        private void handleReaction(final Message item, final int position, View itemView, View layoutReaction
                , View layoutEmojStatis, final ImageView btnReaction, TextView tvLikeNumber, LinearLayout layoutEmoj, View rewardLayout, TextView tvRewardAmount) {
            if (item.senderId != me.id) {
                // For received messages, MessengerUtils is told whether this is the last received
                // message, matched by key against lastReciveMsgkey. My own messages always pass
                // false.
                MessengerUtils.updateReactionMessage(me.id, lastReciveMsgkey != null && lastReciveMsgkey.equals(item.key), item, layoutReaction,
                        btnReaction, tvLikeNumber, layoutEmojStatis, layoutEmoj, rewardLayout, tvRewardAmount, getContext());
            } else {
                MessengerUtils.updateReactionMessage(me.id, false, item, layoutReaction,
                        btnReaction, tvLikeNumber, layoutEmojStatis, layoutEmoj, rewardLayout, tvRewardAmount, getContext());
            }
            btnReaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.reaction != null && item.reaction.containsKey("" + me.id)) {
                        MessengerUtils.subtractReactionCount(me.id, item);
                        item.reaction.remove("" + me.id);
                        databaseRef.child(item.key).child("reaction").child("" + me.id).removeValue();
                    } else if (item.senderId != me.id && (item.reward == null || !item.reward.containsKey("" + me.id))) {
                        showReaction(btnReaction, item);
                    } else {
                        showEmojReaction(btnReaction, item);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item.senderId != me.id && (item.reward == null || !item.reward.containsKey("" + me.id))) {
                        showReaction(btnReaction, item);
                    } else {
                        showEmojReaction(btnReaction, item);
                    }
                    showMessageMoreAction(item, position);
                    return true;
                }
            });
        }

        private void handleShowViewers(View view, final Message msg, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected message again clears the selection. Every row is then
                    // rebound so that only the selected one shows its viewers and time.
                    if (selectedKey != null && selectedKey.equals(msg.key)) {
                        selectedKey = null;

                    } else {
                        selectedKey = msg.key;
                    }
                    notifyItemRangeChanged(0, mData.size(), "UPDATE_MESSAGE_STATUS");
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                final Message message = mData.get(position);
                if (holder instanceof BaseViewHolder) {
                    BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                    // Only the first payload is inspected, so several payloads merged into one
                    // bind act on just the first.
                    if ("UPDATE_TIMER".equals(payloads.get(0))) {
                        // Holders without a timer view ignore timer payloads.
                        if (baseViewHolder.tvTimer == null) {
                            return;
                        }
                        if (message.autoDeleteInSec != Integer.MAX_VALUE && message.remainTime > 0) {
                            baseViewHolder.tvTimer.setVisibility(View.VISIBLE);
                            baseViewHolder.tvTimer.setText(getDisplayTimer(message.remainTime));
                        } else {
                            baseViewHolder.tvTimer.setVisibility(View.GONE);
                        }
                    } else if ("UPDATE_MEDIA_TIMER".equals(payloads.get(0))) {
                        if (baseViewHolder.tvTimer == null) {
                            return;
                        }
                        // Media messages count down from a fixed three-minute window after sendAt.
                        // For example, sent 70 s ago gives (180000 - 70000) / 1000 = 110, which
                        // shows as "01:50". Past the window the value goes negative and is
                        // formatted as it is.
                        long remainTimer = (message.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                        baseViewHolder.tvTimer.setText(String.format("%02d:%02d", remainTimer / 60, remainTimer % 60));
                    } else if ("UPDATE_MESSAGE_STATUS".equals(payloads.get(0))) {
                        if (baseViewHolder.tvMsgStatus != null) {
                            MessengerUtils.updateSecretMessageStatus(me.id, baseViewHolder.tvMsgStatus, selectedKey, message, position, getItemCount());
                        }

                        if (holder instanceof NormalViewHolder) {
                            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                            TextView tvSentAt = normalViewHolder.tvSentAt;
                            // The sent time is hidden when the row just above is a time section,
                            // since that section already shows the time. Position 0 never shows
                            // it.
                            if (selectedKey != null && selectedKey.equals(message.key) && position != 0 && mData.get(position - 1)
                                    .messageType != MessageType.TIME_SECTION.getValues()) {
                                tvSentAt.setVisibility(View.VISIBLE);
                                Date date = new Date(message.sendAt);
                                // SimpleDateFormat is built per bind because the class is not
                                // thread-safe and is cheap enough here. It uses the default
                                // locale.
                                SimpleDateFormat format = new SimpleDateFormat("dd MMM HH:mm");
                                tvSentAt.setText(format.format(date));
                            } else {
                                tvSentAt.setVisibility(View.GONE);
                            }
                        }
                    } else if ("UPDATE_REACTION_STATUS".equals(payloads.get(0))) {
                        handleReaction(message, position, baseViewHolder.itemView, baseViewHolder.layoutReaction,
                                baseViewHolder.layoutEmojStatis, baseViewHolder.imvLikeMessage, baseViewHolder.tvLikeNumber, baseViewHolder.layoutEmoj, baseViewHolder.rewardLayout, baseViewHolder.tvRewardAmount);
                    }
                }
            } else {
                // An empty payload list means a full bind, which is left to the two-argument
                // onBindViewHolder.
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Image loads are cleared on recycle so that a pending Glide request cannot fill a
            // holder that has been reused for another row.
            if(holder instanceof MyImageViewHolder) {
                Glide.clear(((MyImageViewHolder) holder).imgImage);
            } else if(holder instanceof PeopleImageViewHolder) {
                Glide.clear(((PeopleImageViewHolder) holder).imgImage);
            }
        }
    }
}
