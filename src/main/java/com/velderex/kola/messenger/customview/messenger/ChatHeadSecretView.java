package com.velderex.kola.messenger.customview.messenger;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.customview.RecyclerViewHeader;
import com.velderex.kola.messenger.datalayer.gif.TenorRepository;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.ConversationTagSpinnerAdapter;
import com.velderex.kola.messenger.messenger.GifAdapter;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.conversations.TimeDeteleAdapter;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ItemTimeDelete;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.sticker.StickerAdapter;
import com.velderex.kola.messenger.messenger.usecase.SearchGifUseCase;
import com.velderex.kola.messenger.util.BetterLinkMovementMethod;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {

    public static final int LIMIT_PAGE = 25;

    private static String TAG = "ChatHeadSecretView";

    private MessageListAdapter adapter;

    private Map<String, String> avatarMap;

    BetterLinkMovementMethod betterLinkMovementMethod;

    private MediaPlayerService boundMediaPlayerService;

    @BindView(R.id.btn_add_sticker)
    View btnAddSticker;

    private Conversation conversation;

    private DatabaseReference databaseRef;

    @BindView(R.id.divider_header)
    View dividerMess;

    @BindView(R.id.edt_gif_search)
    EditText edtGifSearch;

    @BindView(R.id.edt_message)
    EditText edtMessage;

    @BindView(R.id.edt_sticker_search)
    EditText edtStickerSearch;

    private boolean endLoadMore;
    private long firstPageCount;
    private boolean firstPageLoaded;

    private GifAdapter gifAdapter;

    private boolean gifLoading;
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

    private boolean initialized;
    private boolean isMessageLoading;
    private boolean isOutsideConversation;

    boolean isShowingLayoutMoreAnimation;

    private String lastMsgKey;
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

    private Member me;

    private int messTextSize;

    private Query msgQuery;

    private UserProfile myProfile;

    private long newMessageCount;

    private String oldestKey;

    private PopupWindow popupWindow;

    @BindView(R.id.progress_bar_song)
    ProgressBar progressBarSong;

    @BindView(R.id.rec_messages)
    RecyclerView recMessages;

    @BindView(R.id.rec_time)
    RecyclerView recTime;

    private Member receiver;

    private Conversation receiverConversation;

    private int receiverConversationTag;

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

    private List<ItemTimeDelete> listTimeDelete = new ArrayList<>();

    private long autoDeleteInSecs = Integer.MAX_VALUE;

    private boolean hasMore = true;

    private int gifLimit = 5;

    private final UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();

    private final SearchGifUseCase searchGifUseCase = new SearchGifUseCase(new TenorRepository());

    private boolean pushNotification = true;

    public boolean active = false;

    private Handler searchGifHandler = new Handler(Looper.getMainLooper());

    private Runnable searchGifRunnable = new Runnable() {
        @Override
        public void run() {
            final int offset = gifOffset;
            final String query = edtGifSearch.getText().toString();
            gifLoading = true;
            useCaseHandler.execute(searchGifUseCase, new SearchGifUseCase.RequestValues(query, offset, gifLimit), new UseCase.UseCaseCallback<SearchGifUseCase.ResponseValue>() {
                @Override
                public void onSuccess(SearchGifUseCase.ResponseValue response) {
                    if (query.equalsIgnoreCase(edtGifSearch.getText().toString())) {
                        if (response.getResult() == null || response.getResult().isEmpty()) {
                            endLoadMore = true;
                        } else {
                            gifOffset = (gifOffset + response.getResult().size());
                            showGif(offset > 0, response.getResult(), query);
                            gifLoading = false;
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });

        }
    };

    private ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            boundMediaPlayerService = binder.getService();
            updateMediaControl();
            boundMediaPlayerService.setMediaListener(new MediaPlayerService.MediaListener() {
                @Override
                public void onStart() {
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
            boundMediaPlayerService = null;
            updateMediaControl();
        }
    };

    private boolean firstTimeConversationUpdated = true;

    int preTag = 0;
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.onTick();
            if (boundMediaPlayerService != null && boundMediaPlayerService.getMediaPlayer() != null) {
                MediaPlayer mediaPlayer = boundMediaPlayerService.getMediaPlayer();
                if (mediaPlayer.isPlaying()) {
                    int time = mediaPlayer.getCurrentPosition() / 1000;
                    tvTimer.setText(String.format("%02d:%02d", time / 60, time % 60));
                    progressBarSong.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                    progressBarSong.setVisibility(VISIBLE);
                }
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getStringExtra("conversation_id").equals(conversation.conversationId))
                return;
            switch (intent.getAction()) {
                case "message_activity_result": {
                    int requestCode = intent.getIntExtra("request_code", -1);
                    int resultCode = intent.getIntExtra("result_code", -1);
                    onActivityResult(requestCode, resultCode, intent);
                    break;
                }
                case "image_picked": {
                    String filePath = intent.getStringExtra("file_path");
                    onImagesPicked(intent, filePath);
                    break;
                }
                case "sticker_picked": {
                    ((ChatHeadService) getContext()).showChatHead();
                    String stickerUrl = intent.getStringExtra("uri");
                    showSetStickerName(Uri.parse(stickerUrl));
                    break;
                }
                default:
                    break;
            }
        }
    };

    private Bundle bundle;

    public ChatHeadSecretView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadSecretView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatHeadSecretView(Context context, Conversation conversation) {
        super(context);
        bundle = new Bundle();
        bundle.putSerializable("EXTRA_CONVERSATION_KEY", conversation);
        init();
    }

    private void handlePushNotification() {
        SingleDatabaseReference.getRef(getClass().getName(), "production_chatting/" + receiver.id)
                .setEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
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

    public void setData(Context context, long id, String userName, boolean isFollow) {
        bundle.putLong("EXTRA_USER_ID", id);
        bundle.putString("EXTRA_USER_NAME", userName);
        bundle.putBoolean("EXTRA_IS_FOLLOWER", isFollow);
    }

    public void setData(Conversation conversation) {
        bundle.putSerializable("EXTRA_CONVERSATION_KEY", conversation);
    }

    private void genetateMembers() {
        if (receiver == null && conversation != null && conversation.members != null && conversation.members.isEmpty() == false) {
            if (myProfile.getId().intValue() == conversation.members.get(0).id) {
                receiver = conversation.members.get(1);
                me = conversation.members.get(0);
            } else {
                receiver = conversation.members.get(0);
                me = conversation.members.get(1);
            }
        }
    }
}
