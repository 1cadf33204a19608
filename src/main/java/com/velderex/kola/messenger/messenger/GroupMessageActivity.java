/*
 * Runs one group conversation screen. onCreate reads a Conversation from the intent, binds the
 * views and calls initialize. initialize listens on the user's own copy of the conversation; that
 * listener's first callback loads the newest page of production_messages/<conversation id>, and
 * later pages load backward by key as the user scrolls up. Once the first page is in, the activity
 * itself, as a ChildEventListener, receives new and changed messages. Text, GIF, sticker, photo
 * and file sends push a map to the same message reference, set status SENT when the write
 * completes, notify the members in outsideConversationSet through pushMessage, and refresh every
 * member's copy of the conversation through updateConversation. The inner MessageListAdapter holds
 * the rows oldest first. Besides messages, it keeps a null loading marker at index 0 and
 * TIME_SECTION header rows.
 */
package com.velderex.kola.messenger.messenger;

import android.Manifest;
import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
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
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.velderex.kola.messenger.MolaApplication;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.UseCaseScheduler;
import com.velderex.kola.messenger.UseCaseSingleThreadScheduler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.ReactionEmojView;
import com.velderex.kola.messenger.customview.ReactionRewardView;
import com.velderex.kola.messenger.customview.ReactionView;
import com.velderex.kola.messenger.customview.picker.DefaultCallback;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.gif.GifData;
import com.velderex.kola.messenger.datalayer.gif.TenorRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.BaseViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.DateTimeViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.MyFileViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.MyImageViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.PeopleFileViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.PeopleImageViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.ProViewHolder;
import com.velderex.kola.messenger.messenger.SecretMessageActivity.UpgradeVersionViewHolder;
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
import com.velderex.kola.messenger.util.materialfilepicker.MaterialFilePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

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
 * The activity is the ChildEventListener for the live message query started in handleNewMessage
 * and removed in removeMessageListener and onDestroy. It is also the click listener for the
 * camera, gallery and file buttons, which onClick tells apart by view id.
 */
