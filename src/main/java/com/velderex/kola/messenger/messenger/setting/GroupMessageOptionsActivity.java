/*
 * Shows the option screen for a group conversation and writes the user's choices to the Firebase
 * Realtime Database. The conversation arrives serialized in the launching intent. A listener on
 * the user's own copy under production_conversations/<myId>/<conversationId> then keeps it
 * current. Each member has such a copy, so group-wide changes (name, member list, screenshot
 * block) are written once per member, while notification and the leave marker touch only the
 * current user's copy. Rename and leave are also pushed as messages under
 * production_messages/<conversationId>, and most other rows just open another screen with the
 * current conversation object.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.content.Context;
import android.content.Intent;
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
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.conversations.MemberListActivity;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.report.ReportUserMessage;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMessageOptionsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sw_noti)
    SwitchCompat swNoti;
    @BindView(R.id.tv_delete_timer)
    TextView tvDeleteTimer;
    @BindView(R.id.tv_rename)
    TextView tvRename;
    @BindView(R.id.tv_time_settings)
    TextView tvTimeSetting;
    @BindView(R.id.tv_location_settings)
    TextView tvLocationSetting;
    @BindView(R.id.tv_member_list)
    TextView tvMemberList;
    @BindView(R.id.tv_add_member)
    TextView tvAddMember;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.tv_delete_conversation)
    TextView tvDeleteConversation;
    @BindView(R.id.tv_leave)
    TextView tvLeave;
    @BindView(R.id.tv_open_chat_heads)
    View tvOpenChatHead;
    @BindView(R.id.imv_avatar_1)
    CircleImageView imvAvatar1;
    @BindView(R.id.imv_avatar_2)
    CircleImageView imvAvatar2;
    @BindView(R.id.imv_avatar_3)
    CircleImageView imvAvatar3;
    @BindView(R.id.tv_conversation_name)
    TextView tvConversationName;
    @BindView(R.id.sw_block_take_screenshot)
    SwitchCompat swBlockTakeScreenshot;

    /**
     * Replaced whenever the database listener delivers a usable snapshot; every click handler
     * reads this field at click time, so it acts on the latest copy rather than the intent's.
     */
    private Conversation conversation;
    /**
     * Cached profile of the signed-in user; its id is compared to member ids as an int through
     * intValue throughout.
     */
    private UserProfile myProfile;


    /**
     * Despite the parameter name this carries the whole Conversation, which must be serializable
     * because onCreate reads it back with getSerializableExtra under the same key.
     */
    public static Intent getIntent(Context context, Conversation conversationId) {
        Intent intent = new Intent(context, GroupMessageOptionsActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversationId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_message_options);
        ButterKnife.bind(this);
        tvTitle.setText("Tùy chọn");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must be read before the listener path and fillViews are built, since both dereference
        // conversation and myProfile.
        conversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        // The listener is registered under the activity's local class name; snapshots only swap
        // the conversation field and never refresh views that fillViews already filled.
        SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations" + "/" + myProfile.getId() + "/" + conversation.conversationId)
                .setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Conversation change = dataSnapshot.getValue(Conversation.class);
                // Snapshots that are empty or have no conversationId are ignored, so the last good
                // copy stays in use.
                if (change != null && change.conversationId != null) {
                    conversation = change;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Views are filled straight away from the intent's copy rather than waiting for the first
        // snapshot.
        fillViews();
    }

    private void fillViews() {
        getAvatar();
        tvConversationName.setText(conversation.name);
        swNoti.setChecked(conversation.notification);
        swNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The path ends at the current user's node only, so the notification switch is a
                // per-user setting and other members' copies are untouched.
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("production_conversations")
                        .child("" + myProfile.getId())
                        .child(conversation.conversationId);
                conversation.changeNotification(dbRef, isChecked);
            }
        });
        tvRename.setOnClickListener(this);
        tvTimeSetting.setOnClickListener(this);
        findViewById(R.id.tv_noti_time_settings).setOnClickListener(this);
        tvLocationSetting.setOnClickListener(this);
        tvAddMember.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvDeleteConversation.setOnClickListener(this);
        tvDeleteTimer.setOnClickListener(this);
        tvLeave.setOnClickListener(this);
        tvMemberList.setOnClickListener(this);
        tvOpenChatHead.setOnClickListener(this);
        // The screenshot switch is set up last; its listener filters out changes not made by
        // touch.
        getTakeScreenshotBlockSettings();
    }

    /**
     * Collects every member id as a long, asks the avatar use case for their avatar URLs and loads
     * up to three of them into the header images.
     */
    private void getAvatar() {
        List<Long> ids = new ArrayList<>();
        for (Member member : conversation.members) {
            ids.add((long) member.id);
        }
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()), new GetAvatarUsecase.RequestValues(ids), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                if (response.getResult() != null) {
                    Map<String, String> avatars = response.getResult();
                    if (avatars != null && !avatars.isEmpty()) {
                        List<ImageView> imvs = new ArrayList<>();
                        imvs.add(imvAvatar1);
                        imvs.add(imvAvatar2);
                        imvs.add(imvAvatar3);
                        // i counts filled image views, and null avatars are skipped without using
                        // a slot: for values [null, a, b, c, d], a, b and c fill slots 1 to 3 and
                        // d is dropped.
                        int i = 0;
                        for (String avatar : avatars.values()) {
                            if (avatar != null) {
                                // Stop once all three views have an image, so groups larger than
                                // three show only the first three avatars in map order.
                                if (i == imvs.size())
                                    break;
                                // Loading with the application context ties Glide's request to the
                                // application rather than this activity's lifecycle.
                                Glide.with(getApplicationContext()).load(avatar)
                                        .dontAnimate()
                                        .into(imvs.get(i));
                                i++;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every row shares this handler, so each row is told apart by its view id.
        switch (v.getId()) {
            case R.id.tv_delete_timer:
                showDeleteTimerSetting();
                break;
            case R.id.tv_rename:
                showRenameGroup();
                break;
            case R.id.tv_time_settings:
                showTimeSettings();
                break;
            case R.id.tv_noti_time_settings:
                startActivity(TimeNotiSettingActivity.getIntent(this, conversation));
                break;
            case R.id.tv_location_settings:
                showLocationSetting();
                break;
            case R.id.tv_member_list:
                showMemberlist();
                break;
            case R.id.tv_add_member:
                addMembers();
                break;
            case R.id.tv_report:
                report();
                break;
            case R.id.tv_delete_conversation:
                showDeleteHistory();
                break;
            case R.id.tv_leave:
                showLeavGroup();
                break;
            case R.id.tv_open_chat_heads:
                // From API 23 drawing over other apps needs a runtime grant; without it the user
                // is sent to the system page and the chat head is not started on this tap.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                    grandOverlayPermission();
                    return;
                }
                // The service gets the conversation under the same extra key used for this
                // activity, plus maximize; this screen then finishes so the chat head takes its
                // place.
                Intent intent = new Intent(this, ChatHeadService.class);
                intent.setAction("add_chat_head");
                intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
                intent.putExtra("maximize", true);
                startService(intent);
                finish();
                break;
        }
    }

    /**
     * Opens the system overlay permission page scoped to this app's package, using request code
     * 101.
     */
    private void grandOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 101);
    }

    /**
     * Shows the report dialog for this conversation id; neither callback does anything here, so
     * the dialog owns the whole flow.
     */
    private void report() {
        ReportUserMessage reportUserMessage = new ReportUserMessage(this,
                conversation.conversationId,
                new ReportUserMessage.ReportListenner() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelectCompleted(String reason,
                                                  ReportUserMessage.TypeReport typeReport) {
                    }
                });
        reportUserMessage.show();
    }

    private void addMembers() {
        // The add-member screen gets the conversation plus the current user's id and name.
        startActivity(AddMemberActivity.getIntent(this, conversation, myProfile.getId().intValue(), myProfile.getUserName()));
    }

    /**
     * The layout's own buttons drive this dialog, so each one must dismiss it explicitly; the text
     * box starts with the current name.
     */
    private void showRenameGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.rename_messenger_group, null);
        final EditText edtRename = (EditText) vg.findViewById(R.id.edt_rename);
        edtRename.setText(conversation.name);
        builder.setView(vg);
        final AlertDialog renameDialog = builder.create();
        renameDialog.show();
        vg.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only spaces are stripped for the emptiness test: "   " is rejected with a toast,
                // while " A " passes and is stored exactly as typed.
                if (edtRename.getText().toString().replace(" ", "").isEmpty()) {
                    Toast.makeText(GroupMessageOptionsActivity.this, "Tên cuộc trò chuyện không được để trống", Toast.LENGTH_SHORT).show();
                } else {
                    // Each member keeps a separate copy of the conversation, so the new name is
                    // written into every member's node.
                    for (Member member : conversation.members) {
                        FirebaseDatabase.getInstance().getReference("production_conversations").child("" + member.id).child(conversation.conversationId).child("name").setValue(edtRename.getText().toString());
                    }
                    // The local field and both title views change at once, without waiting for the
                    // database to echo the write.
                    conversation.name = edtRename.getText().toString();
                    tvTitle.setText(conversation.name);
                    tvConversationName.setText(conversation.name);
                    // Must run after conversation.name is updated, because the notice text is
                    // built from it.
                    notiRenameGroup();
                    renameDialog.dismiss();
                }
            }
        });
        vg.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
    }

    /**
     * Announces the rename as a TEXT message carrying the rename command; push() creates a fresh,
     * time-ordered key under the conversation's messages node.
     */
    private void notiRenameGroup() {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("production_messages" + "/" + conversation.conversationId);
        Message message = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.TEXT.getValues());
        message.cmd = new MessageCmd(MessageCmd.TYPE_RENAME_CONVERSATION);
        message.message = myProfile.getUserName() + " đã đổi tên nhóm thành " + conversation.name;
        Map<String, Object> songOut = message.toMap();
        dbRef.push().setValue(songOut);
    }

    private void showMemberlist() {
        startActivity(MemberListActivity.getIntent(this, conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName()));
    }

    private void showTimeSettings() {
        startActivity(TimeReceiveSettingActivity.getIntent(this, conversation));
    }

    private void showLocationSetting() {
        startActivity(LocationSettingActivity.getIntent(this, conversation));
    }

    private void showDeleteTimerSetting() {
        startActivity(TimerDeleteSettingActivity.getIntent(this, conversation));
    }

    /**
     * Asks for confirmation; the positive button hands the id, the user's id and the member list
     * to MessengerUtils.deleteConversation, then closes this screen.
     */
    public void showDeleteHistory() {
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
            public void onClick(View v) {
                MessengerUtils.deleteConversation(conversation.conversationId, myProfile.getId().intValue(), conversation.members);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        // Made non-cancelable after showing, so only the two buttons close the dialog.
        dialog.setCancelable(false);
    }

    /**
     * Confirmation for leaving; leavGroup itself finishes the activity, so the positive handler
     * only dismisses the dialog.
     */
    public void showLeavGroup() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Rời khỏi cuộc trò chuyện?");
        dialog.setMsg("Bạn sẽ không nhận được tin nhắn mới từ cuộc trò chuyện này nữa!");
        dialog.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.leav_group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leavGroup();
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Order matters: remove self from the local list, push a command message, record where the
     * user left, then write the reduced member list to the user's copy and every remaining
     * member's copy.
     */
    private void leavGroup() {
        for (Member member : conversation.members) {
            if (member.id == myProfile.getId().intValue()) {
                // Breaking right after remove keeps the for-each iterator from advancing over a
                // list it just changed, which would throw ConcurrentModificationException.
                conversation.members.remove(member);
                break;
            }
        }
        FirebaseDatabase fdb = FirebaseDatabase.getInstance();
        final DatabaseReference dbRef = fdb.getReference("production_messages" + "/" + conversation.conversationId);
        Message message = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), null, System.currentTimeMillis(), MessageType.CMD.getValues());
        final Member me = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        // The current user is both actor and target of the removal command, marking a voluntary
        // leave.
        message.cmd = new MessageCmd(MessageCmd.TYPE_REMOVE_FROM_CONVERSATION, me, me);
        Map<String, Object> songOut = message.toMap();
        dbRef.push().setValue(songOut);
        // One-shot listener: it removes itself on its first callback, takes the key of the last
        // child under the messages node and stores it as key_mark_left in the user's own copy.
        final Query lastQuery = dbRef.limitToLast(1);
        lastQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                lastQuery.removeEventListener(this);
                String key = dataSnapshot.getChildren().iterator().next().getKey();
                FirebaseDatabase.getInstance().getReference("production_conversations").child("" + me.id).child(conversation.conversationId).child("key_mark_left").setValue(key);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                lastQuery.removeEventListener(this);
            }
        });
        // The user's own copy gets the member list without the user in it; the loop below then
        // covers only the remaining members, since self was already removed.
        fdb.getReference("production_conversations").child("" + myProfile.getId())
                .child(conversation.conversationId)
                .child("members").setValue(conversation.members);
        for (Member member : conversation.members) {
            fdb.getReference("production_conversations").child("" + member.id)
                    .child(conversation.conversationId)
                    .child("members").setValue(conversation.members);
        }
        // Finishes at once; the pushes, sets and the key_mark_left listener complete
        // asynchronously after the screen closes.
        finish();
    }

    private void getTakeScreenshotBlockSettings() {
        // Stays false when the user is not found among the members.
        boolean screenshotBlocked = false;
        for (Member member : conversation.members) {
            if (member.id == myProfile.getId().intValue()) {
                screenshotBlocked = member.screenshotBlocked;
                break;
            }
        }
        swBlockTakeScreenshot.setChecked(screenshotBlocked);
        swBlockTakeScreenshot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates touch from programmatic setChecked calls, so only real user
                // toggles write to the database.
                if (buttonView.isPressed()) {
                    setScreenshotBlock(isChecked);
                }
            }
        });
    }

    /**
     * Sets the flag on the user's own Member entry, writes the whole member list into each
     * member's copy, and mirrors the value in local preferences under block_capt_ plus the id,
     * e.g. block_capt_abc for conversation abc.
     */
    private void setScreenshotBlock(boolean screenshotBlock) {
        for (Member member : conversation.members) {
            if (member.id == myProfile.getId().intValue()) {
                member.screenshotBlocked = screenshotBlock;
            }
        }
        for (Member member : conversation.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations")
                    .child("" + member.id)
                    .child(conversation.conversationId)
                    .child("members").setValue(conversation.members);
        }
        Pref.putBoolean("block_capt_" + conversation.conversationId, screenshotBlock);
    }
}
