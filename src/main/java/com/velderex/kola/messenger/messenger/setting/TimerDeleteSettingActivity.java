/*
 * Lets the user view and edit an automatic message-deletion schedule, either for one conversation
 * passed in the launch intent or, when none is passed, for the user's account-wide setting. The
 * screen is filled from the conversation's own setting or from a one-time Firebase read, and
 * checkbox listeners keep the repeat list of day indices in step with the UI. Saving writes a
 * DeletionTimerSetting under the user's node, then either schedules one weekly AlarmManager
 * broadcast per chosen day or cancels all seven. Reset deletes the stored node and cancels the
 * alarms. Scheduling and cancelling must compute the same request codes, or cancel will not find
 * the alarms.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.messenger.AlarmMessageReceiver;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.DeletionTimerSetting;
import com.velderex.kola.messenger.messenger.model.Time;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerDeleteSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.btn_reset_settings)
    Button btnResetSettings;
    @BindView(R.id.btn_save_settings)
    Button btnSaveSettings;
    @BindView(R.id.ln_repeat_check)
    LinearLayout lnRepeatCheck;
    @BindView(R.id.tv_day_picker_noti)
    TextView tvRepeatNoti;
    @BindView(R.id.sw_enable)
    SwitchCompat swEnable;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_description)
    TextView tvDes;
    /**
     * Comes from the cached profile. It is the Firebase child key, and for the account-wide
     * setting it is also the base of the alarm request codes.
     */
    private int userId;
    private AlarmManager alarmMgr;

    /**
     * Indices of the checked day boxes, where 0 is the first child of lnRepeatCheck. alarm maps
     * index 0 to Monday and 6 to Sunday. The checkbox listeners keep it in sync, so this is the
     * list that gets saved.
     */
    private List<Integer> repeat;
    /**
     * Null when launched without a conversation. Every Firebase path and request code depends on
     * whether this is null.
     */
    private Conversation mConversation;

    /**
     * onCreate reads the conversation back under the same extra key, so the two keys must match.
     */
    public static Intent getIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, TimerDeleteSettingActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_delete_setting);
        ButterKnife.bind(this);
        tvHeaderTitle.setText("Hẹn giờ tự xóa tin nhắn");

        imvBack.setOnClickListener(this);
        btnResetSettings.setOnClickListener(this);
        btnSaveSettings.setOnClickListener(this);

        userId = RemoteProfileManager.getInstance().getCachedProfile().getId();
        mConversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");

        repeat = new ArrayList<>();
        alarmMgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // A passed conversation already carries its setting, so no read is needed. Otherwise the
        // account-wide setting is fetched, and the screen is filled when it arrives.
        if (mConversation != null) {
            filPreSettings(mConversation.deletionTimerSetting);
            tvDes.setText(Html.fromHtml("*Tất cả các tin nhắn của bạn với <b>" + mConversation.name + "</b> sẽ tự động xóa khi đến thời gian bạn cài đặt"));
        } else {
            requestTimerDeleteSettings();
        }

        tvTimer.setOnClickListener(this);
    }

    /**
     * Copies a stored setting into the views, then wires every day checkbox. A null setting skips
     * the copy but still wires the boxes. Each box is checked before its listener is attached, so
     * prefilled days are not added to repeat a second time. The 00 pattern pads each part to two
     * digits, so hour 7 and minute 5 show as 07:05, the form getTimeSetting parses back.
     */
    private void filPreSettings(DeletionTimerSetting timerSetting) {
        if (timerSetting != null) {
            final NumberFormat formatter = new DecimalFormat("00");
            tvTimer.setText(formatter.format(timerSetting.timer.hour) + ":" + formatter.format(timerSetting.timer.min));
            repeat.addAll(timerSetting.repeat);
            swEnable.setChecked(timerSetting.enable);
        }
        for (int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            // Captured as a final copy so each listener adds or removes its own day index.
            final int dayOfWeek = i;
            CheckBox checkBox = (CheckBox) lnRepeatCheck.getChildAt(dayOfWeek);
            if (repeat.contains(dayOfWeek)) checkBox.setChecked(true);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        repeat.add(dayOfWeek);
                    } else {
                        // Boxing to Integer calls remove(Object), which drops the value.
                        // remove(int) would drop by position instead.
                        repeat.remove(new Integer(dayOfWeek));
                    }
                }
            });
        }
    }


    /**
     * Reads the account-wide setting once: the listener removes itself on its first callback,
     * which turns a continuous listener into a single fetch. A missing node gives a null setting,
     * which still wires the checkboxes.
     */
    public void requestTimerDeleteSettings() {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_settings").child(userId + "").child("deletion_timer");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                DeletionTimerSetting timerSetting = dataSnapshot.getValue(DeletionTimerSetting.class);
                filPreSettings(timerSetting);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ref.removeEventListener(this);
                LogUtils.d("__alarm", "read deletion_timer cancelled: " + databaseError.getMessage());
                filPreSettings(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                onBackPressed();
                break;
            case R.id.btn_reset_settings:
                showConfirmResetSetting();
                break;
            case R.id.btn_save_settings:
                // When the switch is on, a warning dialog appears and saving happens only on
                // confirm. When it is off, saving happens at once.
                if (swEnable.isChecked()) {
                    confirmSaveSetting();
                } else {
                    saveTimeSettings();
                }
                break;
            case R.id.tv_timer:
                showTimePicker();
                break;
        }
    }

    /**
     * The views are looked up after show() because the dialog inflates its layout when shown.
     * Before that, findViewById returns null.
     */
    private void showTimePicker() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_time_picker);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        View button = dialog.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormat f = new DecimalFormat("00");
                tvTimer.setText(f.format(timePicker.getCurrentHour()) + ":" + f.format(timePicker.getCurrentMinute()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Refuses to save when no day is chosen and shows the notice instead, even when the timer is
     * being switched off. Otherwise it writes the setting under the conversation node or the
     * account-wide node, then reschedules or cancels alarms to match the switch. The toast appears
     * right after the write is issued, without waiting for it to complete.
     */
    private void saveTimeSettings() {
        if (repeat.isEmpty()) {
            tvRepeatNoti.setVisibility(View.VISIBLE);
            return;
        } else {
            tvRepeatNoti.setVisibility(View.GONE);
        }
        final DatabaseReference ref = mConversation != null ? FirebaseDatabase.getInstance().getReference("production_conversations")
                .child(userId + "").child(mConversation.conversationId) : FirebaseDatabase.getInstance().getReference("production_settings").child(userId + "");
        DeletionTimerSetting deletionTimerSetting = new DeletionTimerSetting(getTimeSetting(), swEnable.isChecked(), repeat);
        ref.child("deletion_timer").setValue(deletionTimerSetting);
        Toast.makeText(this, "Lưu thông tin cài đặt thành công", Toast.LENGTH_LONG).show();

        if (swEnable.isChecked()) {
            alarm(deletionTimerSetting);
        } else {
            clearAllAlarm();
        }
    }

    /**
     * Cancels earlier alarms first so that unchecked days stop firing, then sets one alarm per
     * chosen day, repeating every seven days.
     */
    private void alarm(DeletionTimerSetting deletionTimerSetting) {
        clearAllAlarm();
        for (Integer day : deletionTimerSetting.repeat) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Maps the index to a Calendar day: index 0 gives 2 (MONDAY), index 5 gives 7
            // (SATURDAY), and index 6 gives 8, which wraps to 1 (SUNDAY).
            int dayOfWeek = day + 2;
            if (dayOfWeek == 8) dayOfWeek = 1;
            // Moves the date to that weekday within the current week, which can land in the past.
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);

            calendar.set(Calendar.HOUR_OF_DAY, deletionTimerSetting.timer.hour);
            calendar.set(Calendar.MINUTE, deletionTimerSetting.timer.min);
            calendar.set(Calendar.SECOND, 0);

            // A past time is pushed a week ahead so the alarm does not fire at once. For example,
            // on a Wednesday a Monday 08:00 alarm falls in the past and moves to next Monday.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            }
            // setting receiver
            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            intent.setAction("delete_setting");

            // Request codes keep one PendingIntent per day, because extras alone do not
            // distinguish PendingIntents. Conversation alarms use 11 + day + the id's hash, and
            // account-wide ones use day + userId; for example, userId 40 with Sunday (1) gives 41.
            // clearAllAlarm repeats these formulas for days 1 to 7.
            int request = 0;
            if (mConversation != null) {
                intent.putExtra("EXTRA_CONVERSATION_ID", mConversation.conversationId);
                request = 11 + dayOfWeek + mConversation.conversationId.hashCode();
            } else {
                request = dayOfWeek + userId;
            }
            intent.putExtra("EXTRA_USER_ID", userId);

            // FLAG_UPDATE_CURRENT puts these extras into the matching PendingIntent that
            // clearAllAlarm made without them.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, request, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
            LogUtils.d("__alarm", request + " set alarm h:" + deletionTimerSetting.timer.hour + "|m:" + deletionTimerSetting.timer.min + "| d:" + dayOfWeek);
        }
    }

    /**
     * Asks before resetting. On confirm it clears the views, deletes the stored setting and
     * cancels the alarms.
     */
    public void showConfirmResetSetting() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Xóa các cài đặt đã lưu!");
        dialog.setMsg("Xóa và reset cài đặt về giá trị ban đầu");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // resetUI unchecks the boxes, and their listeners empty repeat as a side effect.
                resetUI();
                resetSettings();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);

    }

    public void confirmSaveSetting() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Lưu ý");
        dialog.setMsg("Tất cả tin nhắn của bạn sẽ tự động bị xóa khi đến thời gian cài đặt");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveTimeSettings();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Offers to save unsaved changes before leaving. Both buttons close the screen; cancel closes
     * it without saving.
     */
    public void showConfirmDiscard() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Bạn chưa lưu thông tin cài đặt?");
        dialog.setMsg("Áp dụng cài đặt thời gian tự xóa tin nhắn bạn vừa thay đổi");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTimeSettings();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Deletes the deletion_timer node at the same path saveTimeSettings writes to, then cancels
     * the alarms.
     */
    private void resetSettings() {
        if (mConversation != null) {
            FirebaseDatabase.getInstance().getReference("production_conversations")
                    .child(userId + "").child(mConversation.conversationId).child("deletion_timer").removeValue();
            mConversation.timeSetting = null;
        } else {
            FirebaseDatabase.getInstance().getReference("production_settings").child(userId + "").child("deletion_timer")
                    .removeValue();

        }
        clearAllAlarm();
    }

    /**
     * Cancels the alarm for each Calendar day from 1 to 7 by rebuilding the intent and request
     * code used in alarm(). Cancel matches on action, component and request code, not on extras.
     */
    private void clearAllAlarm() {
        for (int i = 1; i < 8; i++) {
            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            // must match the scheduled intent's action, or the pending intent is not found
            intent.setAction("delete_setting");
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, (mConversation != null ? 11 + i + mConversation.conversationId.hashCode() : i + userId), intent,
                    0);
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Restores the defaults. The time text must stay in HH:mm form for getTimeSetting.
     */
    private void resetUI() {
        tvTimer.setText("00:00");
        swEnable.setChecked(false);
        for (int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            View child = lnRepeatCheck.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox) child).setChecked(false);
            }
        }
    }

    /**
     * Parses the HH:mm text written by the picker, filPreSettings or resetUI; for example, 07:05
     * gives hour 7 and minute 5. Text without a colon, or with non-digits, throws.
     */
    private Time getTimeSetting() {
        String time[] = tvTimer.getText().toString().split(":");
        int hour = Integer.valueOf(time[0]);
        int min = Integer.valueOf(time[1]);
        return new Time(hour, min);
    }

}
