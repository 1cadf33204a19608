package com.velderex.kola.messenger.customview.messenger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseScheduler;
import com.velderex.kola.messenger.UseCaseSingleThreadScheduler;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.util.BetterLinkMovementMethod;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.TextUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Floating chat-head window for a secret conversation. It listens to the conversation's database
 * children and renders them through MessageListAdapter.
 */
public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {

    private Map<String, String> avatarMap;
    BetterLinkMovementMethod betterLinkMovementMethod;
    private MediaPlayerService boundMediaPlayerService;
    private Conversation conversation;
    private DatabaseReference databaseRef;
    private Member me, receiver;
    private UserProfile myProfile;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    private boolean pushNotification = true;

    public static class UpgradeVersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContent)
        TextView tvContent;

        public UpgradeVersionViewHolder(View itemView) {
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
        @BindView(R.id.tv_status)
        TextView tvAudioStatus;
        @BindView(R.id.tv_control_message)
        TextView tvControlMessage;
        @BindView(R.id.btn_action)
        Button btnAction;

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
        @BindView(R.id.tv_status)
        TextView tvAudioStatus;
        @BindView(R.id.tv_control_message)
        TextView tvControlMessage;
        @BindView(R.id.btn_action)
        Button btnAction;

        public MyAudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FirstMessageViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.imv_avatar)
        ImageView imvAvatar;
        @Nullable
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @Nullable
        @BindView(R.id.tv_send_hello)
        TextView tvSendHello;
        @Nullable
        @BindView(R.id.tv_follow_title)
        TextView tvFollowTitle;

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

        public NormalViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The message text size is applied once, when the holder is created, not on each bind.
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messTextSize);
        }
    }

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
     * Binds the message list of this chat head. Each view type is matched to its holder by
     * instanceof in onBindViewHolder.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A single-thread scheduler means image saves run one at a time, in order.
         */
        private UseCaseScheduler backgroundThread = new UseCaseSingleThreadScheduler();
        private String selectedKey;
        private List<Message> mData;
        private Context context;
        private RequestManager glide;


        public MessageListAdapter(Context context, List<Message> messageList) {
            this.mData = messageList;
            this.context = context;
            // The application context is used so that image loads are not tied to a single
            // screen's lifecycle.
            this.glide = Glide.with(context.getApplicationContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            // Any view type not listed here falls back to the plain text layout and
            // NormalViewHolder.
            if (viewType == MessageType.UPGRADE_VERSION.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_upgrade_version, parent, false);
                holder = new UpgradeVersionViewHolder(view);
            } else if (viewType == MessageType.AUDIO_FROM_ME.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_my_audio, parent, false);
                holder = new MyAudioViewHolder(view);
            } else if (viewType == MessageType.AUDIO_FROM_YOU.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_audio, parent, false);
                holder = new PeopleAudioViewHolder(view);
            } else if (viewType == MessageType.SAY_HELLO.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_firt_time, parent, false);
                holder = new FirstMessageViewHolder(view);
            } else if (viewType == MessageType.MY_FILE.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_my_file, parent, false);
                holder = new MyFileViewHolder(view);
            } else if (viewType == MessageType.FILE.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_file, parent, false);
                holder = new PeopleFileViewHolder(view);
            } else if (viewType == MessageType.IMAGE.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_image, parent, false);
                holder = new PeopleImageViewHolder(view);
            } else if (viewType == MessageType.MY_IMAGE.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_my_image, parent, false);
                holder = new MyImageViewHolder(view);
            } else if (viewType == MessageType.DATE_TIME.getValues()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_date_time, parent, false);
                holder = new SecretMessageActivity.DateTimeViewHolder(view);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_messsage, parent, false);
                holder = new NormalViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Message item = mData.get(position);
            // The read status is updated for every row as it binds, including rebinds.
            updateReadStatus(item);

            if (holder instanceof NormalViewHolder) {
                final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
                if (normalViewHolder.imvAvatar != null) {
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
                // A lone heart message is drawn without a bubble, in red text.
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
                    // For others' consecutive text messages from the same sender, the avatar area
                    // is hidden, but it keeps its space (INVISIBLE), so the bubbles stay aligned.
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

                normalViewHolder.tvMessage.setMovementMethod(betterLinkMovementMethod);
                Linkify.addLinks(normalViewHolder.tvMessage, Linkify.ALL);
                handleReaction(item, position, normalViewHolder.tvMessage, normalViewHolder.layoutReaction, normalViewHolder.layoutEmojStatis, normalViewHolder.imvLikeMessage, normalViewHolder.tvLikeNumber, normalViewHolder.layoutEmoj, normalViewHolder.rewardLayout, normalViewHolder.tvRewardAmount);
            } else if (holder instanceof UpgradeVersionViewHolder) {
                //do nothing
            } else if (holder instanceof MyImageViewHolder) {
                final MyImageViewHolder imageViewHolder = (MyImageViewHolder) holder;
                // isLocal marks a message that has not reached the server yet, so a spinner
                // replaces the send-status icon.
                if (item.isLocal) {
                    imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    imageViewHolder.imgSendStatus.setVisibility(View.VISIBLE);
                }
                final File localFile = new File(item.attachment.localPath);
                // A local file at localPath is preferred over the remote url. This covers images
                // that are still uploading as well as images saved earlier.
                String url = localFile.exists() ? "file://" + item.attachment.localPath : item.attachment.url;
                int height = 450;
                if (item.attachment.imageAspectRatio != 0) {
                    // The decode size is 450 px wide with the height taken from the aspect ratio.
                    // For example, a ratio of 1.5 gives 450 / 1.5 = 300. The view's own height
                    // follows the same ratio from its layout width.
                    height = (int) (450 / item.attachment.imageAspectRatio);
                    imageViewHolder.imgImage.getLayoutParams().height = (int) (imageViewHolder.imgImage.getLayoutParams().width / item.attachment.imageAspectRatio);
                } else {
                    // With no aspect ratio (0), the view is made square, and the decode falls back
                    // to 450 × 450.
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
                                item.downloaded = true;
                                // Saving happens only on the first resource, only for a bitmap
                                // drawable, and only when no local copy exists. Returning true
                                // tells Glide not to set the image itself, so the drawable is set
                                // by the post below once the PNG is written.
                                if (!localFile.exists() && isFirstResource && resource instanceof GlideBitmapDrawable) {
                                    backgroundThread.execute(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Images are cached as KOLA_IMAGES_DIR + message key +
                                            // base file name. The tap handlers look up this same
                                            // path, so the two must stay in sync.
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

                                            // The write runs on the background scheduler, so
                                            // setting the drawable has to be posted back to the
                                            // view's UI thread.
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

                imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on GIF attachments are ignored.
                        if ("Gif".equals(item.attachment.fileName)) {
                            return;
                        }
                        // If localPath is gone, the copy saved under the cache path by
                        // onResourceReady is tried. Nothing opens if neither file exists.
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
                peopleImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Received images open only after onResourceReady has saved them, and only
                        // from the cache path.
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
                    // Name and size are shown only when fileSize is above 1. Any exception blanks
                    // both fields.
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
                        final File file = new File(item.attachment.localPath);
                        if (file.exists()) {
                            FirebaseUtils.openFile(getContext(), file);
                            ((ChatHeadService) getContext()).minimize();
                        } else {
                            // The file name is guessed from the URL. After the download succeeds,
                            // local_path is written back to the database, so later taps open the
                            // file directly.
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

                // Received files are looked up in KOLA_FILE_DIR by base name alone, without the
                // message key, unlike the image cache. The same File is the download target below.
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

                // The timer is hidden by default. Only the INVITE and ACCEPT states show it again.
                myAudioViewHolder.tvTimer.setVisibility(View.GONE);
                if (item.mediaState == MediaState.INVITE.getValue()) {
                    myAudioViewHolder.btnAction.setVisibility(View.VISIBLE);
                    myAudioViewHolder.tvAudioStatus.setVisibility(View.GONE);
                    myAudioViewHolder.tvTimer.setVisibility(View.VISIBLE);
                    // Seconds left in the three-minute window that starts at sendAt. For example,
                    // an invite sent 60 s ago gives (180000 - 60000) / 1000 = 120, which shows as
                    // "02:00".
                    long ms = (item.sendAt + 3 * 60 * 1000 - System.currentTimeMillis()) / 1000;
                    myAudioViewHolder.tvTimer.setText(String.format("%02d:%02d", ms / 60, ms % 60));
                    myAudioViewHolder.tvMessage.setText("Bạn đã mời " + conversation.name + " nghe nhạc cùng");
                    myAudioViewHolder.btnAction.setText("Hủy");
                    myAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling sets DECLINED both locally and in the database, so the
                            // row can rebind before the change listener fires.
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
                    myAudioViewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Media messages carry Integer.MAX_VALUE as autoDeleteInSec, the value
                            // treated elsewhere here as never auto-deleted, and they carry empty
                            // text.
                            Message message = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                            message.mediaInfo = item.mediaInfo;
                            // If the bound player is already playing in this conversation, the new
                            // message skips the invite and goes straight to ACCEPT with its
                            // prepare count reset, labelled as a song change.
                            if (boundMediaPlayerService != null && conversation.conversationId.equals(boundMediaPlayerService.getCurrentMediaConversationKey()) && boundMediaPlayerService.getMediaPlayer() != null && boundMediaPlayerService.getMediaPlayer().isPlaying()) {
                                message.mediaPrepareCount = 0;
                                message.message = myProfile.getUserName() + " đã chuyển bài";
                                message.mediaState = MediaState.ACCEPT.getValue();
                            }
                            // The old media message is removed and a new one is pushed, so the
                            // re-invite gets a fresh push key and a new sendAt, which restarts its
                            // three-minute countdown.
                            databaseRef.child(item.key).removeValue();
                            databaseRef.push().setValue(message.toMapSecret());
                            updateConversation();
                        }
                    });
                } else if (item.mediaState == MediaState.PAUSE.getValue()) {
                    // A paused song still counts as listening together while the bound service
                    // holds the same url. Otherwise the row is shown as ended and offers a
                    // re-invite.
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
                            item.mediaState = MediaState.ACCEPT.getValue();
                            databaseRef.child(item.key).child("media_state").setValue(item.mediaState);
                            // Accepting rewrites send_at to now, so the three-minute countdown in
                            // the ACCEPT state restarts from the moment of acceptance rather than
                            // from the invite.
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
                final FirstMessageViewHolder firstMessageViewHolder = (FirstMessageViewHolder) holder;
                if (firstMessageViewHolder.imvAvatar != null) {
                    // The first-message row shows the receiver's avatar, not the sender's.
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
                        final Message message = new Message(conversation.conversationId,
                                me.id,
                                receiver.id,
                                me.name,
                                null,
                                2147483647L,
                                System.currentTimeMillis(),
                                MessageType.SAY_HELLO.getValues());
                        Map<String, Object> map = message.toMapSecret();

                        // The message is marked SENT, and the notification is pushed, only after
                        // the write completes.
                        databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                                pushNotification(message);
                            }
                        });

                        // The conversation is updated right away, without waiting for the push to
                        // complete.
                        updateConversation();
                    }
                });
            } else if (holder instanceof SecretMessageActivity.DateTimeViewHolder) {
                final SecretMessageActivity.DateTimeViewHolder dateTimeViewHolder = (SecretMessageActivity.DateTimeViewHolder) holder;
                Date date = new Date(item.sendAt);
                // Pattern "dd MMM HH:mm" uses the device's default locale for the month name.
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
         * Keeps only the last path segment, so a file name carrying directories cannot point
         * outside the target folder. "." and ".." become "", and null stays null; in a string
         * concatenation null appears as the text "null".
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


        /**
         * Formats seconds as MM:SS, adding an HH: prefix only when at least one hour is left. For
         * example, 3725 gives "01:02:05" and 65 gives "01:05".
         */
        public String getDisplayTimer(long second) {
            //Formats a number of seconds as [HH:]MM:SS
            long hours = TimeUnit.SECONDS.toHours(second);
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
}