public class GroupMessageActivity extends BaseActivity implements ChildEventListener, View.OnClickListener {
    /**
     * Request code for the uCrop screen. onActivityResult checks it before the file picker and the
     * EasyImage branches, and a successful crop opens the sticker name dialog.
     */
    private static final int CROP_STICKER_REQ_CODE = 200;
    /**
     * Request code for MaterialFilePicker. Its result is handled and returned before
     * EasyImage.handleActivityResult is reached.
     */
    private static final int FILE_SELECT_CODE = 110;
    /**
     * Page size for older pages and the window size of the live query. A page with fewer children
     * than this means nothing older is left, so hasMore turns false.
     */
    public static final int LIMIT_PAGE = 25;
    /**
     * Set lazily by getMessageRef and kept for the life of the activity, since the conversation id
     * it is built from does not change here.
     */
    DatabaseReference ref;
    @BindView(R.id.rec_messages)
    RecyclerView recMessage;
    @BindView(R.id.imv_send_msg)
    ImageView imvSend;
    @BindView(R.id.edt_message)
    EditText edtMessage;
    @BindView(R.id.view_root)
    View viewRoot;
    @BindView(R.id.view_overlay)
    View viewOverlay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.imv_add_camera)
    ImageView imgCamera;
    @BindView(R.id.imv_add_image)
    ImageView imgGallery;
    @BindView(R.id.imv_add_file)
    ImageView imgFile;
    @BindView(R.id.ln_message_more_ation)
    View layoutMessageMoreAction;
    @BindView(R.id.tv_action_delete)
    View tvActionDelete;
    @BindView(R.id.tv_action_copy)
    View tvActionCopy;
    @BindView(R.id.imv_menu)
    ImageView imgMenu;
    @BindView(R.id.spinner_tag)
    Spinner spinnerTag;
    @BindView(R.id.divider_header)
    View dividerMess;
    @BindView(R.id.layout_more)
    View layoutMore;
    @BindView(R.id.rl_sticker)
    View rlSticker;
    @BindView(R.id.rl_gif)
    View rlGif;
    @BindView(R.id.imv_more)
    ImageView imvMore;
    @BindView(R.id.rl_file)
    View rlFile;
    @BindView(R.id.layout_message_action)
    View layoutMessageAction;
    @BindView(R.id.layout_sticker)
    View layoutSticker;
    @BindView(R.id.sticker_progress)
    View stickerProgress;
    @BindView(R.id.tv_empty_sticker)
    View tvEmptySticker;
    @BindView(R.id.rv_sticker)
    RecyclerView rvSticker;
    @BindView(R.id.btn_add_sticker)
    View btnAddSticker;
    @BindView(R.id.imv_sticker_settings)
    View imvStickerSettings;
    @BindView(R.id.imv_sticker_search)
    ImageView imvStickerSearch;
    @BindView(R.id.imv_sticker_close)
    ImageView imvStickerClose;
    @BindView(R.id.edt_sticker_search)
    EditText edtStickerSearch;
    @BindView(R.id.layout_gif)
    View layoutGif;
    @BindView(R.id.edt_gif_search)
    EditText edtGifSearch;
    @BindView(R.id.imv_clear_input)
    ImageView imvGifClearInput;
    @BindView(R.id.rv_gif)
    RecyclerView rvGif;
    @BindView(R.id.imv_gif_back)
    View imvGifBack;
    @BindView(R.id.tv_gif_empty)
    TextView tvGifEmpty;
    @BindView(R.id.ln_edt_message)
    LinearLayout edtMessageLayout;
    /**
     * Created in onCreate before initialize runs, because the conversation listener and
     * loadOlderMesages both call into it.
     */
    private MessageListAdapter adapter;

    /**
     * True while a page query is in flight. It stops overlapping page loads, tells addLoadMore's
     * posted runnable whether the loading row is still wanted, and makes the conversation listener
     * skip updateHandleNewMessage during a load.
     */
    private boolean isMessageLoading;
    /**
     * Avatar URLs keyed by the sender id as a string. The binders fall back to the trial_user
     * placeholder while this is null or lacks the sender.
     */
    private Map<String, String> avatarMap;
    /**
     * Key of the oldest message loaded so far, used as the inclusive endAt of the next older page.
     * It starts from conversation.keyMarkLeft when that is set.
     */
    private String oldestKey;
    private Conversation conversation;
    /**
     * Number of raw children in the first page. onChildAdded counts newMessageCount up to this
     * value and drops those events, because the live query replays the same newest LIMIT_PAGE
     * children the first page already showed.
     */
    private long firstPageCount;
    private long newMessageCount;
    /**
     * Tracks whether msgQuery currently has this activity attached, so membership changes start or
     * stop the listener only once.
     */
    private boolean isMsgListening;
    private Query msgQuery;

    private UserProfile myProfile;
    private Member me;
    private LinearLayoutManager layoutManager;
    private BetterLinkMovementMethod betterLinkMovementMethod;
    /**
     * Distinguishes the first callback of the conversation listener, which loads the first page,
     * from later callbacks, which only adjust listening and visibility.
     */
    private boolean firstPageLoaded;

    /**
     * Lets onCreate call initialize only when it has not run on this instance.
     */
    private boolean initialized;
    /**
     * EasyImage type for the gallery pick in the sticker panel. onImagesPicked sends that image to
     * the cropper instead of the chat.
     */
    private final int TYPE_PICK_IMAGE_STICKER = 3;
    /**
     * EasyImage type for camera and gallery picks that are sent as image messages.
     */
    private static final int SEND_PHOTO_CODE = 0;
    /**
     * EasyImage type whose upload replaces the conversation image on the user's own copy.
     */
    private static final int CHANGE_CONVERSATION_IMAGE_CODE = 1;
    private StickerAdapter stickerAdapter;
    /**
     * Posts timerRunnable. onCreate replaces it with a new Handler, and onStop removes the timer
     * from whichever handler is current.
     */
    Handler handler = new Handler();
    /**
     * Static flag that is true between onStart and onStop. updateReadStatus marks messages read
     * only while it is true, and the delayed chatting write in onStart checks it.
     */
    public static boolean active = false;
    /**
     * Key of the newest message shown. onStop stores it in Pref under PREF_ACHIEVEMENT plus the
     * conversation id.
     */
    private String lastMsgKey;
    private PopupWindow popupWindow;
    /**
     * Key of the newest message sent by someone else. handleReaction passes whether a row is that
     * message to MessengerUtils.updateReactionMessage.
     */
    private String lastReciveMsgkey;
    /**
     * Turns false once a page returns fewer than LIMIT_PAGE children. After that, loadOlderMesages
     * returns at once.
     */
    private boolean hasMore = true;
    /**
     * Members who are not currently viewing this conversation, as reported by their
     * production_chatting entry. pushMessage sends notifications only to these members.
     */
    private Set<Member> outsideConversationSet;
    /**
     * Number of GIF results already shown for the current query. The next search asks from this
     * offset. Example: the first search at offset 0 returns 5 items, so the next scroll search
     * asks from offset 5.
     */
    private int gifOffset;
    private int gifLimit = 5;
    private final UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();
    private final SearchGifUseCase searchGifUseCase = new SearchGifUseCase(new TenorRepository());
    /**
     * gifLoading and endLoadMore gate the GIF list's scroll listener, so a search runs only when
     * none is in flight and the last search returned items.
     */
    private boolean gifLoading;
    private boolean endLoadMore;
    private GifAdapter gifAdapter;
    /**
     * Main-looper handler that debounces GIF searches typed into edtGifSearch.
     */
    private Handler searchGifHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs one GIF search for the current text at the current offset. Results are shown only if
     * the text has not changed while the request ran.
     */
    private Runnable searchGifRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset and query are captured before the asynchronous call, so the callback can
            // tell a first page (offset 0) from an appended one and compare against the query that
            // was actually sent.
            final int offset = gifOffset;
            final String query = edtGifSearch.getText().toString();
            gifLoading = true;
            useCaseHandler.execute(searchGifUseCase, new SearchGifUseCase.RequestValues(query, offset, gifLimit), new UseCase.UseCaseCallback<SearchGifUseCase.ResponseValue>() {
                @Override
                public void onSuccess(SearchGifUseCase.ResponseValue response) {
                    // A response for text that has since changed is ignored, so a slow older
                    // search cannot overwrite newer results.
                    if (query.equalsIgnoreCase(edtGifSearch.getText().toString())) {
                        List<GifData> msg = response.getResult();
                        if (msg == null || response.getResult().isEmpty()) {
                            endLoadMore = true;
                            // A first page with no result shows the empty message.
                            if (offset == 0) showGif(false, new ArrayList<GifData>(), query);
                            return;
                        }
                        // The offset grows by the number of items received. showGif appends when
                        // the request's own offset was above zero and replaces the list otherwise.
                        gifOffset += response.getResult().size();
                        showGif(offset > 0, response.getResult(), query);
                        gifLoading = false;
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    gifLoading = false;
                    Toast.makeText(GroupMessageActivity.this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
                }
            });

        }
    };
    /**
     * Whether FLAG_SECURE is applied to this window. handleScreenCapture compares a new blocked
     * state with it to decide whether the activity must be recreated.
     */
    private boolean flagSecureEnabled = false;
    /**
     * The setup calls in the conversation listener run while this is true.
     */
    private boolean firstTimeConversationUpdated = true;
    /**
     * Count of timer ticks, one per second while started. It is not reset in onStart, so the
     * hidden-setting toast at exactly 60 can show at most once per activity instance.
     */
    private int elapsedTime = 0;
    /**
     * Every second this rebinds all rows with the "UPDATE" payload, so status, reaction and
     * selected-time views follow changes made to mData. It then reposts itself until onStop
     * removes it.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime++;
            if (elapsedTime == 60) {
                showNotiHidenSetting();
            }
            // The "UPDATE" payload reaches the partial branch of onBindViewHolder(holder, i,
            // payloads), which refreshes status and reactions without reloading images or text.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "UPDATE");
            handler.postDelayed(this, 1_000);
        }
    };

    /**
     * Needs myProfile and conversation to be non-null. It builds the Member for the current user
     * and attaches a listener to the user's copy of the conversation. That listener drives
     * first-page loading and all later membership handling.
     */
    private void initialize() {
        me = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        //update conversation for me id isSecret is change in other side
        if (conversation.members != null && conversation.members.contains(me) && conversation.isSecret) {
            updateConversation();
        }
        // The listener is registered under the class name and this path. onDestroy destroys it
        // with the same pair, so both strings must stay in step.
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations/" + me.id + "/" + conversation.conversationId).setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Conversation tmp = dataSnapshot.getValue(Conversation.class);
                if (tmp != null && tmp.conversationId != null) {
                    // When the stored copy flips to deleted, the rows shown so far are dropped.
                    if (!conversation.deleted && tmp.deleted) {
                        adapter.clearData();
                    }
                    boolean reAdded = conversation.members != null && !conversation.members.contains(me) && tmp.members.contains(me);
                    conversation = tmp;
                    // The membership change is checked before conversation = tmp replaces the old copy.
                    if (reAdded) {
                        updateConversation();
                    }
                    if (!conversation.deleted && tmp.deleted) {
                        adapter.clearData();
                    }
                    // The title follows renames made from any device, since every update of the
                    // copy passes here.
                    tvTitle.setText(tmp.name);
                    // These calls attach per-member listeners and build the spinner, menu and
                    // avatars from the freshly received conversation, so they need
                    // conversation.members to be filled.
                    if (firstTimeConversationUpdated) {
                        setUpMenu();
                        getAvatar();
                        initSpinner();
                        handlePushNotification();
                        handleScreenCapture();
                    }
                }
                // The first callback loads the newest page. Later callbacks only start or stop the
                // live listener and the input views, and skip even that while a page is still
                // loading.
                if (!firstPageLoaded) {
                    loadOlderMesages(true, false);
                    firstPageLoaded = true;
                } else {
                    if (!isMessageLoading)
                        updateHandleNewMessage();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The flag is set once the listener is attached. Data arrives later through the listener
        // callbacks.
        initialized = true;
        // The set starts empty. handlePushNotificationForMember fills it from each member's
        // chatting entry as those listeners report.
        outsideConversationSet = new HashSet<>();
        // The notification for this conversation is cleared as soon as the screen opens.
        cancelNotification();
    }

    @Override
    public void onBackPressed() {
        // An open attachment panel is closed first, so back only leaves the screen when the panel
        // is hidden.
        if (layoutMore.getVisibility() == View.VISIBLE) {
            showLayoutMore(false, true);
        } else {
            // When the screen was opened from a notification, back goes to MainActivity with the
            // same extra and finishes this screen, instead of returning to whatever was below it.
            if (getIntent().hasExtra("EXTRA_FROM_NOTIFICATION")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("EXTRA_FROM_NOTIFICATION", true);
                startActivity(intent);
                this.finish();
            } else {
                super.onBackPressed();

            }
        }
    }

    /**
     * Attaches four listeners for one other member: the member's chatting entry, which moves them
     * in or out of outsideConversationSet, and the tag, notification and time_setting fields of
     * their copy of this conversation. pushMessage reads the last three.
     */
    private void handlePushNotificationForMember(final Member mem) {
        // The current user is never notified of their own messages, so no listeners are attached
        // for them.
        if (mem.id == me.id) return;

        SingleDatabaseReference.getRef(getLocalClassName(), "production_chatting/" + mem.id).setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A member whose chatting entry equals this conversation id is viewing it, and a
                // member no longer in the conversation must not be notified, so both are removed.
                // A missing entry or any other id puts them in the set.
                if (dataSnapshot.getValue() != null
                        && (dataSnapshot.getValue(String.class).equals(conversation.conversationId)
                        || conversation == null
                        || !conversation.members.contains(mem))) {
                    //in conversation or remove remove from conversation
                    outsideConversationSet.remove(mem);
                } else {
                    outsideConversationSet.add(mem);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Tag updates are copied both to the entry in outsideConversationSet with the same id and
        // to mem. pushMessage skips members tagged STRANGER.
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/tag").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Integer data = dataSnapshot.getValue(Integer.class);
                if (data != null) {
                    Member cur = Member.getFromSet(outsideConversationSet, mem.id);
                    if (cur != null)
                        cur.tag = data;
                    mem.tag = data;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The member's notification switch is copied the same way. pushMessage only notifies
        // members with it on.
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/notification").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean notification = dataSnapshot.getValue(Boolean.class);
                if (notification != null) {
                    Member cur = Member.getFromSet(outsideConversationSet, mem.id);
                    if (cur != null)
                        cur.notification = notification;
                    mem.notification = notification;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The member's time setting is copied the same way. MessengerUtils.isTime decides from it
        // whether a notification may be sent now.
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/time_setting").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                TimeSetting timeSetting = dataSnapshot.getValue(TimeSetting.class);
                if (timeSetting != null) {
                    Member cur = Member.getFromSet(outsideConversationSet, mem.id);
                    if (cur != null)
                        cur.timeSetting = timeSetting;
                    mem.timeSetting = timeSetting;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Listens on the members list of the user's copy. The result is true when any member has
     * screenshotBlocked set. It is stored in Pref under block_capt_<conversation id> for later
     * starts. If it differs from the current window state, the intent is given the updated
     * conversation and the activity is recreated, so onCreate applies or leaves off FLAG_SECURE
     * before any content is shown. Example: members a (false) and b (true) give true. If the
     * window was not secure, the screen is recreated as secure.
     */
    private void handleScreenCapture() {
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations/" + me.id + "/" + conversation.conversationId + "/members").setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                List<Member> members = dataSnapshot.getValue(new GenericTypeIndicator<List<Member>>() {
                });
                if (members != null) {
                    boolean isBlockedFlags = false;
                    for (Member mem : members) {
                        if (mem.screenshotBlocked) {
                            isBlockedFlags = true;
                            break;
                        }
                    }

                    Pref.putBoolean("block_capt_" + conversation.conversationId, isBlockedFlags);
                    if (isBlockedFlags != flagSecureEnabled) {
                        flagSecureEnabled = isBlockedFlags;
                        conversation.members = members;
                        getIntent().putExtra("EXTRA_CONVERSATION_KEY", conversation);
                        GroupMessageActivity.this.recreate();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * One set of listeners per member. The member who is the current user returns early inside the
     * callee.
     */
    private void handlePushNotification() {
        for (final Member mem : conversation.members) {
            handlePushNotificationForMember(mem);
        }
    }

    /**
     * Notifies each member who is away from the screen, not tagged STRANGER, has notifications on
     * and whose time setting allows it now.
     */
    private void pushMessage(final Message mess) {
        for (final Member mem : outsideConversationSet) {
            if (mem.tag != ConversationTag.STRANGER.ordinal() && mem.notification
                    && MessengerUtils.isTime(mem.timeSetting))
                MessengerUtils.pushMessage(mess, mem.id, 1);

        }
    }


    /**
     * When the user is a member, the live listener is started once and the menu, divider and input
     * are shown. Otherwise the listener is removed and those views turn INVISIBLE, which keeps
     * their space in the layout.
     */
    private void updateHandleNewMessage() {
        if (conversation.members.contains(me)) {
            if (!isMsgListening) {
                handleNewMessage();
            }
            imgMenu.setVisibility(View.VISIBLE);
            dividerMess.setVisibility(View.VISIBLE);

            edtMessageLayout.setVisibility(View.VISIBLE);
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            if (isMsgListening)
                removeMessageListener();
            imgMenu.setVisibility(View.INVISIBLE);
            dividerMess.setVisibility(View.INVISIBLE);
            edtMessageLayout.setVisibility(View.INVISIBLE);
            imgMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The conversation travels as a Serializable extra under EXTRA_CONVERSATION_KEY, which
     * onCreate reads back.
     */
    public static Intent getIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, GroupMessageActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        return intent;
    }

    /**
     * Also sets EXTRA_FROM_NOTIFICATION, which onBackPressed checks with hasExtra.
     */
    public static Intent getIntent(Context context, Conversation conversation, boolean fromNotification) {
        Intent intent = new Intent(context, GroupMessageActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        intent.putExtra("EXTRA_FROM_NOTIFICATION", fromNotification);
        return intent;
    }

    /**
     * Called by the timer at its sixtieth tick. It only shows when the conversation has a time
     * setting.
     */
    private void showNotiHidenSetting() {
        if (conversation.timeSetting != null) {
            Toast.makeText(this, R.string.hidden_msg_receive_time_setting_noti, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Normalises the tag, fills the spinner with Constants.CONVERSATION_TAGS_CHOICE, and
     * preselects the entry whose ordinal equals the tag. Example: a stored tag of 0, or one past
     * the last ConversationTag ordinal, becomes OTHER before the lookup.
     */
    private void initSpinner() {
        if (conversation.tag == 0 || (conversation.tag > ConversationTag.values().length - 1)) {
            conversation.tag = ConversationTag.OTHER.ordinal();
        }
        final ConversationTagSpinnerAdapter adapter = new ConversationTagSpinnerAdapter(this, R.layout.spinner_conversation_tag, R.id.tv_tag);
        int i = 0;
        for (ConversationTag conversationTag : Constants.CONVERSATION_TAGS_CHOICE) {
            adapter.add(conversationTag);
            if (conversationTag.ordinal() == conversation.tag) {
                adapter.setSelectedPosition(i);
            }
            i++;
        }
        // Android may report the preset selection to the listener once on first layout. In that
        // case the current tag is written back unchanged.
        spinnerTag.setAdapter(adapter);
        spinnerTag.setSelection(adapter.getSelection());
        spinnerTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {
                // The enum ordinal of the chosen entry is stored in the user's own copy, not the
                // spinner position, since the choice array need not follow ordinal order.
                FirebaseDatabase.getInstance().getReference("production_conversations").child(me.id + "").child(conversation.conversationId).child("tag").setValue(Constants.CONVERSATION_TAGS_CHOICE[position].ordinal());
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the screen as in the foreground for updateReadStatus and starts the one-second
        // timer.
        active = true;
        handler.postDelayed(timerRunnable, 1_000);
        // After three seconds, if the screen is still in front, the conversation id is written to
        // the user's chatting entry. Other members' screens read that entry to leave this user out
        // of notifications.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active)
                    FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).setValue(conversation.conversationId);
            }
        }, 3000);

    }

    @Override
    protected void onStop() {
        // The timer stops and the chatting entry is removed, so other members start notifying this
        // user again.
        active = false;
        handler.removeCallbacks(timerRunnable);
        FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).removeValue();
        // Leaving the screen marks the user's copy of the conversation as read.
        FirebaseDatabase.getInstance().getReference("production_conversations").child(me.id + "").child(conversation.conversationId).child("read").setValue(true);
        // The newest shown key is saved per conversation for later use outside this screen.
        if (lastMsgKey != null && conversation != null && conversation.conversationId != null)
            Pref.putString("PREF_ACHIEVEMENT" + conversation.conversationId, lastMsgKey);
        super.onStop();
    }

    /**
     * Loads one page of at most LIMIT_PAGE messages ordered by key. firstPage records the count
     * the live listener must skip, and isLoadmore keeps older pages from moving lastMsgKey or the
     * scroll position.
     */
    private void loadOlderMesages(final boolean firstPage, final boolean isLoadmore) {
        // Skipped while another page is loading or once no older messages remain.
        if (isMessageLoading || !hasMore) return;
        isMessageLoading = true;
        // The loading row is posted, so it only appears if this query has not finished by then.
        adapter.addLoadMore();
        // With no page loaded yet, keyMarkLeft, when set, becomes the upper bound, so the first
        // page ends at that key.
        if (oldestKey == null) {
            oldestKey = conversation.keyMarkLeft;
        }
        final Query q;
        // keymarkDelete, when set, is the inclusive lower bound, so messages before it are never
        // fetched. oldestKey is the inclusive upper bound. limitToLast keeps the newest LIMIT_PAGE
        // keys inside those bounds. Example: bounds K1..K80 with 80 keys give keys K56..K80.
        if (conversation.keymarkDelete != null && oldestKey != null) {
            q = getMessageRef().orderByKey().startAt(conversation.keymarkDelete).endAt(oldestKey).limitToLast(LIMIT_PAGE);
        } else if (conversation.keymarkDelete != null) {
            q = getMessageRef().orderByKey().startAt(conversation.keymarkDelete).limitToLast(LIMIT_PAGE);
        } else if (oldestKey != null) {
            q = getMessageRef().orderByKey().endAt(oldestKey).limitToLast(LIMIT_PAGE);
        } else {
            q = getMessageRef().orderByKey().limitToLast(LIMIT_PAGE);
        }

        // Added as a value listener and removed in its first callback, so this acts as a single
        // read.
        q.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                q.removeEventListener(this);
                // Counts raw children, including ones later skipped as hidden, so 25 children
                // leave hasMore true and 10 set it false.
                if (ds.getChildrenCount() < LIMIT_PAGE) {
                    hasMore = false;
                }
                // Keeps the bound this query used, because the loop below moves oldestKey to the
                // new page's first key.
                final String boundaryKey = oldestKey;
                int i = 0;
                List<Message> mList = new ArrayList<>();
                for (DataSnapshot snapshot : ds.getChildren()) {
                    // Children arrive in key order, so the first one is the oldest in the page and
                    // becomes the next upper bound.
                    if (i == 0 && (oldestKey == null || !oldestKey.equals(snapshot.getKey()))) {
                        oldestKey = snapshot.getKey();
                    }
                    i++;

                    Message mess = snapshot.getValue(Message.class);
                    // A message hidden for this user through hide_with_<id> is left out.
                    Object hideWithMe = snapshot.child("hide_with_" + me.id).getValue();
                    if (hideWithMe != null && hideWithMe.equals(true)) {
                        continue;
                    }

                    // startAt is inclusive, so the delete-marker message itself comes back and is
                    // left out.
                    if (conversation.keymarkDelete != null && snapshot.getKey().equals(conversation.keymarkDelete)) {
                        continue;
                    }

                    // An unread message is marked read and shown only when MessengerUtils.isTime
                    // allows it for the conversation's time setting. Otherwise it is left out of
                    // the page entirely.
                    Object read = snapshot.child(myProfile.getId() + "_read").getValue();
                    if (read == null || !read.equals(true)) {
                        if (MessengerUtils.isTime(conversation.timeSetting)) {
                            snapshot.getRef().child(myProfile.getId() + "_read").setValue(true);
                        } else {
                            continue;
                        }
                    }
                    mess.setKey(snapshot.getKey());
                    // Only the newest page moves lastMsgKey and lastReciveMsgkey. Because the loop
                    // runs oldest to newest, the last assignment is the newest qualifying message.
                    if (!isLoadmore) {
                        if (me.id != mess.senderId) {
                            lastReciveMsgkey = mess.key;
                        }
                        lastMsgKey = mess.key;
                    }
                    mList.add(mess);

                }
                // The loading marker is removed before the rows are added, so the header logic in
                // addOldMessage sees a message at index 0.
                adapter.hideLoading();
                isMessageLoading = false;
                if (firstPage) {
                    // Example: 25 raw children set firstPageCount to 25, and the live listener
                    // started by updateHandleNewMessage then skips its first 25 child events.
                    firstPageCount = ds.getChildrenCount();
                    adapter.addOldMessage(mList);
                    updateHandleNewMessage();
                } else {
                    // endAt is inclusive, so the newest child of an older page is the same message
                    // already shown at the top. It is dropped only when it is that message.
                    if (!mList.isEmpty() && adapter.getItemCount() > 0 && mList.get(mList.size() - 1).key.equals(boundaryKey)) {
                        //remove key duplicate
                        mList.remove(mList.size() - 1);
                        adapter.addOldMessage(mList);
                    } else {
                        adapter.addOldMessage(mList);
                    }


                }
                // The newest page scrolls to the bottom. Older pages keep the current position.
                if (!isLoadmore) {
                    recMessage.scrollToPosition(adapter.getItemCount() - 1);
                }
                // When hidden or skipped messages leave the list shorter than a page (header rows
                // count too), another older page is requested right away.
                if (adapter.getItemCount() < LIMIT_PAGE && hasMore) {
                    loadOlderMesages(false, true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still clears the loading row and flag, so scrolling can retry.
                q.removeEventListener(this);
                adapter.hideLoading();
                isMessageLoading = false;
            }
        });
    }

    /**
     * Uses the same lower bound as the pages but no upper bound. The first LIMIT_PAGE children are
     * replayed on attach, which onChildAdded skips, and every later child is a new message.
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

    private void removeMessageListener() {
        isMsgListening = false;
        msgQuery.removeEventListener(this);
    }

    /**
     * All reads and writes for this conversation's messages go through this one reference.
     */
    private DatabaseReference getMessageRef() {
        if (ref == null) {
            ref = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
        }
        return ref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile must already be cached, because initialize and every send read its id.
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        conversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");
        handler = new Handler();
        // FLAG_SECURE is set before setContentView, so content never appears unprotected. It comes
        // from the members in the intent when present, otherwise from the flag handleScreenCapture
        // last stored in Pref.
        if (conversation != null) {
            if (conversation.members != null) {
                for (Member mem : conversation.members) {
                    if (mem.screenshotBlocked) {
                        // FLAG_SECURE keeps the window out of screenshots and off non-secure
                        // displays.
                        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                        flagSecureEnabled = true;
                        break;
                    }
                }
            } else {
                boolean isBlockedFlags = Pref.getBoolean("block_capt_" + conversation.conversationId, false);
                if (isBlockedFlags) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
                flagSecureEnabled = isBlockedFlags;
            }
        }

        setContentView(R.layout.activity_group_message);
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(this);
        recMessage.setLayoutManager(layoutManager);
        List<Message> mMessages = new ArrayList<>();
        // Glide is tied to the application context here, so image requests are not cancelled with
        // the activity lifecycle.
        adapter = new MessageListAdapter(Glide.with(getApplicationContext()), this, mMessages);
        recMessage.setAdapter(adapter);
        recMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Scrolling up while the first row is fully visible asks for the next older page.
                // loadOlderMesages ignores the call while loading or when nothing is left.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && dy < 0) {
                    loadOlderMesages(false, true);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A shrinking bottom edge, as when the keyboard opens, scrolls to the end so the
                // newest message stays in view.
                if (bottom < oldBottom) {
                    recMessage.smoothScrollToPosition(adapter.getItemCount());
                }

            }
        });
        imvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String text = edtMessage.getText().toString();
                // Sending with an empty box sends TextUtils.HEART instead.
                if (text.equals(TextUtils.EMPTY)) {
                    text = TextUtils.HEART;
                }
                final Message mess = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), text, System.currentTimeMillis(), MessageType.TEXT.getValues());
                edtMessage.setText(TextUtils.EMPTY);
                Map<String, Object> postMessage = mess.toMap();
                // The message is not added locally. It appears when the live listener reports the
                // pushed child. Status SENT and the notifications follow only a successful write.
                getMessageRef().push().setValue(postMessage, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            return;
                        }
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushMessage(mess);
                    }
                });

                // Every member's copy is refreshed at once, without waiting for the push to
                // finish.
                updateConversation();
                //addmess in childeventlistener
            }
        });
        edtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input hides the attachment icons and closes the panel so the
                // keyboard has room.
                showLayoutMessageAction(false);
                if (layoutMore.getVisibility() == View.VISIBLE) {
                    showLayoutMore(false, false);
                }
            }
        });
        edtMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus hides the attachment icons, and losing focus brings them back.
                showLayoutMessageAction(!hasFocus);
            }
        });
        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the heart icon and the attachment icons. Any text swaps in
                // the send icon and hides them.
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

        // Shows the name from the intent until the conversation listener supplies the stored one.
        tvTitle.setText(conversation.name);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgCamera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFile.setOnClickListener(this);
        rlFile.setOnClickListener(this);

        imvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutMore(!(layoutMore.getVisibility() == View.VISIBLE), true);
            }
        });
        viewOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutMore(false, true);
            }
        });

        // When the attachment icons are showing, this toggles the panel. When they are hidden, the
        // first tap only brings the icons back.
        imvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutMessageAction.getVisibility() == View.VISIBLE) {
                    showLayoutMore(!(layoutMore.getVisibility() == View.VISIBLE), true);
                } else
                    showLayoutMessageAction(true);
            }
        });

        initGifLayout();
        initStickerLayout();

        // Children of the input row appear and disappear at once, while the others slide into
        // place over 200 ms.
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.APPEARING, 0);
        transition.setDuration(LayoutTransition.DISAPPEARING, 0);

        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
        edtMessageLayout.setLayoutTransition(transition);
        betterLinkMovementMethod = BetterLinkMovementMethod.newInstance();
        // Long presses on links are consumed, so they do not open the text view's own long-press
        // handling.
        betterLinkMovementMethod.setOnLinkLongClickListener(new BetterLinkMovementMethod.OnLinkLongClickListener() {
            @Override
            public boolean onLongClick(TextView textView, String url) {
                return true;
            }
        });

        // A link tap opens a viewing intent. With no app to handle it, the tap does nothing.
        betterLinkMovementMethod.setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {

                }
                return true;
            }
        });
        // initialize needs the adapter and views bound above, so it runs last.
        if (!initialized)
            initialize();
        // A chat_head_opened broadcast closes this screen. chat_activity_opened then tells local
        // listeners that it has opened.
        IntentFilter filter = new IntentFilter("chat_head_opened");
        LocalBroadcastManager.getInstance(this).registerReceiver(chatHeadReceiver, filter);
        Intent intent = new Intent("chat_activity_opened");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private BroadcastReceiver chatHeadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Cancels the notification whose id is the hashCode of the conversation id.
     */
    public void cancelNotification() {
        String svc = NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(svc);
        nMgr.cancel(conversation.conversationId.hashCode());
    }

    /**
     * Also swaps the more icon, so the same button reads as "more" while the icons show and as an
     * arrow while they are hidden.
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

    private void initGifLayout() {
        // Opening the GIF panel resets paging, empties the list and runs a search at once for the
        // current text, without the debounce.
        rlGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(GroupMessageActivity.this,
                        R.anim.slide_up);
                layoutGif.setVisibility(View.VISIBLE);
                layoutGif.startAnimation(slideUpAnimation);
                gifOffset = 0;
                endLoadMore = false;
                gifAdapter.getData().clear();
                gifAdapter.notifyDataSetChanged();
                searchGifRunnable.run();
            }
        });
        imvGifBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first clears the search text, which schedules a fresh search through the
                // watcher. Only a second back slides the panel away.
                if (edtGifSearch.getText().length() > 0) {
                    edtGifSearch.setText("");
                } else {
                    Animation animation = AnimationUtils.loadAnimation(GroupMessageActivity.this,
                            R.anim.slide_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutGif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutGif.startAnimation(animation);
                }
            }
        });

        imvGifClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging and searches at once for the empty text.
                edtGifSearch.setText("");
                gifOffset = 0;
                endLoadMore = false;
                searchGifRunnable.run();
            }
        });

        // Starts empty. The click handler sends the GIF's URL as an image message.
        gifAdapter = new GifAdapter(Glide.with(getApplicationContext()), Collections.<GifData>emptyList(), new GifAdapter.Listener() {
            @Override
            public void onItemClick(int position, View v, GifData data) {
                showLayoutMore(false, true);
                // The GIF message is added locally first as isLocal with a millisecond localId.
                // When the server copy arrives, onChildAdded finds the entry by that localId and
                // replaces it in place.
                final Message imageMsg = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.IMAGE.getValues());
                Attachment attachment = new Attachment(data.getUrl(), "Gif", "", 0);
                imageMsg.isLocal = true;
                imageMsg.localId = System.currentTimeMillis();
                imageMsg.attachment = attachment;
                imageMsg.message = data.getUrl();
                imageMsg.attachment.url = data.getUrl();
                imageMsg.attachment.imageAspectRatio = data.getAspectRatio();
                adapter.addMessage(imageMsg);
                // Serialised with toMapSecret, while the other send paths here use toMap.
                Map<String, Object> postMessage = imageMsg.toMapSecret();
                getMessageRef().push().setValue(postMessage, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushMessage(imageMsg);
                    }
                });
                // Conversation copies are refreshed without waiting for the push.
                updateConversation();


            }
        });
        // GIF results scroll sideways.
        final LinearLayoutManager llm = new LinearLayoutManager(GroupMessageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvGif.setLayoutManager(llm);
        rvGif.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gifLoading || endLoadMore) {
                    return;
                }
                // Reaching the last item fully in view requests the next page at the current
                // offset.
                if (llm.findLastCompletelyVisibleItemPosition() == (gifAdapter.getItemCount() - 1)) {
                    searchGifRunnable.run();
                }
            }
        });
        rvGif.setAdapter(gifAdapter);
        // Loads the GIFs ahead of the scroll, at the 450 x 450 size GifAdapter preloads.
        rvGif.addOnScrollListener(new RecyclerViewPreloader<>(gifAdapter, new FixedPreloadSizeProvider<GifData>(450, 450), gifLimit));

        // Each edit resets paging and restarts a 500 ms timer, so quick typing sends one search.
        // Example: typing three letters within half a second cancels two pending searches and runs
        // only the last.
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
                    imvGifClearInput.setVisibility(View.GONE);
                } else {
                    imvGifClearInput.setVisibility(View.VISIBLE);
                }
                gifOffset = 0;
                endLoadMore = false;
                searchGifHandler.removeCallbacks(searchGifRunnable);
                searchGifHandler.postDelayed(searchGifRunnable, 500);
            }
        });

    }

    /**
     * An empty result shows the empty text with the query filled in and hides the list. append
     * chooses between adding to the list and replacing it.
     */
    private void showGif(boolean append, List<GifData> result, String query) {

        if (result.isEmpty()) {
            //show empty msg
            tvGifEmpty.setText(getResources().getString(R.string.empty_gif_string, query));
            tvGifEmpty.setVisibility(View.VISIBLE);
            rvGif.setVisibility(View.GONE);
        } else {
            tvGifEmpty.setVisibility(View.GONE);
            rvGif.setVisibility(View.VISIBLE);
        }
        if (!append) {
            gifAdapter.getData().clear();
            gifAdapter.getData().addAll(result);
            gifAdapter.notifyDataSetChanged();

        } else {
            gifAdapter.addMore(result);
        }

    }

    /**
     * Shows or hides the attachment panel with fade, slide and icon rotation. Visibility changes
     * in the slide listener, at its start when showing and at its end when hiding, and hiding also
     * closes the GIF and sticker panels. animate false turns the icon rotation into an instant
     * jump.
     */
    private void showLayoutMore(boolean isShow, boolean animate) {
        Animation fadeAnimation, slideAnimation, rotateAnimation;
        if (isShow) {
            // The keyboard is dismissed first so the panel does not sit above it.
            ActivityUtils.hideKeyboard(this, edtMessage);
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
            slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layoutMore.setVisibility(View.VISIBLE);
                    viewOverlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
            slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutGif.setVisibility(View.GONE);
                    layoutSticker.setVisibility(View.GONE);
                    viewOverlay.setVisibility(View.GONE);
                    layoutMore.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (layoutMore.getVisibility() == View.VISIBLE)
                layoutMore.startAnimation(slideAnimation);
        }
        // Fade and slide always take 300 ms. Only the icon rotation depends on animate.
        fadeAnimation.setDuration(300);
        slideAnimation.setDuration(300);
        if (animate) {
            rotateAnimation.setDuration(300);
            // fillAfter keeps the icon in its rotated position after the animation ends.
            rotateAnimation.setFillAfter(true);
        } else {
            rotateAnimation.setDuration(0);
        }
        viewOverlay.startAnimation(fadeAnimation);
        layoutMore.startAnimation(slideAnimation);
        imvMore.startAnimation(rotateAnimation);
    }

    private void setUpMenu() {
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The conversation is read at click time, so the options screen gets the latest
                // copy delivered by the listener.
                Intent i = GroupMessageOptionsActivity.getIntent(GroupMessageActivity.this, conversation);
                startActivity(i);
            }
        });
    }

    /**
     * Runs on every full bind. For a message from someone else, while the screen is in front, if
     * the user is not yet among its viewers, status becomes READ and a Viewer entry is written
     * under the user's id. The local status changes too, so the row shows it right away.
     */
    private void updateReadStatus(Message mess) {
        //update status read msg for msg receiver, add viewers
        if (mess != null && mess.key != null && mess.senderId != me.id && active) {
            DatabaseReference ref = getMessageRef().child(mess.key);
            if (mess.viewers == null || !mess.viewers.containsKey(me.id + "")) {
                ref.child("status").setValue(Message.Status.READ.getValue());
                Viewer viewer = new Viewer(me.id, me.name);
                ref.child("viewers").child(me.id + "").setValue(viewer);
                mess.status = Message.Status.READ.getValue();
            }
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // With no page loaded yet, the first live child becomes the upper bound for the first
        // older page.
        if (oldestKey == null) {
            oldestKey = dataSnapshot.getKey();
        }
        // Example: with firstPageCount 25, events one to 25 only raise the counter, and the
        // twenty-sixth is treated as a new message.
        if (newMessageCount < firstPageCount) {
            newMessageCount++;
            return;
        }
        Message mess = dataSnapshot.getValue(Message.class);
        // The same filters as in loadOlderMesages apply: hidden for the user, the delete marker
        // itself, and unread messages the time setting does not allow.
        Object hideWithMe = dataSnapshot.child("hide_with_" + me.id).getValue();
        if (hideWithMe != null && hideWithMe.equals(true)) {
            return;
        }
        if (conversation.keymarkDelete != null && dataSnapshot.getKey().equals(conversation.keymarkDelete)) {
            return;
        }
        Object read = dataSnapshot.child(myProfile.getId() + "_read").getValue();
        if (read == null || !read.equals(true)) {
            if (MessengerUtils.isTime(conversation.timeSetting)) {
                dataSnapshot.getRef().child(myProfile.getId() + "_read").setValue(true);
            } else {
                return;
            }
        }
        // Every accepted live message becomes the newest key, and messages from others also become
        // the newest received key.
        mess.setKey(dataSnapshot.getKey());
        lastMsgKey = mess.key;
        if (me.id != mess.senderId) {
            lastReciveMsgkey = mess.key;
        }
        // Text is appended. An image or file replaces a local placeholder with the same localId,
        // or is appended when none matches. A CMD message is appended and also updates member
        // tracking.
        if (mess.messageType == MessageType.TEXT.getValues()) {
            adapter.addMessage(mess);
        } else if (mess.messageType == MessageType.IMAGE.getValues() || mess.messageType == MessageType.FILE.getValues()) {
            // When the adapter list is empty, an incoming image or file message is simply
            // appended.
            if (adapter.mData != null && !adapter.mData.isEmpty()) {
                // Placeholders from GIF, photo and file sends carry a localId taken from the clock
                // when they were sent. A match swaps the server copy in, with its key, so later
                // changes can find it by key.
                int pos = Message.findMessByLocalId(adapter.mData, mess.localId);
                if (pos != -1) {
                    adapter.mData.set(pos, mess);
                    adapter.notifyItemChanged(pos);
                    LogUtils.d("__file", "upadte");
                } else {
                    adapter.addMessage(mess);
                    LogUtils.d("__file", "add new");
                }
            } else {
                adapter.addMessage(mess);
            }
        } else if (mess.messageType == MessageType.CMD.getValues()) {
            adapter.addMessage(mess);
            // When another member is removed, they leave the notify set, their chatting and tag
            // listeners are destroyed, and their chatting entry is cleared. Removing the user
            // themself skips this branch.
            if (mess.cmd != null && mess.cmd.type == MessageCmd.TYPE_REMOVE_FROM_CONVERSATION && mess.cmd.target.id != me.id) {
                //don't remove if remove youseft from group
                outsideConversationSet.remove(mess.cmd.target);
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_chatting/" + mess.cmd.target.id);
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + mess.cmd.target.id + "/" + conversation.conversationId + "/tag");

                FirebaseDatabase.getInstance().getReference("production_chatting/" + mess.cmd.target.id).removeValue();
            } else if (mess.cmd != null && mess.cmd.type == MessageCmd.TYPE_ADD_TO_CONVERSATION && mess.cmd.target.id != me.id) {
                // A newly added member is looked up in conversation.members, which the
                // conversation listener keeps current, and gets their own listeners.
                Member added = Member.getFromList(conversation.members, mess.cmd.target.id);
                if (added != null)
                    handlePushNotificationForMember(added);
            }
        }
    }

    /**
     * Builds the text for membership commands from who acted, who was targeted and whether either
     * is myid. The cases are: a member left themselves, the user removed someone, the user was
     * removed, and a removal between two others; the same split exists for additions. Other
     * command types keep mess.message. mess.cmd must be non-null.
     */
    public static String getNotimessage(Message mess, long myid) {
        String mes = mess.message;
        if (mess.cmd.type == MessageCmd.TYPE_REMOVE_FROM_CONVERSATION) {
            if (mess.cmd.actor.id == mess.cmd.target.id) {
                if (mess.cmd.actor.id == myid)
                    mes = "Bạn đã rời khỏi cuộc hội thoại";
                else
                    mes = mess.cmd.actor.name + " đã rời khỏi cuộc hội thoại";
            } else if (mess.cmd.actor.id == myid) {
                mes = "Bạn đã xóa " + mess.cmd.target.name + " khỏi cuộc hội thoại";
            } else if (mess.cmd.target.id == myid) {
                mes = mess.cmd.actor.name + " đã xóa bạn khỏi cuộc hội thoại";
            } else {
                mes = mess.cmd.actor.name + " đã xóa " + mess.cmd.target.name + " khỏi cuộc hội thoại";
            }
        } else if (mess.cmd.type == MessageCmd.TYPE_ADD_TO_CONVERSATION) {
            if (mess.cmd.actor.id == myid) {
                mes = "Bạn đã thêm " + mess.cmd.target.name + " vào cuộc hội thoại";
            } else if (mess.cmd.target.id == myid) {
                mes = mess.cmd.actor.name + " đã thêm bạn vào cuộc hội thoại";
            } else {
                mes = mess.cmd.actor.name + " đã thêm " + mess.cmd.target.name + " vào cuộc hội thoại";
            }
        }
        return mes;
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        // Only messages already in the list are updated, found by their key. Unsent placeholders
        // have none.
        int pos = Message.findMessByKey(adapter.mData, dataSnapshot.getKey());
        if (pos != -1) {
            // A message newly hidden for the user is removed, and the rows after it are rebound so
            // their positional display is redone.
            Object hideWithMe = dataSnapshot.child("hide_with_" + me.id).getValue();
            if (hideWithMe != null && hideWithMe.equals(true)) {
                adapter.mData.remove(pos);
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
                return;
            }
            Message mess = dataSnapshot.getValue(Message.class);
            mess.key = dataSnapshot.getKey();
            // The entry is replaced without a notify call. The next timer tick rebinds it with the
            // "UPDATE" payload, which refreshes its status and reactions.
            adapter.mData.set(pos, mess);
        }

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /**
     * For each member, reads that member's copy of the conversation once. A missing copy is
     * created from this conversation with a fresh time, not secret, unread, and a tag. An existing
     * copy gets a new last-message time, is undeleted, and is marked unread for other members
     * whose time setting allows it. The tag and flags are written into the shared conversation
     * object before it is saved.
     */
    private void updateConversation() {
        for (final Member mem : conversation.members) {
            // A tag of its own: sharing the screen's key would detach the screen's listener on my copy.
            final SingleListenerRef singleListenerRef = SingleDatabaseReference.getRef(getLocalClassName() + ".update", "production_conversations/" + mem.id + "/" + conversation.conversationId);
            singleListenerRef.setEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Detached on the first callback, so this acts as a single read.
                    singleListenerRef.removeEventListener();
                    if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {

                        conversation.lastMsgDateTime = System.currentTimeMillis();
                        conversation.isSecret = false;
                        conversation.read = false;
                        // A member tag other than -1 is copied as it is. With -1, the user and
                        // followers get OTHER and other members get STRANGER. Example: a
                        // non-follower with tag -1 gets the copy tagged STRANGER, and pushMessage
                        // then skips notifying them.
                        if (mem.tag != -1) {
                            conversation.tag = mem.tag;
                        } else {
                            //STRANGER tag for other members who are not followers, OTHER otherwise

                            if (mem.id == me.id || mem.isFollower) {
                                conversation.tag = ConversationTag.OTHER.ordinal();
                            } else {
                                conversation.tag = ConversationTag.STRANGER.ordinal();
                            }
                        }
                        dataSnapshot.getRef().setValue(conversation);
                    } else {
                        // Field writes, not a full object write, leave the member's own settings
                        // such as tag and notification untouched.
                        dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                        dataSnapshot.getRef().child("deleted").setValue(false);
                        if (mem.id != me.id && MessengerUtils.isTime(mem.timeSetting))
                            dataSnapshot.getRef().child("read").setValue(false);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        try {
            // Each cleanup step is in its own try block, so a null query, member list or profile
            // does not stop the steps that follow or super.onDestroy.
            msgQuery.removeEventListener(this);
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatHeadReceiver);
        try {
            // The keys must match those used at registration, since SingleDatabaseReference finds
            // listeners by class name and path.
            SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + me.id + "/" + conversation.conversationId);
        } catch (Exception e) {
        }
        try {
            for (Member mem : conversation.members) {
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_chatting/" + mem.id);
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/tag");
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/notification");
                SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + mem.id + "/" + conversation.conversationId + "/time_setting");
            }
        } catch (Exception e) {
        }
        try {
            SingleDatabaseReference.destroyReference(getLocalClassName(), "production_conversations/" + me.id + "/" + conversation.conversationId + "/members");
            SingleDatabaseReference.destroyReference(getLocalClassName(), "production_stickers/" + myProfile.getId());
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery both use SEND_PHOTO_CODE, so onImagesPicked sends the image. Both
        // file buttons open the file picker.
        switch (v.getId()) {
            case R.id.imv_add_camera: {
                EasyImage.openCamera(this, SEND_PHOTO_CODE);
                break;
            }
            case R.id.imv_add_image: {
                EasyImage.openGallery(this, SEND_PHOTO_CODE);
                break;
            }
            case R.id.imv_add_file:
            case R.id.rl_file: {
                showFileChooser();
                break;
            }
        }
    }

    private void initStickerLayout() {
        // Opening the sticker panel only slides it in. The sticker list is already loaded by
        // getStickersList.
        rlSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(GroupMessageActivity.this,
                        R.anim.slide_up);
                layoutSticker.setVisibility(View.VISIBLE);
                layoutSticker.startAnimation(slideUpAnimation);
            }
        });

        imvStickerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close first leaves search mode when it is active. A second tap slides the panel
                // away.
                if (edtStickerSearch.getVisibility() == View.VISIBLE) {
                    hideStickerSearch();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(GroupMessageActivity.this,
                            R.anim.slide_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutSticker.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutSticker.startAnimation(animation);
                }
            }
        });

        imvStickerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStickerSearch();
            }
        });

        imvStickerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupMessageActivity.this, StickerActivity.class));
            }
        });

        btnAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sticker can only be picked while no sticker upload is showing progress.
                if (stickerProgress.getVisibility() == View.GONE)
                    EasyImage.openGallery(GroupMessageActivity.this, TYPE_PICK_IMAGE_STICKER);
            }
        });

        edtStickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the sticker list through the adapter.
                if (stickerAdapter != null)
                    stickerAdapter.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads the user's stickers once the layout is wired.
        getStickersList();


    }

    /**
     * Uploads the cropped image to the "stickers" folder, then writes a Sticker under
     * production_stickers/<user id>/<push key>. The list picks it up through the child listener in
     * getStickersList. The progress view covers the whole upload.
     */
    private void pushStickerToFirebase(Uri data, final String name) {
        stickerProgress.setVisibility(View.VISIBLE);
        FirebaseUtils.uploadData(data, "stickers", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri uri, String id) {

            }

            @Override
            public void onUpload(Uri uri, int percent) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                String url = taskSnapshot.getDownloadUrl().toString();
                Sticker sticker = new Sticker("jpg", name, url);
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("production_stickers").child(myProfile.getId() + "");
                // The push key is generated first so the Sticker object can carry its own key.
                sticker.key = reference.push().getKey();
                reference.child(sticker.key).setValue(sticker.toMap()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        //we dont need call manual addSticker because we already listen firebase child event
                    }
                });
                stickerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                stickerProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showSetStickerName(final Uri uri) {
        // The dialog cannot be dismissed by touch or back, only by its two buttons.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imv_sticker);
        Glide.with(getApplicationContext()).load(uri).fitCenter().into(imageView);

        final EditText edtName = (EditText) dialog.findViewById(R.id.edt_name);
        // The suggested name is the cropped file's name without its extension.
        String fileName = FilenameUtils.getBaseName(uri.getLastPathSegment());
        edtName.setText(fileName);
        edtName.setSelection(fileName.length());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stickerName = edtName.getText().toString();
                // An empty name keeps the dialog open and uploads nothing.
                if (!stickerName.isEmpty()) {
                    pushStickerToFirebase(uri, stickerName);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });
        // Asks for the keyboard as soon as the dialog shows, so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        edtName.requestFocus();
    }

    private void showStickerSearch() {
        // Search mode swaps the search, settings and add buttons for the search box and opens the
        // keyboard.
        edtStickerSearch.setVisibility(View.VISIBLE);
        imvStickerSearch.setVisibility(View.GONE);
        imvStickerSettings.setVisibility(View.GONE);
        btnAddSticker.setVisibility(View.GONE);
        edtStickerSearch.requestFocus();
        ActivityUtils.showKeyboard(this, edtStickerSearch);
    }

    private void hideStickerSearch() {
        // Restores the buttons hidden by showStickerSearch and closes the keyboard.
        edtStickerSearch.setVisibility(View.GONE);
        imvStickerSearch.setVisibility(View.VISIBLE);
        imvStickerSettings.setVisibility(View.VISIBLE);
        btnAddSticker.setVisibility(View.VISIBLE);
        ActivityUtils.hideKeyboard(this, edtStickerSearch);
    }

    private void sendSticker(final Sticker sticker) {
        showLayoutMore(false, true);
        // A sticker is sent as an image message pointing at the sticker's URL. No local
        // placeholder is added, so it appears when the live listener reports it.
        final Message msgImage = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        msgImage.attachment = new Attachment(sticker.url, sticker.name, "", 0);
        // Stickers are cropped square, so the ratio is fixed at 1.0 and rows get a square frame.
        msgImage.attachment.imageAspectRatio = 1.0f;
        edtMessage.setText(TextUtils.EMPTY);
        Map<String, Object> postMessage = msgImage.toMap();
        getMessageRef().push().setValue(postMessage, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                pushMessage(msgImage);
            }
        });

        updateConversation();

    }

    private void getStickersList() {
        // The adapter and its 5-column grid are built once. Later calls only attach the listeners
        // again.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(this, new ArrayList<Sticker>(), new StickerAdapter.OnitemClick() {
                @Override
                public void onItemClick(Sticker sticker) {
                    sendSticker(sticker);
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
            rvSticker.setLayoutManager(gridLayoutManager);
            int spacing = getResources().getDimensionPixelSize(R.dimen.sticker_grid_spacing);
            rvSticker.addItemDecoration(new StickerAdapter.GridSpacingItemDecoration(5, spacing, false));
            rvSticker.setAdapter(stickerAdapter);
        }
        // The listener is registered under the class name and this path, which onDestroy destroys.
        final SingleListenerRef ref = SingleDatabaseReference.getRef(getLocalClassName(), "production_stickers/" + myProfile.getId());
        ref.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value listener is a single read used only to show or hide the empty text.
                // The child listener below keeps the list current.
                ref.removeEventListener();
                if (dataSnapshot.getChildrenCount() == 0) {
                    tvEmptySticker.setVisibility(View.VISIBLE);
                } else {
                    tvEmptySticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Firebase reports each existing sticker as an added child on attach, so this both fills
        // the list and receives new uploads, scrolling to the top each time.
        ref.setChilEvent(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.addSticker(sticker);
                rvSticker.smoothScrollToPosition(0);
                tvEmptySticker.setVisibility(View.GONE);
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

    private void showFileChooser() {
        // Only the write permission is checked. When it is missing, both storage permissions are
        // requested and the picker is not opened by this tap.
        int havePermission = ContextCompat.checkSelfPermission(GroupMessageActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (havePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GroupMessageActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        } else {
            // Folders are not offered for selection and hidden files are not listed. The chosen
            // path comes back as result_file_path.
            new MaterialFilePicker()
                    .withActivity(this)
                    .withRequestCode(FILE_SELECT_CODE)
                    .withFilterDirectories(false)
                    .withHiddenFiles(false)
                    .start();
        }
    }

    /**
     * Takes the local placeholder of a failed upload off the list and tells the user.
     */
    private void removeFailedUpload(Message localMsg) {
        // The placeholder has no key yet, so it is found by localId. deleteMsg then only removes
        // it from the list.
        int pos = Message.findMessByLocalId(adapter.mData, localMsg.localId);
        if (pos != -1) {
            adapter.deleteMsg(pos, localMsg);
        }
        Toast.makeText(GroupMessageActivity.this, "Không thể gửi file này", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Branches in order: crop result, file picker result, and everything else handed to
        // EasyImage. Any exception ends in a single toast.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && requestCode == CROP_STICKER_REQ_CODE) {
                Uri resultUri = UCrop.getOutput(data);
                showSetStickerName(resultUri);
                LogUtils.d("__crop", resultUri.toString());
            } else if (requestCode == FILE_SELECT_CODE) {
                if (resultCode == RESULT_OK) {
                    // Any file picker result returns after this branch, so a cancelled pick never
                    // reaches EasyImage.
                    showLayoutMore(false, true);
                    String filePath = data.getStringExtra("result_file_path");
                    final File file = new File(filePath);
                    // 5242880 bytes is 5 × 1024 × 1024. Larger files are refused with a toast
                    // before anything is shown or uploaded.
                    if (file.length() > 5242880L) {
                        Toast.makeText(this, "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //send File
                    final Message mess = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.FILE.getValues());
                    // mess and localMsg are the same object, so the fields set in onSuccess are
                    // the ones serialised by toMap.
                    final Message localMsg = mess;
                    mess.localId = System.currentTimeMillis();
                    mess.isLocal = true;
                    // Starts with an empty URL and the local path, so the sender's row can open
                    // the file before and after upload.
                    Attachment attachment = new Attachment("", file.getName(), file.getPath(), file.length());
                    mess.attachment = attachment;
                    // The placeholder shows right away with progress. onChildAdded replaces it by
                    // localId once the pushed copy arrives.
                    adapter.addMessage(mess);
                    Uri uri = Uri.fromFile(file);
                    // Files go to the same "images" storage folder as photos.
                    FirebaseUtils.uploadData(uri, "images", new FirebaseUtils.onFirebaseUpload() {
                        @Override
                        public void onStart(Uri uri, String id) {
                            LogUtils.d("__upload", "onStart");
                        }

                        @Override
                        public void onUpload(Uri uri, int percent) {
                            LogUtils.d("__upload", "onUpload");
                        }

                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            LogUtils.d("__upload", "onSuccess");
                            // The download URL fills both the attachment and the message text
                            // before the map is built.
                            localMsg.attachment.url = taskSnapshot.getDownloadUrl().toString();
                            localMsg.message = taskSnapshot.getDownloadUrl().toString();
                            edtMessage.setText(TextUtils.EMPTY);
                            Map<String, Object> postMessage = mess.toMap();
                            getMessageRef().push().setValue(postMessage, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                                    pushMessage(mess);
                                }
                            });

                            updateConversation();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d("__upload", "onFailure " + e.toString());
                            // A failed upload takes the placeholder off the list and shows a
                            // toast.
                            removeFailedUpload(localMsg);
                        }
                    });


                }
                return;
            }
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }

                @Override
                public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                    // Only the first picked image is used.
                    File localFile = imageFiles.get(0);

                    // A one-element array so the upload callback can read the ratio computed here.
                    final float[] aspectRatio = {0};
                    try {
                        // The image is compressed first. If compression or decoding throws
                        // IOException, the original file is used and the ratio stays 0, which the
                        // binders treat as unknown. Example: a 1200 × 900 bitmap gives a ratio of
                        // 1.333.
                        localFile = new Compressor(GroupMessageActivity.this).compressToFile(imageFiles.get(0));
                        try (FileInputStream in = new FileInputStream(localFile)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            aspectRatio[0] = bitmap.getWidth() / (float) bitmap.getHeight();
                            bitmap.recycle();
                        }
                    } catch (IOException e1) {

                    }
                    // Uploads the picked image and stores its URL as conversation_image on the
                    // user's own copy only.
                    if (type == CHANGE_CONVERSATION_IMAGE_CODE) {
                        FirebaseUtils.uploadData(Uri.fromFile(localFile), "images", new FirebaseUtils.onFirebaseUpload() {
                            @Override
                            public void onStart(Uri uri, String id) {

                            }

                            @Override
                            public void onUpload(Uri uri, int percent) {

                            }

                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                //change conversation image
                                conversation.conversationImage = taskSnapshot.getDownloadUrl().toString();
                                FirebaseDatabase.getInstance().getReference("production_conversations").child(myProfile.getId() + "").child(conversation.conversationId).child("conversation_image").setValue(conversation.conversationImage);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    } else {
                        if (type == SEND_PHOTO_CODE) {
                            // The 5 MiB limit is checked on the compressed file.
                            if (localFile.length() > 5242880L) {
                                Toast.makeText(GroupMessageActivity.this, "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The gallery returns a content URI. A camera shot has none, so the
                            // file is copied into the app's gallery folder to get one.
                            Uri localUri = data != null ? data.getData() : null;
                            if (localUri == null) {
                                try {
                                    localUri = FileUtils.copyFileToGallery(localFile, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            final Message msgImage = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.IMAGE.getValues());
                            msgImage.isLocal = true;
                            msgImage.localId = System.currentTimeMillis();
                            // The local path comes from the URI, so the sender's row loads the
                            // image from disk before and after the upload.
                            msgImage.attachment = new Attachment("", imageFiles.get(0).getName(), FirebaseUtils.getPath(GroupMessageActivity.this, localUri), imageFiles.get(0).length());

                            msgImage.attachment.imageAspectRatio = aspectRatio[0];
                            // The placeholder shows at once. onChildAdded replaces it by localId
                            // when the pushed copy arrives.
                            adapter.addMessage(msgImage);
                            // The compressed file is uploaded, not the original.
                            FirebaseUtils.uploadData(Uri.fromFile(localFile), "images", new FirebaseUtils.onFirebaseUpload() {
                                @Override
                                public void onStart(Uri uri, String id) {

                                }

                                @Override
                                public void onUpload(Uri uri, int percent) {

                                }

                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // The URL goes into both the message text and the attachment,
                                    // and the ratio is set again before serialising.
                                    msgImage.message = taskSnapshot.getDownloadUrl().toString();
                                    msgImage.attachment.url = taskSnapshot.getDownloadUrl().toString();
                                    msgImage.attachment.imageAspectRatio = aspectRatio[0];
                                    edtMessage.setText(TextUtils.EMPTY);
                                    Map<String, Object> postMessage = msgImage.toMap();
                                    getMessageRef().push().setValue(postMessage, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                                            pushMessage(msgImage);
                                        }
                                    });

                                    updateConversation();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // Same cleanup as a failed file upload.
                                    removeFailedUpload(msgImage);
                                }
                            });
                        } else if (type == TYPE_PICK_IMAGE_STICKER) {
                            //crop the picked image before uploading it as a sticker

                            try {
                                // Same URI fallback as the photo path, since the cropper needs a
                                // URI to read from.
                                Uri uri = data != null ? data.getData() : null;
                                if (uri == null) {
                                    try {
                                        uri = FileUtils.copyFileToGallery(localFile, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The crop is written to a new temporary file in the cache
                                // directory.
                                File imgFile = File.createTempFile("Sticker ", ".jpg", getCacheDir());
                                UCrop.Options options = new UCrop.Options();
                                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                                // Square crop of at most 250 × 250, saved as JPEG. The result
                                // returns with CROP_STICKER_REQ_CODE and opens the name dialog.
                                UCrop.of(uri, Uri.fromFile(imgFile))
                                        .withAspectRatio(1, 1)
                                        .withMaxResultSize(250, 250)
                                        .withOptions(options)
                                        .start(GroupMessageActivity.this, CROP_STICKER_REQ_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            LogUtils.d("__pick_image", "TYPE_PICK_IMAGE_STICKER");
                        }
                    }


                }
            });
        } catch (Exception ex) {
            // Any exception in result handling shows the same send-failure toast.
            Toast.makeText(this, "Không thể gửi file này", Toast.LENGTH_SHORT).show();
        }
    }


    private void dismissReactionPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showEmojReaction(final View anchor, final Message msg) {
        // Only one reaction popup exists at a time, held in popupWindow.
        dismissReactionPopup();
        ReactionView reactionView = new ReactionView(GroupMessageActivity.this);
        reactionView.setClipChildren(false);
        reactionView.setClipToPadding(false);
        reactionView.setReactListener(new ReactionView.ReactListener() {
            @Override
            public void onReact(int type) {
                // The count update happens before the local reaction map and the remote entry
                // change. The local change lets the row show it before the server echo.
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, type);
                msg.reaction.put(me.id + "", reaction);
                getMessageRef().child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }
        });
        // The popup is placed from the anchor's bottom. Shifting it up by the popup height plus
        // the anchor height puts it just above the anchor. Example: popup 120 px and anchor 40 px
        // give an offset of -160.
        popupWindow = new PopupWindow(reactionView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        reactionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = reactionView.getMeasuredHeight();
        int anchorHeight = anchor.getHeight();
        popupWindow.showAsDropDown(anchor, 0, -popupHeight - anchorHeight);

    }

    /**
     * Popup with two pages in a ViewFlipper, emoji reactions and rewards. The tabs flip between
     * them, and each page's visibility moves its tab indicator.
     */
    private void showReaction(final View anchor, final Message msg) {
        dismissReactionPopup();
        ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.reaction_view, null);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        final View indicatorEmoj = container.findViewById(R.id.indicator_emoj);
        final View indicatorReward = container.findViewById(R.id.indicator_reward);
        final ReactionEmojView emojView = (ReactionEmojView) container.findViewById(R.id.emoj_view);
        final ReactionRewardView rewardView = (ReactionRewardView) container.findViewById(R.id.reward_view);
        final ViewFlipper flipper = (ViewFlipper) container.findViewById(R.id.view_flipper);
        final View emojTab = container.findViewById(R.id.tv_emoj);
        final View rewardTab = container.findViewById(R.id.tv_reward);
        emojTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showNext();
            }
        });
        rewardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.showPrevious();
            }
        });


        emojView.setClipChildren(false);
        emojView.setClipToPadding(false);
        rewardView.setClipChildren(false);
        rewardView.setClipToPadding(false);
        // An emoji choice updates the count, the local map and the remote entry, as in
        // showEmojReaction.
        emojView.setReactListener(new ReactionEmojView.ReactListener() {
            @Override
            public void onReact(int type) {
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, type);
                msg.reaction.put(me.id + "", reaction);
                getMessageRef().child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }

            @Override
            public void onVisibility(int visibility) {
                if (visibility == View.VISIBLE) {
                    indicatorEmoj.setVisibility(View.VISIBLE);
                } else {
                    indicatorEmoj.setVisibility(View.INVISIBLE);
                }
            }
        });

        rewardView.setRewardListener(new ReactionRewardView.RewardListener() {
            @Override
            public void onReward(int amount) {
                final Reward reward = new Reward(me.id, me.name, amount);
                // The reward goes to the message's sender through MessengerUtils.sendReward. Only
                // on success is it stored locally and under reward/<user id>, so a refused reward
                // leaves nothing behind.
                MessengerUtils.sendReward(String.valueOf(msg.senderId), msg.key, reward.reward, new MessengerUtils.ReqestListener() {
                    @Override
                    public void onError(int error) {
                        // Error 1916 gets the reward_not_enough_noti text. Every other error gets
                        // the generic one.
                        if (error == 1916) {
                            Toast.makeText(GroupMessageActivity.this, R.string.reward_not_enough_noti, Toast.LENGTH_LONG).show();
                        } else {
                            //other error
                            Toast.makeText(GroupMessageActivity.this, R.string.error_unknown, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onSuccess() {
                        if (msg.reward == null)
                            msg.reward = new HashMap<>();
                        msg.reward.put(me.id + "", reward);
                        getMessageRef().child(msg.key).child("reward").child(me.id + "").setValue(reward);
                    }
                });

                // The popup closes as soon as the amount is picked, without waiting for the
                // request.
                dismissReactionPopup();
                hideMessageMoreAction();
            }

            @Override
            public void onVisibility(int visibility) {
                if (visibility == View.VISIBLE) {
                    indicatorReward.setVisibility(View.VISIBLE);
                } else {
                    indicatorReward.setVisibility(View.INVISIBLE);
                }
            }
        });
        popupWindow = new PopupWindow(container, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Only the emoji page is measured, so the offset assumes the emoji page's height.
        emojView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = emojView.getMeasuredHeight();
        int anchorHeight = anchor.getHeight();
        popupWindow.showAsDropDown(anchor, 0, -popupHeight - anchorHeight);


    }

    private void hideMessageMoreAction() {
        // Nothing to do when already gone.
        if (layoutMessageMoreAction.getVisibility() == View.GONE) return;
        // Translating by the height plus the bottom margin moves the bar fully below its resting
        // place. Example: height 56 px and margin 8 px give 64 px. It becomes GONE when the
        // animation ends.
        int paddingBottom = ((RelativeLayout.LayoutParams) layoutMessageMoreAction.getLayoutParams()).bottomMargin;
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
        })
                .translationY(layoutMessageMoreAction.getHeight() + paddingBottom)
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    private void showMessageMoreAction(final Message msg, final int position) {
        // Already visible means a long press on another row keeps the bar and its current targets.
        if (layoutMessageMoreAction.getVisibility() == View.VISIBLE) return;
        layoutMessageMoreAction.setVisibility(View.VISIBLE);
        tvActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sent message is found by key. An unsent placeholder is found with indexOf.
                int pos = msg.key != null ? Message.findMessByKey(adapter.mData, msg.key) : adapter.mData.indexOf(msg);
                if (pos != -1) {
                    adapter.deleteMsg(pos, msg);
                }
            }
        });
        tvActionCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message field, which for images and files holds the URL.
                ClipData clip = ClipData.newPlainText("Message", msg.message);
                clipboard.setPrimaryClip(clip);
            }
        });

        // Slides back to its resting place. hideMessageMoreAction moved it below.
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
        })
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    private void getAvatar() {
        // Ids of all members go into one request, and the returned map replaces avatarMap and
        // rebinds every row.
        List<Long> profileIds = new ArrayList<>();
        for (Member m : conversation.members) {
            profileIds.add(Long.valueOf(m.id));
        }
        UseCaseHandler useCaseHandler = UseCaseHandler.getSingleHandler();
        SocialNetworkRepository socialNetworkRepository = new SocialNetworkRepository();
        GetAvatarUsecase getAvatarUsecase = new GetAvatarUsecase(socialNetworkRepository);
        useCaseHandler.execute(getAvatarUsecase, new GetAvatarUsecase.RequestValues(profileIds), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch that starts outside an open popup closes it and the action bar. The event
        // still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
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

    /**
     * Rows run oldest first from index 0. Besides messages, mData can hold a null loading marker
     * at index 0 and TIME_SECTION header rows. Binding picks one of ten view types from those
     * entries.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Values returned by getItemViewType and matched in onCreateViewHolder.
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
        private RequestManager glide;
        /**
         * Shared with the activity, which reads and edits it directly in onChildAdded,
         * onChildChanged and the delete action.
         */
        private List<Message> mData;
        //for handle click to btn more of mess
        private String selectedKey;
        private Context context;
        /**
         * Single background thread that writes received images to disk without blocking binding.
         */
        private UseCaseScheduler backgroundThread = new UseCaseSingleThreadScheduler();

        public MessageListAdapter(RequestManager glide, Context context, List<Message> data) {
            this.glide = glide;
            this.mData = data;
            this.context = context;
        }

        /**
         * Takes one page ordered oldest to newest and puts it above the current rows. Walking the
         * page newest first and inserting each at index 0 keeps the list in order. A header goes
         * in wherever two neighbours are more than 1800000 ms apart (30 minutes). Example: the top
         * row at 10:45 and the next older message at 10:00 are 45 minutes apart, so a 10:45 header
         * goes between them.
         */
        public void addOldMessage(List<Message> msgs) {
            if (msgs.isEmpty()) {
                return;
            }
            // The header the previous page placed above its oldest message is removed, so the
            // spacing check below decides afresh whether the page boundary needs one.
            if (!mData.isEmpty() && mData.get(0) != null && mData.get(0).messageType == MessageType.TIME_SECTION.getValues()) {
                // Removing the old top header lets the boundary between this page and the previous
                // one be checked like any other gap.
                mData.remove(0);
                notifyItemRemoved(0);
            }
            // count is the number of rows inserted, messages plus headers, for the single range
            // notification at the end.
            int count = 0;
            Collections.reverse(msgs);
            for (Message msg : msgs) {
                if (mData != null && !mData.isEmpty() && mData.get(0).sendAt - msg.sendAt > 1800000L) {
                    Message time = new Message();
                    time.messageType = MessageType.TIME_SECTION.getValues();
                    time.sendAt = mData.get(0).sendAt;
                    mData.add(0, time);

                    count++;
                }
                mData.add(0, msg);
                count++;

            }
            // A header is always placed above the oldest loaded message. The next page removes it
            // again before adding its own messages.
            Message time = new Message();
            // The top header carries the oldest message's time.
            time.messageType = MessageType.TIME_SECTION.getValues();
            time.sendAt = mData.get(0).sendAt;
            mData.add(0, time);
            count++;
            notifyItemRangeInserted(0, count);

        }

        public void hideLoading() {
            // addLoadMore's null placeholder is posted, so a page that arrives before it finds
            // none at index 0 and removes nothing (the placeholder is then not added).
            if (!mData.isEmpty() && mData.get(0) == null) {
                // Removes the loading row only when index 0 still holds the null marker.
                mData.remove(0);
                notifyItemRemoved(0);
            }
        }

        public void addLoadMore() {
            recMessage.post(new Runnable() {
                public void run() {
                    // The null entry is the loading-row marker. getItemViewType maps null to
                    // ITEM_PROG. A page that has already arrived needs none.
                    if (!isMessageLoading) return;
                    // Inserting at 0 also shifts every row position down by one until hideLoading
                    // removes it.
                    mData.add(0, null);
                    notifyItemInserted(0);
                }
            });
        }

        public void clearData() {
            // Used when the conversation is marked deleted.
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * For a sent message from the user, hide_with_<id> is set for every member, so it
         * disappears for all of them. For someone else's message, only the user's own flag is set.
         * Unsent placeholders are only removed locally. Later rows are rebound so sender-name
         * grouping is redone.
         */
        public void deleteMsg(int position, Message msg) {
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
            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }

        /**
         * Replaces the list object itself, so later direct edits through mData affect the new
         * list.
         */
        public void setData(List<Message> messages) {
            this.mData = messages;
            notifyDataSetChanged();
        }

        /**
         * Appends a message, first adding a header when the list is empty or the gap from the last
         * row is over 30 minutes. Example: last row at 09:00 and a new message at 09:31 give a
         * header at 09:31.
         */
        public void addMessage(Message msg) {
            if (mData == null || mData.isEmpty() || msg.sendAt - mData.get(getItemCount() - 1).sendAt > 1800000L) {
                Message time = new Message();
                time.messageType = MessageType.TIME_SECTION.getValues();
                time.sendAt = msg.sendAt;
                mData.add(time);
                notifyItemInserted(getItemCount() - 1);
            }
            mData.add(msg);
            notifyItemInserted(getItemCount() - 1);

            // Scrolls when the message is the user's own or the row before it was visible.
            // Example: after the add, size 40 and last visible 38 scroll. scrollBy 3000 px
            // overshoots to the end.
            if (msg.senderId == me.id || layoutManager.findLastVisibleItemPosition() >= (mData.size() - 2)) {
                recMessage.scrollBy(0, 3000);
            }
        }


        /**
         * Checks in order: null marker, header, command (any cmd set), then message type split by
         * whether the user sent it. Unknown types get the upgrade-version row.
         */
        @Override
        public int getItemViewType(int position) {
            Message mess = mData.get(position);
            if (mData.get(position) == null) {
                return ITEM_PROG;
            }
            if (mess.messageType == MessageType.TIME_SECTION.getValues()) {
                return ITEM_TIME_SECTION;
            }
            if (mData.get(position).cmd != null) {
                return ITEM_NOTI;
            }
            if (mData.get(position).senderId == myProfile.getId().intValue()) {
                if (mess.messageType == MessageType.TEXT.getValues()) {
                    return ITEM_MY_MESS;
                } else if (mess.messageType == MessageType.IMAGE.getValues()) {
                    return ITEM_MY_IMAGE;
                } else if (mess.messageType == MessageType.FILE.getValues()) {
                    return ITEM_MY_FILE;
                } else {
                    return ITEM_UPGRADE_VERSION;
                }
            }

            if (mess.messageType == MessageType.TEXT.getValues()) {
                return ITEM_PEOPLE_MESS;
            } else if (mess.messageType == MessageType.IMAGE.getValues()) {
                return ITEM_PEOPLE_IMAGE;
            } else if (mess.messageType == MessageType.FILE.getValues()) {
                return ITEM_PEOPLE_FILE;
            } else {
                return ITEM_UPGRADE_VERSION;
            }
        }

        /**
         * The two text types and command rows share NormalViewHolder with different layouts.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == ITEM_PEOPLE_MESS) {
                View view = inflater.inflate(R.layout.people_message_item, parent, false);
                return new NormalViewHolder(view);
            } else if (viewType == ITEM_MY_MESS) {
                View view = inflater.inflate(R.layout.my_message_item, parent, false);
                return new NormalViewHolder(view);
            } else if (viewType == ITEM_NOTI) {
                View view = inflater.inflate(R.layout.noti_message_item, parent, false);
                return new NormalViewHolder(view);
            } else if (ITEM_MY_IMAGE == viewType) {
                View view = inflater.inflate(R.layout.my_message_image, parent, false);
                return new MyImageViewHolder(view);
            } else if (ITEM_PEOPLE_IMAGE == viewType) {
                View view = inflater.inflate(R.layout.people_message_image, parent, false);
                return new PeopleImageViewHolder(view);
            } else if (ITEM_PEOPLE_FILE == viewType) {
                View view = inflater.inflate(R.layout.people_message_file, parent, false);
                return new PeopleFileViewHolder(view);
            } else if (ITEM_MY_FILE == viewType) {
                View view = inflater.inflate(R.layout.my_message_file, parent, false);
                return new MyFileViewHolder(view);
            } else if (ITEM_PROG == viewType) {
                View view = inflater.inflate(R.layout.load_more_message_progress, parent, false);
                return new ProViewHolder(view);
            } else if (ITEM_TIME_SECTION == viewType) {
                View view = inflater.inflate(R.layout.date_time_message_item, parent, false);
                return new DateTimeViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.message_upgrade_version, parent, false);
                return new UpgradeVersionViewHolder(view);
            }

        }

        /**
         * Fills the reaction views and wires the like button and long press. Only others' messages
         * can be flagged as the newest received one. A like tap removes the user's reaction when
         * present. Otherwise it opens the popup with the reward tab for others' messages the user
         * has not rewarded, and the emoji-only popup for the rest.
         */
        private void handleReaction(final Message item, final int position, View popupAnchorView, View layoutreaction, View readStatis, final ImageView likeBt, TextView tvLinkNum, LinearLayout emojStatis, View rewardContent, TextView tvRewardContent) {

            if (item.senderId != me.id) {

                MessengerUtils.updateReactionMessage(me.id, lastReciveMsgkey != null && lastReciveMsgkey.equals(item.key), item, layoutreaction, likeBt, tvLinkNum, readStatis, emojStatis, rewardContent, tvRewardContent, GroupMessageActivity.this);
            } else {
                //not show like record for msg from me
                MessengerUtils.updateReactionMessage(me.id, false, item, layoutreaction, likeBt, tvLinkNum, readStatis, emojStatis, rewardContent, tvRewardContent, GroupMessageActivity.this);
            }
            likeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing a reaction lowers the count, drops it locally and deletes the
                    // remote entry.
                    if (item.reaction != null && item.reaction.containsKey(me.id + "")) {
                        MessengerUtils.subtractReactionCount(me.id, item);
                        item.reaction.remove(me.id + "");
                        getMessageRef().child(item.key).child("reaction").child(me.id + "").removeValue();
                    } else {
                        if (item.senderId != me.id && (item.reward == null || !item.reward.containsKey(me.id + ""))) {
                            showReaction(likeBt, item);
                        } else {
                            showEmojReaction(likeBt, item);
                        }
                    }
                }
            });
            // A long press opens the same popup choice and also brings up the delete and copy bar
            // for this message.
            popupAnchorView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item.senderId != me.id && (item.reward == null || !item.reward.containsKey(me.id + ""))) {
                        showReaction(likeBt, item);
                    } else {
                        showEmojReaction(likeBt, item);
                    }
                    showMessageMoreAction(item, position);
                    return true;
                }
            });
        }

        private void handleShowViewers(View popUpAnchorIV, final Message msg, int pos) {
            // Tapping the same message again clears the selection. All rows are rebound, so the
            // previous selection closes too.
            popUpAnchorIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedKey != null && selectedKey.equals(msg.key)) {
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
            // Cancels pending image loads so a recycled row cannot receive an image meant for its
            // previous message.
            if (holder instanceof MyImageViewHolder) {
                Glide.clear(((MyImageViewHolder) holder).imgImage);
            } else if (holder instanceof PeopleImageViewHolder) {
                Glide.clear(((PeopleImageViewHolder) holder).imgImage);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List<Object> payloads) {
            // The "UPDATE" payload refreshes status, reactions and the selected time on
            // BaseViewHolder rows, and leaves command rows alone. Any other payload gets a full
            // bind.
            if (!payloads.isEmpty() && "UPDATE".equals(payloads.get(0))) {
                if (holder instanceof BaseViewHolder) {
                    Message message = mData.get(i);
                    if (message.cmd != null) {
                        return;
                    }
                    BaseViewHolder baseHolder = (BaseViewHolder) holder;
                    TextView tvStatus = baseHolder.tvMsgStatus;
                    if (tvStatus != null) {
                        MessengerUtils.updateGroupMessageStatus(me.id, tvStatus, selectedKey, message, i, mData.size());
                    }
                    handleReaction(message, i, baseHolder.itemView, baseHolder.layoutReaction, baseHolder.layoutEmojStatis, baseHolder.imvLikeMessage, baseHolder.tvLikeNumber, baseHolder.layoutEmoj, baseHolder.rewardLayout, baseHolder.tvRewardAmount);

                    if (baseHolder instanceof NormalViewHolder) {
                        TextView tvTimeMsg = ((NormalViewHolder) baseHolder).tvSentAt;

                        // The time shows only for the selected message, and not when the row above
                        // is a header, which already shows a time.
                        if (selectedKey != null && selectedKey.equals(message.key) && i != 0 && mData.get(i - 1).messageType != MessageType.TIME_SECTION.getValues()) {
                            tvTimeMsg.setVisibility(View.VISIBLE);
                            Date d = new Date(message.sendAt);
                            SimpleDateFormat f = new SimpleDateFormat("dd MMM HH:mm");
                            tvTimeMsg.setText(f.format(d));
                        } else {
                            tvTimeMsg.setVisibility(View.GONE);
                        }
                    }
                }
            } else
                super.onBindViewHolder(holder, i, payloads);
        }

        /**
         * Name part of the attachment's fileName, used to build local file paths.
         */
        private String localFileName(Message item) {
            return FilenameUtils.getName(item.attachment.fileName);
        }

        private void setSenderName(int i, TextView senderName, View layoutProfile, Message item) {
            // The name is hidden when the row above is a TEXT message from the same sender, and
            // the profile area becomes INVISIBLE so bubbles stay aligned. Example: two texts in a
            // row from one sender show the name once. A text after that sender's image shows it
            // again.
            if (i != 0 && mData.get(i - 1) != null && mData.get(i - 1).senderId == item.senderId && mData.get(i - 1).messageType == MessageType.TEXT.getValues()) {
                senderName.setVisibility(View.GONE);
                if (layoutProfile != null)
                    layoutProfile.setVisibility(View.INVISIBLE);
            } else {
                senderName.setVisibility(View.VISIBLE);
                senderName.setText(item.senderName);
                if (layoutProfile != null)
                    layoutProfile.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            final Message item = mData.get(i);
            // Runs before view-specific binding, so every fully bound message from someone else is
            // checked for the user's viewer entry.
            updateReadStatus(item);
            if (holder instanceof NormalViewHolder) {
                NormalViewHolder normalHolder = (NormalViewHolder) holder;
                // Command rows use the smaller text size and the text built by getNotimessage.
                if (item.cmd != null) {
                    normalHolder.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal_14));
                    normalHolder.tvMessage.setText(getNotimessage(item, myProfile.getId().intValue()));
                } else {
                    if (normalHolder.imvAvatar != null) {
                        if (avatarMap != null && avatarMap.containsKey("" + item.senderId)) {
                            Glide.with(getApplicationContext())
                                    .load(avatarMap.get("" + item.senderId))
                                    .override(100, 100)
                                    .centerCrop()
                                    .placeholder(R.mipmap.trial_user)
                                    .dontAnimate()
                                    .into(normalHolder.imvAvatar);
                        } else {
                            normalHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                        }
                        normalHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProfileUtils.TransferProfile(GroupMessageActivity.this, item.senderId, item.senderName);
                            }
                        });
                    }
                    normalHolder.tvMessage.setText(item.message);
                    if (me.id != item.senderId)
                        setSenderName(i, normalHolder.tvSenderName, normalHolder.layoutProfile, item);
                    // A heart message drops the bubble and is drawn in red. Other messages get the
                    // sender's bubble and text colour.
                    if (item.message.equals(TextUtils.HEART)) {
                        normalHolder.tvMessage.setBackgroundColor(Color.TRANSPARENT);
                        normalHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        if (item.senderId == myProfile.getId().intValue()) {
                            normalHolder.tvMessage.setBackgroundResource(R.drawable.my_message_item_bg);
                            normalHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            normalHolder.tvMessage.setBackgroundResource(R.drawable.message_people_item_bg);
                            normalHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.black));
                        }
                    }
                    MessengerUtils.updateGroupMessageStatus(me.id, normalHolder.tvMsgStatus, selectedKey, item, i, mData.size());
                    // Linkify turns links into spans, and the movement method sends link taps to
                    // betterLinkMovementMethod's handlers.
                    normalHolder.tvMessage.setMovementMethod(betterLinkMovementMethod);
                    Linkify.addLinks(normalHolder.tvMessage, Linkify.ALL);
                    handleReaction(item, i, normalHolder.tvMessage, normalHolder.layoutReaction, normalHolder.layoutEmojStatis, normalHolder.imvLikeMessage, normalHolder.tvLikeNumber, normalHolder.layoutEmoj, normalHolder.rewardLayout, normalHolder.tvRewardAmount);
                    handleShowViewers(normalHolder.tvMessage, item, i);
                }

            } else if (holder instanceof UpgradeVersionViewHolder) {

            } else if (holder instanceof MyImageViewHolder) {
                MyImageViewHolder myImageHolder = (MyImageViewHolder) holder;

                // A local placeholder shows progress and hides the send status. A sent message
                // shows the reverse.
                myImageHolder.progressBar.setVisibility(View.GONE);
                if (item.isLocal) {
                    myImageHolder.progressBar.setVisibility(View.VISIBLE);
                    myImageHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    myImageHolder.progressBar.setVisibility(View.INVISIBLE);
                    myImageHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                // A local file at localPath is loaded in place of the remote URL.
                String path = item.attachment.url;
                File file = new File(item.attachment.localPath);
                if (file.exists()) {
                    path = "file://" + item.attachment.localPath;
                }
                // Images load at 450 px wide, with the height from the ratio. Example: ratio 1.5
                // gives 300 px. The view's height is set from its own layout width the same way.
                // Ratio 0 keeps 450 and the current height.
                int height = 450;
                if (item.attachment.imageAspectRatio != 0) {
                    height = (int) (450 / item.attachment.imageAspectRatio);
                    myImageHolder.imgImage.getLayoutParams().height = (int) (myImageHolder.imgImage.getLayoutParams().width / item.attachment.imageAspectRatio);
                    myImageHolder.imgImage.requestLayout();

                }
                glide.load(path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(450, height)
                        .fitCenter()
                        .listener(new RequestListener() {

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Marks the message as loaded.
                                item.downloaded = true;
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .placeholder(R.mipmap.placeholder_large)
                        .into(myImageHolder.imgImage);

                MessengerUtils.updateGroupMessageStatus(me.id, myImageHolder.tvMsgStatus, selectedKey, item, i, mData.size());
                handleReaction(item, i, myImageHolder.itemView, myImageHolder.layoutReaction, myImageHolder.layoutEmojStatis, myImageHolder.imvLikeMessage, myImageHolder.tvLikeNumber, myImageHolder.layoutEmoj, myImageHolder.rewardLayout, myImageHolder.tvRewardAmount);
                myImageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the local file when present. Otherwise the image is downloaded to
                        // the images folder under the message key plus a name taken from the URL,
                        // opened, and the message's attachment local_path is updated.
                        File file = new File(item.attachment.localPath);
                        if (file.exists()) {
                            FirebaseUtils.openPhoto(GroupMessageActivity.this, file);
                        } else {
                            String fileName = URLUtil.guessFileName(item.attachment.url, null, null);
                            final File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + fileName);
                            FirebaseUtils.downloadData(item.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String id) {

                                }

                                @Override
                                public void onDownload(int percent) {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    FirebaseUtils.openPhoto(GroupMessageActivity.this, localFile);
                                    getMessageRef().child(item.key).child("attachment").child("local_path").setValue(file.getPath());

                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            }, localFile);
                        }


                    }
                });


            } else if (holder instanceof PeopleImageViewHolder) {
                final PeopleImageViewHolder peopleImageViewHolder = (PeopleImageViewHolder) holder;
                if (avatarMap != null && avatarMap.containsKey("" + item.senderId)) {
                    Glide.with(getApplicationContext())
                            .load(avatarMap.get("" + item.senderId))
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(peopleImageViewHolder.imvAvatar);
                } else {
                    peopleImageViewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }
                peopleImageViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileUtils.TransferProfile(GroupMessageActivity.this, item.senderId, item.senderName);
                    }
                });
                // Same ratio sizing as the sender's image row.
                int height = 450;
                if (item.attachment.imageAspectRatio != 0) {
                    height = (int) (450 / item.attachment.imageAspectRatio);
                    peopleImageViewHolder.imgImage.getLayoutParams().height = (int) (peopleImageViewHolder.imgImage.getLayoutParams().width / item.attachment.imageAspectRatio);
                    peopleImageViewHolder.imgImage.requestLayout();
                }
                glide.load(item.attachment.url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(450, height)
                        .fitCenter()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final GlideDrawable resource, final String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                item.downloaded = true;
                                // A first load that did not come from the memory cache is written
                                // to disk. Returning true means this listener sets the drawable
                                // itself after the file is written.
                                if (!isFromMemoryCache && isFirstResource && resource instanceof GlideBitmapDrawable) {
                                    // The bitmap is written as PNG on backgroundThread under the
                                    // message key and file name. The drawable is then set on the
                                    // view's UI thread, which is why the listener returns true.
                                    backgroundThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            File file = new File(Constants.KOLA_IMAGES_DIR + item.key + localFileName(item));
                                            FileOutputStream out = null;
                                            try {
                                                out = new FileOutputStream(file);
                                                ((GlideBitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out);
                                                out.close();
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            peopleImageViewHolder.imgImage.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    peopleImageViewHolder.imgImage.setImageDrawable(resource);
                                                }
                                            });
                                        }
                                    });
                                    return true;
                                }
                                return false;
                            }
                        })
                        .placeholder(R.mipmap.placeholder_large)
                        .into(peopleImageViewHolder.imgImage);
                // Image rows from others pass no profile view, so only the name is shown or
                // hidden.
                setSenderName(i, peopleImageViewHolder.tvSenderName, null, item);
                peopleImageViewHolder.progressBar.setVisibility(View.GONE);
                peopleImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens only after this row's load has saved the image and set downloaded.
                        File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + localFileName(item));
                        if (localFile.exists() && item.downloaded) {
                            FirebaseUtils.openPhoto(GroupMessageActivity.this, localFile);
                        }
                    }
                });
                MessengerUtils.updateGroupMessageStatus(me.id, peopleImageViewHolder.tvMsgStatus, selectedKey, item, i, mData.size());
                handleReaction(item, i, peopleImageViewHolder.itemView, peopleImageViewHolder.layoutReaction, peopleImageViewHolder.layoutEmojStatis, peopleImageViewHolder.imvLikeMessage, peopleImageViewHolder.tvLikeNumber, peopleImageViewHolder.layoutEmoj, peopleImageViewHolder.rewardLayout, peopleImageViewHolder.tvRewardAmount);

            } else if (holder instanceof MyFileViewHolder) {
                MyFileViewHolder myFileHolder = ((MyFileViewHolder) holder);
                // A placeholder shows progress and the download icon. A sent file shows the open
                // icon and the send status.
                if (item.isLocal) {
                    myFileHolder.progressBar.setVisibility(View.VISIBLE);
                    myFileHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                    myFileHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    myFileHolder.progressBar.setVisibility(View.GONE);
                    myFileHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                    myFileHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                try {
                    // Name and size are shown only when the size is above 1. Any failure leaves
                    // both blank.
                    if (item.attachment.fileSize > 1) {
                        myFileHolder.tvFileName.setText(item.attachment.fileName);
                        myFileHolder.tv_file_size.setText(FirebaseUtils.getStringSizeLengthFile(item.attachment.fileSize));
                    }
                } catch (Exception ex) {
                    myFileHolder.tvFileName.setText("");
                    myFileHolder.tv_file_size.setText("");
                }
                myFileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sender opens the file from the path it was picked from.
                        File localFile = new File(item.attachment.localPath);
                        if (localFile.exists()) {
                            FirebaseUtils.openFile(GroupMessageActivity.this, localFile);
                        } else {
                            Toast.makeText(GroupMessageActivity.this, "File không tồn tại", Toast.LENGTH_SHORT).show();
                        }


                    }
                });


                MessengerUtils.updateGroupMessageStatus(me.id, myFileHolder.tvMsgStatus, selectedKey, item, i, mData.size());
                handleReaction(item, i, myFileHolder.itemView, myFileHolder.layoutReaction, myFileHolder.layoutEmojStatis, myFileHolder.imvLikeMessage, myFileHolder.tvLikeNumber, myFileHolder.layoutEmoj, myFileHolder.rewardLayout, myFileHolder.tvRewardAmount);

            } else if (holder instanceof PeopleFileViewHolder) {
                final PeopleFileViewHolder peopleFileViewHolder = ((PeopleFileViewHolder) holder);
                if (peopleFileViewHolder.imvAvatar != null && avatarMap != null && avatarMap.containsKey("" + item.senderId)) {
                    Glide.with(getApplicationContext())
                            .load(avatarMap.get("" + item.senderId))
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(peopleFileViewHolder.imvAvatar);
                } else {
                    peopleFileViewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }
                peopleFileViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileUtils.TransferProfile(GroupMessageActivity.this, item.senderId, item.senderName);
                    }
                });
                // A received file is looked for in the file folder by its name alone, which
                // decides between the open and download icons.
                File localFile = new File(Constants.KOLA_FILE_DIR + localFileName(item));
                if (localFile.exists()) {
                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                } else {
                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                }
                peopleFileViewHolder.proReceiving.setVisibility(View.GONE);
                try {
                    if (item.attachment.fileSize > 1) {
                        peopleFileViewHolder.tvFileName.setText(item.attachment.fileName);
                        peopleFileViewHolder.tvFileSize.setText(FirebaseUtils.getStringSizeLengthFile(item.attachment.fileSize));
                    }
                } catch (Exception ex) {
                    peopleFileViewHolder.tvFileName.setText("");
                    peopleFileViewHolder.tvFileSize.setText("");
                }
                peopleFileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing file is downloaded into that path, with progress shown, and
                        // opened when done.
                        final File localFile = new File(Constants.KOLA_FILE_DIR + localFileName(item));
                        if (localFile.exists()) {
                            FirebaseUtils.openFile(GroupMessageActivity.this, localFile);
                        } else {
                            peopleFileViewHolder.proReceiving.setVisibility(View.VISIBLE);
                            FirebaseUtils.downloadData(item.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String id) {

                                }

                                @Override
                                public void onDownload(int percent) {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    peopleFileViewHolder.proReceiving.setVisibility(View.GONE);
                                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                                    FirebaseUtils.openFile(GroupMessageActivity.this, localFile);
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            }, localFile);
                        }


                    }
                });
                setSenderName(i, peopleFileViewHolder.tvSenderName, null, item);
                MessengerUtils.updateGroupMessageStatus(me.id, peopleFileViewHolder.tvMsgStatus, selectedKey, item, i, mData.size());
                handleReaction(item, i, peopleFileViewHolder.itemView, peopleFileViewHolder.layoutReaction, peopleFileViewHolder.layoutEmojStatis, peopleFileViewHolder.imvLikeMessage, peopleFileViewHolder.tvLikeNumber, peopleFileViewHolder.layoutEmoj, peopleFileViewHolder.rewardLayout, peopleFileViewHolder.tvRewardAmount);

            } else if (holder instanceof DateTimeViewHolder) {
                DateTimeViewHolder dateHolder = (DateTimeViewHolder) holder;
                // Headers show day, short month and 24-hour time in the default locale.
                Date d = new Date(item.sendAt);
                SimpleDateFormat f = new SimpleDateFormat("dd MMM HH:mm");
                dateHolder.tvSenAt.setText(f.format(d));
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Holder for text and command rows. Each field may be absent from a given layout.
         */
        public class NormalViewHolder extends BaseViewHolder {
            @Nullable
            @BindView(R.id.tv_message)
            TextView tvMessage;
            @Nullable
            @BindView(R.id.tv_sent_at)
            TextView tvSentAt;
            @Nullable
            @BindView(R.id.tv_sender_name)
            TextView tvSenderName;


            @Nullable
            @BindView(R.id.layout_profile)
            View layoutProfile;

            public NormalViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                if (tvSenderName != null) {
                    tvSenderName.setVisibility(View.VISIBLE);
                }
                // Message text size comes from Pref PREF_FONT_SIZE_CHAT in sp, 18 by default.
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("PREF_FONT_SIZE_CHAT", 18));
            }
        }


    }

}
