/*
 * Options screen for a secret conversation. It shows the conversation image and name, keeps the
 * notification and screenshot-block switches in sync, and offers rename, image change, chat head,
 * report and delete, plus links to other setting screens. The static getIntent packs the
 * conversation, the other user's id and their name as extras. onCreate and onNewIntent both read
 * them with the cached own profile and then call fillViews, which loads the image, sets listeners
 * and sets the switch states. Changes go to the in-memory Conversation and to Firebase Realtime
 * Database under production_conversations/<userId>/<conversationId>.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.picker.DefaultCallback;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.report.ReportUserMessage;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.FirebaseUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecretMessageOptionsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_avatar)
    CircleImageView imvAvatar;
    @BindView(R.id.tv_conversation_name)
    TextView tvConversationName;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.tv_view_profile)
    TextView tvViewProfile;
    @BindView(R.id.tv_rename)
    TextView tvRename;
    @BindView(R.id.tv_add_member)
    TextView tvAddMember;
    @BindView(R.id.tv_change_avatar)
    TextView tvChangeAvatar;
    @BindView(R.id.tv_location_settings)
    TextView tvLocationSetting;
    @BindView(R.id.tv_time_settings)
    TextView tvTimeSetting;
    @BindView(R.id.delete_timer_setting)
    TextView tvTimerDelete;
    @BindView(R.id.tv_open_chat_heads)
    View tvOpenChatHead;
    @BindView(R.id.sw_noti)
    SwitchCompat swNoti;
    /**
     * Secret chat setting.
     */
    @BindView(R.id.sw_block_take_screenshot)
    SwitchCompat swBlockTakeScreenshot;
    @BindView(R.id.tv_delete_conversation)
    TextView tvDeleteConversation;

    /**
     * The other participant's id from EXTRA_USER_ID, 0 when absent; used for the avatar lookup,
     * the report and profile viewing.
     */
    private long someoneId;
    /**
     * Passed to the gallery picker and compared with the returned type in onImagesPicked, so only
     * picks started here change the conversation image.
     */
    private static final int CHANGE_CONVERSATION_IMAGE_CODE = 1;
    private Conversation conversation;
    /**
     * Own profile from the cache; its id selects this user's database node and member entry, and
     * it is dereferenced without a null check, so it must be cached before this screen opens.
     */
    private UserProfile myProfile;

    /**
     * Extra keys here must match the ones read in onCreate, onNewIntent and viewProfile; the
     * Conversation travels as a Serializable extra.
     */
    public static Intent getIntent(Context context, Conversation conversation, long someOneId, String name) {
        Intent intent = new Intent(context, SecretMessageOptionsActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        intent.putExtra("EXTRA_USER_ID", someOneId);
        intent.putExtra("EXTRA_USER_NAME", name);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_message_options);
        ButterKnife.bind(this);

        tvTitle.setText("Tùy chọn");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing extra yields null, which fillViews then dereferences, so callers must always
        // supply the conversation.
        conversation = (Conversation)getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");
        someoneId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();

        fillViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloading all three values and calling fillViews again refreshes a reused activity;
        // fillViews replaces listeners rather than stacking them.
        conversation = (Conversation)intent.getSerializableExtra("EXTRA_CONVERSATION_KEY");
        someoneId = intent.getLongExtra("EXTRA_USER_ID", 0);
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        fillViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fillViews() {
        // A stored conversation image wins; without one, the other user's avatar is fetched
        // asynchronously and may appear later or not at all.
        if(conversation.conversationImage!=null){
            Glide.with(getApplicationContext()).load(conversation.conversationImage).dontAnimate().into(imvAvatar);
        }else{
            getAvatar();
        }
        tvConversationName.setText(conversation.name);
        tvViewProfile.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvChangeAvatar.setOnClickListener(this);
        tvTimeSetting.setOnClickListener(this);
        findViewById(R.id.tv_noti_time_settings).setOnClickListener(this);
        tvLocationSetting.setOnClickListener(this);
        tvAddMember.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvDeleteConversation.setOnClickListener(this);
        tvTimerDelete.setOnClickListener(this);
        tvOpenChatHead.setOnClickListener(this);
        // Shown with no listener set, so showing the stored flag writes nothing.
        swNoti.setOnCheckedChangeListener(null);
        swNoti.setChecked(conversation.notification);
        // Writes the notification flag through Conversation.changeNotification into this user's
        // copy of the conversation only.
        swNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("production_conversations").child(myProfile.getId() + "").child(conversation.conversationId);
                conversation.changeNotification(reference, checked);
            }
        });

        getTakeScreenshotBlockSettings();
    }

    /**
     * Requests avatars for a one-element id list. The result map is keyed by the id as text, e.g.
     * 42 becomes "42". A missing key or an error leaves the current image unchanged.
     */
    private void getAvatar() {
        List<Long> ids = new ArrayList<>();
        ids.add(someoneId);
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()),
                new GetAvatarUsecase.RequestValues(ids), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                        Map<String, String> map = response.getResult();
                        if (map != null && map.containsKey(someoneId + "")) {
                            // Loaded at 100x100 with center crop and a placeholder while loading.
                            Glide.with(getApplicationContext()).load(map.get(someoneId + ""))
                                    .override(100, 100)
                                    .centerCrop().placeholder(R.mipmap.trial_user).dontAnimate().into(imvAvatar);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    /**
     * Opens the system screen where the user grants draw-over-other-apps for this package; the
     * chat head is not started afterwards, so the user must tap the option again.
     */
    private void grandOverlayPermission() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 101);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; most entries open another settings screen for the same
        // conversation object.
        switch (view.getId()) {
            case R.id.tv_time_settings:
                startActivity(TimeReceiveSettingActivity.getIntent(this, conversation));
                break;
            case R.id.tv_noti_time_settings:
                startActivity(TimeNotiSettingActivity.getIntent(this, conversation));
                break;
            case R.id.tv_location_settings:
                startActivity(LocationSettingActivity.getIntent(this, conversation));
                break;
            case R.id.tv_view_profile:
                viewProfile();
                break;
            case R.id.tv_add_member:
                startActivity(AddMemberActivity.getIntent(this, conversation, myProfile.getId().intValue(), myProfile.getUserName()));
                break;
            case R.id.tv_change_avatar:
                EasyImage.openGallery(this, CHANGE_CONVERSATION_IMAGE_CODE);
                break;
            case R.id.tv_rename:
                showRenameGroup();
                break;
            case R.id.tv_open_chat_heads:
                // Let open chat heads.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)) {
                        grandOverlayPermission();
                        break;
                    }
                }
                Intent chatHeadIntent = new Intent(this, ChatHeadService.class);
                chatHeadIntent.setAction("add_chat_head");
                // Marks the shared Conversation object as secret before it is handed to
                // ChatHeadService.
                conversation.isSecret = true;
                chatHeadIntent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
                chatHeadIntent.putExtra("maximize", true);
                startService(chatHeadIntent);
                // Closes the options screen after the chat head service is started.
                finish();
                break;
            case R.id.tv_report:
                report();
                break;
            case R.id.delete_timer_setting:
                startActivity(TimerDeleteSettingActivity.getIntent(this, conversation));
                break;
            case R.id.tv_delete_conversation:
                showDeleteConversation();
                break;
        }
    }

    /**
     * Finds this user's member entry by comparing ids as int, e.g. members 5 and 9 with own id 9
     * use member 9's flag; with no match the switch shows false.
     */
    private void getTakeScreenshotBlockSettings() {
        boolean block = false;
        for (Member member :
                conversation.members) {
            if (member.id == myProfile.getId().intValue()) {
                block = member.screenshotBlocked;
                break;
            }
        }
        swBlockTakeScreenshot.setChecked(block);
        // The listener is attached after setChecked, so showing the initial state never writes to
        // the database.
        swBlockTakeScreenshot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed filters out programmatic changes, such as the reset when fillViews
                // runs again, so only a real tap writes.
                if (compoundButton.isPressed()) {
                    setScreenshotBlock(b);
                }
            }
        });
    }

    /**
     * Updates this user's member flag, then writes the full members list into every participant's
     * copy of the conversation, so each one sees the new flag. For example, three members cause
     * three writes, each with all three entries. The value is also kept locally under
     * block_capt_<conversationId>.
     */
    private void setScreenshotBlock(boolean block) {
        for (Member member :
                conversation.members) {
            if (member.id == myProfile.getId().intValue()) {
                member.screenshotBlocked = block;
            }
        }

        for (Member member :
                conversation.members) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_conversations").child(member.id + "").child(conversation.conversationId);
            ref.child("members").setValue(conversation.members);
        }
        Pref.putBoolean("block_capt_" + conversation.conversationId, block);
    }

    /**
     * Confirmation dialog for deletion. The positive button removes the conversation through
     * MessengerUtils using own id and the member list, then finishes this screen.
     */
    private void showDeleteConversation() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Xóa cuộc trò chuyện?");
        dialog.setMsg("Xóa toàn bộ tin nhắn và thông tin về cuộc trò chuyện này");
        dialog.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.delete_chat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessengerUtils.deleteConversation(conversation.conversationId, myProfile.getId().intValue(), conversation.members);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        // Not cancelable, so only its two buttons can close it.
        dialog.setCancelable(false);
    }

    /**
     * Reports the other participant by id; both listener callbacks are empty, so the outcome is
     * not used here.
     */
    private void report() {
        ReportUserMessage report = new ReportUserMessage(this, String.valueOf(someoneId), new ReportUserMessage.ReportListenner() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelectCompleted(String msg, ReportUserMessage.TypeReport typeReport) {
            }
        });
        report.show();
    }

    /**
     * Rename dialog prefilled with the current name. Its own buttons handle confirm and cancel
     * instead of the builder's buttons.
     */
    private void showRenameGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.rename_messenger_group, null);
        final EditText edtRename = (EditText) viewGroup.findViewById(R.id.edt_rename);
        edtRename.setText(conversation.name);
        builder.setView(viewGroup);
        final AlertDialog renameDialog = builder.create();
        renameDialog.show();
        viewGroup.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only spaces are removed before the emptiness check, so "   " is rejected while
                // any other character counts as a name.
                if (edtRename.getText().toString().replace(" ", "").isEmpty()) {
                    Toast.makeText(SecretMessageOptionsActivity.this, "Tên cuộc trò chuyện không được để trống", Toast.LENGTH_SHORT).show();
                } else {
                    // The new name is written only to this user's copy; the raw text including
                    // spaces is stored.
                    FirebaseDatabase.getInstance().getReference("production_conversations").child(myProfile.getId() + "").child(conversation.conversationId).child("name").setValue(edtRename.getText().toString());
                    conversation.name = edtRename.getText().toString();
                    // The title takes the new name, replacing the fixed text set in onCreate.
                    tvTitle.setText(conversation.name);
                    tvConversationName.setText(conversation.name);
                    renameDialog.dismiss();
                }
            }
        });
        viewGroup.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDialog.dismiss();
            }
        });
    }


    /**
     * The name comes from the launching intent's extra and is passed with someoneId to open that
     * user's profile.
     */
    private void viewProfile() {
        String name = getIntent().getStringExtra("EXTRA_USER_NAME");
        ProfileUtils.TransferProfile(this, someoneId, name);
    }

    /**
     * Every result is handed to EasyImage; only gallery picks tagged with
     * CHANGE_CONVERSATION_IMAGE_CODE act here, using the first picked file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle the image
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                LogUtils.d("TranBD", "Image picker error" + e.getMessage());
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                //Handle the images
                if (type == CHANGE_CONVERSATION_IMAGE_CODE) {
                    File imgFile = imagesFiles.get(0);
                    float imgAspectRatio[] = {0};
                    try {
                        // Compression runs before decoding; if it throws an IOException, imgFile
                        // keeps the original pick and the upload still proceeds with it.
                        imgFile = new Compressor(SecretMessageOptionsActivity.this).compressToFile(imagesFiles.get(0));

                        Bitmap bm = BitmapFactory.decodeStream(new FileInputStream(imgFile));
                        imgAspectRatio[0] = bm.getWidth() / (float)bm.getHeight();
                        bm.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Uploads to the images folder; start, progress and failure are ignored, so a
                    // failed upload leaves the old image.
                    FirebaseUtils.uploadData(Uri.fromFile(imgFile), "images", new FirebaseUtils.onFirebaseUpload() {
                        @Override
                        public void onStart(Uri fileUri, String type) {

                        }

                        @Override
                        public void onUpload(Uri fileUri, int percent) {

                        }

                        @Override
                        public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL becomes the conversation image in memory, in this
                            // user's conversation_image field, and on screen.
                            conversation.conversationImage = taskSnapshot.getDownloadUrl().toString();
                            DatabaseReference imgConversation = FirebaseDatabase.getInstance().getReference("production_conversations").child(myProfile.getId() + "").child(conversation.conversationId).child("conversation_image");
                            imgConversation.setValue(conversation.conversationImage);
                            Glide.with(getApplicationContext()).load(conversation.conversationImage).dontAnimate().into(imvAvatar);
                        }

                        @Override
                        public void onFailure(Exception exception) {

                        }
                    });
                }
            }
        });
    }

}
