/*
 * Shows one group conversation inside a floating chat-head window. It reads the conversation and
 * its messages from Firebase Realtime Database, draws them through the inner MessageListAdapter,
 * and writes text, sticker, GIF, image and file messages back. Building the view runs init, which
 * inflates and binds the layout and registers a local broadcast receiver. It then calls
 * initialize, whose value listener on my copy of the conversation loads the newest page on its
 * first callback and later turns the live child listener on or off by membership. loadOlderMesages
 * and onChildAdded share paging state (oldestKey, hasMore, isMessageLoading, firstPageCount,
 * newMessageCount) so the live listener skips rows the first page already showed. Per-member
 * listeners keep outsideConversationSet current so pushMessage can notify members after each
 * write, and onChatHeadRemoved detaches the receiver and the listeners.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velderex.kola.messenger.MolaApplication;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.UseCaseScheduler;
import com.velderex.kola.messenger.UseCaseSingleThreadScheduler;
import com.velderex.kola.messenger.customview.ReactionEmojView;
import com.velderex.kola.messenger.customview.ReactionRewardView;
import com.velderex.kola.messenger.customview.ReactionView;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.gif.GifData;
import com.velderex.kola.messenger.datalayer.gif.TenorRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.ConversationTagSpinnerAdapter;
import com.velderex.kola.messenger.messenger.GifAdapter;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.ResultWraperActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.SingleListenerRef;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.model.Viewer;
import com.velderex.kola.messenger.messenger.setting.GroupMessageOptionsActivity;
import com.velderex.kola.messenger.messenger.sticker.StickerActivity;
import com.velderex.kola.messenger.messenger.sticker.StickerAdapter;
import com.velderex.kola.messenger.messenger.usecase.SearchGifUseCase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.BetterLinkMovementMethod;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.FileUtils;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.messenger.util.TextUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Acts as three listeners at once: its ChildEventListener callbacks receive live messages from
 * msgQuery, its onClick handles the camera, gallery and file buttons, and its ChatHeadListener
 * callbacks are registered with the hosting service at the end of init. getContext() is cast to
 * ChatHeadService throughout, so the view has to be created with that service as its context or
 * the casts throw ClassCastException.
 */
