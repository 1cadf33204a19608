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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.velderex.kola.messenger.customview.RecyclerViewHeader;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.gif.GifData;
import com.velderex.kola.messenger.datalayer.gif.TenorRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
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
import com.velderex.kola.messenger.messenger.conversations.TimeDeteleAdapter;
import com.velderex.kola.messenger.messenger.media.MediaInfo;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.ItemTimeDelete;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.model.Viewer;
import com.velderex.kola.messenger.messenger.setting.SecretMessageOptionsActivity;
import com.velderex.kola.messenger.messenger.sticker.StickerActivity;
import com.velderex.kola.messenger.messenger.sticker.StickerAdapter;
import com.velderex.kola.messenger.messenger.usecase.SearchGifUseCase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.BetterLinkMovementMethod;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.FileUtils;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.LocalPref;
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
import org.apache.commons.io.FilenameUtils;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {

    /**
     * Page size shared by the paging queries: loadOldMessages and handleNewMessage both ask for
     * the last 25 children, and a page with fewer than 25 children marks the end of history.
     */
    public static final int LIMIT_PAGE = 25;

    /**
     * Log tag passed to LogUtils in onChildAdded.
     */
    private static String TAG = "ChatHeadSecretView";

    /**
     * Adapter that owns the visible message list; it is created in init() before initialize()
     * runs, so every database callback can assume it exists.
     */
    private MessageListAdapter adapter;

    /**
     * Maps a user id written as a string to an avatar URL; it stays null until getAvatar()
     * returns, which is why every avatar binding checks it for null first.
     */
    private Map<String, String> avatarMap;

    /**
     * Link handler given to each text bubble; it opens tapped links in an external app and
     * swallows long presses.
     */
    BetterLinkMovementMethod betterLinkMovementMethod;

    /**
     * Set when mediaServiceConnection connects and cleared on disconnect; every media path checks
     * it for null because the binding uses no auto-create flag and may never connect.
     */
    private MediaPlayerService boundMediaPlayerService;

    @BindView(R.id.btn_add_sticker)
    View btnAddSticker;

    /**
     * Current state of my copy of the conversation; the listener in initialize() replaces the
     * whole object on each snapshot, so references held elsewhere can go stale.
     */
    private Conversation conversation;

    /**
     * Points at production_messages/<conversationId>; it is created lazily by the first
     * loadOldMessages call, and all send, delete and status writes go through it afterwards.
     */
    private DatabaseReference databaseRef;

    @BindView(R.id.divider_header)
    View dividerMess;

    @BindView(R.id.edt_gif_search)
    EditText edtGifSearch;

    @BindView(R.id.edt_message)
    EditText edtMessage;

    @BindView(R.id.edt_sticker_search)
    EditText edtStickerSearch;

    /**
     * Set when a GIF search page comes back empty, so the GIF list's scroll listener stops asking
     * for more; cleared whenever the search text changes or is cleared.
     */
    private boolean endLoadMore;
    /**
     * Number of children in the first page snapshot; onChildAdded swallows this many initial
     * events because they repeat messages the first page already showed.
     */
    private long firstPageCount;
    /**
     * Guards the one-time first page load triggered from the conversation listener, which fires
     * again on every change of my conversation node.
     */
    private boolean firstPageLoaded;

    /**
     * Horizontal GIF result list; searchGifRunnable fills it through showGif.
     */
    private GifAdapter gifAdapter;

    /**
     * True while a GIF search request is in flight, so scrolling to the end does not start a
     * second request for the same offset.
     */
    private boolean gifLoading;
    /**
     * Offset of the next GIF page; it grows by the size of each non-empty result and goes back to
     * 0 whenever the search text changes.
     */
    private int gifOffset;

    @BindView(R.id.imv_add_camera)
    ImageView imgCamera;

    @BindView(R.id.imv_add_file)
    ImageView imgFile;

    @BindView(R.id.imv_add_image)
    ImageView imgGallery;

    @BindView(R.id.imv_menu)
    ImageView imgMenu;

    @BindView(R.id.imv_browse_music)
    ImageView imvBrowseMusic;

    @BindView(R.id.imv_gif_back)
    View imvGifBack;

    @BindView(R.id.imv_clear_input)
    ImageView imvGifClearInput;

    @BindView(R.id.imv_media_cancel)
    ImageView imvMediaCancel;

    @BindView(R.id.imv_media_play_toggle)
    ImageView imvMediaPlayToggle;

    @BindView(R.id.imv_media_repeat)
    ImageView imvMediaRepeat;

    @BindView(R.id.imv_more)
    ImageView imvMore;

    @BindView(R.id.imv_send_msg)
    ImageView imvSend;

    @BindView(R.id.imv_sticker_close)
    ImageView imvStickerClose;

    @BindView(R.id.imv_sticker_search)
    ImageView imvStickerSearch;

    @BindView(R.id.imv_sticker_settings)
    View imvStickerSettings;

    @BindView(R.id.imv_time_setting)
    ImageView imvTimeSetting;

    /**
     * Set at the end of initialize(); onAttachedToWindow only cancels the notification once it is
     * true, because before that conversation may not be resolved.
     */
    private boolean initialized;
    /**
     * Re-entrancy guard for loadOldMessages: both the scroll listener and the recursive fill-up
     * can ask for a page while one is still pending.
     */
    private boolean isMessageLoading;
    /**
     * True when the receiver's production_chatting node does not name this conversation, meaning
     * the receiver is not viewing it; pushNotification only sends while this holds.
     */
    private boolean isOutsideConversation;

    /**
     * Set for the length of the slide animation of the attachment panel so showLayoutMore ignores
     * taps that arrive mid-animation.
     */
    boolean isShowingLayoutMoreAnimation;

    /**
     * Key of the newest message accepted from the database; onDetactive saves it in Pref under
     * PREF_ACHIEVEMENT plus the conversation id.
     */
    private String lastMsgKey;
    /**
     * Key of the newest message from the other member; handleReaction treats that message
     * specially when it draws reaction controls.
     */
    private String lastReciveMsgkey;

    @BindView(R.id.layout_gif)
    View layoutGif;

    private LinearLayoutManager layoutManager;

    @BindView(R.id.rl_media_control)
    ViewGroup layoutMediaControl;

    @BindView(R.id.layout_message_action)
    View layoutMessageAction;

    @BindView(R.id.ln_message_more_ation)
    View layoutMessageMoreAction;

    @BindView(R.id.layout_more)
    View layoutMore;

    @BindView(R.id.layout_sticker)
    View layoutSticker;

    @BindView(R.id.ln_edt_message)
    LinearLayout lnEdtMessage;

    @BindView(R.id.ln_follow_request)
    View lnFollowRequest;

    @BindView(R.id.lnlTime)
    LinearLayout lnlTime;

    /**
     * My member entry, built in init() from the cached profile and possibly replaced by
     * genetateMembers with the entry from the conversation's member list.
     */
    private Member me;

    /**
     * Chat text size in sp, read from Pref in init() with a default of 18 and applied by every
     * NormalViewHolder.
     */
    private int messTextSize;

    /**
     * Query this view is attached to as a ChildEventListener; it stays null until the first page
     * has loaded.
     */
    private Query msgQuery;

    /**
     * Cached profile of the signed-in user; its id and user name feed me, sticker paths and the
     * status text written for music controls.
     */
    private UserProfile myProfile;

    /**
     * Counts the child events swallowed so far by onChildAdded; compared with firstPageCount.
     */
    private long newMessageCount;

    /**
     * Key of the oldest snapshot seen; the next older page uses it as the inclusive endAt bound,
     * so that page repeats this one message at its end.
     */
    private String oldestKey;

    private PopupWindow popupWindow;

    @BindView(R.id.progress_bar_song)
    ProgressBar progressBarSong;

    @BindView(R.id.rec_messages)
    RecyclerView recMessages;

    @BindView(R.id.rec_time)
    RecyclerView recTime;

    /**
     * The other member; chosen by genetateMembers, built from bundle extras in initialize(), or
     * derived on the first conversation snapshot.
     */
    private Member receiver;

    /**
     * The receiver's copy of the conversation, written by createOrUpdateConversation when the
     * receiver has no node yet; it carries my name as its title.
     */
    private Conversation receiverConversation;

    /**
     * Tag the receiver gave this conversation, kept in sync by handlePushNotification; it is
     * written into a freshly created receiver node and a STRANGER value suppresses push
     * notifications.
     */
    private int receiverConversationTag;

    /**
     * The receiver's time setting, read from their conversation node; MessengerUtils.isTime on it
     * gates both the unread flag and push notifications.
     */
    private TimeSetting receiverTimeSetting;

    @BindView(R.id.recyclerViewHeader)
    RecyclerViewHeader recyclerViewHeader;

    @BindView(R.id.rl_file)
    View rlFile;

    @BindView(R.id.rl_gif)
    View rlGif;

    @BindView(R.id.rl_sticker)
    View rlSticker;

    @BindView(R.id.rv_gif)
    RecyclerView rvGif;

    @BindView(R.id.rv_sticker)
    RecyclerView rvSticker;

    @BindView(R.id.spinner_tag)
    Spinner spinnerTag;

    private StickerAdapter stickerAdapter;

    @BindView(R.id.sticker_progress)
    View stickerProgress;

    ConversationTagSpinnerAdapter tagSpinnerAdapter;

    private TimeDeteleAdapter timeDeteleAdapter;

    /**
     * Drives timerRunnable once per second; the MessageListAdapter constructor creates it, so it
     * exists as soon as init() has built the adapter.
     */
    private Handler timerHandler;

    @BindView(R.id.tv_action_copy)
    View tvActionCopy;

    @BindView(R.id.tv_action_delete)
    View tvActionDelete;

    @BindView(R.id.tv_empty_sticker)
    View tvEmptySticker;

    @BindView(R.id.tv_gif_empty)
    TextView tvGifEmpty;

    @BindView(R.id.tvHeader)
    TextView tvHeader;

    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;

    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;

    @BindView(R.id.tv_timer)
    TextView tvTimer;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.view_overlay)
    View viewOverlay;

    /**
     * Options of the auto-delete picker; fillDataTimeDelete fills it, and the position in this
     * list is what LocalPref stores per conversation.
     */
    private List<ItemTimeDelete> listTimeDelete = new ArrayList<>();

    /**
     * Lifetime in seconds attached to each outgoing text, image, file or sticker;
     * Integer.MAX_VALUE is the no-auto-delete value that the countdown code skips.
     */
    private long autoDeleteInSecs = Integer.MAX_VALUE;

    /**
     * Cleared once a page returns fewer than 25 children; after that only a first-page call can
     * query again.
     */
    private boolean hasMore = true;

    /**
     * Number of GIFs asked for per search page.
     */
    private int gifLimit = 5;

    private final UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();

    private final SearchGifUseCase searchGifUseCase = new SearchGifUseCase(new TenorRepository());

    /**
     * The receiver's notification switch for this conversation, mirrored from their node; defaults
     * to true until that node answers.
     */
    private boolean pushNotification = true;

    /**
     * True between onAttachedToWindow and onDetactive; read receipts, the delayed chatting marker
     * and the countdown all check it.
     */
    public boolean active = false;

    /**
     * Main-thread handler used to debounce GIF searches while the user types.
     */
    private Handler searchGifHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs one GIF search page for the current text and offset; it is called directly on open,
     * clear and scroll-to-end, and delayed by the text watcher.
     */
    private Runnable searchGifRunnable = new Runnable() {
        @Override
        public void run() {
            // The offset and query are copied before the asynchronous call so the callback can
            // tell which request it is answering.
            final int offset = gifOffset;
            final String query = edtGifSearch.getText().toString();
            gifLoading = true;
            useCaseHandler.execute(searchGifUseCase, new SearchGifUseCase.RequestValues(query, offset, gifLimit), new UseCase.UseCaseCallback<SearchGifUseCase.ResponseValue>() {
                @Override
                public void onSuccess(SearchGifUseCase.ResponseValue response) {
                    // Drops responses for a query that no longer matches the search box, so a slow
                    // reply for older text cannot overwrite newer results.
                    if (query.equalsIgnoreCase(edtGifSearch.getText().toString())) {
                        // An empty page ends paging; only an empty first page (offset 0) clears
                        // the list and shows the empty-result text, while an empty later page
                        // leaves earlier results alone.
                        if (response.getResult() == null || response.getResult().isEmpty()) {
                            endLoadMore = true;
                            if (offset == 0) {
                                showGif(false, new ArrayList<>(), query);
                            }
                        } else {
                            // Moves the offset past what arrived, e.g. offset 5 plus 5 results
                            // gives 10 for the next page.
                            gifOffset = (gifOffset + response.getResult().size());
                            // A page fetched at an offset above 0 is appended; the first page
                            // replaces the list.
                            showGif(offset > 0, response.getResult(), query);
                        }
                        gifLoading = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    gifLoading = false;
                }
            });

        }
    };

    /**
     * Connects this window to MediaPlayerService so it can show and drive the shared music player;
     * the binding is set up in init() and onChildAdded and released in onChatHeadRemoved.
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object
            // directly.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            boundMediaPlayerService = binder.getService();
            // The control bar is refreshed at once so it matches whatever the service is already
            // playing.
            updateMediaControl();
            // The listener swaps the play/pause icon as the service reports state changes.
            boundMediaPlayerService.setMediaListener(new MediaPlayerService.MediaListener() {
                @Override
                public void onStart() {
                    // Callbacks can arrive after the window is torn down, so a null context skips
                    // the icon update.
                    if (getContext() == null) return;
                    imvMediaPlayToggle.setImageResource(R.mipmap.ic_media_pause);
                }

                @Override
                public void onPause() {
                    if (getContext() == null) return;
                    imvMediaPlayToggle.setImageResource(R.mipmap.ic_media_play);
                }

                @Override
                public void onStop() {
                    if (getContext() == null) return;
                    imvMediaPlayToggle.setImageResource(R.mipmap.ic_media_play);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the field and refreshing hides the control bar, since updateMediaControl
            // treats a null service as nothing playing.
            boundMediaPlayerService = null;
            updateMediaControl();
        }
    };

    private boolean firstTimeConversationUpdated = true;

    int preTag = 0;
    /**
     * One-second heartbeat: advances the message countdowns through adapter.onTick and, while a
     * song plays, updates the elapsed time and progress bar.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.onTick();
            if (boundMediaPlayerService != null && boundMediaPlayerService.getMediaPlayer() != null) {
                MediaPlayer mediaPlayer = boundMediaPlayerService.getMediaPlayer();
                if (mediaPlayer.isPlaying()) {
                    // Position in milliseconds becomes whole seconds for the mm:ss label, e.g.
                    // 95000 ms gives 95 s and the text 01:35.
                    int time = mediaPlayer.getCurrentPosition() / 1000;
                    tvTimer.setText(String.format("%02d:%02d", time / 60, time % 60));
                    // Progress is a percentage of the track, e.g. 95000 of 190000 ms gives 50.
                    progressBarSong.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                    progressBarSong.setVisibility(VISIBLE);
                }
            }
            // Reschedules itself; onDetactive removes the callback to stop the loop.
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Receives results that picker activities relay through LocalBroadcastManager, since a window
     * hosted by a service cannot receive activity results directly.
     */
    private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every open chat head registers for the same actions, so broadcasts for another
            // conversation are ignored here.
            if (!intent.getStringExtra("conversation_id").equals(conversation.conversationId))
                return;
            // Each action maps to one entry point: generic activity results, a picked image, or a
            // picked sticker image.
            switch (intent.getAction()) {
                case "message_activity_result": {
                    // The codes default to -1 when missing, which matches no case in
                    // onActivityResult.
                    int requestCode = intent.getIntExtra("request_code", -1);
                    int resultCode = intent.getIntExtra("result_code", -1);
                    onActivityResult(requestCode, resultCode, intent);
                    break;
                }
                case "image_picked": {
                    String filePath = intent.getStringExtra("file_path");
                    // The path is the picked or captured image on disk; the intent itself may also
                    // carry a content Uri.
                    onImagesPicked(intent, filePath);
                    break;
                }
                // The chat head was hidden while the sticker picker ran, so it is shown again
                // before the naming dialog opens.
                case "sticker_picked": {
                    ((ChatHeadService) getContext()).showChatHead();
                    String stickerUrl = intent.getStringExtra("uri");
                    // The picked image is not uploaded yet; the naming dialog uploads it once a
                    // non-empty name is confirmed.
                    showSetStickerName(Uri.parse(stickerUrl));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Carries the conversation or user extras into initialize(), mirroring how an activity would
     * receive them.
     */
    private Bundle bundle;

    /**
     * Inflates and wires the view through init(), the same setup the conversation constructor
     * uses.
     */
    public ChatHeadSecretView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadSecretView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the conversation under EXTRA_CONVERSATION_KEY before init(), which reads that key
     * both directly and in initialize().
     */
    public ChatHeadSecretView(Context context, Conversation conversation) {
        super(context);
        bundle = new Bundle();
        bundle.putSerializable("EXTRA_CONVERSATION_KEY", conversation);
        init();
    }

    /**
     * Mirrors four values from the receiver's side into fields: whether they are viewing this
     * conversation, their tag for it, their notification switch and their time setting. Each
     * listener is registered under this class name and the node path, and onChatHeadRemoved
     * destroys the same four pairs.
     */
    private void handlePushNotification() {
        SingleDatabaseReference.getRef(getClass().getName(), "production_chatting/" + receiver.id)
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Any value other than this conversation id, or no value at all, means the
                        // receiver is elsewhere, so outgoing messages may trigger a push.
                        if (dataSnapshot.getValue() ==  null || !dataSnapshot.getValue(String.class).equals(conversation.conversationId)) {
                            isOutsideConversation = true;
                        }else {
                            isOutsideConversation = false;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/tag")
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing tag leaves the previous value, which may be the STRANGER value
                        // set in initialize() for non-followers.
                        Integer tag = dataSnapshot.getValue(Integer.class);
                        if (tag != null) {
                            receiverConversationTag = tag;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/notification")
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing flag keeps the current value, true by default.
                        Boolean value = dataSnapshot.getValue(Boolean.class);
                        if (value != null) {
                            pushNotification = value;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/time_setting")
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing setting keeps the previous value; pushNotification and
                        // createOrUpdateConversation pass it to MessengerUtils.isTime.
                        TimeSetting value = dataSnapshot.getValue(TimeSetting.class);
                        if (value != null) {
                            receiverTimeSetting = value;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Stores user extras in bundle under the keys initialize() reads when no conversation is
     * present; the context argument is not used.
     */
    public void setData(Context context, long id, String userName, boolean isFollow) {
        bundle.putLong("EXTRA_USER_ID", id);
        bundle.putString("EXTRA_USER_NAME", userName);
        bundle.putBoolean("EXTRA_IS_FOLLOWER", isFollow);
    }

    /**
     * Replaces the conversation stored under EXTRA_CONVERSATION_KEY in bundle.
     */
    public void setData(Conversation conversation) {
        bundle.putSerializable("EXTRA_CONVERSATION_KEY", conversation);
    }

    /**
     * Picks receiver and me from a two-entry member list by comparing index 0 with my profile id,
     * e.g. my id 7 and members [7, 12] give me = 7 and receiver = 12. It does nothing when
     * receiver is already set or the list is missing or empty.
     */
    private void genetateMembers() {
        if (receiver == null && conversation != null && conversation.members != null && conversation.members.isEmpty() == false) {
            // The profile id is a Long, so intValue() is taken before comparing with the member
            // id.
            if (myProfile.getId().intValue() == conversation.members.get(0).id) {
                receiver = conversation.members.get(1);
                me = conversation.members.get(0);
            } else {
                receiver = conversation.members.get(0);
                me = conversation.members.get(1);
            }
        }
    }

    /**
     * Resolves the conversation and members, then starts listening on
     * production_conversations/<myId>/<conversationId>. With a stored conversation the members
     * come from it; otherwise a new secret conversation and its receiver copy are built from the
     * user extras.
     */
    private void initialize() {
        if (bundle.containsKey("EXTRA_CONVERSATION_KEY")) {
            conversation = (Conversation) bundle.getSerializable("EXTRA_CONVERSATION_KEY");
            genetateMembers();
        } else {
            // Without a stored conversation the receiver comes from the user id and name extras; a
            // missing id becomes 0.
            receiver = new Member(bundle.getLong("EXTRA_USER_ID", 0L), bundle.getString("EXTRA_USER_NAME"));
            List<Member> members = new ArrayList<>();
            members.add(me);
            members.add(receiver);
            // The id puts the smaller user id first so both members compute the same key, e.g. my
            // id 42 and receiver 17 give 17_42.
            String conversationId = me.id > receiver.id ? receiver.id + "_" + me.id : me.id + "_" + receiver.id;
            conversation = new Conversation(conversationId, members, receiver.name, System.currentTimeMillis());
            conversation.isSecret = true;
            // The receiver's copy shares the id and members but is titled with my name, as the
            // receiver should see it.
            receiverConversation = new Conversation(conversation.conversationId, members, me.name, System.currentTimeMillis());
            receiverConversation.isSecret = true;
        }
        if (conversation.name != null)
            tvTitle.setText(conversation.name);
        else
            tvTitle.setText("");

        // Every change to my conversation node lands here; the first one also sets up the receiver
        // side, and each one may trigger the first page load and spinner setup.
        SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + me.id + "/" + conversation.conversationId)
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Conversation conv = dataSnapshot.getValue(Conversation.class);
                        if (conv != null && conv.conversationId != null) {
                            // When the node newly reports deleted, the on-screen messages are
                            // cleared to match.
                            if (!conversation.deleted && conv.deleted) {
                                adapter.clearData();
                            }
                            conversation = conv;
                            // One-time setup on the first snapshot: it derives receiver and
                            // receiverConversation if needed, fetches avatars when the
                            // conversation has no image, mirrors the receiver's settings and
                            // checks the follow state.
                            if (firstTimeConversationUpdated) {
                                if (receiverConversation == null) {
                                    receiverConversation = new Conversation(conversation.conversationId, conversation.members, me.name, System.currentTimeMillis());
                                    receiverConversation.isSecret = true;
                                    // Member order in the stored list decides the receiver:
                                    // whichever entry is not me.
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
                        // The input row, menu, divider and music button are shown only once the
                        // conversation node has answered.
                        lnEdtMessage.setVisibility(View.VISIBLE);
                        imgMenu.setVisibility(View.VISIBLE);
                        dividerMess.setVisibility(View.VISIBLE);
                        imvBrowseMusic.setVisibility(View.VISIBLE);
                        // The first page loads once; later snapshots of the node do not reload
                        // history.
                        if (!firstPageLoaded) {
                            loadOldMessages(true, false);
                            firstPageLoaded = true;
                        }
                        // The tag spinner is built once, after conversation holds the stored tag.
                        if (tagSpinnerAdapter == null) {
                            initSpinner();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        LogUtils.d("listen", "onCancelled");
                    }
                });
        // Non-followers are tagged STRANGER on the receiver side, which also suppresses push
        // notifications in pushNotification.
        if (!bundle.getBoolean("EXTRA_IS_FOLLOWER", false)) {
            receiverConversationTag = ConversationTag.STRANGER.ordinal();
        }
        initialized = true;
        // Clears a pending system notification for this conversation now that its window exists.
        cancelNotification();
        // Builds the auto-delete picker and restores this conversation's saved choice.
        fillDataTimeDelete();
    }

    /**
     * Fills the tag spinner from Constants.CONVERSATION_TAGS_CHOICE, preselects the conversation's
     * tag, and writes every later choice to my conversation node.
     */
    private void initSpinner() {
        // An unset tag (0) is shown as OTHER; preTag stays 0, which checkFamilyRelationship later
        // reads as permission to switch the tag to RELATIVE.
        if (conversation.tag == 0) {
            preTag = conversation.tag;
            conversation.tag = ConversationTag.OTHER.ordinal();
        }
        tagSpinnerAdapter = new ConversationTagSpinnerAdapter(getContext(), R.layout.spinner_conversation_tag, R.id.tv_tag);
        int i = 0;
        // The loop counts positions so the entry whose ordinal equals the stored tag can be marked
        // selected; if none matches, the adapter keeps its default selection.
        for (ConversationTag tag : Constants.CONVERSATION_TAGS_CHOICE) {
            tagSpinnerAdapter.add(tag);
            if (tag.ordinal() == conversation.tag) {
                tagSpinnerAdapter.setSelectedPosition(i);
            }
            i++;
        }
        spinnerTag.setAdapter(tagSpinnerAdapter);
        // The selection is applied before the listener is attached.
        spinnerTag.setSelection(tagSpinnerAdapter.getSelection(), false);
        spinnerTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The choice is written under
                // production_conversations/<myId>/<conversationId>/tag, so the receiver's mirror
                // of my side sees it.
                FirebaseDatabase.getInstance().getReference("production_conversations")
                        .child(me.id + "").child(conversation.conversationId).child("tag")
                        .setValue(Constants.CONVERSATION_TAGS_CHOICE[i].ordinal());
                conversation.tag = Constants.CONVERSATION_TAGS_CHOICE[i].ordinal();
                // Choosing RELATIVE opens the relationship dialog for the receiver.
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

    /**
     * Fetches one page of up to 25 messages older than those shown and prepends them. firstPage
     * marks the initial load, which also attaches the live listener; isLoadMore marks a user
     * scroll, which keeps the scroll position and leaves lastReciveMsgkey alone.
     */
    private void loadOldMessages(final boolean firstPage, final boolean isLoadMore) {
        // Skips while a page is pending, and skips follow-up pages once hasMore is false; a
        // first-page call ignores hasMore.
        if (isMessageLoading || (!firstPage && !hasMore)) {
            return;
        }
        isMessageLoading = true;
        // A null entry at the top shows the loading row; hideLoading removes it when the page
        // returns or fails.
        adapter.addLoadMore();
        if (databaseRef == null)
            databaseRef = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
        final Query listenedQuery;
        // The delete mark is the lower key bound so messages from before the conversation was
        // cleared never return; oldestKey is the inclusive upper bound of an older page.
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
        // A value listener removed on its first callback acts as a single read of the page.
        listenedQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listenedQuery.removeEventListener(this);
                // Fewer than 25 children means the bottom of history has been reached.
                if (dataSnapshot.getChildrenCount() < 25L) {
                    hasMore = false;
                }
                List<Message> messages = new ArrayList<>();
                int i = 0;
                // Children arrive in ascending key order, so the first one is the oldest in this
                // page.
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    // The first child becomes the new paging bound unless it is the same key as
                    // before.
                    if (i == 0 && (oldestKey == null || !oldestKey.equals(item.getKey()))) {
                        oldestKey = item.getKey();
                    }
                    i++;
                    Object objHidden = item.child("hide_with_" + me.id).getValue();
                    if ((objHidden != null && objHidden.equals(true)) || conversation.keymarkDelete != null && item.getKey().equals(conversation.keymarkDelete)) {
                        continue;
                    }
                    Message message = item.getValue(Message.class);
                    // An unread message is only shown when MessengerUtils.isTime allows it for
                    // this conversation's time setting; showing it marks it read under
                    // <myId>_read.
                    Object objIsRead = item.child(me.id + "_read").getValue();
                    if (objIsRead == null || !objIsRead.equals(true)) {
                        if (!MessengerUtils.isTime(conversation.timeSetting)) {
                            continue;
                        } else {
                            item.getRef().child(me.id + "_read").setValue(true);
                        }
                    }
                    // The snapshot key becomes the message key used by every later write to this
                    // message.
                    message.setKey(item.getKey());
                    // Expired messages are dropped here; checkExpiredMessage also hides them in
                    // the database.
                    if (!checkExpiredMessage(message)) continue;
                    lastMsgKey = message.key;
                    // During a user scroll the older page must not move the marker of the newest
                    // received message.
                    if (me.id != message.senderId && !isLoadMore)
                        lastReciveMsgkey = message.key;
                    messages.add(message);
                }

                adapter.hideLoading();
                isMessageLoading = false;
                // The first page records its child count so onChildAdded can swallow the repeated
                // events, then attaches the live child listener.
                if (firstPage) {
                    firstPageCount = dataSnapshot.getChildrenCount();
                    adapter.addOldMessage(messages);
                    handleNewMessage();
                } else if (!messages.isEmpty() && adapter.getItemCount() > 0) {
                    // the last item is the oldest message already shown
                    messages.remove(messages.size() - 1);
                    // Messages arrive oldest first and are prepended by the adapter, which
                    // reverses them.
                    adapter.addOldMessage(messages);
                } else {
                    adapter.addOldMessage(messages);
                }
                // Initial and fill-up loads jump to the newest message; a user scroll keeps its
                // place.
                if (!isLoadMore) {
                    recMessages.scrollToPosition(adapter.getItemCount() - 1);
                }

                // Filtering can leave a short list, so pages keep loading until 25 items are shown
                // or history ends; e.g. a first page where 10 survive loads again while hasMore is
                // true.
                if (adapter.getItemCount() < 25 && hasMore) {
                    loadOldMessages(false, false);
                } else if (adapter.getItemCount() == 0) {
                    createFirstMessage();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read still removes the loading row and releases the guard so another
                // attempt can start.
                adapter.hideLoading();
                isMessageLoading = false;
            }
        });
    }

    /**
     * Called for each full bind; when the window is active and the message is from the other
     * member and not yet read by me, it writes status READ, my viewer entry and, on first read,
     * receive_at, which starts the receiver-side countdown.
     */
    private void updateReadStatus(Message message) {
        if (message != null) {
            if (active && message.key != null) {
                if (message.senderId != me.id) {
                    if (message.status != Message.Status.READ.getValue()) {
                        DatabaseReference messageRef = databaseRef.child(message.key);
                        // An existing viewer entry for me means the read was already recorded.
                        if (message.viewers == null || !message.viewers.containsKey(me.id + "")) {
                            messageRef.child("status").setValue(Message.Status.READ.getValue());
                            Viewer viewer = new Viewer(me.id, me.name);
                            messageRef.child("viewers").child(me.id + "")
                                    .setValue(viewer);
                            message.status = Message.Status.READ.getValue();
                            // receive_at is set once; a message read earlier keeps its first
                            // timestamp.
                            if (message.receiveAt == 0) {
                                message.receiveAt = System.currentTimeMillis();
                                databaseRef.child(message.key).child("receive_at").setValue(message.receiveAt);
                                // 2147483647 is Integer.MAX_VALUE, the no-auto-delete value;
                                // otherwise the remaining time is the lifetime minus seconds since
                                // receipt, e.g. 30 s right after receipt.
                                if (message.autoDeleteInSec != 2147483647L)
                                    message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.receiveAt) / 1000;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks MediaPlayerService to prepare the message's track for this conversation, passing the
     * message key, media info and display name as extras.
     */
    private void initMediaPlayer(Conversation conversation, Message message, String title) {
        Intent intent = new Intent(getContext(), MediaPlayerService.class);
        intent.setAction("media_prepare");
        intent.putExtra("extra_message", message.key);
        intent.putExtra("extra_media_info", message.mediaInfo);
        intent.putExtra("extra_conversation", conversation);
        intent.putExtra("extra_name", title);
        getContext().startService(intent);
    }

    /**
     * Switches the input row between the attachment action row and the collapsed arrow icon.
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
     * Shows the music control bar only when the bound service's player belongs to this
     * conversation, and wires its buttons to that player's message.
     */
    private void updateMediaControl() {
        if (boundMediaPlayerService == null || boundMediaPlayerService.getMediaPlayer() == null) {
            layoutMediaControl.setVisibility(View.GONE);
            return;
        }
        // A song started from another conversation leaves this window's control bar hidden.
        if (!conversation.conversationId.equalsIgnoreCase(boundMediaPlayerService.getCurrentMediaConversationKey())) {
            layoutMediaControl.setVisibility(View.GONE);
            return;
        }
        layoutMediaControl.setVisibility(View.VISIBLE);
        // The play toggle stays invisible until the service reports the track prepared.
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
        // The toggle does not touch the player; it writes media_state, status text and position
        // under the current media message, and the resulting onChildChanged events refresh this
        // control.
        imvMediaPlayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    int position = player.getCurrentPosition();
                    databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.PAUSE.getValue());
                    // Pausing stores a status line with my user name and the position in
                    // milliseconds.
                    databaseRef.child(currentMediaMessageKey).child("message").setValue(myProfile.getUserName() + " đã tạm dừng bài hát");
                    databaseRef.child(currentMediaMessageKey).child("media_position").setValue(position);
                } else {
                    databaseRef.child(currentMediaMessageKey).child("media_state").setValue(MediaState.PLAY.getValue());
                    // Resuming clears the status text so the bubble's control message hides.
                    databaseRef.child(currentMediaMessageKey).child("message").setValue(null);
                }
            }
        });
        tvSongTitle.setText(media.title);
        tvSongArtist.setText(media.artist);
        imvMediaRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat and cancel likewise only write state and a status line under the media
                // message.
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
        // Elapsed time is shown as mm:ss from the player position in seconds.
        int currentPlayedDuration = player.getCurrentPosition() / 1000;
        tvTimer.setText(String.format("%02d:%02d", currentPlayedDuration / 60, currentPlayedDuration % 60));

        // A duration of 0 would divide by zero, so progress shows 0 until the duration is known.
        if (player.getDuration() != 0) {
            progressBarSong.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
        } else {
            progressBarSong.setProgress(0);
        }

    }

    /**
     * Position 0 of the picker is the no-auto-delete option, so only that shows the plain clock
     * icon.
     */
    private void updateTimeSettingIc(int index) {
        if (index == 0) {
            imvTimeSetting.setImageResource(R.mipmap.secret_time_setting);
        } else {
            imvTimeSetting.setImageResource(R.mipmap.secret_auto_delete);
        }
    }

    /**
     * Fills the auto-delete options in a two-column grid order: left column none, 10 s, 30 s, 1
     * min, 3 min; right column 30 min, 1 h, 6 h, 12 h, 1 day. Ids run from 1 to 10 and the seconds
     * value is what outgoing messages carry.
     */
    private void fillDataTimeDelete() {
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

        // The saved choice is a list position stored per conversation; 0 restores no auto-delete.
        int index = LocalPref.getInt("PREF_AUTO_DELETE_POSITION_" +
                conversation.conversationId, 0);
        listTimeDelete.get(index).setSelected(true);
        updateTimeSettingIc(index);

        // The restored choice applies at once, e.g. position 2 gives 10-second messages.
        autoDeleteInSecs = listTimeDelete.get(index).getTimeDelete();

        timeDeteleAdapter = new TimeDeteleAdapter(getContext(), listTimeDelete, new TimeDeteleAdapter.Listener() {
            @Override
            public void onItemClicked(ItemTimeDelete item, int index) {
                LocalPref.putInt("PREF_AUTO_DELETE_POSITION_" + conversation.conversationId,
                        index);

                lnlTime.setVisibility(GONE);
                autoDeleteInSecs = listTimeDelete.get(index).getTimeDelete();
                updateTimeSettingIc(index);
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

        // The clock icon opens and closes the picker panel.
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

    /**
     * Live listener on the last 25 messages. The first firstPageCount events repeat the first page
     * and are swallowed; later events pass the same hidden, delete-mark, read and expiry filters
     * as loadOldMessages before being shown.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        LogUtils.d(TAG, "onChildAdded");
        // Sets the paging bound only if no page has set it yet.
        if (oldestKey == null) {
            oldestKey = dataSnapshot.getKey();
        }
        // Replayed children are counted, not shown, e.g. with firstPageCount 25 the first 25
        // events are dropped and the 26th is displayed.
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
            // An unread message that MessengerUtils.isTime rejects is not shown; it is neither
            // marked read nor counted.
            if (!MessengerUtils.isTime(conversation.timeSetting)) return;
            dataSnapshot.getRef().child(me.id + "_read").setValue(true);
        }

        message.setKey(dataSnapshot.getKey());

        // An expired message is hidden in the database and not shown.
        if (!checkExpiredMessage(message)) return;

        lastMsgKey = message.key;
        if (me.id != message.senderId) {
            lastReciveMsgkey = message.key;
        }
        // Text-like messages are appended directly.
        if (message.messageType == MessageType.TEXT.getValues() || message.messageType == MessageType.SAY_HELLO.getValues() || message.messageType == MessageType.FOLLOW_FIRST.getValues() || message.messageType == MessageType.FIRST_MESSAGE.getValues()) {
            adapter.addMessage(message);
        } else if (message.messageType == MessageType.IMAGE.getValues() || message.messageType == MessageType.FILE.getValues()) {
            // An image or file may be the echo of a local placeholder; matching localId replaces
            // the placeholder in place, otherwise the message is appended. Nothing is added while
            // the list is empty.
            if (adapter.mData != null && !adapter.mData.isEmpty()) {
                int index = Message.findMessByLocalId(adapter.mData, message.localId);
                if (index != -1) {
                    // The stored copy of my own upload counts as downloaded so its countdown can
                    // run.
                    message.downloaded = true;
                    adapter.mData.set(index, message);
                    adapter.notifyItemChanged(index);
                } else {
                    adapter.addMessage(message);
                }
            }

        } else if (message.messageType == MessageType.MEDIA.getValues()) {
            // A music invitation is appended; on ACCEPT the member whose index equals
            // mediaPrepareCount prepares the track, and the service is bound if it is not already.
            adapter.addMessage(message);
            if (message.mediaState == MediaState.ACCEPT.getValue()) {
                if (message.mediaPrepareCount == conversation.members.indexOf(me)) {
                    initMediaPlayer(conversation, message, myProfile.getUserName());
                }
                Intent serviceStartIntent = new Intent(getContext(), MediaPlayerService.class);
                if (boundMediaPlayerService == null) {
                    // Flags 0 means no auto-create, so the connection only comes up once the
                    // service has been started.
                    getContext().bindService(serviceStartIntent, mediaServiceConnection, 0);
                }
            } else if (message.mediaState == MediaState.PAUSE.getValue()) {
                updateMediaControl();
            }
        }
    }

    /**
     * Computes remainTime and reports whether the message may be shown. The sender counts from
     * sendAt; the receiver counts from receiveAt once it is set. A message is hidden for me when
     * receiveAt is set, it has a lifetime, and nothing remains, e.g. 60 s received 90 s ago gives
     * -30.
     */
    private boolean checkExpiredMessage(Message message) {
        if (message.senderId == me.id) {
            message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.sendAt) / 1000;
        } else {
            if (message.receiveAt != 0) {
                message.remainTime = message.autoDeleteInSec - (System.currentTimeMillis() - message.receiveAt) / 1000;
            }
        }

        // A message the receiver has not read yet keeps receiveAt 0, so it is never expired here
        // even if the sender's countdown has reached 0.
        if (message.receiveAt != 0 && message.autoDeleteInSec != Integer.MAX_VALUE && message.remainTime <= 0) {
            databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
            return false;
        }
        return true;
    }

    /**
     * Keeps the shown copy in step with database changes: a newly hidden message is removed, any
     * other change replaces the item, and music state changes refresh the control bar or start
     * preparation.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        int index = Message.findMessByKey(adapter.mData, dataSnapshot.getKey());
        Message message = dataSnapshot.getValue(Message.class);
        if (index != -1) {
            Object isHDOV = dataSnapshot.child("hide_with_" + me.id).getValue();
            if (isHDOV != null && isHDOV.equals(true)) {
                adapter.mData.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                return;
            }
            message.key = dataSnapshot.getKey();
            // The fresh object takes the remainTime counted locally by onTick, so an unrelated
            // field change does not reset the countdown.
            message.remainTime = adapter.mData.get(index).remainTime;
            adapter.mData.set(index, message);
            adapter.notifyItemChanged(index);
        }

        LogUtils.d("SecretMessageActivity", "onChildChanged: " + message.toString());

        if (message.messageType == MessageType.MEDIA.getValues()) {

            // The same ACCEPT handling as onChildAdded: the member at index mediaPrepareCount
            // prepares the track, and the service is bound if needed.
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
                layoutMediaControl.setVisibility(View.GONE);
                updateMediaControl();
            } else if (message.mediaState == MediaState.PAUSE.getValue()) {
                updateMediaControl();
            }
        }
    }

    /**
     * Only music invitations are taken off the list on removal, which happens when an invitation
     * is replaced by a new one; other messages leave through the hide_with flags.
     */
    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        Message message = dataSnapshot.getValue(Message.class);

        // The snapshot is checked for null before reading its type.
        if (message != null && message.messageType == MessageType.MEDIA.getValues()) {
            int index = Message.findMessByKey(adapter.mData, dataSnapshot.getKey());
            if (index != -1) {
                adapter.mData.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, adapter.getItemCount());
            }
        }
    }

    /**
     * Adds a local greeting card that is not saved; the receiver is written as sender so
     * getItemViewType renders it as the other member's FIRST_MESSAGE card.
     */
    private void createFirstMessage() {
        if (receiver != null) {
            Message message = new Message(conversation.conversationId, receiver.id, me.id, receiver.name, null,
                    Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.FIRST_MESSAGE.getValues());
            adapter.addMessage(message);
        }
    }

    /**
     * Touches both members' conversation nodes after each send: my node with my copy and the
     * receiver's node with receiverConversation.
     */
    private void updateConversation() {
        String conversationNodePath = "production_conversations/" + me.id + "/" + conversation.conversationId;
        createOrUpdateConversation(conversationNodePath, conversation);

        String receiverNodePath = "production_conversations/" + receiver.id + "/" + conversation.conversationId;
        createOrUpdateConversation(receiverNodePath, receiverConversation);
    }

    /**
     * Reads the node once; if it is absent or lacks conversation_id it writes the whole
     * conversation, otherwise it bumps last_msg_date_time, clears deleted and, on the receiver's
     * copy, sets read to false when their time setting allows.
     */
    private void createOrUpdateConversation(final String node, final Conversation conversation) {
        // A tag of its own: sharing the view's key would detach the view's listener on my copy.
        final SingleListenerRef singleListenerRef = SingleDatabaseReference.getRef(getClass().getName() + ".update", node);
        // The listener removes itself first, so each call does a single read.
        final ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                singleListenerRef.removeEventListener();
                if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {
                    // Identity comparison: only the receiver's copy takes the receiver's mirrored
                    // tag before it is created.
                    if (conversation == receiverConversation) {
                        conversation.tag = receiverConversationTag;
                    }
                    dataSnapshot.getRef().setValue(conversation);
                } else {
                    //conversation existed
                    //update conversation last message date time
                    dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                    dataSnapshot.getRef().child("deleted").setValue(false);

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

    /**
     * Cancels the system notification whose id is the hash code of the conversation id.
     */
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(conversation.conversationId.hashCode());
    }

    /**
     * Attachment buttons launch ResultWraperActivity with a request code (1 camera, 2 gallery, 3
     * file) and hide the chat head; results return through activityResultReceiver.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_add_camera:
                ResultWraperActivity.lauch(getContext(), 1, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;
            // The file icon has no statement of its own and falls through to the rl_file case.
            case R.id.imv_add_file:

            case R.id.rl_file:
                ResultWraperActivity.lauch(getContext(), 3, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;
            case R.id.imv_add_image:
                ResultWraperActivity.lauch(getContext(), 2, conversation.conversationId);
                ((ChatHeadService) getContext()).hideChatHead();
                break;

        }
    }

    /**
     * Wires the sticker panel: slide-up on open, close or leave search, add a new sticker, search,
     * settings, and finally loads the user's stickers.
     */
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
                // While the search box is open, the close button only leaves search mode.
                if (edtStickerSearch.getVisibility() == VISIBLE) {
                    hideStickerSearch();
                } else {
                    // Otherwise the attachment panel closes and the sticker panel slides down,
                    // becoming GONE only when the slide ends.
                    showLayoutMore(false, true);
                    Animation slideDown = AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_down);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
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
                // A new sticker cannot be added while an upload is still showing its progress;
                // request code 5 opens the sticker picker.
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
                if (stickerAdapter != null) {
                    // Each keystroke filters the sticker grid.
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
                // The settings screen is started as a new task because the context is a service,
                // and the chat head is minimized.
                Intent intent = new Intent(getContext(), StickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService) getContext()).minimize();
            }
        });

        getStickersList();
    }

    /**
     * Search mode shows only the search box, hiding the search, settings and add buttons.
     */
    private void showStickerSearch() {
        edtStickerSearch.setVisibility(VISIBLE);
        imvStickerSearch.setVisibility(GONE);
        imvStickerSettings.setVisibility(GONE);
        btnAddSticker.setVisibility(GONE);
    }

    /**
     * Leaving search restores the three buttons and closes the keyboard.
     */
    private void hideStickerSearch() {
        edtStickerSearch.setVisibility(GONE);
        imvStickerSearch.setVisibility(VISIBLE);
        imvStickerSettings.setVisibility(VISIBLE);
        btnAddSticker.setVisibility(VISIBLE);
        ActivityUtils.hideKeyboard(getContext(), edtStickerSearch);
    }

    /**
     * Builds the five-column sticker grid once and listens on production_stickers/<myId>: a
     * one-shot read decides the empty label, and a child listener streams additions, changes and
     * removals into the adapter.
     */
    private void getStickersList() {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), new StickerAdapter.OnitemClick() {
                @Override
                public void onItemClick(Sticker sticker) {
                    sendSticker(sticker);
                }
            });
            final int spanCount = 5;
            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
            rvSticker.setLayoutManager(manager);
            int spacing = getResources().getDimensionPixelSize(R.dimen.sticker_grid_spacing);
            rvSticker.addItemDecoration(new StickerAdapter.GridSpacingItemDecoration(spanCount, spacing, false));
            rvSticker.setAdapter(stickerAdapter);
        }

        // The tag combines the class name and conversation id, matching the pair destroyed in
        // onChatHeadRemoved.
        final SingleListenerRef ref = SingleDatabaseReference.getRef(this.getClass().getName() + conversation.conversationId, "production_stickers/" + myProfile.getId());
        ref.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener();
                // Zero stickers shows the empty label.
                if (dataSnapshot.getChildrenCount() == 0) {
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
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.addSticker(sticker);
                // The grid scrolls back to position 0 after each addition.
                rvSticker.smoothScrollToPosition(0);
                tvEmptySticker.setVisibility(GONE);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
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
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sends a sticker as an IMAGE message with a square aspect ratio and the current lifetime;
     * after the push completes it marks the message SENT and may send a push notification.
     */
    private void sendSticker(Sticker sticker) {
        showLayoutMore(false, true);
        layoutSticker.setVisibility(GONE);
        final Message imageMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, sticker.url,
                autoDeleteInSecs, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        imageMsg.attachment = new Attachment(sticker.url, sticker.name, "", 0);
        imageMsg.attachment.imageAspectRatio = 1;
        edtMessage.setText(TextUtils.EMPTY);
        Map<String, Object> map = imageMsg.toMapSecret();
        databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                databaseReference.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));
                // The push key is copied onto the message before it is used for the notification.
                imageMsg.key = databaseReference.getKey();
                pushNotification(imageMsg);
            }
        });
        // The conversation nodes are updated right away, without waiting for the push to finish.
        updateConversation();
    }

    /**
     * Wires the GIF panel: open runs a search, back clears text or closes, the clear button
     * restarts paging, picking a GIF sends it, scrolling to the end loads more, and typing
     * triggers a debounced search.
     */
    private void initGifLayout() {
        rlGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animSlideUp = AnimationUtils.loadAnimation(ChatHeadSecretView.this.getContext(), R.anim.slide_up);
                layoutGif.setVisibility(View.VISIBLE);
                layoutGif.startAnimation(animSlideUp);
                // Opening clears old results and searches at once, without the typing delay.
                gifAdapter.getData().clear();
                searchGifRunnable.run();
            }
        });
        imvGifBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first clears the search text; only an empty box closes the panel.
                if (edtGifSearch.getText().length() > 0) {
                    edtGifSearch.setText("");
                } else {
                    Animation animSlideDown = AnimationUtils.loadAnimation(ChatHeadSecretView.this.getContext(), R.anim.slide_down);
                    animSlideDown.setAnimationListener(new Animation.AnimationListener() {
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
                    layoutGif.startAnimation(animSlideDown);
                }
            }
        });
        imvGifClearInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edtGifSearch.setText("");
                // Clearing resets paging before searching again.
                gifOffset = 0;
                endLoadMore = false;
                searchGifRunnable.run();
            }
        });
        gifAdapter = new GifAdapter(Glide.with(getContext().getApplicationContext()), Collections.emptyList(), new GifAdapter.Listener() {
            @Override
            public void onItemClick(int position, View view, GifData data) {
                showLayoutMore(false, true);
                // A GIF is sent as an IMAGE message whose text and attachment URL are the GIF's
                // URL; the attachment name Gif makes taps on it do nothing.
                final Message imageMsg = new Message(conversation.conversationId, myProfile.getId(),
                        myProfile.getUserName(), null, System.currentTimeMillis(),
                        MessageType.IMAGE.getValues());
                Attachment attachment = new Attachment(data.getUrl(), "Gif", "", 0);
                // The local copy is shown at once; onChildAdded replaces it by localId when
                // findMessByLocalId matches the stored echo.
                imageMsg.isLocal = true;
                imageMsg.localId = System.currentTimeMillis();
                imageMsg.attachment = attachment;
                imageMsg.message = data.getUrl();
                imageMsg.attachment.url = data.getUrl();
                imageMsg.attachment.imageAspectRatio = data.getAspectRatio();
                // The lifetime and receiver are set after construction because this constructor
                // form does not take them.
                imageMsg.autoDeleteInSec = autoDeleteInSecs;
                imageMsg.receiverId = receiver.id;
                adapter.addMessage(imageMsg);

                Map<String, Object> map = imageMsg.toMapSecret();
                databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));
                        pushNotification(imageMsg);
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
                if (gifLoading || endLoadMore) {
                    return;
                }
                // More results are fetched when the last item is fully visible and no request or
                // end state blocks it.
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
                // The clear button appears only while there is text.
                if (edtGifSearch.getText().length() == 0) {
                    imvGifClearInput.setVisibility(GONE);
                } else {
                    imvGifClearInput.setVisibility(VISIBLE);
                }
                // Each edit resets paging and restarts the 500 ms delay, so typing several letters
                // quickly sends one search 500 ms after the last.
                gifOffset = 0;
                endLoadMore = false;
                searchGifHandler.removeCallbacks(searchGifRunnable);
                searchGifHandler.postDelayed(searchGifRunnable, 500);
            }
        });
    }

    /**
     * Shows the empty-result text for an empty list, otherwise the list; append adds a page, while
     * a non-append call replaces all items.
     */
    private void showGif(boolean append, List<GifData> blocks, String keyword) {
        if (blocks.isEmpty()) {
            tvGifEmpty.setText(getResources().getString(R.string.empty_gif_string, keyword));
            tvGifEmpty.setVisibility(VISIBLE);
            rvGif.setVisibility(GONE);
        } else {
            tvGifEmpty.setVisibility(GONE);
            rvGif.setVisibility(VISIBLE);
        }

        if (!append) {
            gifAdapter.getData().clear();
            gifAdapter.getData().addAll(blocks);
            gifAdapter.notifyDataSetChanged();
        } else {
            gifAdapter.addMore(blocks);
        }
    }

    /**
     * Slides the attachment panel and overlay in or out and rotates the more button; calls
     * arriving during a running slide are ignored.
     */
    private void showLayoutMore(boolean show, boolean animate) {
        if (isShowingLayoutMoreAnimation) {
            return;
        }
        Animation animFade, animTransition;
        Animation animRotate;

        if (show) {
            // Opening the panel closes the keyboard first so the panel is not hidden behind it.
            ActivityUtils.hideKeyboard(getContext(), edtMessage);
            animFade = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_in);
            animTransition = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_right);

            animTransition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layoutMore.setVisibility(VISIBLE);
                    viewOverlay.setVisibility(VISIBLE);
                    isShowingLayoutMoreAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowingLayoutMoreAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animFade = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_out);
            animTransition = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_left);

            // Closing hides the GIF panel, overlay and attachment panel only when the slide ends.
            animTransition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isShowingLayoutMoreAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutGif.setVisibility(GONE);
                    viewOverlay.setVisibility(GONE);
                    layoutMore.setVisibility(GONE);
                    isShowingLayoutMoreAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (layoutMore.getVisibility() == VISIBLE) {
                layoutMore.startAnimation(animTransition);
            }
        }

        animFade.setDuration(300);
        animTransition.setDuration(300);
        // Without animation the icon rotation takes 0 ms while the slides still take 300 ms.
        if (animate) {
            animRotate.setDuration(300);
        } else {
            animRotate.setDuration(0);
        }
        // fillAfter keeps the rotated icon in its end position.
        animRotate.setFillAfter(true);

        viewOverlay.startAnimation(animFade);
        layoutMore.startAnimation(animTransition);
        imvMore.startAnimation(animRotate);
    }

    /**
     * Dismisses the reaction popup if one is showing.
     */
    private void dismissReactionPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens a popup with an emoji page and a reward page above the anchor; emoji choices are
     * written under the message's reaction map and rewards go through MessengerUtils.sendReward
     * and are stored only on success.
     */
    private void showReaction(View v, final Message msg) {
        dismissReactionPopup();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup emojView = (ViewGroup) inflater.inflate(R.layout.reaction_view, null);
        emojView.setClipChildren(false);
        emojView.setClipToPadding(false);
        View indicatorEmoj = emojView.findViewById(R.id.indicator_emoj);
        View indicatorReward = emojView.findViewById(R.id.indicator_reward);
        ReactionEmojView reactionView = emojView.findViewById(R.id.emoj_view);
        ReactionRewardView rewardView = emojView.findViewById(R.id.reward_view);
        ViewFlipper viewFlipper = emojView.findViewById(R.id.view_flipper);
        View btnEmoj = emojView.findViewById(R.id.tv_emoj);
        View btnReward = emojView.findViewById(R.id.tv_reward);
        btnEmoj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.showNext();
            }
        });
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.showPrevious();
            }
        });

        reactionView.setClipChildren(false);
        reactionView.setClipToPadding(false);
        rewardView.setClipChildren(false);
        rewardView.setClipToPadding(false);
        reactionView.setReactListener(new ReactionEmojView.ReactListener() {
            @Override
            public void onReact(int reactionType) {
                // The count and local map are updated first so the bubble reflects the reaction
                // before the database echoes it.
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, reactionType);
                msg.reaction.put(me.id + "", reaction);
                databaseRef.child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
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
            public void onReward(int rewardType) {
                final Reward reward = new Reward(me.id, me.name, rewardType);
                MessengerUtils.sendReward(String.valueOf(msg.senderId), msg.key, reward.reward, new MessengerUtils.ReqestListener() {
                    @Override
                    public void onError(int errorCode) {
                        // Error code 1916 shows the reward_not_enough_noti text; any other code
                        // shows the generic error.
                        if (errorCode == 1916) {
                            Toast.makeText(getContext(), R.string.reward_not_enough_noti, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The reward map is created on first use so the entry can be recorded
                        // locally.
                        if (msg.reward == null) {
                            msg.reward = new HashMap<>();
                        }
                        msg.reward.put(me.id + "", reward);
                        databaseRef.child(msg.key).child("reward").child(me.id + "").setValue(reward);
                    }
                });
                // The popup closes right after the request is sent, before its result arrives.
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
        PopupWindow popup = new PopupWindow(emojView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reactionView.measure(0, 0);
        int reactionViewHeight = reactionView.getMeasuredHeight();
        int vHeight = v.getHeight();
        // The negative offset lifts the popup above the anchor, e.g. a 40 px anchor and a 120 px
        // reaction row give -160, putting the popup's top 120 px above the anchor's top.
        popup.showAsDropDown(v, 0, -reactionViewHeight - vHeight);
        popupWindow = popup;
    }

    private void showEmojReaction(View v, final Message msg) {
        dismissReactionPopup();
        ReactionView reactionView = new ReactionView(getContext());
        reactionView.setClipChildren(false);
        reactionView.setClipToPadding(false);
        reactionView.setReactListener(new ReactionView.ReactListener() {
            @Override
            public void onReact(int reactionType) {
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, reactionType);
                msg.reaction.put(me.id + "", reaction);
                databaseRef.child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }
        });
        PopupWindow popup = new PopupWindow(reactionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reactionView.measure(0, 0);
        int reactionViewHeight = reactionView.getMeasuredHeight();
        int vHeight = v.getHeight();
        popup.showAsDropDown(v, 0, -reactionViewHeight - vHeight);
        popupWindow = popup;
    }

    /**
     * A touch down outside the popup closes it and the message action panel; the event still goes
     * on to the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                View contentView = popupWindow.getContentView();
                Rect rect = new Rect();
                contentView.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    popupWindow.dismiss();
                    hideMessageMoreAction();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Attaches this view as the child listener on the last 25 messages, after the delete mark if
     * there is one. For the first page oldestKey was null, so this query matches the one
     * loadOldMessages just ran and replays exactly firstPageCount children.
     */
    private void handleNewMessage() {
        if (conversation.keymarkDelete != null) {
            msgQuery = databaseRef.orderByKey().startAt(conversation.keymarkDelete).limitToLast(25);
        } else {
            msgQuery = databaseRef.orderByKey().limitToLast(25);
        }
        msgQuery.addChildEventListener(this);
    }

    /**
     * Shown once per adapter from onTick, after 60 ticks, when the conversation has a time
     * setting.
     */
    private void showNotiHidenSetting() {
        if (conversation.timeSetting != null) {
            Toast.makeText(getContext(), R.string.hidden_msg_receive_time_setting_noti, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles results relayed by activityResultReceiver: 111 delivers a picked song and 110 a
     * picked file; other codes only show the chat head again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ChatHeadService) getContext()).showChatHead();
        switch (requestCode) {
            case 111:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The picked song goes out as a MEDIA message with no auto-delete.
                        final MediaInfo mediaInfo = data.getParcelableExtra("extra_song");
                        final Message m = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                        m.mediaInfo = mediaInfo;
                        // If a song from this conversation is already playing, the new one goes
                        // out as ACCEPT with mediaPrepareCount 0 and a status line; otherwise it
                        // keeps the state Message gives it and a push is sent only when that state
                        // is INVITE.
                        if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                            m.mediaState = MediaState.ACCEPT.getValue();
                            m.mediaPrepareCount = 0;
                            m.message = myProfile.getUserName() + " đã chuyển bài";
                            databaseRef.push().setValue(m.toMapSecret());
                        } else {
                            databaseRef.push().setValue(m.toMapSecret(), new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError error, DatabaseReference mReferenceNode) {
                                    if (m.mediaState == MediaState.INVITE.getValue()) {
                                        pushNotification(m);
                                    }
                                }
                            });
                        }

                        updateConversation();

                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Không thể gửi file này", Toast.LENGTH_SHORT).show();
                }
                break;
            case 110:
                // A cancelled pick ends here.
                if (resultCode != Activity.RESULT_OK) return;
                try {
                    showLayoutMore(false, true);
                    String fileName = data.getStringExtra("result_file_path");
                    final File f = new File(fileName);
                    // Files over 5 MiB (5,242,880 bytes) are refused with a toast.
                    if (f.length() > 5 * 1024 * 1024) {
                        Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The file message carries the current lifetime and a local attachment with
                    // name, path and size; the URL is filled in after upload.
                    final Message fileMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, null, autoDeleteInSecs, System.currentTimeMillis(), MessageType.FILE.getValues());
                    fileMsg.localId = System.currentTimeMillis();
                    fileMsg.isLocal = true;
                    fileMsg.attachment = new Attachment("", f.getName(), f.getPath(), f.length());
                    // The placeholder is added before the upload starts so the sender sees it
                    // right away. Only a successful upload pushes it to the database. After a
                    // failed upload the local entry is removed from the adapter.
                    adapter.addMessage(fileMsg);
                    FirebaseUtils.uploadData(Uri.fromFile(f), "images", new FirebaseUtils.onFirebaseUpload() {
                        @Override
                        public void onStart(Uri url, String uid) {
                        }

                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                            // The download URL becomes both the attachment URL and the message
                            // text.
                            fileMsg.attachment.url = snapshot.getDownloadUrl().toString();
                            fileMsg.message = snapshot.getDownloadUrl().toString();
                            edtMessage.setText(TextUtils.EMPTY);
                            // The placeholder is marked downloaded and redrawn.
                            int pos = Message.findMessByLocalId(adapter.mData, fileMsg.localId);
                            if (pos != -1) {
                                ((Message) adapter.mData.get(pos)).downloaded = true;
                                adapter.notifyItemChanged(pos);
                            }
                            Map<String, Object> rawMap = fileMsg.toMapSecret();
                            databaseRef.push().setValue(rawMap, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError error, DatabaseReference mReferenceNode) {
                                    // SENT is written only after the push completes, on the new
                                    // node.
                                    mReferenceNode.child("status").setValue(Message.Status.SENT.getValue());

                                    pushNotification(fileMsg);
                                }
                            });

                            updateConversation();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d("vudv", "onFailure " + e.toString());
                            removeFailedUpload(fileMsg);
                        }

                        @Override
                        public void onUpload(Uri url, int progress) {
                        }
                    });

                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Không thể gửi file này", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Uploads a sticker image and, on success, writes it under production_stickers/<myId>/<new
     * key>; the listener from getStickersList then adds it to the grid.
     */
    private void pushStickerToFirebase(Uri data, String name) {
        stickerProgress.setVisibility(View.VISIBLE);
        FirebaseUtils.uploadData(data, "stickers", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri url, String uid) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                String stickerUrl = snapshot.getDownloadUrl().toString();
                Sticker sticker = new Sticker("jpg", name, stickerUrl);
                DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("production_stickers").child(myProfile.getId() + "");
                // push() only generates the key; the value is written at rootRef.child(key).
                DatabaseReference keyRef = rootRef.push();
                String key = keyRef.getKey();
                rootRef.child(key).setValue(sticker.toMap()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
                // The progress view hides on upload success without waiting for the database
                // write.
                stickerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                stickerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onUpload(Uri url, int progress) {

            }
        });
    }

    /**
     * Asks for a sticker name before upload; the name starts as the file's base name, e.g. a last
     * segment of IMG_01.png gives IMG_01.
     */
    private void showSetStickerName(final Uri data) {

        final Dialog dialog = new Dialog(getContext());
        // The dialog is shown from a service, so it needs an overlay window type:
        // TYPE_SYSTEM_ALERT below API 26, TYPE_APPLICATION_OVERLAY from 26 on.
        if (Build.VERSION.SDK_INT < 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog only closes through its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imageView = dialog.findViewById(R.id.imv_sticker);
        Glide.with(getContext()).load(data).fitCenter().into(imageView);
        final EditText edtName = dialog.findViewById(R.id.edt_name);

        String text = FilenameUtils.getBaseName(data.getLastPathSegment());
        edtName.setText(text);
        edtName.setSelection(text.length());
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
                String name = edtName.getText().toString();
                // An empty name keeps the dialog open and uploads nothing.
                if (!name.isEmpty()) {
                    pushStickerToFirebase(data, name);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        edtName.requestFocus();
    }

    /**
     * Takes the local placeholder of a failed upload off the list and tells the user.
     */
    private void removeFailedUpload(Message localMsg) {
        // findMessByLocalId returns -1 when the placeholder is already gone, in which case only
        // the toast shows.
        int pos = Message.findMessByLocalId(adapter.mData, localMsg.localId);
        if (pos != -1) {
            adapter.mData.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
        Toast.makeText(getContext(), "Không thể gửi file này", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a picked or captured image: compresses it, measures its aspect ratio, shows a local
     * placeholder, uploads the compressed file and pushes the message on success, or removes the
     * placeholder on failure.
     */
    public void onImagesPicked(Intent data, String mPhotoPath) {

        ((ChatHeadService) getContext()).showChatHead();
        LogUtils.d("NguyenNK", "Image picked success");
        final File file = new File(mPhotoPath);
        File compressFile;
        // 0 stays the ratio when decoding fails, and the bind code draws a 0 ratio as a square.
        final float[] imageAspectRatio = {0F}; // default
        try {
            compressFile = new Compressor(getContext()).compressToFile(file);
            try (FileInputStream fis = new FileInputStream(compressFile)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                // Width over height, e.g. 1080 by 1920 gives 0.5625.
                imageAspectRatio[0] = (float) bitmap.getWidth() / bitmap.getHeight();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e1) {
            // If compression fails the original file is uploaded.
            compressFile = file;
            e1.printStackTrace();
        }

        // Without a content Uri in the intent the compressed file is copied into the picker's
        // gallery folder to obtain one.
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            try {
                uri = FileUtils.copyFileToGallery(compressFile, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The 5 MiB limit is checked on the original file, not the compressed one.
        if (file.length() > 5 * 1024 * 1024) {
            Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
            return;
        }

        final Message imageMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", autoDeleteInSecs, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        imageMsg.isLocal = true;
        imageMsg.localId = System.currentTimeMillis();
        // The local path comes from the Uri, so the bubble can draw from disk before the upload
        // finishes.
        imageMsg.attachment = new Attachment("", file.getName(), FirebaseUtils.getPath(getContext(), uri), file.length());
        imageMsg.attachment.imageAspectRatio = imageAspectRatio[0];
        adapter.addMessage(imageMsg);
        // The compressed file is what gets uploaded.
        FirebaseUtils.uploadData(Uri.fromFile(compressFile), "images", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri url, String uid) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {

                // The download URL becomes both message text and attachment URL before the message
                // is pushed.
                imageMsg.message = snapshot.getDownloadUrl().toString();
                imageMsg.attachment.url = snapshot.getDownloadUrl().toString();
                edtMessage.setText(TextUtils.EMPTY);
                Map<String, Object> rawMap = imageMsg.toMapSecret();
                databaseRef.push().setValue(rawMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference mReferenceNode) {
                        mReferenceNode.child("status").setValue(Message.Status.SENT.getValue());
                        pushNotification(imageMsg);
                    }
                });
                // Cap nhat time last chat.
                updateConversation();
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.d("NguyenNK", "Upload image failed" + e.getMessage());
                removeFailedUpload(imageMsg);
            }

            @Override
            public void onUpload(Uri url, int progress) {
            }
        });
    }

    /**
     * Sends a push only when the receiver is not viewing this conversation, has not tagged it
     * STRANGER, has notifications on and MessengerUtils.isTime accepts their time setting.
     */
    private void pushNotification(final Message message) {
        if (isOutsideConversation && receiverConversationTag != ConversationTag.STRANGER.ordinal() && pushNotification
                && MessengerUtils.isTime(receiverTimeSetting)) {
            MessengerUtils.pushMessage(message, 0);
        }
    }

    /**
     * Resumes the window: marks it active, recomputes countdowns from the clock, starts the
     * one-second timer, schedules the chatting marker, checks following, resets the badge, scrolls
     * to the end and clears the notification.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        active = true;

        // Countdowns are recomputed from timestamps because onTick does not run while the window
        // is detached.
        adapter.updateRemainTime();

        // onDetactive removes this callback.
        timerHandler.postDelayed(timerRunnable, 1000);

        // mark the conversation as the one being viewed, only if still attached after the delay
        new Handler().postDelayed(new Runnable() {
            // After 3 s, and only if still active, production_chatting/<myId> is set to this
            // conversation, which the other member reads as me viewing it.
            @Override
            public void run() {
                if (active) {
                    FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).setValue(conversation.conversationId);
                }
            }
        }, 3000);

        // Following is only checked once the receiver is known.
        if (receiver != null) {
            checkFollowing();
        }
        ((ChatHeadService) getContext()).resetBade(conversation.conversationId);

        if (adapter != null && adapter.getItemCount() != 0) {
            // Passing the item count, one past the last index, scrolls to the bottom.
            recMessages.scrollToPosition(adapter.getItemCount());
        }

        if (initialized) {
            cancelNotification();
        }
    }

    /**
     * Fetches avatars for me and the receiver in one request; on success the map is stored and the
     * whole list rebinds to show them.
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

    /**
     * Slides the message action panel down by its height plus bottom margin, e.g. 120 px and 16 px
     * give 136, then sets it GONE.
     */
    private void hideMessageMoreAction() {
        if (layoutMessageMoreAction.getVisibility() == View.GONE) {
            return;
        }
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

    /**
     * Shows the message action panel for one message: delete and copy act on the message and
     * position captured here, then the panel slides back to its resting position.
     */
    private void showMessageMoreAction(Message msg, int position) {
        if (layoutMessageMoreAction.getVisibility() == View.VISIBLE) {
            return;
        }
        layoutMessageMoreAction.setVisibility(View.VISIBLE);
        // The captured position is used as is when delete is tapped.
        tvActionDelete.setOnClickListener(v -> adapter.deleteMsg(msg, position));
        tvActionCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy puts the message text on the clipboard as plain text labelled Message.
            ClipData clip = android.content.ClipData.newPlainText("Message", msg.message);
            clipboard.setPrimaryClip(clip);
        });
        // The empty listener replaces the one hideMessageMoreAction set, so finishing this
        // slide-in does not set the panel to GONE.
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

    /**
     * Shows a follow banner for the receiver when their user info reports followingStatus 0, with
     * their name, avatar and a tap that opens their profile; chatting with myself hides it.
     */
    private void checkFollowing() {
        if (receiver.id == me.id) {
            lnFollowRequest.setVisibility(View.GONE);
            return;
        }
        UseCaseHandler.getSingleHandler().execute(new GetUserInfoUsecase(new DiamondRepository()), new GetUserInfoUsecase.RequestValues(receiver.id), new UseCase.UseCaseCallback<GetUserInfoUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetUserInfoUsecase.ResponseValue response) {
                // Any other status or a missing result hides the banner.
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

    /**
     * One-time setup, in order: inflate and bind views, configure link taps, register the
     * broadcast receiver, read prefs and profile, build the message list, wire input and buttons,
     * bind the music service, set up GIF and sticker panels, then initialize() and register for
     * chat head events.
     */
    private void init() {


        inflate(getContext(), R.layout.chat_head_secret_view, this);

        ButterKnife.bind(this);

        betterLinkMovementMethod = BetterLinkMovementMethod.newInstance();

        // Long presses on links are consumed so they do not open anything.
        betterLinkMovementMethod.setOnLinkLongClickListener((textView, url) -> true);

        // Taps open the link with ACTION_VIEW in a new task, as the context is a service, and
        // minimize the chat head; with no app to handle it nothing happens.
        betterLinkMovementMethod.setOnLinkClickListener((textView, url) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // The receiver is unregistered in onChatHeadRemoved.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activityResultReceiver, filter);

        // The chat font size comes from Pref, defaulting to 18.
        messTextSize = Pref.getInt("PREF_FONT_SIZE_CHAT", 18);

        // The conversation is read early so handlers wired below can use it; initialize() reads it
        // again.
        conversation = (Conversation) bundle.getSerializable("EXTRA_CONVERSATION_KEY");

        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        // me is built from the cached profile before initialize(), whose no-conversation path
        // needs it.
        me = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recMessages.setLayoutManager(layoutManager);

        List<Message> l = new ArrayList<>();

        // Creating the adapter also creates timerHandler, which onAttachedToWindow needs.
        adapter = new MessageListAdapter(Glide.with(getContext().getApplicationContext()), getContext(), l);
        recMessages.setAdapter(adapter);
        recMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Reaching the first row while scrolling up requests an older page.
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
                // When the list gets shorter, such as when the keyboard opens, it scrolls to the
                // newest message.
                if (bottom < oldBottom) {
                    recMessages.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        });

        imvSend.setOnClickListener(view -> {
            String text = edtMessage.getText().toString();
            // an empty message is sent as a heart
            String msg = text.equals(TextUtils.EMPTY) ? TextUtils.HEART : text;
            // Sends a text with the current lifetime; an empty box sends the heart text instead.
            final Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name,
                    msg, autoDeleteInSecs, System.currentTimeMillis(), MessageType.TEXT.getValues());

            edtMessage.setText(TextUtils.EMPTY);

            Map<String, Object> messageMap = message.toMapSecret();

            // After the push completes, the new node gets status SENT and the push notification is
            // considered.
            databaseRef.push().setValue(messageMap, (databaseError, fbRef) -> {
                fbRef.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));

                pushNotification(message);
            });

            // Runs right after the push starts, not after it completes.
            updateConversation();
        });
        edtMessage.setOnClickListener(view -> {
            // Tapping the text box collapses the attachment row and closes the attachment panel
            // without animation.
            showLayoutMessageAction(false);
            if (layoutMore.getVisibility() == View.VISIBLE) {
                showLayoutMore(false, false);
            }
        });


        edtMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus hides the attachment action row; losing focus shows it.
                showLayoutMessageAction(!b);
            }
        });

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the heart icon and the action row; any text shows the send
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

        imgMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver's entry in the member list takes the receiver's tag before the
                // options screen receives the conversation.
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

        // These four share the request-code switch in onClick.
        imgCamera.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFile.setOnClickListener(this);
        rlFile.setOnClickListener(this);

        imvBrowseMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatHeadService) getContext()).hideChatHead();
                // Request code 4 opens the music picker; its result returns as code 111.
                ResultWraperActivity.lauch(getContext(), 4, conversation.conversationId);
            }
        });

        // Flags 0 only connects to an already running service; if it is not running, onChildAdded
        // and onChildChanged try again when a song is accepted.
        Intent intent = new Intent(getContext(), MediaPlayerService.class);
        getContext().bindService(intent, mediaServiceConnection, 0);


        // With the action row showing, the more button toggles the attachment panel; otherwise it
        // brings the action row back.
        imvMore.setOnClickListener(v -> {
            if(layoutMessageAction.getVisibility()==VISIBLE) {
                showLayoutMore(layoutMore.getVisibility() != VISIBLE, true);
            }else{
                showLayoutMessageAction(true);
            }
        });

        initGifLayout();
        initStickerLayout();

        // Items in the input row appear and disappear instantly while the remaining items move
        // over 200 ms.
        LayoutTransition lt = new LayoutTransition();
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.setDuration(LayoutTransition.APPEARING, 0);
        lt.setDuration(LayoutTransition.DISAPPEARING, 0);
        lt.setDuration(LayoutTransition.CHANGE_APPEARING,200);
        lt.setDuration(LayoutTransition.CHANGE_DISAPPEARING,200);


        lnEdtMessage.setLayoutTransition(lt);

        // Guarded by initialized, which is set at the end of initialize().
        if (!initialized)
        initialize();

        ((ChatHeadService) getContext()).addChatHeadListener(this);
    }
    /**
     * Marks my conversation node deleted when every shown item is a greeting card or time
     * separator, i.e. no real message was exchanged; an empty list leaves it alone.
     */
    private void deleteConversationIfNoMessage() {
        if(adapter==null || adapter.mData==null||adapter.mData.isEmpty()){return;}

        for (Message m : adapter.mData) {
            boolean isFirstMessageOfStranger = (m.messageType == MessageType.FIRST_MESSAGE.getValues());
            boolean isFirstMessageOfFollowing = (m.messageType == MessageType.FOLLOW_FIRST.getValues());
            boolean isTimeSectionMessage = (m.messageType == MessageType.TIME_SECTION.getValues());

            // The first real message ends the check without writing.
            if(!(isFirstMessageOfStranger || isFirstMessageOfFollowing || isTimeSectionMessage)){
                return;
            }

        }
        FirebaseDatabase.getInstance().getReference("production_conversations").child("" + me.id).child(conversation.conversationId).child("deleted").setValue(Boolean.valueOf(true));
    }

    /**
     * Inner, not static, so it can read messTextSize when applying the chat text size.
     */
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
            // The text size is in sp so it follows the user's font scale.
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messTextSize);
        }
    }

    /**
     * Used for message types this list has no layout for.
     */
    public static class UpgradeVersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContent)
        TextView tvContent;

        public UpgradeVersionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for the null load-more placeholder.
     */
    public static class ProViewHolder extends RecyclerView.ViewHolder {
        public ProViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shared fields of message rows; they are nullable because layouts differ, and the payload
     * path in onBindViewHolder checks for null before use.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.tv_timer)
        TextView tvTimer;

        @Nullable
        @BindView(R.id.imv_avatar)
        ImageView imvAvatar;

        @Nullable
        @BindView(R.id.layout_profile)
        View layoutProfile;

        @Nullable
        @BindView(R.id.tv_status)
        TextView tvMsgStatus;

        @Nullable
        @BindView(R.id.imv_like_message)
        ImageView imvLikeMessage;
        @Nullable
        @BindView(R.id.layout_reaction)
        View layoutReaction;
        @Nullable
        @BindView(R.id.tv_msg_reaction)
        TextView tvLikeNumber;
        @Nullable
        @BindView(R.id.layout_reward_statis)
        View rewardLayout;
        @Nullable
        @BindView(R.id.tv_reward_amount)
        TextView tvRewardAmount;

        @Nullable
        @BindView(R.id.layout_emoj_statis)
        View layoutEmojStatis;

        @Nullable
        @BindView(R.id.layout_emoj)
        LinearLayout layoutEmoj;

        public BaseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Redeclares several BaseViewHolder fields; inside this class the names refer to these copies.
     */
    public static class MyImageViewHolder extends BaseViewHolder {
        @BindView(R.id.imgImage)
        ImageView imgImage;
        @BindView(R.id.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id.imgSendStatus)
        ImageView imgSendStatus;
        @BindView(R.id.tv_timer)
        TextView tvTimer;

        @Nullable
        @BindView(R.id.tv_status)
        TextView tvMsgStatus;

        @Nullable
        @BindView(R.id.imv_like_message)
        ImageView imvLikeMessage;
        @Nullable
        @BindView(R.id.layout_reaction)
        View layoutReaction;
        @Nullable
        @BindView(R.id.tv_msg_reaction)
        TextView tvLikeNumber;
        @Nullable
        @BindView(R.id.layout_reward_statis)
        View rewardLayout;
        @Nullable
        @BindView(R.id.tv_reward_amount)
        TextView tvRewardAmount;

        @Nullable
        @BindView(R.id.layout_emoj_statis)
        View layoutEmojStatis;

        @Nullable
        @BindView(R.id.layout_emoj)
        LinearLayout layoutEmoj;

        public MyImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The other member's image row; its progress bar is hidden on bind.
     */
    public static class PeopleImageViewHolder extends BaseViewHolder {
        @BindView(R.id.imgImage)
        ImageView imgImage;
        @BindView(R.id.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id.tv_timer)
        TextView tvTimer;

        public PeopleImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * My file row, with a send-progress spinner and a send-status icon.
     */
    public static class MyFileViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_file_name)
        TextView tv_file_name;
        @BindView(R.id.tv_file_size)
        TextView tv_file_size;

        @BindView(R.id.imgImage)
        ImageView imgImage;
        @BindView(R.id.pro_sending)
        ProgressBar progressBar;
        @BindView(R.id.imgSendStatus)
        ImageView imgSendStatus;

        public MyFileViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The other member's file row, with a download spinner shown while fetching.
     */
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

    /**
     * My music invitation row: song info, state text, action button and control message.
     */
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

    /**
     * The other member's music invitation row with the same views.
     */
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

    /**
     * Shared by the follow-first card (type 11) and the greeting card (type 14); fields are
     * nullable because only the follow layout has the avatar and title.
     */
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

    /**
     * Pauses the window: stops the countdown, marks the conversation deleted if nothing real was
     * said, clears my chatting marker, marks my copy read, hides the keyboard and saves the last
     * message key.
     */
    @Override
    public void onDetactive() {
        active = false;
        timerHandler.removeCallbacks(timerRunnable);
        deleteConversationIfNoMessage();
        // Removing production_chatting/<myId> makes the receiver's mirror see me as outside the
        // conversation.
        FirebaseDatabase.getInstance().getReference("production_chatting/" + me.id).removeValue();
        FirebaseDatabase.getInstance().getReference("production_conversations").child(""+me.id)
                .child(conversation.conversationId).child("read").setValue(true);
        CommonUtils.hideKeyboard(getContext(), edtMessage);
        if ( lastMsgKey!= null && conversation != null && conversation.conversationId != null) {
            Pref.putString("PREF_ACHIEVEMENT" + conversation.conversationId, lastMsgKey);
        }
    }

    /**
     * Handles removal of this window's chat head only: detaches the live query, the broadcast
     * receiver, the service binding and every SingleDatabaseReference pair this view registered;
     * returns true when the id was this conversation.
     */
    @Override
    public boolean onChatHeadRemoved(Object id, boolean isUserAction) {
        if (conversation != null && id.equals(conversation.conversationId)) {
            try {
                // msgQuery stays null until the first page has loaded, so the detach is wrapped.
                msgQuery.removeEventListener(this);
            } catch (Exception e) {
            }
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activityResultReceiver);
            getContext().unbindService(mediaServiceConnection);
            if (receiver != null && conversation != null) {
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_chatting/" + receiver.id);
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/tag");
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/notification");
                SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + receiver.id + "/" + conversation.conversationId + "/time_setting");
            }
            SingleDatabaseReference.destroyReference(getClass().getName(), "production_conversations/" + me.id + "/" + conversation.conversationId);
            SingleDatabaseReference.destroyReference(this.getClass().getName() + conversation.conversationId, "production_stickers/" + myProfile.getId());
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
    /**
     * When there is no stored conversation, a followerRelationshipStatus of 2 with preTag still 0
     * presets both tags to RELATIVE and moves the spinner to that entry.
     */
    private void checkFamilyRelationship() {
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
                            // The window may be gone by the time the reply arrives.
                            if (getContext() == null) return;
                            if (response.getResult().getUserInfo().followerRelationshipStatus == 2 && preTag == 0) {
                                receiverConversationTag = ConversationTag.RELATIVE.ordinal();
                                conversation.tag = ConversationTag.RELATIVE.ordinal();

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
     * Holds the visible rows: messages, TIME_SECTION separators and a null load-more placeholder
     * at index 0. The constants list the view type numbers that getItemViewType returns as
     * literals.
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

        /**
         * The list mutated directly by the outer view's database callbacks, so index changes there
         * must be followed by notify calls.
         */
        private List<Message> mData;
        private Context context;
        private RequestManager glide;

        /**
         * Single background thread used to write downloaded images to disk.
         */
        private UseCaseScheduler backgroundThread = new UseCaseSingleThreadScheduler();
        /**
         * Key of the message whose status and sent time are expanded; tapping it again clears it.
         */
        private String selectedKey;

        public MessageListAdapter(RequestManager glide, Context context, List<Message> data) {
            this.glide = glide;
            mData = data;
            this.context = context;
            // timerHandler belongs to the outer view but is created here, so it exists once the
            // adapter does.
            timerHandler = new Handler();
        }

        /**
         * Seconds since this adapter started ticking; only the value 60 is acted on.
         */
        private int elapsedTime = 0;

        /**
         * Hides a message for me and, for my own messages or music invitations, for the receiver
         * too; unsaved messages without a key are only removed from the list.
         */
        public void deleteMsg(Message message, int position) {
            if (message.key != null) {
                databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
                if (message.senderId == me.id || message.messageType == MessageType.MEDIA.getValues()) {
                    databaseRef.child(message.key).child("hide_with_" + receiver.id).setValue(true);
                }
            }

            mData.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }

        /**
         * Reused each tick to collect rows that ran out.
         */
        List<Message> willRemove = new ArrayList<>();

        /**
         * Called every second by timerRunnable: expires music invitations older than three
         * minutes, refreshes their timers, counts down message lifetimes and removes messages that
         * reach zero.
         */
        public void onTick() {
            elapsedTime++;
            if (elapsedTime == 60) {
                showNotiHidenSetting();
            }

            if (mData == null || mData.isEmpty()) return;
            willRemove.clear();
            for (int i = 0; i < mData.size(); i++) {
                Message message = mData.get(i);
                // The load-more placeholder and unsaved local messages are skipped.
                if (message == null || message.key == null) continue;
                // pending media invitations expire after three minutes
                if (message.messageType == MessageType.MEDIA.getValues() && (message.mediaState == MediaState.INVITE.getValue() || message.mediaState == MediaState.ACCEPT.getValue())) {
                    // 180,000 ms is three minutes, e.g. an invitation sent 181 s ago is written as
                    // STOP with an expiry status line.
                    if (System.currentTimeMillis() - message.sendAt > (1000 * 60 * 3)) {
                        databaseRef.child(message.key).child("media_state").setValue(MediaState.STOP.getValue());
                        databaseRef.child(message.key).child("message").setValue("Lời mời đã hết hạn");
                    }
                }

                // Pending invitations only get their timer redrawn; their lifetime is not counted.
                if (message.messageType == MessageType.MEDIA.getValues() && (message.mediaState == MediaState.INVITE.getValue() || message.mediaState == MediaState.ACCEPT.getValue())) {
                    notifyItemChanged(i, "UPDATE_MEDIA_TIMER");
                } else {
                    // Messages with no auto-delete, unread received messages and images still
                    // loading are not counted down.
                    if (message.autoDeleteInSec == Integer.MAX_VALUE) continue;
                    if (message.senderId != me.id && message.receiveAt == 0) continue;
                    if (message.messageType == MessageType.IMAGE.getValues() && !message.downloaded) continue;
                    // A running countdown drops by one second per tick; any message with no time
                    // left, and every counted message while active is false, goes to the removal
                    // branch and is hidden for me.
                    if (message.remainTime > 0 && active) {
                        message.remainTime -= 1;
                        notifyItemChanged(i, "UPDATE_TIMER");
                    } else {
                        notifyItemRemoved(i);
                        willRemove.add(message);
                        databaseRef.child(message.key).child("hide_with_" + me.id).setValue(true);
                    }
                }
            }

            // When the last row is gone the conversation is deleted through MessengerUtils.
            if (!willRemove.isEmpty()) {
                mData.removeAll(willRemove);
                adapter.notifyDataSetChanged();
                if (adapter.mData.isEmpty()) {
                    MessengerUtils.deleteConversation(conversation.conversationId, me.id, conversation.members);
                }
            }
        }

        /**
         * Clears all rows, used when my conversation node turns deleted.
         */
        public void clearData() {
            mData.clear();
            notifyDataSetChanged();
        }

        public void setData(List<Message> list) {
            mData = list;
            notifyDataSetChanged();
        }

        /**
         * Recomputes remainTime from timestamps after the window was away. By precedence the
         * condition reads: not an image or file, or already downloaded; received messages only
         * count once receiveAt is set.
         */
        public void updateRemainTime() {
            for (Message item : mData) {
                if (item != null && item.autoDeleteInSec != Integer.MAX_VALUE &&
                        (item.messageType != MessageType.IMAGE.getValues() &&
                                item.messageType != MessageType.FILE.getValues() || item.downloaded)) {
                    if (item.senderId == me.id) {
                        item.remainTime = item.autoDeleteInSec - (System.currentTimeMillis() - item.sendAt) / 1000;
                    } else {
                        if (item.receiveAt != 0) {
                            item.remainTime = item.autoDeleteInSec - (System.currentTimeMillis() - item.receiveAt) / 1000;
                        }
                    }
                }
            }
        }

        /**
         * Appends a message, preceded by a TIME_SECTION row when the list is empty or the message
         * came more than 30 minutes (1,800,000 ms) after the last row, e.g. 31 minutes later adds
         * a separator and 29 does not.
         */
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
                notifyItemRangeChanged(0, getItemCount() - 1, "UPDATE_REACTION_STATUS");
            } else {
                notifyItemRangeChanged(0, getItemCount() - 1, "UPDATE_MESSAGE_STATUS");
            }
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (newMes.senderId == me.id || lastVisiblePosition >= mData.size() - 2) {
                recMessages.scrollBy(0, 3000);
            }
        }

        /**
         * Posted to the RecyclerView so the insert does not run during a scroll callback.
         */
        public void addLoadMore() {
            recMessages.post(new Runnable() {
                @Override
                public void run() {
                    mData.add(0, null);
                    notifyItemInserted(0);
                }
            });
        }

        /**
         * Prepends a page given oldest first: after dropping a leading separator, messages are
         * prepended newest first with a separator wherever the gap to the current head exceeds 30
         * minutes, then a separator goes on top. E.g. a at 0, b at 40 min and head c at 50 min
         * give [sep, a, sep, b, c].
         */
        public void addOldMessage(List<Message> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // A leading time section is dropped before older messages are prepended.
            if (!mData.isEmpty() && mData.get(0).messageType == MessageType.TIME_SECTION.getValues()) {
                mData.remove(0);
                notifyItemRemoved(0);
            }
            // Reversing lets each add at index 0 keep chronological order.
            Collections.reverse(messages);
            int addCount = 0;
            for (Message message : messages) {
                if (mData != null && !mData.isEmpty() && mData.get(0).sendAt - message.sendAt > 1800000L) {
                    Message newMessage = new Message();
                    newMessage.messageType = MessageType.TIME_SECTION.getValues();
                    // A separator takes the time of the newer message it sits above.
                    newMessage.sendAt = mData.get(0).sendAt;
                    mData.add(0, newMessage);
                    addCount++;
                }
                mData.add(0, message);
                addCount++;
            }
            Message tmp = new Message();
            tmp.messageType = MessageType.TIME_SECTION.getValues();
            tmp.sendAt = mData.get(0).sendAt;
            mData.add(0, tmp);
            addCount++;

            // addCount covers every row inserted here, so one range insert describes the whole
            // change.
            notifyItemRangeInserted(0, addCount);
        }

        /**
         * Removes the null loading row if it is on top.
         */
        public void hideLoading() {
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
            // My FOLLOW_FIRST and FIRST_MESSAGE messages have no branch and fall through to the
            // upgrade row, type 8.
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
            return 8;
        }

        /**
         * Inflates the layout for each type number; 11 and 14 share FirstMessageViewHolder, 12 and
         * 13 share SayHelloViewHolder, and unknown types get the upgrade prompt.
         */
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
                return new SecretMessageActivity.DateTimeViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.message_upgrade_version, parent, false);
                return new UpgradeVersionViewHolder(view);
            }

        }

        /**
         * Draws reaction and reward state through MessengerUtils and wires the like button and
         * long press. Only the newest received message gets the true flag.
         */
        private void handleReaction(final Message item, final int position, View itemView, View layoutReaction
                , View layoutEmojStatis, final ImageView btnReaction, TextView tvLikeNumber, LinearLayout layoutEmoj, View rewardLayout, TextView tvRewardAmount) {
            if (item.senderId != me.id) {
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
                    // Long press also opens the action panel, passing the message's current index
                    // in the list.
                    showMessageMoreAction(item, mData.indexOf(item));
                    return true;
                }
            });
        }

        /**
         * Tapping a bubble toggles it as the selected message and refreshes the status rows of
         * every item.
         */
        private void handleShowViewers(View view, final Message msg, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedKey != null && selectedKey.equals(msg.key)) {
                        selectedKey = null;

                    } else {
                        selectedKey = msg.key;
                    }
                    notifyItemRangeChanged(0, mData.size(), "UPDATE_MESSAGE_STATUS");
                }
            });
        }

        /**
         * Partial binds act on the first payload only: UPDATE_TIMER, UPDATE_MEDIA_TIMER,
         * UPDATE_MESSAGE_STATUS or UPDATE_REACTION_STATUS; with no payload the full bind runs.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                final Message message = mData.get(position);
                if (holder instanceof BaseViewHolder) {
                    BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                    if ("UPDATE_TIMER".equals(payloads.get(0))) {
                        if (baseViewHolder.tvTimer == null) {
                            return;
                        }
                        // A countdown label shows only while a limited lifetime has time left.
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
                        // Seconds left in the three-minute invitation window, e.g. sent 100 s ago
                        // gives 80 s and 01:20.
                        long remainTimer = (message.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                        baseViewHolder.tvTimer.setText(String.format("%02d:%02d", remainTimer / 60, remainTimer % 60));
                    } else if ("UPDATE_MESSAGE_STATUS".equals(payloads.get(0))) {
                        if (baseViewHolder.tvMsgStatus != null) {
                            MessengerUtils.updateSecretMessageStatus(me.id, baseViewHolder.tvMsgStatus, selectedKey, message, position, getItemCount());
                        }

                        if (holder instanceof NormalViewHolder) {
                            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                            TextView tvSentAt = normalViewHolder.tvSentAt;
                            // The sent time shows only for the selected message and not when a
                            // time separator sits directly above it.
                            if (selectedKey != null && selectedKey.equals(message.key) && position != 0 && mData.get(position - 1)
                                    .messageType != MessageType.TIME_SECTION.getValues()) {
                                tvSentAt.setVisibility(View.VISIBLE);
                                Date date = new Date(message.sendAt);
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
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        /**
         * Clears pending Glide loads on image rows so a recycled row does not receive an old
         * image.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if(holder instanceof MyImageViewHolder) {
                Glide.clear(((MyImageViewHolder) holder).imgImage);
            } else if(holder instanceof PeopleImageViewHolder) {
                Glide.clear(((PeopleImageViewHolder) holder).imgImage);
            }
        }


        /**
         * Builds its own Glide RequestManager from the application context.
         */
        public MessageListAdapter(Context context, List<Message> messageList) {
            this.mData = messageList;
            this.context = context;
            this.glide = Glide.with(context.getApplicationContext());
        }

        /**
         * Full bind: first records the read receipt, then draws the row according to its holder
         * type.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Message item = mData.get(position);
            updateReadStatus(item);

            if (holder instanceof NormalViewHolder) {
                final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                if (normalViewHolder.imvAvatar != null) {
                    // A conversation image takes precedence over per-sender avatars.
                    if (conversation.conversationImage != null) {
                        glide.load(conversation.conversationImage)
                                .dontAnimate()
                                .into(normalViewHolder.imvAvatar);
                    } else if (avatarMap != null && avatarMap.containsKey(item.senderId + "")) {
                        glide.load(avatarMap.get(item.senderId + ""))
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(normalViewHolder.imvAvatar);
                    }
                    normalViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileUtils.TransferProfile(getContext(), item.senderId, item.senderName);
                        }
                    });
                }

                normalViewHolder.tvMessage.setText(item.message);
                // A heart message is drawn in red on a transparent background instead of a bubble.
                if (item.message.equals(TextUtils.HEART)) {
                    normalViewHolder.tvMessage.setBackgroundColor(Color.TRANSPARENT);
                    normalViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    //Other message
                    if (item.senderId == me.id) {
                        normalViewHolder.tvMessage.setBackgroundResource(R.drawable.my_message_item_bg);
                        normalViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        normalViewHolder.tvMessage.setBackgroundResource(R.drawable.message_people_item_bg);
                        normalViewHolder.tvMessage.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }

                //check layout profle
                if (me.id != item.senderId && position != 0) {
                    Message m = mData.get(position - 1);
                    if (m != null && m.senderId == item.senderId && m.messageType == MessageType.TEXT.getValues()) {
                        normalViewHolder.layoutProfile.setVisibility(View.INVISIBLE);
                    } else {
                        normalViewHolder.layoutProfile.setVisibility(View.VISIBLE);
                    }
                }

                //Status message
                MessengerUtils.updateSecretMessageStatus(me.id, normalViewHolder.tvMsgStatus, selectedKey, item, position, mData.size());

                handleShowViewers(normalViewHolder.tvMessage, item, position);

                //Show the remaining time; 2147483647 marks a message that is never auto-deleted
                if (item.autoDeleteInSec == 2147483647L) {
                    normalViewHolder.tvTimer.setVisibility(View.GONE);
                } else {
                    if (item.remainTime > 0) {
                        normalViewHolder.tvTimer.setVisibility(View.VISIBLE);
                        normalViewHolder.tvTimer.setText(getDisplayTimer(item.remainTime));
                    } else {
                        normalViewHolder.tvTimer.setVisibility(View.GONE);
                    }
                }

                // The movement method handles link taps; Linkify marks links, numbers and
                // addresses in the text.
                normalViewHolder.tvMessage.setMovementMethod(betterLinkMovementMethod);
                Linkify.addLinks(normalViewHolder.tvMessage, Linkify.ALL);
                handleReaction(item, position, normalViewHolder.tvMessage, normalViewHolder.layoutReaction, normalViewHolder.layoutEmojStatis, normalViewHolder.imvLikeMessage, normalViewHolder.tvLikeNumber, normalViewHolder.layoutEmoj, normalViewHolder.rewardLayout, normalViewHolder.tvRewardAmount);
            } else if (holder instanceof UpgradeVersionViewHolder) {
                //do nothing
            } else if (holder instanceof MyImageViewHolder) {
                final MyImageViewHolder imageViewHolder = (MyImageViewHolder) holder;
                // A local placeholder shows a spinner until the upload finishes.
                if (item.isLocal) {
                    imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                final File localFile = new File(item.attachment.localPath);
                // A local file that still exists is drawn from disk; otherwise the remote URL is
                // used.
                String url = localFile.exists() ? "file://" + item.attachment.localPath : item.attachment.url;
                // The target height follows the aspect ratio at 450 px wide, e.g. 0.75 gives 600;
                // with ratio 0 the view becomes square.
                int height = 450;
                if (item.attachment.imageAspectRatio != 0) {
                    height = (int) (450 / item.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.getLayoutParams().height = (int) (imageViewHolder.imgImage.getLayoutParams().width / item.attachment.imageAspectRatio);
                } else {
                    imageViewHolder.imgImage.getLayoutParams().height = imageViewHolder.imgImage.getLayoutParams().width;
                }
                imageViewHolder.imgImage.requestLayout();

                glide.load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(450, height)
                        .fitCenter()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Marking the item downloaded lets onTick start counting down this
                                // image.
                                item.downloaded = true;
                                // The first remote load is saved to disk as PNG on the background
                                // thread, then shown on the UI thread; returning true tells Glide
                                // the listener set the image itself.
                                if (!localFile.exists() && isFirstResource && resource instanceof GlideBitmapDrawable) {
                                    backgroundThread.execute(new Runnable() {
                                        @Override
                                        public void run() {

                                            File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + baseFileName(item.attachment.fileName));
                                            try {
                                                FileOutputStream fos = new FileOutputStream(localFile);
                                                ((GlideBitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.PNG, 0, fos);
                                                fos.close();
                                            } catch (FileNotFoundException e1) {
                                                e1.printStackTrace();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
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
                                }
                                return false;
                            }
                        })
                        .placeholder(R.mipmap.placeholder_large)
                        .into(imageViewHolder.imgImage);

                if (item.autoDeleteInSec != 2147483647L && item.remainTime > 0) {
                    imageViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    imageViewHolder.tvTimer.setText(getDisplayTimer(item.remainTime));
                } else {
                    imageViewHolder.tvTimer.setVisibility(View.GONE);
                }

                MessengerUtils.updateSecretMessageStatus(me.id, imageViewHolder.tvMsgStatus, selectedKey, item, position, mData.size());
                handleReaction(item, position, imageViewHolder.itemView, imageViewHolder.layoutReaction, imageViewHolder.layoutEmojStatis, imageViewHolder.imvLikeMessage, imageViewHolder.tvLikeNumber, imageViewHolder.layoutEmoj, imageViewHolder.rewardLayout, imageViewHolder.tvRewardAmount);

                // Tapping opens the local copy or the saved download, minimizing the chat head;
                // GIFs, named Gif, are not opened.
                imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("Gif".equals(item.attachment.fileName)) {
                            return;
                        }
                        File localFile = new File(item.attachment.localPath);
                        if (!localFile.exists()) {
                            localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + baseFileName(item.attachment.fileName));
                        }
                        if (localFile.exists()) {
                            FirebaseUtils.openPhoto(getContext(), localFile);
                            ((ChatHeadService) getContext()).minimize();
                        }
                    }
                });
            } else if (holder instanceof PeopleImageViewHolder) {
                final PeopleImageViewHolder peopleImageViewHolder = (PeopleImageViewHolder) holder;
                if (conversation.conversationImage != null) {
                    glide.load(conversation.conversationImage)
                            .dontAnimate()
                            .into(peopleImageViewHolder.imvAvatar);
                } else if (avatarMap != null && avatarMap.containsKey(item.senderId + "")) {
                    glide.load(avatarMap.get(item.senderId + ""))
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(peopleImageViewHolder.imvAvatar);
                }
                peopleImageViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(getContext(), item.senderId, item.senderName);
                    }
                });
                // Same aspect-ratio sizing as my images.
                int height = 450;
                if (item.attachment != null && item.attachment.imageAspectRatio != 0) {
                    height = (int) (450 / item.attachment.imageAspectRatio);
                    peopleImageViewHolder.imgImage.getLayoutParams().height = (int) (peopleImageViewHolder.imgImage.getLayoutParams().width / item.attachment.imageAspectRatio);
                } else {
                    peopleImageViewHolder.imgImage.getLayoutParams().height = peopleImageViewHolder.imgImage.getLayoutParams().width;
                }
                peopleImageViewHolder.imgImage.requestLayout();

                glide.load(item.attachment.url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .override(450, height)
                        .fitCenter()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                item.downloaded = true;
                                // Unlike my images there is no local original, so every first
                                // resource is saved.
                                if (isFirstResource && resource instanceof GlideBitmapDrawable) {
                                    backgroundThread.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + baseFileName(item.attachment.fileName));
                                            try {
                                                FileOutputStream fos = new FileOutputStream(localFile);
                                                ((GlideBitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.PNG, 0, fos);
                                                fos.close();
                                            } catch (FileNotFoundException e1) {
                                                e1.printStackTrace();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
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

                //Show the remaining time unless the message is never auto-deleted
                if (item.autoDeleteInSec == 2147483647L) {
                    peopleImageViewHolder.tvTimer.setVisibility(View.GONE);
                } else {
                    if (item.remainTime > 0) {
                        peopleImageViewHolder.tvTimer.setVisibility(View.VISIBLE);
                        peopleImageViewHolder.tvTimer.setText(getDisplayTimer(item.remainTime));
                    } else {
                        peopleImageViewHolder.tvTimer.setVisibility(View.GONE);
                    }
                }

                peopleImageViewHolder.progressBar.setVisibility(View.GONE);
                // Only the saved download can be opened; before it is saved a tap does nothing.
                peopleImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + baseFileName(item.attachment.fileName));
                        if (localFile.exists()) {
                            FirebaseUtils.openPhoto(getContext(), localFile);
                            ((ChatHeadService) getContext()).minimize();
                        }
                    }
                });

                MessengerUtils.updateSecretMessageStatus(me.id, peopleImageViewHolder.tvMsgStatus, selectedKey, item, position, mData.size());
                handleReaction(item, position, peopleImageViewHolder.itemView, peopleImageViewHolder.layoutReaction, peopleImageViewHolder.layoutEmojStatis, peopleImageViewHolder.imvLikeMessage, peopleImageViewHolder.tvLikeNumber, peopleImageViewHolder.layoutEmoj, peopleImageViewHolder.rewardLayout, peopleImageViewHolder.tvRewardAmount);
            } else if (holder instanceof MyFileViewHolder) {
                final MyFileViewHolder myFileViewHolder = (MyFileViewHolder) holder;
                // A local placeholder shows the download icon and a spinner; a sent file shows the
                // open icon and send status.
                if (item.isLocal) {
                    myFileViewHolder.progressBar.setVisibility(View.VISIBLE);
                    myFileViewHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                    myFileViewHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    myFileViewHolder.progressBar.setVisibility(View.GONE);
                    myFileViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                    myFileViewHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                try {
                    // Name and size are shown only when the size is above 1 byte.
                    if (item.attachment.fileSize > 1) {
                        myFileViewHolder.tv_file_name.setText(item.attachment.fileName);
                        myFileViewHolder.tv_file_size.setText(FirebaseUtils.getStringSizeLengthFile(item.attachment.fileSize));
                    }
                } catch (Exception e) {
                    myFileViewHolder.tv_file_name.setText("");
                    myFileViewHolder.tv_file_size.setText("");
                }

                if (item.autoDeleteInSec != 2147483647L && item.remainTime > 0) {
                    myFileViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    myFileViewHolder.tvTimer.setText(getDisplayTimer(item.remainTime));
                } else {
                    myFileViewHolder.tvTimer.setVisibility(View.GONE);
                }

                myFileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the local file, or downloads it under the message key and saves
                        // the downloaded path as local_path in the database.
                        final File file = new File(item.attachment.localPath);
                        if (file.exists()) {
                            FirebaseUtils.openFile(getContext(), file);
                            ((ChatHeadService) getContext()).minimize();
                        } else {
                            String fileName = URLUtil.guessFileName(item.attachment.url, null, null);
                            File localFile = new File(Constants.KOLA_IMAGES_DIR + item.key + fileName);
                            FirebaseUtils.downloadData(item.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String data) {
                                }

                                @Override
                                public void onSuccess(File data) {
                                    FirebaseUtils.openFile(getContext(), data);
                                    databaseRef.child(item.key).child("attachment").child("local_path").setValue(data.getPath());
                                    ((ChatHeadService) getContext()).minimize();
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }

                                @Override
                                public void onDownload(int downloadProgress) {

                                }
                            }, localFile);
                        }
                    }
                });

                MessengerUtils.updateSecretMessageStatus(me.id, myFileViewHolder.tvMsgStatus, selectedKey, item, position, mData.size());
                handleReaction(item, position, myFileViewHolder.itemView, myFileViewHolder.layoutReaction, myFileViewHolder.layoutEmojStatis, myFileViewHolder.imvLikeMessage, myFileViewHolder.tvLikeNumber, myFileViewHolder.layoutEmoj, myFileViewHolder.rewardLayout, myFileViewHolder.tvRewardAmount);
            } else if (holder instanceof PeopleFileViewHolder) {
                final PeopleFileViewHolder peopleFileViewHolder = (PeopleFileViewHolder) holder;

                if (conversation.conversationImage != null) {
                    Glide.with(getContext().getApplicationContext())
                            .load(conversation.conversationImage)
                            .dontAnimate()
                            .into(peopleFileViewHolder.imvAvatar);
                } else if (avatarMap != null && avatarMap.containsKey(item.senderId + "")) {
                    Glide.with(getContext().getApplicationContext())
                            .load(avatarMap.get(item.senderId + ""))
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(peopleFileViewHolder.imvAvatar);
                }

                peopleFileViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileUtils.TransferProfile(getContext(), item.senderId, item.senderName);
                    }
                });

                // Received files are looked up by base name in the file folder, which picks the
                // open or download icon.
                final File localFile = new File(Constants.KOLA_FILE_DIR + baseFileName(item.attachment.fileName));
                if (localFile.exists()) {
                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                } else {
                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_download_file);
                }
                peopleFileViewHolder.proReceiving.setVisibility(View.GONE);

                try {
                    if (item.attachment.fileSize > 1) {
                        peopleFileViewHolder.tv_file_name.setText(item.attachment.fileName);
                        peopleFileViewHolder.tv_file_size.setText(FirebaseUtils.getStringSizeLengthFile(item.attachment.fileSize));
                    }
                } catch (Exception e) {
                    peopleFileViewHolder.tv_file_name.setText("");
                    peopleFileViewHolder.tv_file_size.setText("");
                }

                //Show the remaining time unless the message is never auto-deleted
                if (item.autoDeleteInSec == 2147483647L) {
                    peopleFileViewHolder.tvTimer.setVisibility(View.GONE);
                } else {
                    if (item.remainTime > 0) {
                        peopleFileViewHolder.tvTimer.setVisibility(View.VISIBLE);
                        peopleFileViewHolder.tvTimer.setText(getDisplayTimer(item.remainTime));
                    } else {
                        peopleFileViewHolder.tvTimer.setVisibility(View.GONE);
                    }
                }

                peopleFileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (localFile.exists()) {
                            FirebaseUtils.openFile(getContext(), localFile);
                            ((ChatHeadService) getContext()).minimize();
                        } else {
                            peopleFileViewHolder.proReceiving.setVisibility(View.VISIBLE);
                            // The spinner shows while downloading; success swaps the icon and
                            // opens the file.
                            FirebaseUtils.downloadData(item.attachment.url, new FirebaseUtils.onFirebaseDownload() {
                                @Override
                                public void onStart(String data) {

                                }

                                @Override
                                public void onSuccess(File data) {
                                    peopleFileViewHolder.proReceiving.setVisibility(View.GONE);
                                    peopleFileViewHolder.imgImage.setImageResource(R.mipmap.ic_open_file);
                                    FirebaseUtils.openFile(getContext(), localFile);
                                    ((ChatHeadService) getContext()).minimize();
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }

                                @Override
                                public void onDownload(int downloadProgress) {

                                }
                            }, localFile);
                        }
                    }
                });

                MessengerUtils.updateSecretMessageStatus(me.id, peopleFileViewHolder.tvMsgStatus, selectedKey, item, position, mData.size());
                handleReaction(item, position, peopleFileViewHolder.itemView, peopleFileViewHolder.layoutReaction, peopleFileViewHolder.layoutEmojStatis, peopleFileViewHolder.imvLikeMessage, peopleFileViewHolder.tvLikeNumber, peopleFileViewHolder.layoutEmoj, peopleFileViewHolder.rewardLayout, peopleFileViewHolder.tvRewardAmount);
            } else if (holder instanceof MyAudioViewHolder) {
                // Draws my invitation by media state: INVITE can be cancelled, ACCEPT shows
                // loading and the timer, PREPARED and PLAY show listening together, STOP and
                // DECLINED offer a re-invite, and PAUSE depends on whether the service holds this
                // song.
                final MyAudioViewHolder myAudioViewHolder = (MyAudioViewHolder) holder;
                myAudioViewHolder.tvSongTitle.setText(item.mediaInfo.title);
                myAudioViewHolder.tvSongArtist.setText(item.mediaInfo.artist);

                handleReaction(item, position, myAudioViewHolder.itemView, myAudioViewHolder.layoutReaction, myAudioViewHolder.layoutEmojStatis, myAudioViewHolder.imvLikeMessage, myAudioViewHolder.tvLikeNumber, myAudioViewHolder.layoutEmoj, myAudioViewHolder.rewardLayout, myAudioViewHolder.tvRewardAmount);
                if (item.message == null || item.message.isEmpty()) {
                    myAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                } else {
                    myAudioViewHolder.tvControlMessage.setText(item.message);
                    myAudioViewHolder.tvControlMessage.setVisibility(View.VISIBLE);
                }

                myAudioViewHolder.tvTimer.setVisibility(View.GONE);
                // Cancelling writes DECLINED on the message.
                if (item.mediaState == MediaState.INVITE.getValue()) {
                    myAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    myAudioViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    // Same three-minute countdown as UPDATE_MEDIA_TIMER.
                    long ms = (item.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                    myAudioViewHolder.tvTimer.setText(String.format("%02d:%02d", ms / 60, ms % 60));
                    myAudioViewHolder.tvMessage.setText("Bạn đã mời " + conversation.name + " nghe nhạc cùng");
                    myAudioViewHolder.btnAction.setText("Hủy");
                    myAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.mediaState = MediaState.DECLINED.getValue();
                            databaseRef.child(item.key).child("media_state").setValue(item.mediaState);
                        }
                    });
                } else if (item.mediaState == MediaState.ACCEPT.getValue()) {
                    myAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                    myAudioViewHolder.btnAction.setVisibility(View.GONE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.VISIBLE);
                    myAudioViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    long ms = (item.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                    myAudioViewHolder.tvTimer.setText(String.format("%02d:%02d", ms / 60, ms % 60));
                    myAudioViewHolder.tvAudioStatus.setText("Đang tải nhạc, bạn chờ chút nhé!");
                } else if (item.mediaState == MediaState.PREPARED.getValue()) {
                    myAudioViewHolder.btnAction.setVisibility(View.GONE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    myAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                } else if (item.mediaState == MediaState.PLAY.getValue()) {
                    myAudioViewHolder.btnAction.setVisibility(View.GONE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    myAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                } else if (item.mediaState == MediaState.STOP.getValue() || item.mediaState == MediaState.DECLINED.getValue()) {
                    if (item.mediaState == MediaState.DECLINED.getValue()) {
                        myAudioViewHolder.tvMessage.setText("Bạn đã hủy lời mời nghe nhạc cùng!");
                    } else {
                        if (item.message == null || item.message.isEmpty()) {
                            myAudioViewHolder.tvMessage.setText("Bài hát đã kết thúc");
                        } else {
                            myAudioViewHolder.tvMessage.setText(item.message);
                            myAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                            myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        }
                    }
                    myAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    myAudioViewHolder.btnAction.setText("Mời lại");
                    // Re-inviting removes the old message and pushes a new MEDIA one with the same
                    // song; if a song from this conversation is playing, it goes out as ACCEPT
                    // with a status line.
                    myAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                            message.mediaInfo = item.mediaInfo;
                            if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                                message.mediaPrepareCount = 0;
                                message.message = myProfile.getUserName() + " đã chuyển bài";
                                message.mediaState = MediaState.ACCEPT.getValue();
                            }
                            databaseRef.child(item.key).removeValue();
                            databaseRef.push().setValue(message.toMapSecret());
                            updateConversation();
                        }
                    });
                } else if (item.mediaState == MediaState.PAUSE.getValue()) {
                    // A paused song still held by the service shows as listening together;
                    // otherwise it is treated as ended with a re-invite button.
                    if (boundMediaPlayerService != null && boundMediaPlayerService.getMediaInfo().url.equals(item.mediaInfo.url)) {
                        myAudioViewHolder.btnAction.setVisibility(View.GONE);
                        myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        myAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                    } else {
                        myAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                        myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        myAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                        myAudioViewHolder.tvMessage.setText("Bài hát đã kết thúc");
                        myAudioViewHolder.btnAction.setText("Mời lại");
                        myAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                                message.mediaInfo = item.mediaInfo;
                                if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                                    message.mediaPrepareCount = 0;
                                    message.message = myProfile.getUserName() + " đã chuyển bài";
                                    message.mediaState = MediaState.ACCEPT.getValue();
                                }
                                databaseRef.child(item.key).removeValue();
                                databaseRef.push().setValue(message.toMapSecret());
                                updateConversation();
                            }
                        });
                    }
                }
            } else if (holder instanceof PeopleAudioViewHolder) {
                // Draws the other member's invitation with the same states; accepting is the
                // action instead of cancelling.
                final PeopleAudioViewHolder peopleAudioViewHolder = (PeopleAudioViewHolder) holder;
                peopleAudioViewHolder.tvSongTitle.setText(item.mediaInfo.title);
                peopleAudioViewHolder.tvSongArtist.setText(item.mediaInfo.artist);
                peopleAudioViewHolder.tvTimer.setVisibility(View.GONE);
                handleReaction(item, position, peopleAudioViewHolder.itemView, peopleAudioViewHolder.layoutReaction, peopleAudioViewHolder.layoutEmojStatis, peopleAudioViewHolder.imvLikeMessage, peopleAudioViewHolder.tvLikeNumber, peopleAudioViewHolder.layoutEmoj, peopleAudioViewHolder.rewardLayout, peopleAudioViewHolder.tvRewardAmount);
                if (item.message == null || item.message.isEmpty()) {
                    peopleAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                } else {
                    peopleAudioViewHolder.tvControlMessage.setText(item.message);
                    peopleAudioViewHolder.tvControlMessage.setVisibility(View.VISIBLE);
                }

                if (item.mediaState == MediaState.INVITE.getValue()) {
                    peopleAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                    peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    long ms = (item.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                    peopleAudioViewHolder.tvTimer.setText(String.format("%02d:%02d", ms / 60, ms % 60));
                    peopleAudioViewHolder.tvMessage.setText(conversation.name + " đã mời bạn nghe nhạc cùng");
                    peopleAudioViewHolder.btnAction.setText("Đồng ý");
                    peopleAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting writes ACCEPT and a new send_at, so the three-minute
                            // expiry in onTick restarts from now.
                            item.mediaState = MediaState.ACCEPT.getValue();
                            databaseRef.child(item.key).child("media_state").setValue(item.mediaState);
                            databaseRef.child(item.key).child("send_at").setValue(System.currentTimeMillis());
                        }
                    });
                } else if (item.mediaState == MediaState.ACCEPT.getValue()) {
                    peopleAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                    peopleAudioViewHolder.btnAction.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvAudioStatus.setVisibility(View.VISIBLE);
                    peopleAudioViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    long ms = (item.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                    peopleAudioViewHolder.tvTimer.setText(String.format("%02d:%02d", ms / 60, ms % 60));
                    peopleAudioViewHolder.tvAudioStatus.setText("Đang tải nhạc, bạn chờ chút nhé!");
                } else if (item.mediaState == MediaState.PREPARED.getValue()) {
                    peopleAudioViewHolder.btnAction.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                } else if (item.mediaState == MediaState.PLAY.getValue()) {
                    peopleAudioViewHolder.btnAction.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                } else if (item.mediaState == MediaState.STOP.getValue() || item.mediaState == MediaState.DECLINED.getValue()) {
                    if (item.mediaState == MediaState.DECLINED.getValue()) {
                        peopleAudioViewHolder.tvMessage.setText(conversation.name + " đã hủy lời mời nghe nhạc cùng!");
                    } else {
                        if (item.message == null || item.message.isEmpty()) {
                            peopleAudioViewHolder.tvMessage.setText("Bài hát đã kết thúc");
                        } else {
                            peopleAudioViewHolder.tvMessage.setText(item.message);
                            peopleAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                            peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        }
                    }
                    peopleAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                    peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    peopleAudioViewHolder.tvControlMessage.setVisibility(View.INVISIBLE);
                    peopleAudioViewHolder.btnAction.setText("Mời lại");
                    peopleAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                            message.mediaInfo = item.mediaInfo;
                            if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                                message.mediaPrepareCount = 0;
                                message.message = myProfile.getUserName() + " đã chuyển bài";
                                message.mediaState = MediaState.ACCEPT.getValue();
                            }
                            databaseRef.child(item.key).removeValue();
                            databaseRef.push().setValue(message.toMapSecret());
                            updateConversation();
                        }
                    });
                } else if (item.mediaState == MediaState.PAUSE.getValue()) {
                    if (boundMediaPlayerService != null && boundMediaPlayerService.getMediaInfo().url.equals(item.mediaInfo.url)) {
                        peopleAudioViewHolder.btnAction.setVisibility(View.GONE);
                        peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        peopleAudioViewHolder.tvMessage.setText("Bạn và " + conversation.name + " đang cùng nghe nhạc");
                    } else {
                        peopleAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                        peopleAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                        peopleAudioViewHolder.tvMessage.setText("Bài hát đã kết thúc");
                        peopleAudioViewHolder.btnAction.setText("Mời lại");
                        peopleAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                                message.mediaInfo = item.mediaInfo;
                                if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                                    message.mediaPrepareCount = 0;
                                    message.message = myProfile.getUserName() + " đã chuyển bài";
                                    message.mediaState = MediaState.ACCEPT.getValue();
                                }
                                databaseRef.child(item.key).removeValue();
                                databaseRef.push().setValue(message.toMapSecret());
                                updateConversation();
                            }
                        });
                    }
                }
            } else if (holder instanceof FirstMessageViewHolder) {
                // Shows the greeting card: avatar and follow title when the layout has them, plus
                // a prompt whose button sends a SAY_HELLO message.
                final FirstMessageViewHolder firstMessageViewHolder = (FirstMessageViewHolder) holder;
                if (firstMessageViewHolder.imvAvatar != null) {
                    if (avatarMap != null && avatarMap.containsKey(receiver.id + "")) {
                        Glide.with(getContext().getApplicationContext())
                                .load(avatarMap.get(receiver.id + ""))
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(firstMessageViewHolder.imvAvatar);
                    }
                    firstMessageViewHolder.tvFollowTitle.setText(Html.fromHtml("Bạn vừa theo dõi <b>" + item.senderName + "</b>"));

                    firstMessageViewHolder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileUtils.TransferProfile(getContext(), item.senderId, item.senderName);
                            ((ChatHeadService) getContext()).minimize();
                        }
                    });
                }
                firstMessageViewHolder.tvMessage.setText(Html.fromHtml("Hãy gửi lời chào đến <b>" + item.senderName + "</b> để bắt đầu trò chuyện nhé!"));
                firstMessageViewHolder.tvSendHello.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The greeting has no text and no auto-delete.
                        final Message message = new Message(conversation.conversationId,
                                me.id,
                                receiver.id,
                                me.name,
                                null,
                                2147483647L,
                                System.currentTimeMillis(),
                                MessageType.SAY_HELLO.getValues());
                        Map<String, Object> map = message.toMapSecret();

                        databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                                pushNotification(message);
                            }
                        });

                        updateConversation();
                    }
                });
            } else if (holder instanceof SecretMessageActivity.DateTimeViewHolder) {
                // Separator rows show their time as day, month and hour:minute.
                final SecretMessageActivity.DateTimeViewHolder dateTimeViewHolder = (SecretMessageActivity.DateTimeViewHolder) holder;
                Date date = new Date(item.sendAt);
                SimpleDateFormat sfd = new SimpleDateFormat("dd MMM HH:mm");
                String time = sfd.format(date);
                dateTimeViewHolder.tvSenAt.setText(time);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Strips directories from a stored file name, e.g. a/b/c.png gives c.png; . and .. give an
         * empty string and null stays null.
         */
        private String baseFileName(String fileName) {
            if (fileName == null) {
                return null;
            }
            String name = new File(fileName).getName();
            if (name.equals(".") || name.equals("..")) {
                return "";
            }
            return name;
        }


        public String getDisplayTimer(long second) {
            //Formats a number of seconds as [HH:]MM:SS
            long hours = TimeUnit.SECONDS.toHours(second);
            // Whole hours are removed first, then minutes, e.g. 3725 s gives 1 h, 2 min, 5 s,
            // shown as 01:02:05, while 65 s shows as 01:05.
            long minutes = TimeUnit.SECONDS.toMinutes(second) - TimeUnit.HOURS.toMinutes(hours);
            long seconds = TimeUnit.SECONDS.toSeconds(second) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
            StringBuilder dateBuff = new StringBuilder();
            if (hours > 0) {
                if (hours < 10) {
                    dateBuff.append("0");
                }
                dateBuff.append(hours);
                dateBuff.append(":");
            }
            if (minutes < 10) {
                dateBuff.append("0");
            }
            dateBuff.append(minutes);
            dateBuff.append(":");
            if (seconds < 10) {
                dateBuff.append("0");
            }
            dateBuff.append(seconds);
            return dateBuff.toString();
        }
    }

    /**
     * Binds nothing of its own; used for both my and the other member's hello rows.
     */
    public static class SayHelloViewHolder extends RecyclerView.ViewHolder {
        public SayHelloViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
