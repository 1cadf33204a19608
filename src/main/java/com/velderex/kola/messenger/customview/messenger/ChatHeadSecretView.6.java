package com.velderex.kola.messenger.customview.messenger;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.ResultWraperActivity;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.BetterLinkMovementMethod;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.messenger.util.TextUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Floating chat-head window for a secret conversation. It is both the Firebase child listener for
 * the message node and the click handler for the attachment buttons. It is also registered with
 * the owning ChatHeadService as a chat-head listener at the end of init().
 */
public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener,
        ChatHeadListener{

    @BindView(R.id.edt_message)
    EditText edtMessage;

    @BindView(R.id.imv_send_msg)
    ImageView imvSend;

    @BindView(R.id.rec_messages)
    RecyclerView recMessages;

    private LinearLayoutManager layoutManager;

    private DatabaseReference databaseRef;

    private Conversation conversation;

    @BindView(R.id.layout_more)
    View layoutMore;

    @BindView(R.id.rl_file)
    View rlFile;

    @BindView(R.id.view_overlay)
    View viewOverlay;

    @BindView(R.id.ln_message_more_ation)
    View layoutMessageMoreAction;

    @BindView(R.id.tv_action_delete)
    View tvActionDelete;

    @BindView(R.id.tv_action_copy)
    View tvActionCopy;

    @BindView(R.id.imv_add_camera)
    ImageView imgCamera;
    @BindView(R.id.imv_add_image)
    ImageView imgGallery;
    @BindView(R.id.imv_add_file)
    ImageView imgFile;

    @BindView(R.id.imv_browse_music)
    ImageView imvBrowseMusic;

    @BindView(R.id.ln_follow_request)
    View lnFollowRequest;

    @BindView(R.id.ln_edt_message)
    LinearLayout lnEdtMessage;

    @BindView(R.id.imv_menu)
    ImageView imgMenu;

    private MessageListAdapter adapter;

    /**
     * Lifetime, in seconds, attached to each outgoing text message. It starts at
     * Integer.MAX_VALUE, so messages carry that value until something assigns a shorter time.
     */
    private long autoDeleteInSecs = Integer.MAX_VALUE;

    private Handler timerHandler;

    private Map<String, String> avatarMap;

    private Member me;

    private TimeSetting receiverTimeSetting;

    private boolean pushNotification = true;

    private boolean initialized;

    public boolean active = false;

    private boolean isOutsideConversation;

    private int receiverConversationTag;

    private UserProfile myProfile;

    /**
     * A push is sent only when four things hold: the receiver is outside this conversation, the
     * receiver has not tagged it as STRANGER, pushes are enabled, and the receiver's time setting
     * currently allows messages. If any one fails, the message is written to the database with no
     * push.
     */
    private void pushNotification(final Message message) {
        if (isOutsideConversation && receiverConversationTag != ConversationTag.STRANGER.ordinal() && pushNotification
                && MessengerUtils.isTime(receiverTimeSetting)) {
            MessengerUtils.pushMessage(message, 0);
        }
    }

    @BindView(R.id.imv_more)
    ImageView imvMore;

    @BindView(R.id.layout_message_action)
    View layoutMessageAction;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        active = true;

        // Remaining times are refreshed before the one-second timer is scheduled. This way the
        // first frame after reattaching does not show stale countdowns.
        adapter.updateRemainTime();

        timerHandler.postDelayed(timerRunnable, 1000);

        // mark the conversation as the one being viewed, only if still attached after the delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    // This write is reached only if the view is still active when the delayed
                    // runnable fires. A window that is shown and closed again within three seconds
                    // never records itself as the conversation being viewed.
                    FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).setValue(conversation.conversationId);
                }
            }
        }, 3000);

        // receiver can still be null on an early attach, and checkFollowing dereferences
        // receiver.id.
        if (receiver != null) {
            checkFollowing();
        }
        ((ChatHeadService) getContext()).resetBade(conversation.conversationId);

        if (adapter != null && adapter.getItemCount() != 0) {
            // Passing getItemCount() rather than count minus one still lands on the last row.
            // RecyclerView treats the position as a target to scroll toward.
            recMessages.scrollToPosition(adapter.getItemCount());
        }

        // Notifications are cancelled only after initialize() has completed once. Before that, the
        // conversation state they depend on is not set up.
        if (initialized) {
            cancelNotification();
        }
    }

    private Bundle bundle;

    private Member receiver;

    private int messTextSize;

    /**
     * Fetches avatars for both participants in one request. The map replaces avatarMap wholesale
     * and the whole list is rebound. On error the previous map, possibly null, is kept.
     */
    private void getAvatar() {
        List<Long> lstUserIds = new ArrayList<>();
        lstUserIds.add(Long.valueOf(me.id));
        lstUserIds.add(Long.valueOf(receiver.id));
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()),
                new GetAvatarUsecase.RequestValues(lstUserIds), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                        avatarMap = response.getResult();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    private void hideMessageMoreAction() {
        if (layoutMessageMoreAction.getVisibility() == View.GONE) {
            return;
        }
        // The panel slides down by its own height plus its bottom margin. For example, a 120 px
        // panel with a 16 px margin moves 136 px, which puts it fully below its anchor before it
        // is set GONE.
        int translateY = layoutMessageMoreAction.getHeight() + ((RelativeLayout.LayoutParams) layoutMessageMoreAction.getLayoutParams()).bottomMargin;
        layoutMessageMoreAction.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutMessageMoreAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).translationY(translateY).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showMessageMoreAction(Message msg, int position) {
        // An early return while the panel is visible keeps the delete and copy listeners bound to
        // the message first selected. A second long press does not rebind them until the panel has
        // been hidden.
        if (layoutMessageMoreAction.getVisibility() == View.VISIBLE) {
            return;
        }
        layoutMessageMoreAction.setVisibility(View.VISIBLE);
        tvActionDelete.setOnClickListener(v -> adapter.deleteMsg(msg, position));
        tvActionCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = android.content.ClipData.newPlainText("Message", msg.message);
            clipboard.setPrimaryClip(clip);
        });
        layoutMessageMoreAction.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void checkFollowing() {
        // In a conversation with oneself the follow banner is always hidden and no request is
        // made.
        if (receiver.id == me.id) {
            lnFollowRequest.setVisibility(View.GONE);
            return;
        }
        UseCaseHandler.getSingleHandler().execute(new GetUserInfoUsecase(new DiamondRepository()), new GetUserInfoUsecase.RequestValues(receiver.id), new UseCase.UseCaseCallback<GetUserInfoUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetUserInfoUsecase.ResponseValue response) {
                // A following status of 0 means the user has not followed yet, so the banner is
                // shown. Any other status, or a null result, hides the banner.
                if (response.getResult() != null && response.getResult().getUserInfo().getFollowingStatus() == 0) {
                    lnFollowRequest.setVisibility(View.VISIBLE);
                    ((TextView) lnFollowRequest.findViewById(R.id.tv_follow_title)).
                            setText(Html.fromHtml("Bạn chưa theo dõi <b><i>" + response.getResult().getUserInfo().getUserName() + "</i></b>"));
                    if (response.getResult().getUserInfo().getAvatar() != null && !response.getResult().getUserInfo().getAvatar().isEmpty()) {
                        ImageView imgReceiverAvatar = (ImageView) lnFollowRequest.findViewById(R.id.imv_receiver_avatar);
                        Glide.with(getContext().getApplicationContext())
                                .load(response.getResult().getUserInfo().getAvatar())
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(imgReceiverAvatar);
                    }
                    // The click minimizes the chat head before opening the profile, so the profile
                    // screen is not covered by the floating window.
                    lnFollowRequest.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ChatHeadService) getContext()).minimize();
                            ProfileUtils.TransferProfile(getContext(), response.getResult().getUserInfo().getId(), response.getResult().getUserInfo().getUserName());
                        }
                    });
                } else {
                    lnFollowRequest.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    BetterLinkMovementMethod betterLinkMovementMethod;

    private void init() {


        inflate(getContext(), R.layout.chat_head_secret_view, this);

        ButterKnife.bind(this);

        betterLinkMovementMethod = BetterLinkMovementMethod.newInstance();

        // Returning true consumes link long-presses, so they do not fall through to the message's
        // own long-press handling.
        betterLinkMovementMethod.setOnLinkLongClickListener((textView, url) -> true);

        betterLinkMovementMethod.setOnLinkClickListener((textView, url) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is required because getContext() here is a service, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the URL, the failure is swallowed and the chat head stays open.
            // minimize() runs only after a successful start.
            try {
                getContext().startActivity(intent);
                ((ChatHeadService) getContext()).minimize();
            } catch (ActivityNotFoundException anf) {
            }
            return true;
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("message_activity_result");
        filter.addAction("image_picked");
        filter.addAction("sticker_picked");
        // One receiver handles activity results, image picks and sticker picks that are relayed
        // from helper activities over the local broadcast bus.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activityResultReceiver, filter);

        messTextSize = Pref.getInt("PREF_FONT_SIZE_CHAT", 18);

        // bundle must be set before init() runs. conversation, myProfile and receiver are
        // dereferenced unchecked from here on.
        conversation = (Conversation) bundle.getSerializable("EXTRA_CONVERSATION_KEY");

        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        me = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recMessages.setLayoutManager(layoutManager);

        List<Message> l = new ArrayList<>();

        adapter = new MessageListAdapter(Glide.with(getContext().getApplicationContext()), getContext(), l);
        recMessages.setAdapter(adapter);
        recMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Older messages are requested only when the first item is fully visible and the
                // user is scrolling upward (dy < 0). Downward scrolls past the top never trigger
                // paging.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && dy < 0) {
                    loadOldMessages(false, true);
                }
                super.onScrolled(rv, dx, dy);
            }
        });

        // keep the last message visible when the list shrinks (e.g. keyboard shown)
        recMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only shrinking layouts trigger the scroll. Growing back, for example when the
                // keyboard is hidden, leaves the position alone.
                if (bottom < oldBottom) {
                    recMessages.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        });

        imvSend.setOnClickListener(view -> {
            String text = edtMessage.getText().toString();
            // an empty message is sent as a heart
            String msg = text.equals(TextUtils.EMPTY) ? TextUtils.HEART : text;
            final Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name,
                    msg, autoDeleteInSecs, System.currentTimeMillis(), MessageType.TEXT.getValues());

            // The input is cleared before the write completes. A failed push therefore loses the
            // typed text.
            edtMessage.setText(TextUtils.EMPTY);

            Map<String, Object> messageMap = message.toMapSecret();

            // The status is set to SENT and the push is issued only inside the completion
            // callback, after the message node exists. The callback does not check databaseError,
            // so a failed write still tries to update fbRef.
            databaseRef.push().setValue(messageMap, (databaseError, fbRef) -> {
                fbRef.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));

                pushNotification(message);
            });

            // The conversation is updated immediately, without waiting for the message write to
            // complete.
            updateConversation();
        });
        edtMessage.setOnClickListener(view -> {
            showLayoutMessageAction(false);
            if (layoutMore.getVisibility() == View.VISIBLE) {
                showLayoutMore(false, false);
            }
        });


        edtMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The action row is shown while the input does not have focus, and hidden while it
                // does.
                showLayoutMessageAction(!b);
            }
        });

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input shows the heart icon, matching the heart that an empty send
                // produces.
                if (s.toString().isEmpty()) {
                    imvSend.setImageResource(R.mipmap.secret_msg_heart);
                    showLayoutMessageAction(true);
                } else {
                    imvSend.setImageResource(R.mipmap.secret_send_ic);
                    showLayoutMessageAction(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member.getFromList can return null if the receiver is not in
                // conversation.members, and m.tag is then dereferenced. The current conversation
                // tag is copied onto the member before the options screen is opened.
                Member m = Member.getFromList(conversation.members, receiver.id);
                m.tag = receiverConversationTag;
                Intent intent = SecretMessageOptionsActivity.getIntent(getContext(), conversation, receiver.id, receiver.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService) getContext()).minimize();
            }
        });

        viewOverlay.setOnClickListener(view -> {
            showLayoutMore(false, true);
        });

        imgCamera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFile.setOnClickListener(this);
        rlFile.setOnClickListener(this);

        imvBrowseMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatHeadService) getContext()).hideChatHead();
                // Request code 4 selects music browsing in the result wrapper. The chat head is
                // hidden rather than minimized while the picker is open.
                ResultWraperActivity.lauch(getContext(), 4, conversation.conversationId);
            }
        });

        Intent intent = new Intent(getContext(), MediaPlayerService.class);
        // Flag 0 binds only if the media service already exists. This view never creates or starts
        // it.
        getContext().bindService(intent, mediaServiceConnection, 0);


        imvMore.setOnClickListener(v -> {
            // The first tap on "more" reveals the action row. Later taps toggle the attachment
            // panel.
            if(layoutMessageAction.getVisibility()==VISIBLE) {
                showLayoutMore(layoutMore.getVisibility() != VISIBLE, true);
            }else{
                showLayoutMessageAction(true);
            }
        });

        initGifLayout();
        initStickerLayout();

        LayoutTransition lt = new LayoutTransition();
        // Appearing and disappearing children switch instantly, and only the neighbours' reflow is
        // animated, over 200 ms.
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.setDuration(LayoutTransition.APPEARING, 0);
        lt.setDuration(LayoutTransition.DISAPPEARING, 0);
        lt.setDuration(LayoutTransition.CHANGE_APPEARING,200);
        lt.setDuration(LayoutTransition.CHANGE_DISAPPEARING,200);


        lnEdtMessage.setLayoutTransition(lt);

        // initialize() runs once per instance, even if init() is called again.
        if (!initialized)
        initialize();

        ((ChatHeadService) getContext()).addChatHeadListener(this);
    }
    /**
     * Marks the conversation deleted for this user only when every loaded message is a system
     * placeholder: a stranger or follow first message, or a time-section divider. Any real message
     * aborts. An empty or null list also returns without marking anything.
     */
    private void deleteConversationIfNoMessage() {
        if(adapter==null || adapter.mData==null||adapter.mData.isEmpty()){return;}

        for (Message m : adapter.mData) {
            boolean isFirstMessageOfStranger = (m.messageType == MessageType.FIRST_MESSAGE.getValues());
            boolean isFirstMessageOfFollowing = (m.messageType == MessageType.FOLLOW_FIRST.getValues());
            boolean isTimeSectionMessage = (m.messageType == MessageType.TIME_SECTION.getValues());

            if(!(isFirstMessageOfStranger || isFirstMessageOfFollowing || isTimeSectionMessage)){
                return;
            }

        }
        // This sets a deleted flag under this user's conversation node. It does not remove the
        // message data.
        FirebaseDatabase.getInstance().getReference("production_conversations").child("" + me.id).child(conversation.conversationId).child("deleted").setValue(Boolean.valueOf(true));
    }
}