public class ChatHeadGroupView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {
    /**
     * Page size for every message query. loadOlderMesages and handleNewMessage both ask for the
     * last 25 keys, and a page that returns fewer than 25 children marks the history as exhausted
     * through hasMore.
     */
    public static final int LIMIT_PAGE = 25;
    /**
     * Handler on the thread that built the view; it reposts timerRunnable every second from
     * onAttachedToWindow until onDetactive removes it.
     */
    Handler handler=new Handler();
    /**
     * Link handler set on every text bubble. init configures it so a tap opens the link in another
     * app and a long press on a link is consumed.
     */
    BetterLinkMovementMethod betterLinkMovementMethod;
    /**
     * Dimming overlay behind the attachment panel; showLayoutMore fades it in and out, and tapping
     * it closes the panel.
     */
    @BindView(R.id.view_overlay)
    View viewOverlay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rec_messages)
    RecyclerView recMessage;
    @BindView(R.id.edt_message)
    EditText edtMessage;
    @BindView(R.id.imv_add_camera)
    ImageView imgCamera;
    @BindView(R.id.imv_add_image)
    ImageView imgGallery;
    @BindView(R.id.imv_add_file)
    ImageView imgFile;
    @BindView(R.id.rl_file)
    View rlFile;
    @BindView(R.id.imv_menu)
    ImageView imgMenu;
    @BindView(R.id.view_root)
    View viewRoot;
    /**
     * Bar holding the delete and copy actions. showMessageMoreAction slides it in to translation 0
     * and hideMessageMoreAction slides it down, then sets it GONE.
     */
    @BindView(R.id.ln_message_more_ation)
    View layoutMessageMoreAction;
    @BindView(R.id.tv_action_delete)
    View tvActionDelete;
    @BindView(R.id.tv_action_copy)
    View tvActionCopy;

    @BindView(R.id.layout_sticker)
    View layoutSticker;
    @BindView(R.id.rl_sticker)
    View rlSticker;
    @BindView(R.id.imv_sticker_search)
    ImageView imvStickerSearch;
    @BindView(R.id.btn_add_sticker)
    View btnAddSticker;
    @BindView(R.id.rv_sticker)
    RecyclerView rvSticker;
    @BindView(R.id.edt_sticker_search)
    EditText edtStickerSearch;
    @BindView(R.id.imv_sticker_close)
    ImageView imvStickerClose;
    @BindView(R.id.tv_empty_sticker)
    View tvEmptySticker;
    @BindView(R.id.sticker_progress)
    View stickerProgress;
    @BindView(R.id.imv_sticker_settings)
    View imvStickerSettings;
    @BindView(R.id.layout_gif)
    View layoutGif;
    @BindView(R.id.layout_more)
    View layoutMore;
    @BindView(R.id.rl_gif)
    View rlGif;
    @BindView(R.id.imv_gif_back)
    View imvGifBack;
    @BindView(R.id.edt_gif_search)
    EditText edtGifSearch;
    @BindView(R.id.imv_clear_input)
    ImageView imvGifClearInput;
    @BindView(R.id.rv_gif)
    RecyclerView rvGif;
    @BindView(R.id.tv_gif_empty)
    TextView tvGifEmpty;
    @BindView(R.id.imv_more)
    ImageView imvMore;
    @BindView(R.id.ln_edt_message)
    LinearLayout edtMessageLayout;
    @BindView(R.id.divider_header)
    View dividerMess;
    @BindView(R.id.imv_send_msg)
    ImageView imvSend;
    @BindView(R.id.spinner_tag)
    Spinner spinnerTag;
    /**
     * Row of attachment shortcuts; showLayoutMessageAction shows or hides it and swaps imvMore's
     * icon to match, so the more button also works as a way to bring the row back.
     */
    @BindView(R.id.layout_message_action)
    View layoutMessageAction;

    /**
     * The one reaction popup shown at a time, if any. Each show method dismisses the previous
     * popup first, and dispatchTouchEvent dismisses it on a touch-down outside its bounds.
     */
    private PopupWindow popupWindow;
    private static final int SEND_PHOTO_CODE = 0;
    private GifAdapter gifAdapter;
    /**
     * True while a GIF request is in flight; the scroll listener checks it so reaching the end of
     * the strip does not fire a second request for the same page.
     */
    private boolean gifLoading;
    /**
     * Number of GIF results already shown for the current query. It is sent as the offset of the
     * next request and set back to 0 whenever the text changes, the input is cleared or the panel
     * reopens.
     */
    private int gifOffset;
    /**
     * Set when a search returns nothing, which stops scroll-triggered paging until the query
     * changes or the panel opens again.
     */
    private boolean endLoadMore;
    /**
     * GIF page size: each request asks for five results starting at gifOffset.
     */
    private int gifLimit = 5;
    private final UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();
    private final SearchGifUseCase searchGifUseCase = new SearchGifUseCase(new TenorRepository());
    /**
     * Main-looper handler used to debounce typing in the GIF search box; each edit cancels the
     * pending search and schedules a new one 500 ms later.
     */
    private Handler searchGifHandler = new Handler(Looper.getMainLooper());
    /**
     * The only request code onActivityResult acts on; results with any other code fall through the
     * switch and are ignored.
     */
    private static final int FILE_SELECT_CODE = 110;
    /**
     * Profile of the signed-in user, read from the profile manager's cache once in init. Its id
     * and user name stamp every outgoing message and name the per-user database paths.
     */
    private UserProfile myProfile;
    /**
     * Current conversation. It starts as the object passed to the constructor and is replaced by
     * each non-empty snapshot the value listener in initialize delivers.
     */
    private Conversation conversation;
    private MessageListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Key of the newest message either loader has put in the list; onDetactive saves it to
     * preferences under a key built from the conversation id.
     */
    private String lastMsgKey;
    /**
     * Live child query set by handleNewMessage; removeMessageListener and onChatHeadRemoved detach
     * this view from it.
     */
    private Query msgQuery;
    /**
     * Key of the newest message from someone else, set by the first page and by live messages but
     * not by pages loaded on scroll. handleReaction tells the reaction renderer whether a bubble
     * holds this message.
     */
    private String lastReciveMsgkey;
    private StickerAdapter stickerAdapter;
    /**
     * Members whose chatting entry is missing or points at another conversation; pushMessage sends
     * pushes only to these. The listeners from handlePushNotificationForMember add and remove
     * entries, and a removal command drops its target.
     */
    private Set<Member> outsideConversationSet;

    /**
     * True from onAttachedToWindow until onDetactive. It gates read receipts in updateReadStatus
     * and the delayed chatting write after attach.
     */
    public boolean active = false;
    /**
     * Runs one GIF search for the current text in edtGifSearch at the current offset. Opening the
     * panel, the clear button and scroll paging call it directly; typing reaches it through
     * searchGifHandler after the debounce.
     */
    private Runnable searchGifRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset is copied before the request, so the callback can tell a fresh search
            // (offset 0, replace the list) from a next page (offset above 0, append) even though
            // gifOffset may change meanwhile.
            int offset = gifOffset;
            final String query = edtGifSearch.getText().toString();
            gifLoading = true;
            useCaseHandler.execute(searchGifUseCase, new SearchGifUseCase.RequestValues(query, offset, gifLimit), new UseCase.UseCaseCallback<SearchGifUseCase.ResponseValue>() {
                @Override
                public void onSuccess(SearchGifUseCase.ResponseValue response) {
                    // Results are applied only while the search box still holds the text they were
                    // requested for, compared without case; results for edited text are dropped.
                    if (query.equalsIgnoreCase(edtGifSearch.getText().toString())) {
                        // An empty result ends paging. On a fresh search it replaces the list and
                        // shows the empty label.
                        if (response.getResult() == null || response.getResult().isEmpty()) {
                            endLoadMore = true;
                            gifLoading = false;
                            if (offset == 0) {
                                showGif(false, Collections.<GifData>emptyList(), query);
                            }
                            return;
                        }
                        // Example: a first page of 5 moves gifOffset from 0 to 5 and replaces the
                        // list; the next scroll-triggered request then starts at offset 5, and its
                        // results are appended.
                        gifOffset += response.getResult().size();
                        showGif(offset > 0, response.getResult(), query);
                        gifLoading = false;
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    gifLoading = false;
                }
            });
        }
    };
    /**
     * Whether this view is attached to msgQuery as a child listener; updateHandleNewMessage reads
     * it so the listener is attached or detached only once per membership change.
     */
    private boolean isMsgListening;
    /**
     * Keeps page loads from overlapping. Set at the start of loadOlderMesages and cleared in both
     * of its callbacks; while set, the conversation listener also skips its membership refresh.
     */
    private boolean isMessageLoading;
    /**
     * Set once the first conversation callback has started the first page load; from then on the
     * callbacks only refresh the live listener and input row.
     */
    private boolean firstPageLoaded;
    /**
     * Cleared once a page returns fewer than LIMIT_PAGE children; after that loadOlderMesages
     * returns at once, so scrolling to the top no longer queries.
     */
    private boolean hasMore = true;
    /**
     * Inclusive upper key of the next older page. It starts from the conversation's keyMarkLeft
     * when one is set, then moves to the first key of each loaded page; onChildAdded also sets it
     * when no page has.
     */
    private String oldestKey;
    /**
     * Number of children the first page returned. onChildAdded skips that many initial callbacks,
     * since the live query over the same last LIMIT_PAGE keys starts by replaying those messages.
     */
    private long firstPageCount;
    private boolean flagSecureEnabled = false;
    /**
     * Initial live callbacks skipped so far; compared against firstPageCount in onChildAdded.
     */
    private long newMessageCount;
    private boolean firstTimeConversationUpdated = true;
    /**
     * Member id (as a string) to avatar URL, filled by getAvatar. Rows show the placeholder avatar
     * while the map is null or lacks the sender.
     */
    private Map<String, String> avatarMap;
    /**
     * Seconds counted by timerRunnable since the view was built. It is not reset on reattach, so
     * the hidden-message notice fires on the sixtieth tick overall.
     */
    private int elapsedTime = 0;
    /**
     * Ticks once a second while attached. On the sixtieth tick it shows the hidden-message notice,
     * and each tick rebinds every row with the "UPDATE" payload so status, time and reaction views
     * refresh without a full rebind.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime++;
            // Compared with == rather than >=, so the notice fires once even though the counter
            // keeps growing.
            if(elapsedTime == 60) {
                showNotiHidenSetting();
            }

            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "UPDATE");
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Set at the end of initialize. onAttachedToWindow cancels the notification only once it is
     * true, and init checks it before calling initialize.
     */
    private boolean initialized;
    /**
     * Receives local broadcasts and routes them for this window's conversation: activity results
     * go to onActivityResult, picked images to onImagesPicked, and picked stickers to the naming
     * dialog.
     */
    private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Precondition: every broadcast carries a conversation_id extra. Windows for other
            // conversations return here, so one broadcast reaches only the window it names.
            if(!intent.getStringExtra("conversation_id").equals(conversation.conversationId)) {
                return;
            }

            switch (intent.getAction()) {
                case "message_activity_result":
                    // A missing request code defaults to -1, which matches no case in
                    // onActivityResult.
                    final int requestCode = intent.getIntExtra("request_code", -1);
                    final int resultCode = intent.getIntExtra("result_code", -1);

                    ChatHeadGroupView.this.onActivityResult(requestCode, resultCode, intent);
                    break;
                case "image_picked":
                    String filePath = intent.getStringExtra("file_path");
                    onImagesPicked(intent, filePath);
                    break;
                // The chat head was hidden when the sticker picker opened (see btnAddSticker), so
                // it is shown again before the naming dialog appears.
                case "sticker_picked":
                    ((ChatHeadService)getContext()).showChatHead();
                    String strUri = intent.getStringExtra("uri");
                    showSetStickerName(Uri.parse(strUri));
                    break;
            }
        }
    };
    /**
     * Carries the conversation from the Conversation constructor to init, which reads it back
     * under the same key.
     */
    private Bundle bundle;
    /**
     * The signed-in user as a Member, built in initialize. Membership checks compare it against
     * conversation.members with contains, so they depend on Member's equality.
     */
    private Member me;

    /**
     * Builds me, then attaches the long-lived value listener on my copy of the conversation. That
     * listener refreshes the title, deleted state and membership, starts the first page load, and
     * later switches the live message listener as membership changes.
     */
    private void initialize() {
        me = new Member(myProfile.getId().intValue(), myProfile.getUserName());

        // For a secret conversation that already lists me, updateConversation runs before
        // listening, writing or touching every member's copy of it.
        if(conversation.members != null && conversation.members.contains(me) && conversation.isSecret) {
            updateConversation();
        }

        // Listens on production_conversations/<my id>/<conversation id>, registered under this
        // class's name as tag.
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + me.id + "/" + conversation.conversationId).setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Conversation c = snapshot.getValue(Conversation.class);
                // A snapshot without a conversation id keeps the current conversation and title
                // but still runs the paging step below.
                if(c != null && c.conversationId != null) {
                    // Clears the list when my copy turns from not deleted to deleted; the check
                    // runs before the assignment, while conversation still holds the old state.
                    if(!conversation.deleted && c.deleted) {
                        adapter.clearData();
                    }
                    boolean rejoined = conversation.members != null && !conversation.members.contains(me) && c.members.contains(me);
                    conversation = c;
                    // rejoined was taken before the assignment, while the old member list was
                    // still visible.
                    if(rejoined) {
                        updateConversation();
                    }

                    if(!conversation.deleted && c.deleted) {
                        adapter.clearData();
                    }
                    tvTitle.setText(c.name);

                    // Menu, avatars, tag spinner and per-member listeners are set up from the
                    // freshly read conversation, so they see the server's member list instead of
                    // the one passed in.
                    if (firstTimeConversationUpdated) {
                        setUpMenu();
                        getAvatar();
                        initSpinner();
                        handlePushNotification();
                    }

                }
                // On the first callback the newest page is loaded, and that load calls
                // updateHandleNewMessage itself. Later callbacks refresh membership directly,
                // unless a page load is still running.
                if (!firstPageLoaded) {
                    loadOlderMesages(true, false);
                    firstPageLoaded = true;
                } else if(!isMessageLoading){
                    updateHandleNewMessage();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        initialized = true;
        outsideConversationSet = new HashSet<>();

        // Removes any posted notification for this conversation (see cancelNotification).
        cancelNotification();
    }

    /**
     * Attaches four value listeners for another member: their chatting entry, and the tag,
     * notification flag and time setting on their copy of this conversation. Each value is written
     * to the member object and to its entry in outsideConversationSet, so pushMessage sees current
     * settings. Called with me, it does nothing.
     */
    private void handlePushNotificationForMember(Member member) {
        if(member.id == me.id) {
            return;
        }
        SingleDatabaseReference.getRef(getClass().getName(), "production_chatting/" + member.id).setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A member counts as outside when their chatting entry is missing, or names a
                // different conversation while they are still a member; otherwise they are taken
                // out of the set.
                if(dataSnapshot.getValue() == null || (!dataSnapshot.getValue(String.class).equals(conversation.conversationId) && conversation != null && conversation.members.contains(member))) {
                    outsideConversationSet.add(member);
                } else {
                    outsideConversationSet.remove(member);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + member.id + "/" + conversation.conversationId +  "/tag").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Integer tag = dataSnapshot.getValue(Integer.class);
                if(tag != null) {
                    // The entry in outsideConversationSet is found by id and updated as well,
                    // since pushMessage reads the set's entries rather than the member list.
                    Member m = Member.getFromSet(outsideConversationSet, member.id);
                    if(m != null) {
                        m.tag = tag;
                    }
                    member.tag = tag;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + member.id + "/" + conversation.conversationId +  "/notification").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean notification = dataSnapshot.getValue(Boolean.class);
                if(notification != null) {
                    Member m = Member.getFromSet(outsideConversationSet, member.id);
                    if(m != null) {
                        m.notification = notification;
                    }
                    member.notification = notification;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + member.id + "/" + conversation.conversationId +  "/time_setting").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TimeSetting timeSetting = dataSnapshot.getValue(TimeSetting.class);
                if(timeSetting != null) {
                    Member m = Member.getFromSet(outsideConversationSet, member.id);
                    if(m != null) {
                        m.timeSetting = timeSetting;
                    }
                    member.timeSetting = timeSetting;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Starts the per-member listeners for everyone in the current member list. Members added later
     * get theirs from onChildAdded when the add command arrives.
     */
    private void handlePushNotification() {
        for(Member member : conversation.members) {
            handlePushNotificationForMember(member);
        }
    }

    /**
     * Sends a push for mess to each outside member unless they tagged the conversation STRANGER,
     * turned notifications off, or MessengerUtils.isTime rejects their time setting. The 1 passed
     * on is kept as given.
     */
    private void pushMessage(Message mess) {
        for(Member member : outsideConversationSet) {
            if(member.tag != ConversationTag.STRANGER.ordinal() && member.notification && MessengerUtils.isTime(member.timeSetting)) {
                MessengerUtils.pushMessage(mess, member.id, 1);
            }
        }
    }

    private void updateHandleNewMessage() {
        if(conversation.members.contains(me)) {
            if(!isMsgListening) {
                handleNewMessage();
            }

            dividerMess.setVisibility(View.VISIBLE);
            edtMessageLayout.setVisibility(View.VISIBLE);
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            if(isMsgListening) {
                removeMessageListener();
            }

            dividerMess.setVisibility(View.INVISIBLE);
            edtMessageLayout.setVisibility(View.INVISIBLE);
            imgMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only conversations that have a time setting show the notice.
     */
    private void showNotiHidenSetting() {
        if(conversation.timeSetting != null) {
            Toast.makeText(getContext(), R.string.hidden_msg_receive_time_setting_noti, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the tag spinner from Constants.CONVERSATION_TAGS_CHOICE and preselects the
     * conversation's tag. A tag of 0 or one past the last ConversationTag value is first replaced
     * with OTHER.
     */
    private void initSpinner() {
        if(conversation.tag == 0 || conversation.tag > ConversationTag.values().length - 1) {
            conversation.tag = ConversationTag.OTHER.ordinal();
        }
        final ConversationTagSpinnerAdapter adapter = new ConversationTagSpinnerAdapter(getContext(), R.layout.spinner_conversation_tag, R.id.tv_tag);
        int index = 0;
        // index counts positions in the choice array, which can differ from a tag's ordinal, so
        // setSelectedPosition stores the position while the match is made on the ordinal.
        for(ConversationTag conversationTag: Constants.CONVERSATION_TAGS_CHOICE) {
            adapter.add(conversationTag);
            if(conversationTag.ordinal() == conversation.tag) {
                adapter.setSelectedPosition(index);
            }
            index++;
        }
        spinnerTag.setAdapter(adapter);
        spinnerTag.setSelection(adapter.getSelection());
        spinnerTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A selection writes the chosen tag's ordinal, looked up from the array by
                // position i, to my copy of the conversation, then marks position i as selected in
                // the adapter.
                FirebaseDatabase.getInstance().getReference("production_conversations")
                        .child(me.id + "")
                        .child(conversation.conversationId)
                        .child("tag").setValue(Constants.CONVERSATION_TAGS_CHOICE[i].ordinal());
                adapter.setSelectedPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Starts the one-second timer, resets this conversation's badge through the service, scrolls
     * to the newest row and cancels the notification once initialized. Three seconds later it
     * records this conversation as my chatting entry if the window is still active.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        active = true;
        handler.postDelayed(timerRunnable, 1000);
        // If onDetactive runs within the 3 seconds, active is false by the time the runnable fires
        // and nothing is written.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(active) {
                    FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).setValue(conversation.conversationId);
                }
            }
        }, 3000);
        ((ChatHeadService)getContext()).resetBade(conversation.conversationId);
        if(adapter != null && adapter.getItemCount() != 0) {
            recMessage.scrollToPosition(adapter.getItemCount() - 1);
        }

        if(initialized) {
            cancelNotification();
        }
    }

    /**
     * Reverses the attach step: stops the timer and clears my chatting entry, so others count me
     * as outside again. It also sets read on my copy, hides the keyboard and saves lastMsgKey.
     */
    @Override
    public void onDetactive() {
        // mark message read
        active = false;
        handler.removeCallbacks(timerRunnable);
        FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).removeValue();
        FirebaseDatabase.getInstance().getReference("production_conversations").child(me.id + "").child(conversation.conversationId).child("read").setValue(true);
        CommonUtils.hideKeyboard(getContext(), edtMessage);
        if (lastMsgKey != null && conversation != null && conversation.conversationId != null) {
            Pref.putString("PREF_ACHIEVEMENT" + conversation.conversationId, lastMsgKey);
        }
    }

    /**
     * Called for every full bind. When my id is not yet in the message's viewers map, it writes
     * READ status and a Viewer entry under my id to the message, and sets the local status to
     * READ.
     */
    private void updateReadStatus(Message message) {
        // Only messages from others are marked, and only while the window is active.
        if (message == null || !active || message.key == null || message.senderId == me.id) {
            return;
        }

        DatabaseReference msgRef = getMessageRef().child(message.key);
        if(message.viewers == null || !message.viewers.containsKey(me.id + "")) {
            msgRef.child("status").setValue(Message.Status.READ.getValue());
            Viewer viewer = new Viewer(me.id, me.name);
            msgRef.child("viewers").child(me.id + "").setValue(viewer);
            message.status = Message.Status.READ.getValue();
        }
    }


    /**
     * Loads one page of up to LIMIT_PAGE messages ending at oldestKey and prepends it through
     * addOldMessage after filtering. firstPage marks the initial load. isLoadMore keeps
     * lastReciveMsgkey unchanged and skips the scroll to the bottom. A progress row is queued
     * first, and hideLoading removes it in both callbacks.
     */
    private void loadOlderMesages(boolean firstPage, final boolean isLoadMore) {
        if (isMessageLoading || !hasMore) {
            return;
        }

        isMessageLoading = true;
        // The null progress row is posted to recMessage, so it is inserted on a later main-loop
        // pass rather than right here.
        adapter.addLoadMore();
        if (oldestKey == null) {
            oldestKey = conversation.keyMarkLeft;
        }

        Query query;
        // Four query shapes: keymarkDelete bounds the start, so only messages from the delete mark
        // on are read, and oldestKey bounds the end. Both bounds are inclusive, so every page
        // after the first repeats the previous page's oldest message.
        if (conversation.keymarkDelete != null && oldestKey != null) {
            query = getMessageRef().orderByKey().startAt(conversation.keymarkDelete).endAt(oldestKey).limitToLast(LIMIT_PAGE);
        } else if (conversation.keymarkDelete != null) {
            query = getMessageRef().orderByKey().startAt(conversation.keymarkDelete).limitToLast(LIMIT_PAGE);
        } else if (oldestKey != null) {
            query = getMessageRef().orderByKey().endAt(oldestKey).limitToLast(LIMIT_PAGE);
        } else {
            query = getMessageRef().orderByKey().limitToLast(LIMIT_PAGE);
        }

        final Query q = query;
        // The listener removes itself on its first callback, so it works as a one-time read of the
        // page.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                q.removeEventListener(this);
                // Example: 25 children means older messages may remain; 12 means this is the
                // oldest page, and hasMore turns false.
                if (snapshot.getChildrenCount() < LIMIT_PAGE) {
                    hasMore = false;
                }

                // The previous boundary is kept before oldestKey moves, for the duplicate check
                // after the loop.
                final String boundaryKey = oldestKey;
                List<Message> objects = new ArrayList<>();
                int index = 0;
                for (DataSnapshot snap : snapshot.getChildren()) {
                    // Children arrive in ascending key order, so the first one is the oldest in
                    // the page and becomes the end bound of the next request.
                    if (index == 0 && (oldestKey == null || !oldestKey.equals(snap.getKey()))) {
                        oldestKey = snap.getKey();
                    }

                    index++;

                    Message message = snap.getValue(Message.class);
                    DataSnapshot hiddenChild = snap.child("hide_with_" + me.id);
                    Object value = hiddenChild.getValue();
                    // Messages hidden for me are skipped, and so is the message at the delete mark
                    // itself, which the inclusive startAt would otherwise return.
                    if ((value != null && value.equals(true)) ||
                            (conversation.keymarkDelete != null) && snap.getKey().equals(conversation.keymarkDelete)) {
                        continue;
                    }

                    Object read = snap.child(myProfile.getId() + "_read").getValue();
                    if(read != null && read.equals(true)) {

                    } else {
                        if(!MessengerUtils.isTime(conversation.timeSetting)) {
                            continue;
                        }
                        snap.getRef().child(myProfile.getId() + "_read").setValue(true);
                    }
                    message.setKey(snap.getKey());
                    lastMsgKey = message.key;
                    if (me.id != message.senderId && !isLoadMore) {
                        lastReciveMsgkey = message.key;
                    }

                    objects.add(message);
                }

                adapter.hideLoading();
                isMessageLoading = false;
                // The first page records firstPageCount for onChildAdded and calls
                // updateHandleNewMessage, which attaches the live listener for members.
                if (firstPage) {
                    firstPageCount = snapshot.getChildrenCount();
                    adapter.addOldMessage(objects);
                    updateHandleNewMessage();
                } else {
                    // Drops the last item only when it is the message at the previous oldestKey,
                    // which is already shown.
                    if (!objects.isEmpty() && adapter.getItemCount() > 0 && objects.get(objects.size() - 1).key.equals(boundaryKey)) {
                        objects.remove(objects.size() - 1);
                        adapter.addOldMessage(objects);
                    } else {
                        adapter.addOldMessage(objects);
                    }
                }

                if (!isLoadMore) {
                    recMessage.scrollToPosition(adapter.getItemCount() - 1);
                }

                // If filtering left fewer than LIMIT_PAGE rows in total and older messages remain,
                // the next older page is fetched right away. Example: 25 children of which 20 are
                // hidden give 5 messages plus headers, so another page follows.
                if (adapter.getItemCount() < LIMIT_PAGE && hasMore) {
                    loadOlderMesages(false, true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                q.removeEventListener(this);
                adapter.hideLoading();
                isMessageLoading = false;
            }
        });
    }

    /**
     * Attaches this view as child listener to the last LIMIT_PAGE messages, starting at the delete
     * mark when one is set. Its first callbacks replay messages the first page already showed, and
     * onChildAdded skips them by count.
     */
    private void handleNewMessage() {
        isMsgListening = true;
        if (conversation.keymarkDelete != null) {
            msgQuery = getMessageRef().orderByKey().startAt(conversation.keymarkDelete).limitToLast(LIMIT_PAGE);
        } else {
            msgQuery = getMessageRef().orderByKey().limitToLast(LIMIT_PAGE);
        }

        msgQuery.addChildEventListener(this);
    }

    /**
     * Precondition: handleNewMessage has already set msgQuery.
     */
    private void removeMessageListener() {
        isMsgListening = false;
        msgQuery.removeEventListener(this);
    }


    /**
     * Every message read and write for this conversation goes under
     * production_messages/<conversation id>.
     */
    private DatabaseReference getMessageRef() {
        return FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
    }

    /**
     * Uses conversationId.hashCode() as the notification id, so it clears only a notification
     * posted under that same id.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(conversation.conversationId.hashCode());
    }

    /**
     * true shows the attachment row with the more icon; false hides it (GONE) and shows the arrow
     * icon that brings it back.
     */
    private void showLayoutMessageAction(boolean isShow) {
        if (isShow) {
            imvMore.setImageResource(R.mipmap.ic_more);
            layoutMessageAction.setVisibility(View.VISIBLE);
        } else {
            imvMore.setImageResource(R.mipmap.ic_arrow_right_yellow_bg);
            layoutMessageAction.setVisibility(View.GONE);
        }
    }


    /**
     * Wires the sticker panel: it opens with a slide-up, the close button leaves search mode
     * first, and there are search, add and settings buttons plus filtering as you type. Then it
     * starts loading my stickers.
     */
    private void initStickerLayout() {
        //show stick view
        rlSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                layoutSticker.setVisibility(VISIBLE);
                layoutSticker.startAnimation(animation);
            }
        });

        imvStickerClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close works in two steps: in search mode it only leaves search, otherwise it
                // closes the more panel and slides the sticker panel down.
                if (edtStickerSearch.getVisibility() == VISIBLE) {
                    hideStickerSearch();
                } else {
                    showLayoutMore(false, true);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The panel is set GONE only when the slide-down ends, so the
                            // animation stays visible.
                            layoutSticker.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutSticker.startAnimation(animation);

                }
            }
        });

        //show search
        imvStickerSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerSearch();
            }
        });

        //add Sticker
        btnAddSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked while an upload shows its progress view. Otherwise it launches
                // the wrapper activity with request code 5 for this conversation and hides the
                // chat head, which the sticker_picked broadcast shows again.
                if (stickerProgress.getVisibility() == GONE) {
                    ResultWraperActivity.lauch(getContext(), 5, conversation.conversationId);
                    ((ChatHeadService)getContext()).hideChatHead();
                }
            }
        });

        edtStickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, once the adapter exists.
                if (stickerAdapter != null) {
                    stickerAdapter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imvStickerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), StickerActivity.class);
                // A new task is needed to start an activity from a non-activity context such as
                // the service; the chat head is then minimized.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService)getContext()).minimize();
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

    /**
     * Builds the five-column sticker grid the first time only, then listens on
     * production_stickers/<my id>. A one-time value read shows or hides the empty label, and child
     * events add, update or delete stickers in the adapter.
     */
    @SuppressWarnings("ConstantConditions")
    private void getStickersList() {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(getContext(), new ArrayList<Sticker>(), new StickerAdapter.OnitemClick() {
                @Override
                public void onItemClick(Sticker sticker) {
                    sendSticker(sticker);
                }
            });

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            rvSticker.setLayoutManager(layoutManager);
            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.sticker_grid_spacing);
            rvSticker.addItemDecoration(new StickerAdapter.GridSpacingItemDecoration(5, spacingInPixels, false));
            rvSticker.setAdapter(stickerAdapter);
        }

        final SingleListenerRef ref = SingleDatabaseReference.getRef(getClass().getName() + conversation.conversationId, "production_stickers/" + myProfile.getId());
        ref.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The value listener is removed on its first callback; only the child listener
                // stays attached.
                ref.removeEventListener();
                if (snapshot.getChildrenCount() == 0) {
                    tvEmptySticker.setVisibility(VISIBLE);
                } else {
                    tvEmptySticker.setVisibility(GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        ref.setChilEvent(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.addSticker(sticker);
                // Each added sticker scrolls the grid to its first position and hides the empty
                // label.
                rvSticker.smoothScrollToPosition(0);
                tvEmptySticker.setVisibility(GONE);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.update(sticker);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.delete(sticker);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sends a sticker as an IMAGE message with aspect ratio 1, clearing the input box. No local
     * placeholder is added, so the row appears when the live listener reports the new child.
     * updateConversation runs at once; SENT status and pushes follow the completed write.
     */
    private void sendSticker(Sticker sticker) {
        showLayoutMore(false, true);

        final Message mess = new Message(conversation.conversationId, myProfile.getId().intValue(),
                myProfile.getUserName(), null, System.currentTimeMillis(),
                MessageType.IMAGE.getValues());
        mess.attachment = new Attachment(sticker.url, sticker.name, "", 0);
        mess.attachment.imageAspectRatio = 1f;
        edtMessage.setText(TextUtils.EMPTY);
        Map<String, Object> messMap = mess.toMap();
        getMessageRef().push().setValue(messMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                pushMessage(mess);
            }
        });
        updateConversation();
    }

    /**
     * Uploads the chosen file under "stickers", then stores a Sticker with the download URL under
     * a new push key in my stickers node. The child listener from getStickersList then adds it to
     * the grid. The progress view stays up until success or failure.
     */
    @SuppressWarnings("ConstantConditions")
    private void pushStickerToFirebase(Uri fileUri, final String name) {
        stickerProgress.setVisibility(VISIBLE);
        FirebaseUtils.uploadData(fileUri, "stickers", new FirebaseUtils.onFirebaseUpload() {

            @Override
            public void onUpload(Uri fileUri, int progress) {

            }

            @Override
            public void onStart(Uri fileUri, String child) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                String url = taskSnapshot.getDownloadUrl().toString();

                Sticker sticker = new Sticker("jpg", name, url);
                DatabaseReference stickerRef = FirebaseDatabase.getInstance().getReference("production_stickers").child(myProfile.getId() + "");
                stickerRef.child(stickerRef.push().getKey())
                        .setValue(sticker.toMap())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                            }
                        });

                stickerProgress.setVisibility(GONE);
            }

            @Override
            public void onFailure(Exception e) {
                stickerProgress.setVisibility(GONE);
            }
        });
    }

    /**
     * Asks for a sticker name in a dialog typed to show over other apps from the service context:
     * TYPE_SYSTEM_ALERT before API 26, TYPE_APPLICATION_OVERLAY from 26 on. The dialog cannot be
     * cancelled by back or outside taps, and OK with an empty name does nothing.
     */
    private void showSetStickerName(final Uri stickerUri) {
        final Dialog dialog = new Dialog(getContext());
        if (Build.VERSION.SDK_INT < 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView imvSticker = (ImageView) dialog.findViewById(R.id.imv_sticker);
        Glide.with(getContext()).load(stickerUri).fitCenter().into(imvSticker);

        final EditText edtName = (EditText) dialog.findViewById(R.id.edt_name);
        // The name defaults to the base name of the Uri's last segment. Example: a last segment of
        // cat.png gives cat, with the cursor placed after it.
        String stickerName = FilenameUtils.getBaseName(stickerUri.getLastPathSegment());
        edtName.setText(stickerName);
        edtName.setSelection(stickerName.length());

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = edtName.getText().toString();
                if (!name.isEmpty()) {
                    pushStickerToFirebase(stickerUri, name);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });

        // Soft input is set to visible and the field takes focus, so the keyboard opens with the
        // name ready to edit.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        edtName.requestFocus();
    }


    /**
     * Wires the GIF panel. Opening it resets paging and searches the current text. Back clears the
     * text or closes the panel, and scrolling to the last item loads the next page. Typing
     * restarts the search after a 500 ms pause. Picking a GIF sends it as an IMAGE message.
     */
    private void initGifLayout() {
        rlGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                layoutGif.setVisibility(VISIBLE);
                layoutGif.startAnimation(animation);
                // Paging restarts from the first page each time the panel opens.
                gifOffset = 0;
                endLoadMore = false;
                gifAdapter.getData().clear();
                gifAdapter.notifyDataSetChanged();
                searchGifRunnable.run();
            }
        });

        imvGifBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears a non-empty query first; a second press, with the box empty, slides
                // the panel away.
                if (edtGifSearch.getText().length() > 0) {
                    edtGifSearch.setText("");
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutGif.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutGif.startAnimation(animation);
                }
            }
        });

        imvGifClearInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edtGifSearch.setText("");
                gifOffset = 0;
                endLoadMore = false;
                searchGifRunnable.run();
            }
        });

        gifAdapter = new GifAdapter(Glide.with(getContext().getApplicationContext()), Collections.<GifData>emptyList(), new GifAdapter.Listener() {
            @Override
            public void onItemClick(int adapterPosition, View view, GifData gifData) {
                showLayoutMore(false, true);
                // A picked GIF is shown at once as a local placeholder with isLocal set and a
                // time-based localId; onChildAdded replaces the row whose localId matches the
                // message that comes back.
                final Message imageMsg = new Message(conversation.conversationId, myProfile.getId().intValue(),
                        myProfile.getUserName(), null, System.currentTimeMillis(),
                        MessageType.IMAGE.getValues());
                Attachment attachment = new Attachment(gifData.getUrl(), "Gif", "", 0);
                imageMsg.isLocal = true;
                imageMsg.localId = System.currentTimeMillis();
                imageMsg.attachment = attachment;
                imageMsg.message = gifData.getUrl();
                imageMsg.attachment.url = gifData.getUrl();
                imageMsg.attachment.imageAspectRatio = gifData.getAspectRatio();
                adapter.addMessage(imageMsg);
                // This path serializes with toMapSecret, while the text, sticker, image and file
                // paths use toMap.
                Map<String, Object> messMap = imageMsg.toMapSecret();
                getMessageRef().push().setValue(messMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushMessage(imageMsg);
                    }

                });
                updateConversation();
            }
        });
        final LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvGif.setLayoutManager(llm);
        rvGif.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging while a request is running or after a page came back empty.
                if (gifLoading || endLoadMore) {
                    return;
                }

                // Paging fires only when the last item is completely visible. Example: with 5
                // items, position 4 equals count minus 1, so the next five are requested from
                // offset 5.
                if (llm.findLastCompletelyVisibleItemPosition() == gifAdapter.getItemCount() - 1) {
                    searchGifRunnable.run();
                }
            }
        });
        rvGif.setAdapter(gifAdapter);

        edtGifSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtGifSearch.getText().length() == 0) {
                    imvGifClearInput.setVisibility(GONE);
                } else {
                    imvGifClearInput.setVisibility(VISIBLE);
                }
                // Any edit restarts paging at offset 0. Removing the pending callback before
                // posting means only the last edit within 500 ms triggers a search.
                gifOffset = 0;
                endLoadMore = false;
                searchGifHandler.removeCallbacks(searchGifRunnable);
                searchGifHandler.postDelayed(searchGifRunnable, 500);
            }
        });
    }

    /**
     * An empty result shows the label with the query and hides the strip; otherwise the strip
     * shows. A fresh search replaces the adapter's data, a next page is appended through addMore.
     */
    private void showGif(boolean loadMore, List<GifData> gifData, String query) {
        if (gifData.isEmpty()) {
            tvGifEmpty.setText(getResources().getString(R.string.empty_gif_string, query));
            tvGifEmpty.setVisibility(VISIBLE);
            rvGif.setVisibility(GONE);
        } else {
            tvGifEmpty.setVisibility(GONE);
            rvGif.setVisibility(VISIBLE);
        }

        if (!loadMore) {
            gifAdapter.getData().clear();
            gifAdapter.getData().addAll(gifData);
            gifAdapter.notifyDataSetChanged();
        } else {
            gifAdapter.addMore(gifData);
        }

    }

    /**
     * Animates the more panel and overlay in or out and rotates the more icon. With isTransform
     * the rotation runs 300 ms and holds its end state; otherwise it runs with zero duration and
     * no fill.
     */
    private void showLayoutMore(boolean isShow, boolean isTransform) {
        final Animation overLayout, moreLayout, ivTransform;
        if (isShow) {
            // Opening hides the keyboard first; the panel and overlay become visible when the
            // slide starts.
            ActivityUtils.hideKeyboard(getContext(), edtMessage);
            overLayout = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_in);
            moreLayout = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            ivTransform = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_right);
            moreLayout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layoutMore.setVisibility(VISIBLE);
                    viewOverlay.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            overLayout = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_out);
            moreLayout = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            ivTransform = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_left);
            moreLayout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing hides the GIF panel, the overlay and the more panel only when the
                    // slide finishes.
                    layoutGif.setVisibility(GONE);
                    viewOverlay.setVisibility(GONE);
                    layoutMore.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (layoutMore.getVisibility() == VISIBLE) {
                layoutMore.startAnimation(moreLayout);
            }
        }
        overLayout.setDuration(300);
        moreLayout.setDuration(300);
        if (isTransform) {
            ivTransform.setDuration(300);
            ivTransform.setFillAfter(true);
        } else {
            ivTransform.setDuration(0);
        }
        viewOverlay.startAnimation(overLayout);
        layoutMore.startAnimation(moreLayout);
        imvMore.startAnimation(ivTransform);
    }

    /**
     * The menu opens group options for the current conversation as a new task and minimizes the
     * chat head. The conversation is read when the menu is clicked, so later updates are passed
     * on.
     */
    private void setUpMenu() {
        imgMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GroupMessageOptionsActivity.getIntent(getContext(), conversation);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService)getContext()).minimize();
            }
        });
    }

    /**
     * Live handler for incoming messages. It skips the replayed initial callbacks, then applies
     * the same hidden, delete-mark and read-window filters as loadOlderMesages before routing by
     * message type.
     */
    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
        // Gives paging a boundary if no page has set one yet.
        if (oldestKey == null) {
            oldestKey = snapshot.getKey();
        }

        // Example: the first page returned 25 children, so the first 25 callbacks only count up
        // newMessageCount; the 26th is a new message. Hidden messages on that page still count
        // toward the 25.
        if (newMessageCount < firstPageCount) {
            newMessageCount++;
            return;
        }

        Message message = snapshot.getValue(Message.class);
        DataSnapshot hiddenChild = snapshot.child("hide_with_" + me.id);
        Object value = hiddenChild.getValue();
        if ((value != null && value.equals(true)) ||
                (conversation.keymarkDelete != null) && snapshot.getKey().equals(conversation.keymarkDelete)) {
            return;
        }

        // Same read rule as page loads: an unread message outside my time window is neither shown
        // nor marked read.
        Object read = snapshot.child(myProfile.getId() + "_read").getValue();
        if(read != null && read.equals(true)) {

        } else {
            if(!MessengerUtils.isTime(conversation.timeSetting)) {
                return;
            }
            snapshot.getRef().child(myProfile.getId() + "_read").setValue(true);
        }
        message.setKey(snapshot.getKey());
        lastMsgKey = message.key;
        if (me.id != message.senderId) {
            lastReciveMsgkey = message.key;
        }

        // Text messages are simply appended, adding a time header when needed.
        if (message.messageType == MessageType.TEXT.getValues()) {
            adapter.addMessage(message);
        } else if (message.messageType == MessageType.IMAGE.getValues() || message.messageType == MessageType.FILE.getValues()) {
            // Image and file messages replace the matching local placeholder by localId. When the
            // list is empty they are added directly.
            if (adapter.mData != null && !adapter.mData.isEmpty()) {
                int index = Message.findMessByLocalId(adapter.mData, message.localId);
                if (index != -1) {
                    adapter.mData.set(index, message);
                    adapter.notifyItemChanged(index);
                    LogUtils.d("__file", "upadte");
                } else {
                    adapter.addMessage(message);
                    LogUtils.d("__file", "add new");
                }
            } else {
                adapter.addMessage(message);
            }
        } else if(message.messageType == MessageType.CMD.getValues()) {
            // Command messages show as a notice row. When someone else is removed, they leave
            // outsideConversationSet, their chatting and tag listeners are destroyed and their
            // chatting entry is cleared. When someone else is added and already appears in the
            // member list, their listeners start.
            adapter.addMessage(message);
            if(message.cmd != null && message.cmd.type == MessageCmd.TYPE_REMOVE_FROM_CONVERSATION && message.cmd.target.id != me.id) {
                outsideConversationSet.remove(message.cmd.target);
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_chatting/" + message.cmd.target.id);
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + message.cmd.target.id +  "/" + conversation.conversationId + "/tag");
                FirebaseDatabase.getInstance().getReference("production_chatting/" + message.cmd.target.id).removeValue();
            } else if(message.cmd != null && (message.cmd.type == MessageCmd.TYPE_ADD_TO_CONVERSATION) && message.cmd.target.id != me.id) {
                Member newMember = Member.getFromList(conversation.members, message.cmd.target.id);
                if(newMember != null) {
                    handlePushNotificationForMember(newMember);
                }
            }
        }
    }

    public static String getNotimessage(Message msg, long myId) {
        if(msg.cmd.type == MessageCmd.TYPE_REMOVE_FROM_CONVERSATION) {
            // Actor and target being the same member selects the leave wording; the inner check
            // picks my own or the actor's name form.
            if(msg.cmd.actor.id == msg.cmd.target.id) {
                if(msg.cmd.actor.id == myId) {
                    return "Bạn đã rời khỏi cuộc hội thoại";
                }
                return msg.cmd.actor.name + " đã rời khỏi cuộc hội thoại";
            } else {
                if(msg.cmd.actor.id == myId) {
                    return "Bạn đã xóa " + msg.cmd.target.name + " khỏi cuộc hội thoại";
                } else if(msg.cmd.target.id == myId) {
                    return msg.cmd.actor.name + " đã xóa bạn khỏi cuộc hội thoại";
                }
                return msg.cmd.actor.name + " đã xóa " + msg.cmd.target.name + " khỏi cuộc hội thoại";
            }
        }

        if(msg.cmd.type == MessageCmd.TYPE_ADD_TO_CONVERSATION) {
            if(msg.cmd.actor.id == myId) {
                return "Bạn đã thêm " + msg.cmd.target.name + " vào cuộc hội thoại";
            } else if(msg.cmd.target.id == myId) {
                return msg.cmd.actor.name + " đã thêm bạn vào cuộc hội thoại";
            }
            return msg.cmd.actor.name + " đã thêm " + msg.cmd.target.name + " vào cuộc hội thoại";
        }

        return msg.message;
    }

    /**
     * Applies edits to rows already in the list, found by key. A message newly hidden for me is
     * removed and the later rows rebound; any other change replaces the row's data. Changes to
     * keys not in the list are ignored.
     */
    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
        int index = Message.findMessByKey(adapter.mData, snapshot.getKey());
        if (index != -1) {
            DataSnapshot hiddenChild = snapshot.child("hide_with_" + me.id);
            Object value = hiddenChild.getValue();
            if (value != null && value.equals(true)) {
                adapter.mData.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, adapter.getItemCount());
            } else {
                Message message = snapshot.getValue(Message.class);
                message.key = snapshot.getKey();
                adapter.mData.set(index, message);
            }
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }


    /**
     * Runs after each send and touches every member's copy of the conversation with a one-time
     * read. A missing copy is created from the current conversation with a tag chosen for that
     * member. An existing copy gets a new last-message time and deleted cleared, and read is
     * cleared for others whose time window is open.
     */
    private void updateConversation() {
        for (Member member : conversation.members) {
            // A tag of its own: sharing the view's key would detach the view's listener on my copy.
            final SingleListenerRef ref = SingleDatabaseReference.getRef(getClass().getName() + ".update", "production_conversations/" + member.id + "/" + conversation.conversationId);
            ref.setEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ref.removeEventListener();
                    if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {
                        conversation.lastMsgDateTime = System.currentTimeMillis();
                        conversation.isSecret = false;
                        conversation.read = false;
                        // Tag choice: the member's stored tag when it is not -1; otherwise OTHER
                        // for me or a follower and STRANGER for anyone else.
                        if(member.tag != -1) {
                            conversation.tag = member.tag;
                        } else {
                            if(member.id == me.id || member.isFollower) {
                                conversation.tag = ConversationTag.OTHER.ordinal();
                            } else {
                                conversation.tag = ConversationTag.STRANGER.ordinal();
                            }
                        }
                        // These fields are set on the shared conversation object itself before the
                        // whole object is written, so the tag chosen for one member stays on it
                        // after this call.
                        dataSnapshot.getRef().setValue(conversation);
                    } else {
                        dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                        dataSnapshot.getRef().child("deleted").setValue(false);
                        if(member.id != me.id && MessengerUtils.isTime(member.timeSetting)) {
                            dataSnapshot.getRef().child("read").setValue(false);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }


    /**
     * Camera, gallery and file buttons launch the wrapper activity with request codes 1, 2 and 3
     * for this conversation and hide the chat head; onActivityResult or onImagesPicked shows it
     * again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_add_camera:
                ResultWraperActivity.lauch(getContext(), 1, conversation.conversationId);
                ((ChatHeadService)getContext()).hideChatHead();
                break;
            case R.id.imv_add_image:
                ResultWraperActivity.lauch(getContext(), 2, conversation.conversationId);
                ((ChatHeadService)getContext()).hideChatHead();
                break;
            case R.id.rl_file:
            case R.id.imv_add_file:
                ResultWraperActivity.lauch(getContext(), 3, conversation.conversationId);
                ((ChatHeadService)getContext()).hideChatHead();
                break;
        }
    }

    private void dismissReactionPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showEmojReaction(View anchor, final Message msg) {
        dismissReactionPopup();
        ReactionView reactionView = new ReactionView(getContext());
        reactionView.setClipChildren(false);
        reactionView.setClipToPadding(false);
        reactionView.setReactListener(new ReactionView.ReactListener() {
            @Override
            public void onReact(int reactType) {
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, reactType);
                msg.reaction.put(me.id + "", reaction);
                getMessageRef().child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }
        });

        popupWindow = new PopupWindow(reactionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // measure(0, 0) measures with an unspecified spec to get the popup's natural height. The
        // negative y offset of that height plus the anchor's height places it above the anchor.
        // Example: a 120 px popup over a 40 px anchor gives -160.
        reactionView.measure(0, 0);
        int height = reactionView.getMeasuredHeight();
        int paddingTop = anchor.getHeight();
        popupWindow.showAsDropDown(anchor, 0, - height - paddingTop);
    }

    /**
     * Two-page popup where a ViewFlipper switches between emoji reactions and rewards; each page's
     * indicator follows that page's visibility. Reactions work as in showEmojReaction, while
     * rewards go through MessengerUtils.sendReward.
     */
    private void showReaction(View anchor, final Message msg) {
        dismissReactionPopup();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuLayout = (ViewGroup) inflater.inflate(R.layout.reaction_view, null);
        menuLayout.setClipChildren(false);
        menuLayout.setClipToPadding(false);
        final View indicatorEmoj = menuLayout.findViewById(R.id.indicator_emoj);
        final View indicatorReward = menuLayout.findViewById(R.id.indicator_reward);
        ReactionEmojView emojView = (ReactionEmojView) menuLayout.findViewById(R.id.emoj_view);
        ReactionRewardView rewardView = (ReactionRewardView) menuLayout.findViewById(R.id.reward_view);
        final ViewFlipper flipper = (ViewFlipper) menuLayout.findViewById(R.id.view_flipper);
        View tvEmoj = menuLayout.findViewById(R.id.tv_emoj);
        View tvReward = menuLayout.findViewById(R.id.tv_reward);

        tvEmoj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showNext();
            }
        });
        tvReward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showPrevious();
            }
        });

        emojView.setClipChildren(false);
        emojView.setClipToPadding(false);
        rewardView.setClipChildren(false);
        rewardView.setClipToPadding(false);

        emojView.setReactListener(new ReactionEmojView.ReactListener() {
            @Override
            public void onReact(int reactType) {
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, reactType);
                msg.reaction.put(me.id + "", reaction);
                getMessageRef().child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }

            @Override
            public void onVisibility(int vis) {
                if(vis == View.VISIBLE) {
                    indicatorEmoj.setVisibility(VISIBLE);
                } else {
                    indicatorEmoj.setVisibility(INVISIBLE);
                }
            }
        });

        // A reward is stored locally and at reward/<my id> on the message only after the request
        // succeeds; the map is created first if the message has none.
        rewardView.setRewardListener(new ReactionRewardView.RewardListener() {
            @Override
            public void onReward(final int value) {
                final Reward reward = new Reward(me.id, me.name, value);
                MessengerUtils.sendReward(msg.senderId + "",msg.key, reward.reward,new MessengerUtils.ReqestListener() {
                    @Override
                    public void onError(int errorCode) {
                        // One error code shows its own notice string; every other code shows the
                        // generic error.
                        if(errorCode == 1916) {
                            Toast.makeText(getContext(), R.string.reward_not_enough_noti, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if(msg.reward == null) {
                            msg.reward = new HashMap<>();
                        }
                        msg.reward.put(me.id + "", reward);
                        getMessageRef().child(msg.key).child("reward").child(me.id + "").setValue(reward);
                    }
                });

                // The popup and action bar close right away, before the reward request answers.
                dismissReactionPopup();
                hideMessageMoreAction();
            }

            @Override
            public void onVisibility(int vis) {
                if(vis == View.VISIBLE) {
                    indicatorReward.setVisibility(VISIBLE);
                } else {
                    indicatorReward.setVisibility(INVISIBLE);
                }
            }
        });

        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emojView.measure(0, 0);
        int height = emojView.getMeasuredHeight();
        int paddingTop = anchor.getHeight();
        popupWindow.showAsDropDown(anchor, 0, - height - paddingTop);
    }

    /**
     * Slides the action bar down by its height plus its bottom margin and sets it GONE at the end.
     * Example: 56 px tall with an 8 px margin moves it 64 px. It does nothing when the bar is
     * already gone.
     */
    private void hideMessageMoreAction() {
        if(layoutMessageMoreAction.getVisibility() == View.GONE) {
            return;
        }

        int margin = ((RelativeLayout.LayoutParams)layoutMessageMoreAction.getLayoutParams()).bottomMargin;
        layoutMessageMoreAction.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                layoutMessageMoreAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).translationY(layoutMessageMoreAction.getHeight() + margin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Makes the bar visible and slides it back to translation 0, binding delete and copy to msg.
     * While the bar is already showing the call returns early, so its actions keep the first
     * message until it is hidden.
     */
    private void showMessageMoreAction(final Message msg, final int position) {
        if(layoutMessageMoreAction.getVisibility() == View.VISIBLE) {
            return;
        }

        layoutMessageMoreAction.setVisibility(View.VISIBLE);

        tvActionDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions shift as rows come and go, so the row is looked up again: by key for a
                // synced message, by list equality for a local one without a key.
                int index = msg.key != null ? Message.findMessByKey(adapter.mData, msg.key) : adapter.mData.indexOf(msg);
                if (index != -1) {
                    adapter.deleteMsg(index, msg);
                }
            }
        });
        tvActionCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message", msg.message);
                clipboard.setPrimaryClip(clip);
            }
        });

        layoutMessageMoreAction.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Requests avatars for every member id through the use-case handler and rebinds all rows when
     * the map arrives; on error the placeholders stay.
     */
    private void getAvatar() {
        final List<Long> ids = new ArrayList<>();
        for (Member mem : conversation.members) {
            ids.add(Long.valueOf(mem.id));
        }

        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()), new GetAvatarUsecase.RequestValues(ids),
                new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {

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

    /**
     * A touch-down outside the popup's on-screen rectangle dismisses the popup and the action bar.
     * The event still goes on to the children, so the same tap can also act on what lies beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow!=null && popupWindow.isShowing()) {
                Rect rect = new Rect();
                popupWindow.getContentView().getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    popupWindow.dismiss();
                    hideMessageMoreAction();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ChatHeadGroupView(Context context) {
        super(context);
        init();
    }

    public ChatHeadGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the conversation in bundle under the key init reads back.
     */
    public ChatHeadGroupView(Context context, Conversation conversation) {
        super(context);
        bundle = new Bundle();
        bundle.putSerializable("EXTRA_CONVERSATION_KEY", conversation);
        init();
    }

    /**
     * Inflates and binds the layout, registers the broadcast receiver and sets up the message
     * list, input box, panels and link handling. It then runs initialize and registers this view
     * with the service as a ChatHeadListener.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_head_group_message, this);
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        conversation = (Conversation) bundle.getSerializable("EXTRA_CONVERSATION_KEY");
        handler=new Handler();

        IntentFilter filter = new IntentFilter();
        filter.addAction("message_activity_result");
        filter.addAction("image_picked");
        filter.addAction("sticker_picked");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activityResultReceiver,
                filter);

        // Binding has to follow the inflate above, because the annotated fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        betterLinkMovementMethod = BetterLinkMovementMethod.newInstance();
        betterLinkMovementMethod.setOnLinkLongClickListener(new BetterLinkMovementMethod.OnLinkLongClickListener() {
            @Override
            public boolean onLongClick(TextView textView, String url) {
                return true;
            }
        });
        // Links open in another app as a new task and the chat head minimizes. When no app can
        // handle the link, the exception is swallowed and nothing happens.
        betterLinkMovementMethod.setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                    ((ChatHeadService)getContext()).minimize();
                } catch (ActivityNotFoundException e) {

                }
                return true;
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recMessage.setLayoutManager(layoutManager);

        final List<Message> objects = new ArrayList<>();
        adapter = new MessageListAdapter(Glide.with(getContext().getApplicationContext()), getContext(), objects);

        recMessage.setAdapter(adapter);
        // Reaching the top row (first completely visible position 0) asks for an older page.
        // loadOlderMesages ignores the call while loading or once history is exhausted.
        recMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    loadOlderMesages(false, true);
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,  int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // When the list's bottom edge moves up, it scrolls to the end so the newest rows
                // stay in view.
                if (bottom < oldBottom)
                {
                    recMessage.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        });

        imvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box sends the heart constant as the text, which matches the heart icon
                // the send button shows while the box is empty.
                String xMsg = edtMessage.getText().toString();
                if (xMsg.equals(TextUtils.EMPTY)) {
                    xMsg = TextUtils.HEART;
                }

                final Message msg = new Message(conversation.conversationId, myProfile.getId().intValue(),
                        myProfile.getUserName(), xMsg, System.currentTimeMillis(),
                        MessageType.TEXT.getValues());
                edtMessage.setText(TextUtils.EMPTY);
                Map<String, Object> messMap = msg.toMap();
                getMessageRef().push().setValue(messMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // A failed write gets no SENT status and sends no push.
                        if (databaseError != null) {
                            return;
                        }
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushMessage(msg);
                    }
                });
                // updateConversation runs at once, without waiting for the message write to
                // complete.
                updateConversation();
            }
        });

        edtMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutMessageAction(false);
                if (layoutMore.getVisibility() == VISIBLE) {
                    showLayoutMore(false, false);
                }
            }
        });
        edtMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the box hides the attachment row, and losing focus shows it again.
                showLayoutMessageAction(!hasFocus);
            }
        });
        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the heart icon and the attachment row; any text shows the send
                // icon and hides the row.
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


        tvTitle.setText(conversation.name);

        imgCamera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFile.setOnClickListener(this);
        rlFile.setOnClickListener(this);

        imvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutMore(layoutMore.getVisibility() != VISIBLE, true);
            }
        });

        viewOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutMore(false, true);
            }
        });

        // Tapping more while the attachment row shows toggles the more panel; when the row is
        // hidden, the tap only brings it back.
        imvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutMessageAction.getVisibility() == VISIBLE) {
                    showLayoutMore(layoutMore.getVisibility() != VISIBLE, true);
                } else {
                    showLayoutMessageAction(true);
                }
            }
        });


        initGifLayout();
        initStickerLayout();

        // Children of the input row appear and disappear at once, while the layout shift around
        // them animates over 200 ms.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 0 );
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 0 );
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200 );
        edtMessageLayout.setLayoutTransition(layoutTransition );

        if(!initialized) {
            initialize();
        }

        ((ChatHeadService)getContext()).addChatHeadListener(this);
    }

    /**
     * Handles a picked file. A file over 5 MB is refused; otherwise a local FILE placeholder is
     * added and the file is uploaded under "images". On success the message is written with the
     * download URL, then marked SENT and pushed. A failed upload removes the placeholder, and an
     * exception before the upload shows an error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ChatHeadService)getContext()).showChatHead();
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        showLayoutMore(false, true);
                        String filePath = data.getStringExtra("result_file_path");
                        final File file = new File(filePath);
                        // 5 * 1024 * 1024 is 5,242,880 bytes; a larger file is refused before any
                        // row is added.
                        if (file.length() > 5 * 1024 * 1024) {
                            Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final Message localMsg = new Message(conversation.conversationId, myProfile.getId().intValue(),
                                myProfile.getUserName(), null, System.currentTimeMillis(),
                                MessageType.FILE.getValues());
                        // localId is the current time in milliseconds, which onChildAdded uses to
                        // find and replace this placeholder.
                        localMsg.localId = System.currentTimeMillis();
                        localMsg.isLocal = true;
                        localMsg.attachment = new Attachment("", file.getName(), file.getPath(), file.length());
                        adapter.addMessage(localMsg);
                        FirebaseUtils.uploadData(Uri.fromFile(file), "images", new FirebaseUtils.onFirebaseUpload() {
                            @Override
                            public void onUpload(Uri fileUri, int progress) {
                                LogUtils.d("vudv", "onUpload");
                            }

                            @Override
                            public void onStart(Uri fileUri, String child) {
                                LogUtils.d("vudv", "onStart");
                            }

                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                LogUtils.d("vudv", "onSuccess " + taskSnapshot.getDownloadUrl().toString());
                                // The placeholder object itself gets the download URL, both as
                                // attachment URL and as message text, before it is serialized and
                                // written.
                                localMsg.attachment.url = taskSnapshot.getDownloadUrl().toString();
                                localMsg.message = taskSnapshot.getDownloadUrl().toString();
                                edtMessage.setText(TextUtils.EMPTY);
                                Map<String, Object> messMap = localMsg.toMap();
                                getMessageRef().push().setValue(messMap, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                                        pushMessage(localMsg);
                                    }
                                });
                                updateConversation();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.d("vudv", "onFailure " + e.toString());
                                removeFailedUpload(localMsg);
                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Không thể gửi file này", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Compresses the picked image, measures its aspect ratio and refuses a result over 5 MB. It
     * then shows a local IMAGE placeholder and uploads the compressed file; on success the message
     * is written with the download URL. data may be null, in which case the compressed file is
     * copied to the gallery to get a Uri for the local path.
     */
    public void onImagesPicked(Intent data, String filePath) {
        ((ChatHeadService)getContext()).showChatHead();
        File tempFile = new File(filePath);
        final float[] aspectRatio = new float[1];
        aspectRatio[0] = 0;
        // If compression throws, the original file is used and the aspect ratio stays 0.
        File compressedImageFile = tempFile;
        try {
            compressedImageFile = new Compressor(getContext()).compressToFile(compressedImageFile);

            // the aspect ratio is only measured when compression succeeded
            try (FileInputStream in = new FileInputStream(compressedImageFile)) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                // Example: a 1200x800 bitmap gives 1.5. A ratio of 0 means unknown, and rows then
                // load the image at 450x450.
                aspectRatio[0] = (float) bm.getWidth() / bm.getHeight();
                bm.recycle();
            } catch (IOException e) {

            }
        } catch (IOException e) {
        }


        if (compressedImageFile.length() > 5 * 1024 * 1024) {
            Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = null;
        if(data != null) {
            uri = data.getData();
        }

        if (uri == null) {
            try {
                uri = FileUtils.copyFileToGallery(compressedImageFile, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Message localMsg = new Message(conversation.conversationId, myProfile.getId().intValue(),
                myProfile.getUserName(), null, System.currentTimeMillis(),
                MessageType.IMAGE.getValues());
        localMsg.isLocal = true;
        localMsg.localId = System.currentTimeMillis();
        // The local path comes from the Uri, while the name and size are those of the uncompressed
        // original file.
        localMsg.attachment = new Attachment("", tempFile.getName(), FirebaseUtils.getPath(getContext(), uri), tempFile.length());
        localMsg.attachment.imageAspectRatio = aspectRatio[0];
        adapter.addMessage(localMsg);

        FirebaseUtils.uploadData(Uri.fromFile(compressedImageFile), "images", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onUpload(Uri fileUri, int progress) {

            }

            @Override
            public void onStart(Uri fileUri, String child) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                localMsg.message = taskSnapshot.getDownloadUrl().toString();
                localMsg.attachment.url = taskSnapshot.getDownloadUrl().toString();
                localMsg.attachment.imageAspectRatio = aspectRatio[0];
                edtMessage.setText(TextUtils.EMPTY);
                Map<String, Object> messMap = localMsg.toMap();
                getMessageRef().push().setValue(messMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushMessage(localMsg);
                    }
                });
                updateConversation();
            }

            @Override
            public void onFailure(Exception e) {
                removeFailedUpload(localMsg);
            }
        });
    }

    @Override
    public void onChatHeadAdded(Object key) {

    }

    /**
     * Takes the local placeholder of a failed upload off the list and tells the user.
     */
    private void removeFailedUpload(Message localMsg) {
        int index = Message.findMessByLocalId(adapter.mData, localMsg.localId);
        if (index != -1) {
            adapter.mData.remove(index);
            adapter.notifyItemRemoved(index);
        }
        Toast.makeText(getContext(), "Không thể gửi file này", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs for every removed chat head, but tears down only for this conversation's. It
     * unregisters the receiver, detaches the live query, and destroys my conversation listener,
     * the per-member listeners and the sticker listener. It returns true only in that case. The
     * first three steps are each wrapped, so a failure in one does not skip the others.
     */
    @Override
    public boolean onChatHeadRemoved(Object key, boolean isExpand) {
        if(conversation != null && key.equals(conversation.conversationId)) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activityResultReceiver);
            try {
                msgQuery.removeEventListener(this);
            } catch (Exception e) { }
            try {
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + me.id + "/" + conversation.conversationId);
            } catch (Exception e) { }
            try {
                for(Member member: conversation.members) {
                    SingleDatabaseReference.destroyReference(getClass().getName(), "production_chatting/" + member.id);
                    SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + member.id +  "/" + conversation.conversationId + "/tag");
                    SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + member.id +  "/" + conversation.conversationId + "/notification");
                    SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + member.id +  "/" + conversation.conversationId + "/time_setting");
                }
            } catch (Exception e) { }
            // The sticker listener's tag is the class name plus conversation id, the same one
            // getStickersList registered it under.
            SingleDatabaseReference.destroyReference(getClass().getName() + conversation.conversationId, "production_stickers/" + myProfile.getId());
            return true;
        }

        return false;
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

    /**
     * Reduces a stored file name to its last path component, so joined to a folder prefix it names
     * a file directly in that folder. "." and ".." become empty and null stays null. Example:
     * a/b/report.pdf becomes report.pdf.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return fileName;
        }
        String name = FilenameUtils.getName(fileName);
        if (name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }


    /**
     * Adapter over mData, which mixes real messages, a null progress row at index 0 during loads,
     * and synthetic TIME_SECTION headers. New messages append at the end and older pages prepend
     * at the start; the view type comes from the sender and the message type.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View-type ids returned by getItemViewType; ITEM_UPGRADE_VERSION covers message types
         * none of the other layouts handle.
         */
        private static final int ITEM_MY_MESS = 1;
        private static final int ITEM_PEOPLE_MESS = 2;
        private static final int ITEM_PROG = 3;
        private static final int ITEM_MY_IMAGE = 4;
        private static final int ITEM_PEOPLE_IMAGE = 5;
        private static final int ITEM_MY_FILE = 6;
        private static final int ITEM_PEOPLE_FILE = 7;
        private static final int ITEM_UPGRADE_VERSION = 8;
        private static final int ITEM_NOTI = 9;
        private static final int ITEM_TIME_SECTION = 10;

        private List<Message> mData;
        private RequestManager glide;
        private Context context;
        private String selectedKey;
        /**
         * Scheduler on which received images are written to disk before being set on their view.
         */
        private UseCaseScheduler backgroundThread = new UseCaseSingleThreadScheduler();

        public MessageListAdapter(RequestManager glide, Context context, List<Message> mData) {
            this.glide = glide;
            this.mData = mData;
            this.context = context;
        }


        /**
         * Takes a page in ascending key order and puts it on top. The leading header is dropped
         * first; headers are added wherever 30 minutes or more pass between messages, and one goes
         * above the oldest.
         */
        public void addOldMessage(List<Message> objects) {
            if (objects.isEmpty()) {
                return;
            }
            // The old top header is dropped, because the merged list gets fresh headers.
            if (!mData.isEmpty() && mData.get(0) != null && mData.get(0).messageType == MessageType.TIME_SECTION.getValues()) {
                mData.remove(0);
                notifyItemRemoved(0);
            }

            Collections.reverse(objects);
            int count = 0;
            for (Message m : objects) {
                if (mData != null && !mData.isEmpty()) {
                    Message msg = mData.get(0);
                    // Example: the current top message at 10:45 and a page message at 10:00 are 45
                    // minutes apart, more than 30, so a 10:45 header goes above the 10:45 message
                    // before the 10:00 message is put on top.
                    if (msg.sendAt - m.sendAt > 30 * 60 * 1000) {
                        Message msgSection = new Message();
                        msgSection.messageType = MessageType.TIME_SECTION.getValues();
                        msgSection.sendAt = mData.get(0).sendAt;
                        mData.add(0, msgSection);
                        count++;
                    }
                }

                mData.add(0, m);
                count++;
            }

            // The final top header carries the time of the oldest message now in the list.
            Message msgSection = new Message();
            msgSection.messageType = MessageType.TIME_SECTION.getValues();
            msgSection.sendAt = mData.get(0).sendAt;
            mData.add(0, msgSection);
            count++;

            // count covers exactly the rows added in this call; the removed header was notified on
            // its own above.
            notifyItemRangeInserted(0, count);
        }

        /**
         * Precondition: row 0 is the null progress row added by addLoadMore.
         */
        public void hideLoading() {
            mData.remove(0);
            notifyItemRemoved(0);
        }

        /**
         * Posted, so the insertion runs on a later main-loop pass instead of inside the current
         * call.
         */
        public void addLoadMore() {
            recMessage.post(new Runnable() {
                @Override
                public void run() {
                    mData.add(0, null);
                    notifyItemInserted(0);
                }
            });
        }

        public void clearData() {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * Hides a synced message: my own message is hidden for every member, someone else's only
         * for me. A local message without a key is only taken off the list.
         */
        public void deleteMsg(int index, Message msg) {
            if (msg.key != null) {
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
                if (msg.senderId == me.id) {
                    for (Member mem : conversation.members) {
                        ref.child(msg.key).child("hide_with_" + mem.id).setValue(true);
                    }
                } else {
                    ref.child(msg.key).child("hide_with_" + me.id).setValue(true);
                }
            }

            mData.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, getItemCount());
        }


        public void setData(List<Message> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        /**
         * Appends a message, adding a header first when the list is empty or more than 30 minutes
         * passed since the last row. Example: last row at 09:00 and new message at 09:31 gives a
         * header. It scrolls 3000 px down when the message is mine or the view showed one of the
         * last two rows.
         */
        public void addMessage(Message message) {
            if (mData == null || mData.isEmpty() ||
                    message.sendAt - mData.get(getItemCount() - 1).sendAt > 30 * 60 * 1000) {
                Message msgSection = new Message();
                msgSection.messageType = MessageType.TIME_SECTION.getValues();
                msgSection.sendAt = message.sendAt;
                mData.add(msgSection);
                notifyItemInserted(getItemCount() - 1);
            }
            mData.add(message);
            notifyItemInserted(getItemCount() - 1);

            if (message.senderId == me.id ||
                    layoutManager.findLastVisibleItemPosition() >= mData.size() - 2) {
                recMessage.scrollBy(0, 3000);
            }
        }

        /**
         * Checks for the null progress row, a header and a command first, then splits by sender
         * and message type; any other type from either side maps to ITEM_UPGRADE_VERSION.
         */
        @Override
        public int getItemViewType(int position) {
            Message msg = mData.get(position);
            if (mData.get(position) == null) {
                return ITEM_PROG;
            } else if (msg.messageType == MessageType.TIME_SECTION.getValues()) {
                return ITEM_TIME_SECTION;
            } else if (mData.get(position).cmd != null) {
                return ITEM_NOTI;
            }

            if (mData.get(position).senderId == myProfile.getId().intValue()) {
                if(msg.messageType == MessageType.TEXT.getValues()) {
                    return ITEM_MY_MESS;
                } else if (msg.messageType == MessageType.IMAGE.getValues()) {
                    return ITEM_MY_IMAGE;
                } else if (msg.messageType == MessageType.FILE.getValues()) {
                    return ITEM_MY_FILE;
                } else {
                    return ITEM_UPGRADE_VERSION;
                }
            } else {
                if(msg.messageType == MessageType.TEXT.getValues()) {
                    return ITEM_PEOPLE_MESS;
                } else if (msg.messageType == MessageType.IMAGE.getValues()) {
                    return ITEM_PEOPLE_IMAGE;
                } else if (msg.messageType == MessageType.FILE.getValues()) {
                    return ITEM_PEOPLE_FILE;
                } else {
                    return ITEM_UPGRADE_VERSION;
                }
            }
        }

        /**
         * Image, file, progress, header and upgrade rows use the holder classes declared in
         * SecretMessageActivity; text and command rows use NormalViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;

            RecyclerView.ViewHolder holder;
            if (ITEM_PEOPLE_MESS == viewType) {
                v = inflater.inflate(R.layout.people_message_item, parent, false);
                holder = new NormalViewHolder(v);
            } else if (ITEM_MY_MESS == viewType) {
                v = inflater.inflate(R.layout.my_message_item, parent, false);
                holder = new NormalViewHolder(v);
            } else if (ITEM_NOTI == viewType) {
                v = inflater.inflate(R.layout.noti_message_item, parent, false);
                holder = new NormalViewHolder(v);
            } else if (ITEM_MY_IMAGE == viewType) {
                v = inflater.inflate(R.layout.my_message_image, parent, false);
                holder = new SecretMessageActivity.MyImageViewHolder(v);
            } else if (ITEM_PEOPLE_IMAGE == viewType) {
                v = inflater.inflate(R.layout.people_message_image, parent, false);
                holder = new SecretMessageActivity.PeopleImageViewHolder(v);
            } else if (ITEM_PEOPLE_FILE == viewType) {
                v = inflater.inflate(R.layout.people_message_file, parent, false);
                holder = new SecretMessageActivity.PeopleFileViewHolder(v);
            } else if (ITEM_MY_FILE == viewType) {
                v = inflater.inflate(R.layout.my_message_file, parent, false);
                holder = new SecretMessageActivity.MyFileViewHolder(v);
            } else if (ITEM_PROG == viewType) {
                v = inflater.inflate(R.layout.load_more_message_progress, parent, false);
                holder = new SecretMessageActivity.ProViewHolder(v);
            } else if (ITEM_TIME_SECTION == viewType) {
                v = inflater.inflate(R.layout.date_time_message_item, parent, false);
                holder = new SecretMessageActivity.DateTimeViewHolder(v);
            } else {
                v = inflater.inflate(R.layout.message_upgrade_version, parent, false);
                holder = new SecretMessageActivity.UpgradeVersionViewHolder(v);
            }
            return holder;
        }

        /**
         * Draws the reaction summary and wires the like button and long press. For others'
         * messages the renderer is told whether the row holds the newest received message. The
         * like button removes my existing reaction; otherwise it opens the emoji-only popup for my
         * own or rewarded messages and the two-page popup for the rest.
         */
        private void handleReaction(final Message msg, final int position, View view, View reactionLayout, View emojStatisLayout, final ImageView imvLikeMessage,
                                    TextView tvLikeNumber, LinearLayout layoutEmoj, View rewardLayout, TextView tvRewardNumber) {
            if(msg.senderId != me.id) {
                MessengerUtils.updateReactionMessage(me.id, lastReciveMsgkey != null && lastReciveMsgkey.equals(msg.key), msg, reactionLayout, imvLikeMessage, tvLikeNumber, emojStatisLayout, layoutEmoj, rewardLayout, tvRewardNumber, getContext());
            } else {
                MessengerUtils.updateReactionMessage(me.id, false, msg, reactionLayout, imvLikeMessage, tvLikeNumber, emojStatisLayout, layoutEmoj, rewardLayout, tvRewardNumber, getContext());
            }

            imvLikeMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(msg.reaction != null && msg.reaction.containsKey(me.id + "")) {
                        MessengerUtils.subtractReactionCount(me.id, msg);
                        msg.reaction.remove(me.id + "");
                        getMessageRef().child(msg.key).child("reaction").child(me.id + "").removeValue();
                    } else if(msg.senderId == me.id || (msg.reward != null && msg.reward.containsKey(me.id + ""))) {
                        ChatHeadGroupView.this.showEmojReaction(imvLikeMessage, msg);
                    } else {
                        ChatHeadGroupView.this.showReaction(imvLikeMessage, msg);
                    }

                }
            });

            // A long press opens the same popup choice and also shows the delete and copy bar for
            // this message.
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(msg.senderId == me.id || (msg.reward != null && msg.reward.containsKey(me.id + ""))) {
                        ChatHeadGroupView.this.showEmojReaction(imvLikeMessage, msg);
                    } else {
                        ChatHeadGroupView.this.showReaction(imvLikeMessage, msg);
                    }
                    showMessageMoreAction(msg, position);
                    return true;
                }
            });
        }

        /**
         * A tap selects the bubble's key, or clears it when already selected, then rebinds every
         * row with the UPDATE payload so only the selected row shows its extra status and time.
         */
        private void handleShowViewers(View view, final Message msg, final int position) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedKey != null && selectedKey.equals(msg.key)) {
                        selectedKey = null;
                    } else {
                        selectedKey = msg.key;
                    }
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "UPDATE");
                }
            });
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            if(holder instanceof SecretMessageActivity.MyImageViewHolder) {
                SecretMessageActivity.MyImageViewHolder imageViewHolder = (SecretMessageActivity.MyImageViewHolder) holder;
                Glide.clear(imageViewHolder.imgImage);
            } else if(holder instanceof SecretMessageActivity.PeopleImageViewHolder) {
                SecretMessageActivity.PeopleImageViewHolder imageViewHolder = (SecretMessageActivity.PeopleImageViewHolder) holder;
                Glide.clear(imageViewHolder.imgImage);
            }
        }

        /**
         * The UPDATE payload refreshes only status, sent-at time and reactions on the bound row;
         * any other bind goes through super to the full onBindViewHolder below.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if(payloads.isEmpty() || !"UPDATE".equals(payloads.get(0))) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if(!(holder instanceof SecretMessageActivity.BaseViewHolder)) {
                    return;
                }
                final Message msg = mData.get(position);
                if(msg.cmd != null) {
                    return;
                }
                final SecretMessageActivity.BaseViewHolder baseViewHolder = ((SecretMessageActivity.BaseViewHolder)holder);
                if (baseViewHolder.tvMsgStatus != null) {
                    MessengerUtils.updateGroupMessageStatus(me.id, baseViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                }
                if(baseViewHolder instanceof NormalViewHolder) {
                    NormalViewHolder normalViewHolder = (NormalViewHolder) baseViewHolder;
                    TextView tvSentAt = normalViewHolder.tvSentAt;
                    // The sent-at line shows for the selected message only when the row above is
                    // not a time header, which would already show a time.
                    if (selectedKey != null && selectedKey.equals(msg.key) && position != 0 && mData.get(position - 1).messageType != MessageType.TIME_SECTION.getValues()) {
                        tvSentAt.setVisibility(View.VISIBLE);
                        Date date = new Date(msg.sendAt);
                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");
                        tvSentAt.setText(formatter.format(date));
                    } else {
                        tvSentAt.setVisibility(View.GONE);
                    }
                }

                handleReaction(msg, position, baseViewHolder.itemView,  baseViewHolder.layoutReaction, baseViewHolder.layoutEmojStatis, baseViewHolder.imvLikeMessage
                        , baseViewHolder.tvLikeNumber, baseViewHolder.layoutEmoj, baseViewHolder.rewardLayout, baseViewHolder.tvRewardAmount);
            }
        }

        /**
         * Hides the name, and makes the avatar area INVISIBLE, when the row above is a text
         * message from the same sender, so consecutive texts group under one name while keeping
         * alignment.
         */
        private void setSenderName(int position, TextView tvSenderName, View layoutProfile, Message msg) {
            if(position != 0 && mData.get(position - 1) != null && mData.get(position - 1).senderId == msg.senderId && mData.get(position - 1).messageType == MessageType.TEXT.getValues()) {
                tvSenderName.setVisibility(View.GONE);
                if(layoutProfile != null) {
                    layoutProfile.setVisibility(View.INVISIBLE);
                }
            } else {
                tvSenderName.setVisibility(View.VISIBLE);
                tvSenderName.setText(msg.senderName);
                if(layoutProfile != null) {
                    layoutProfile.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Full bind: marks the message read through updateReadStatus, then fills the row by holder
         * type. Text and command rows, my images, others' images, my files, others' files and time
         * headers each have their own branch.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Message msg = mData.get(position);
            updateReadStatus(msg);
            if(holder instanceof NormalViewHolder) {
                final NormalViewHolder baseViewHolder = (NormalViewHolder) holder;

                if(msg.cmd != null) {
                    baseViewHolder.tvMessage.setText(getNotimessage(msg, myProfile.getId().intValue()));
                    return;
                }
                if(baseViewHolder.imvAvatar != null) {
                    if (avatarMap != null && avatarMap.containsKey(msg.senderId+"")) {
                        Glide.with(getContext().getApplicationContext()).load(avatarMap.get(msg.senderId + "")).override(100, 100).centerCrop().placeholder(R.mipmap.trial_user).dontAnimate().into(baseViewHolder.imvAvatar);
                    } else {
                        baseViewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                    }
                    baseViewHolder.imvAvatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileUtils.TransferProfile(getContext(), msg.senderId, msg.senderName);
                            ((ChatHeadService)getContext()).minimize();
                        }
                    });
                }
                baseViewHolder.tvMessage.setText(msg.message);
                if(me.id != msg.senderId) {
                    setSenderName(position, baseViewHolder.tvSenderName, baseViewHolder.layoutProfile, msg);
                }
                // A heart message is drawn without a bubble background, in red.
                if (msg.message.equals(TextUtils.HEART)) {
                    baseViewHolder.tvMessage.setBackgroundColor(0x00000000);
                    baseViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    if (msg.senderId == myProfile.getId().intValue()) {
                        baseViewHolder.tvMessage.setBackgroundResource(R.drawable.my_message_item_bg);
                        baseViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        baseViewHolder.tvMessage.setBackgroundResource(R.drawable.message_people_item_bg);
                        baseViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }

                MessengerUtils.updateGroupMessageStatus(me.id, baseViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                handleShowViewers(baseViewHolder.tvMessage, msg, position);
                // The movement method and Linkify together make links in the text tappable through
                // betterLinkMovementMethod.
                baseViewHolder.tvMessage.setMovementMethod(betterLinkMovementMethod);
                Linkify.addLinks(baseViewHolder.tvMessage, Linkify.ALL);
                handleReaction(msg, position, baseViewHolder.tvMessage,  baseViewHolder.layoutReaction, baseViewHolder.layoutEmojStatis,
                        baseViewHolder.imvLikeMessage, baseViewHolder.tvLikeNumber, baseViewHolder.layoutEmoj, baseViewHolder.rewardLayout, baseViewHolder.tvRewardAmount);
            } else if(holder instanceof SecretMessageActivity.UpgradeVersionViewHolder) {

            } else if(holder instanceof SecretMessageActivity.MyImageViewHolder) {
                SecretMessageActivity.MyImageViewHolder imageViewHolder = (SecretMessageActivity.MyImageViewHolder) holder;
                imageViewHolder.progressBar.setVisibility(View.GONE);
                if(msg.isLocal) {
                    imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                String imgPath = msg.attachment.url;
                // A local file at attachment.localPath is preferred over the remote URL.
                if(new File(msg.attachment.localPath).exists()) {
                    imgPath = "file://" + msg.attachment.localPath;
                }

                // Images load at 450 px wide. With an aspect ratio the height is 450 divided by
                // it, for example 1.5 gives 300, and the view's height is scaled from its layout
                // width the same way.
                int widthImg = 450;
                int heightImg = widthImg;
                if(msg.attachment.imageAspectRatio != 0) {
                    heightImg = (int) (widthImg / msg.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.getLayoutParams().height = (int)(imageViewHolder.imgImage.getLayoutParams().width / msg.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.requestLayout();
                }

                glide.load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(widthImg, heightImg).fitCenter().listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        msg.downloaded = true;
                        return false;
                    }
                }).placeholder(R.mipmap.placeholder_large).into(imageViewHolder.imgImage);
                MessengerUtils.updateGroupMessageStatus(me.id, imageViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                handleReaction(msg, position, holder.itemView,  imageViewHolder.layoutReaction, imageViewHolder.layoutEmojStatis, imageViewHolder.imvLikeMessage
                        , imageViewHolder.tvLikeNumber, imageViewHolder.layoutEmoj, imageViewHolder.rewardLayout, imageViewHolder.tvRewardAmount);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the local copy when present. Otherwise it downloads into the
                        // images folder under the key plus a file name guessed from the URL, opens
                        // the file and stores its path as the message's local_path.
                        File file = new File(msg.attachment.localPath);
                        if(file.exists()) {
                            FirebaseUtils.openPhoto(getContext(), file);
                            ((ChatHeadService)getContext()).minimize();
                        } else {
                            String fileName = URLUtil.guessFileName(msg.attachment.url, null, null);
                            final File f = new File(Constants.KOLA_IMAGES_DIR + msg.key + fileName);
                            FirebaseUtils.downloadData(msg.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String child) {

                                }

                                @Override
                                public void onDownload(int progress) {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    FirebaseUtils.openPhoto(getContext(), file);
                                    getMessageRef().child(msg.key).child("attachment").child("local_path").setValue(file.getPath());
                                    ((ChatHeadService)getContext()).minimize();
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            }, f);
                        }
                    }
                });
            } else if(holder instanceof SecretMessageActivity.PeopleImageViewHolder) {
                final SecretMessageActivity.PeopleImageViewHolder imageViewHolder = (SecretMessageActivity.PeopleImageViewHolder) holder;

                if (avatarMap != null && avatarMap.containsKey(msg.senderId+"")) {
                    Glide.with(getContext().getApplicationContext()).load(avatarMap.get(msg.senderId + "")).override(100, 100).centerCrop().placeholder(R.mipmap.trial_user).dontAnimate().into(imageViewHolder.imvAvatar);
                } else {
                    imageViewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }
                imageViewHolder.imvAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(getContext(), msg.senderId, msg.senderName);
                    }
                });

                int widthImg = 450;
                int heightImg = widthImg;
                if(msg.attachment.imageAspectRatio != 0) {
                    heightImg = (int) (widthImg / msg.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.getLayoutParams().height = (int)(imageViewHolder.imgImage.getLayoutParams().width/ msg.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.requestLayout();
                }
                glide.load(msg.attachment.url).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(widthImg, heightImg)
                        .fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(final GlideDrawable resource, final String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                msg.downloaded = true;
                                // On the first load of a bitmap that did not come from the memory
                                // cache, the bitmap is saved as PNG under the images folder (key
                                // plus sanitized file name) on the background scheduler and then
                                // set on the view. Returning true tells Glide the listener sets
                                // the drawable itself.
                                if(!isFromMemoryCache && isFirstResource && resource instanceof GlideBitmapDrawable) {
                                    backgroundThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            final File file = new File(Constants.KOLA_IMAGES_DIR + msg.key + localFileName(msg.attachment.fileName));
                                            try {
                                                FileOutputStream out = new FileOutputStream(file);
                                                ((GlideBitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.PNG, 0, out);
                                                out.close();
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            imageViewHolder.imgImage.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    imageViewHolder.imgImage.setImageDrawable(resource);
                                                }
                                            });
                                        }
                                    });
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        }).placeholder(R.mipmap.placeholder_large).into(imageViewHolder.imgImage);
                setSenderName(position, imageViewHolder.tvSenderName, null, msg);
                imageViewHolder.progressBar.setVisibility(View.GONE);
                imageViewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        File file = new File(Constants.KOLA_IMAGES_DIR + msg.key + localFileName(msg.attachment.fileName));
                        // Opening a received image needs both the saved copy and the downloaded
                        // flag set by the load listener.
                        if(file.exists() && msg.downloaded) {
                            FirebaseUtils.openPhoto(getContext(), file);
                            ((ChatHeadService)getContext()).minimize();
                        }
                    }
                });

                MessengerUtils.updateGroupMessageStatus(me.id, imageViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                handleReaction(msg, position, imageViewHolder.itemView,  imageViewHolder.layoutReaction, imageViewHolder.layoutEmojStatis, imageViewHolder.imvLikeMessage
                        , imageViewHolder.tvLikeNumber, imageViewHolder.layoutEmoj, imageViewHolder.rewardLayout, imageViewHolder.tvRewardAmount);
            } else if(holder instanceof SecretMessageActivity.MyFileViewHolder) {
                final SecretMessageActivity.MyFileViewHolder imageViewHolder = (SecretMessageActivity.MyFileViewHolder) holder;

                if(msg.isLocal) {
                    imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                    imageViewHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                    imageViewHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.progressBar.setVisibility(View.GONE);
                    imageViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                    imageViewHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                try {
                    // Name and size are shown only when fileSize exceeds 1.
                    if (msg.attachment.fileSize > 1) {
                        imageViewHolder.tvFileName.setText(msg.attachment.fileName);
                        imageViewHolder.tvFileName.setText(FirebaseUtils.getStringSizeLengthFile(msg.attachment.fileSize));
                    }
                } catch (Exception e) {
                    imageViewHolder.tvFileName.setText("");
                    imageViewHolder.tvFileName.setText("");
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(msg.attachment.localPath);
                        if(file.exists()) {
                            FirebaseUtils.openFile(getContext(), file);
                            ((ChatHeadService)getContext()).minimize();
                        } else {
                            Toast.makeText(getContext(), "File không tồn tại", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                MessengerUtils.updateGroupMessageStatus(me.id, imageViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                handleReaction(msg, position, holder.itemView,  imageViewHolder.layoutReaction, imageViewHolder.layoutEmojStatis, imageViewHolder.imvLikeMessage
                        , imageViewHolder.tvLikeNumber, imageViewHolder.layoutEmoj, imageViewHolder.rewardLayout, imageViewHolder.tvRewardAmount);
            } else if(holder instanceof SecretMessageActivity.PeopleFileViewHolder) {
                final SecretMessageActivity.PeopleFileViewHolder imageViewHolder = (SecretMessageActivity.PeopleFileViewHolder) holder;

                if(imageViewHolder.imvAvatar != null && avatarMap != null && avatarMap.containsKey(msg.senderId+"")) {
                    Glide.with(getContext().getApplicationContext()).load(avatarMap.get(msg.senderId + "")).override(100, 100).centerCrop().placeholder(R.mipmap.trial_user).dontAnimate().into(imageViewHolder.imvAvatar);
                } else {
                    imageViewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }

                imageViewHolder.imvAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(getContext(), msg.senderId, msg.senderName);
                    }
                });
                // Received files are kept in the files folder under their sanitized name; the icon
                // shows open when the file is there and download when not.
                File file = new File(Constants.KOLA_FILE_DIR + localFileName(msg.attachment.fileName));
                if(file.exists()) {
                    imageViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                } else {
                    imageViewHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                }
                imageViewHolder.proReceiving.setVisibility(View.GONE);
                try {
                    if(msg.attachment.fileSize > 1) {
                        imageViewHolder.tvFileName.setText(msg.attachment.fileName);
                        imageViewHolder.tvFileSize.setText(FirebaseUtils.getStringSizeLengthFile(msg.attachment.fileSize));
                    }
                } catch (Exception e) {
                    imageViewHolder.tvFileName.setText("");
                    imageViewHolder.tvFileSize.setText("");
                }
                imageViewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final File localFile = new File(Constants.KOLA_FILE_DIR + localFileName(msg.attachment.fileName));
                        if(localFile.exists()) {
                            FirebaseUtils.openFile(getContext(), localFile);
                            ((ChatHeadService)getContext()).minimize();
                        } else {
                            imageViewHolder.proReceiving.setVisibility(View.VISIBLE);
                            // Downloads into that same path with the receiving spinner showing; on
                            // success it switches to the open icon, opens the file and minimizes
                            // the chat head.
                            FirebaseUtils.downloadData(msg.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String child) {

                                }

                                @Override
                                public void onDownload(int progress) {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    imageViewHolder.proReceiving.setVisibility(View.GONE);
                                    imageViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                                    FirebaseUtils.openFile(getContext(), localFile);
                                    ((ChatHeadService)getContext()).minimize();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                }
                            }, localFile);
                        }
                    }
                });

                setSenderName(position, imageViewHolder.tvSenderName, null, msg);
                MessengerUtils.updateGroupMessageStatus(me.id, imageViewHolder.tvMsgStatus, selectedKey, msg, position, mData.size());
                handleReaction(msg, position, holder.itemView,  imageViewHolder.layoutReaction, imageViewHolder.layoutEmojStatis, imageViewHolder.imvLikeMessage
                        , imageViewHolder.tvLikeNumber, imageViewHolder.layoutEmoj, imageViewHolder.rewardLayout, imageViewHolder.tvRewardAmount);
            } else if (holder instanceof SecretMessageActivity.DateTimeViewHolder) {
                SecretMessageActivity.DateTimeViewHolder timeViewHolder = (SecretMessageActivity.DateTimeViewHolder) holder;
                // Headers show their time as day, short month name, hour and minute.
                Date date = new Date(msg.sendAt);
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM HH:mm");
                timeViewHolder.tvSenAt.setText(formatter.format(date));

            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Holder for text and command rows. Every bound view is optional because the layouts
         * differ, and the text size comes from the chat font-size preference, 18 sp by default.
         */
        public class NormalViewHolder extends SecretMessageActivity.BaseViewHolder {
            @BindView(R.id.tv_message)
            @Nullable
            TextView tvMessage;
            @BindView(R.id.tv_sender_name)
            @Nullable
            TextView tvSenderName;
            @BindView(R.id.layout_profile)
            @Nullable
            View layoutProfile;
            @BindView(R.id.tv_sent_at)
            @Nullable
            TextView tvSentAt;

            public NormalViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                if(tvSenderName != null) {
                    tvSenderName.setVisibility(View.VISIBLE);
                }
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("PREF_FONT_SIZE_CHAT", 18));
            }
        }

    }

}
