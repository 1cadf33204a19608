package com.velderex.kola.messenger.customview.messenger;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.MolaApplication;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.ReactionEmojView;
import com.velderex.kola.messenger.customview.ReactionRewardView;
import com.velderex.kola.messenger.customview.ReactionView;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.media.MediaInfo;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.MediaState;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.FileUtils;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.TextUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.UploadTask;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {
    private PopupWindow popupWindow;

    private void dismissReactionPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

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
        // The emoji and reward tabs only step the flipper forward or back, so they assume it has
        // exactly two children.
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
                MessengerUtils.increaseReactionCount(me.id, msg);
                Reaction reaction = new Reaction(me.id, me.name, reactionType);
                // The reaction is stored under the user's id, so a second reaction from the same
                // user replaces the first both locally and in the database.
                msg.reaction.put(me.id + "", reaction);
                databaseRef.child(msg.key).child("reaction").child(me.id + "").setValue(reaction);
                dismissReactionPopup();
                hideMessageMoreAction();
            }

            @Override
            public void onVisibility(int visibility) {
                // Each indicator hides with INVISIBLE, not GONE, so the tab row keeps its layout.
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
                // The reward goes to the message sender through a server request. The local map
                // and the database are updated only in onSuccess. The popup closes right away,
                // without waiting for the result.
                MessengerUtils.sendReward(String.valueOf(msg.senderId), msg.key, reward.reward, new MessengerUtils.ReqestListener() {
                    @Override
                    public void onError(int errorCode) {
                        // Error code 1916 has its own message, reward_not_enough_noti. Every other
                        // code shows the generic error.
                        if (errorCode == 1916) {
                            Toast.makeText(getContext(), R.string.reward_not_enough_noti, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The reward map is created on first use because a message may have none
                        // yet.
                        if (msg.reward == null) {
                            msg.reward = new HashMap<>();
                        }
                        msg.reward.put(me.id + "", reward);
                        databaseRef.child(msg.key).child("reward").child(me.id + "").setValue(reward);
                    }
                });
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
        // Measuring with 0, 0 passes UNSPECIFIED for both dimensions, so the row reports its
        // natural size before it is ever shown. Without this, getMeasuredHeight() would still be 0
        // and the popup would cover v.
        reactionView.measure(0, 0);
        int reactionViewHeight = reactionView.getMeasuredHeight();
        int vHeight = v.getHeight();
        // The popup is anchored below v by default, so shifting it up by the reaction row's height
        // plus v's own height places the row just above v. For example, a 120 px row over a 60 px
        // view gives a y offset of -180.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                View contentView = popupWindow.getContentView();
                Rect rect = new Rect();
                contentView.getGlobalVisibleRect(rect);
                // Raw coordinates are screen-absolute, matching the global rect of the popup
                // content. A tap inside the popup passes through, and any other touch closes it
                // and the message action bar together.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    popupWindow.dismiss();
                    hideMessageMoreAction();
                }
            }
        }

        // The touch is always passed on after the check, so the tap that closes the popup still
        // reaches the view underneath.
        return super.dispatchTouchEvent(ev);
    }

    private void handleNewMessage() {
        if (conversation.keymarkDelete != null) {
            // Starting at keymarkDelete keeps messages before the mark out of the history, and at
            // most the newest 25 are loaded. Each of them arrives through this view's
            // ChildEventListener callbacks.
            msgQuery = databaseRef.orderByKey().startAt(conversation.keymarkDelete).limitToLast(25);
        } else {
            msgQuery = databaseRef.orderByKey().limitToLast(25);
        }
        msgQuery.addChildEventListener(this);
    }

    /**
     * Integer.MAX_VALUE widened to long. It is used as the auto-delete time for file and image
     * messages.
     */
    private long autoDeleteInSecs = 2147483647L;

    private void showNotiHidenSetting() {
        if (conversation.timeSetting != null) {
            Toast.makeText(getContext(), R.string.hidden_msg_receive_time_setting_noti, Toast.LENGTH_LONG).show();
        }
    }

    private UserProfile myProfile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ChatHeadService) getContext()).showChatHead();
        switch (requestCode) {
            case 111:
                try {
                    // Any exception in this block, for example a null data intent or a missing
                    // extra, becomes a generic toast instead of a crash.
                    if (resultCode == Activity.RESULT_OK) {
                        final MediaInfo mediaInfo = data.getParcelableExtra("extra_song");
                        // Media messages use 2147483647L, Integer.MAX_VALUE widened to long, as
                        // the auto-delete time instead of autoDeleteInSecs.
                        final Message m = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", 2147483647L, System.currentTimeMillis(), MessageType.MEDIA.getValues());
                        m.mediaInfo = mediaInfo;
                        // If this conversation's track is already playing, the new song is sent as
                        // already accepted with a change notice, and no push notification is sent.
                        // Otherwise the message keeps its default media state, and a notification
                        // goes out only if that state is INVITE.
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
                // A cancelled file pick returns before the more-actions layout is touched.
                if (resultCode != Activity.RESULT_OK) return;
                try {
                    showLayoutMore(false, true);
                    String fileName = data.getStringExtra("result_file_path");
                    final File f = new File(fileName);
                    // 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that size is still
                    // accepted, and anything larger is rejected before a local bubble or upload is
                    // created.
                    if (f.length() > 5 * 1024 * 1024) {
                        Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final Message fileMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, null, autoDeleteInSecs, System.currentTimeMillis(), MessageType.FILE.getValues());
                    // The creation time doubles as the local id, so the placeholder can be found
                    // again after upload. Two messages made in the same millisecond would share an
                    // id.
                    fileMsg.localId = System.currentTimeMillis();
                    fileMsg.isLocal = true;
                    fileMsg.attachment = new Attachment("", f.getName(), f.getPath(), f.length());
                    // The placeholder is added before the upload starts so the sender sees it
                    // right away. Only a successful upload pushes it to the database. After a
                    // failed upload the local entry stays in the adapter.
                    adapter.addMessage(fileMsg);
                    FirebaseUtils.uploadData(Uri.fromFile(f), "images", new FirebaseUtils.onFirebaseUpload() {
                        @Override
                        public void onStart(Uri url, String uid) {
                        }

                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                            fileMsg.attachment.url = snapshot.getDownloadUrl().toString();
                            fileMsg.message = snapshot.getDownloadUrl().toString();
                            edtMessage.setText(TextUtils.EMPTY);
                            // findMessByLocalId returns -1 when the placeholder is no longer in
                            // the list. In that case only the database write happens.
                            int pos = Message.findMessByLocalId(adapter.mData, fileMsg.localId);
                            if (pos != -1) {
                                ((Message) adapter.mData.get(pos)).downloaded = true;
                                adapter.notifyItemChanged(pos);
                            }
                            Map<String, Object> rawMap = fileMsg.toMapSecret();
                            databaseRef.push().setValue(rawMap, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError error, DatabaseReference mReferenceNode) {
                                    // Status is written as SENT only after the push completes, and
                                    // as a separate child write. It is set even when error is
                                    // non-null.
                                    mReferenceNode.child("status").setValue(Message.Status.SENT.getValue());

                                    pushNotification(fileMsg);
                                }
                            });

                            updateConversation();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d("vudv", "onFailure " + e.toString());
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
                // Stickers are stored per user under production_stickers/<profile id>. The push
                // key is generated on the client before the write.
                DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("production_stickers").child(myProfile.getId() + "");
                DatabaseReference keyRef = rootRef.push();
                String key = keyRef.getKey();
                rootRef.child(key).setValue(sticker.toMap()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
                // The spinner is hidden as soon as the write is issued, not when it completes.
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

    private void showSetStickerName(final Uri data) {

        final Dialog dialog = new Dialog(getContext());
        // Below API 26 the dialog uses TYPE_SYSTEM_ALERT, and from 26 on it uses
        // TYPE_APPLICATION_OVERLAY. A window type is needed because the dialog is shown from the
        // chat head window rather than an Activity.
        if (Build.VERSION.SDK_INT < 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.setContentView(R.layout.dialog_sticker_rename);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imageView = dialog.findViewById(R.id.imv_sticker);
        Glide.with(getContext()).load(data).fitCenter().into(imageView);
        final EditText edtName = dialog.findViewById(R.id.edt_name);

        String text = FilenameUtils.getBaseName(data.getLastPathSegment());
        edtName.setText(text);
        // The cursor is placed at the end of the prefilled base name.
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
                // An empty name leaves the dialog open and uploads nothing. Whitespace-only names
                // are accepted.
                if (!name.isEmpty()) {
                    pushStickerToFirebase(data, name);
                    ActivityUtils.hideKeyboard(dialog.getContext(), edtName);
                    dialog.dismiss();
                }
            }
        });
        // The keyboard is asked to appear when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        edtName.requestFocus();
    }

    private Conversation conversation;
    private Member me;
    private Member receiver;
    private DatabaseReference databaseRef;
    private Query msgQuery;
    @BindView(R.id.sticker_progress)
    View stickerProgress;
    @BindView(R.id.edt_message)
    EditText edtMessage;
    private boolean pushNotification = true;
    private MediaPlayerService boundMediaPlayerService;

    public void onImagesPicked(Intent data, String mPhotoPath) {

        ((ChatHeadService) getContext()).showChatHead();
        LogUtils.d("NguyenNK", "Image picked success");
        final File file = new File(mPhotoPath);
        File compressFile;
        // A one-element array lets the value be set inside the try blocks. It stays 0 if decoding
        // fails.
        final float[] imageAspectRatio = {0F}; // default
        try {
            compressFile = new Compressor(getContext()).compressToFile(file);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(compressFile));
                // Width is cast to float before dividing, so 1080x1920 gives 0.5625 rather than 0.
                // A zero-height bitmap would give Infinity or NaN.
                imageAspectRatio[0] = (float) bitmap.getWidth() / bitmap.getHeight();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e1) {
            // If compression fails, the original file is uploaded instead.
            compressFile = file;
            e1.printStackTrace();
        }

        // Without a content uri from the picker, the image is copied into the gallery folder so
        // there is a uri for the local attachment path. If the copy fails, uri stays null.
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            try {
                uri = FileUtils.copyFileToGallery(compressFile, EasyImage.configuration(MolaApplication.getInstance()).getFolderName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The size limit is checked on the original file, not the compressed one, and only after
        // compressing and copying have already run.
        if (file.length() > 5 * 1024 * 1024) {
            Toast.makeText(getContext(), "Tệp tin bạn gửi quá lớn, phải nhỏ hơn 5MB", Toast.LENGTH_SHORT).show();
            return;
        }

        final Message imageMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, "", autoDeleteInSecs, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        imageMsg.isLocal = true;
        imageMsg.localId = System.currentTimeMillis();
        imageMsg.attachment = new Attachment("", file.getName(), FirebaseUtils.getPath(getContext(), uri), file.length());
        imageMsg.attachment.imageAspectRatio = imageAspectRatio[0];
        adapter.addMessage(imageMsg);
        // The compressed file is uploaded, but the attachment records the original file's name and
        // size.
        FirebaseUtils.uploadData(Uri.fromFile(compressFile), "images", new FirebaseUtils.onFirebaseUpload() {
            @Override
            public void onStart(Uri url, String uid) {

            }

            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {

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
            }

            @Override
            public void onUpload(Uri url, int progress) {
            }
        });
    }

    private MessageListAdapter adapter;

}
