/*
 * Lets the user pick a start time, an end time and days of the week for the conversation passed in
 * the launching intent. It saves that setting to Firebase Realtime Database under the current
 * user's id and the conversation id, then schedules weekly alarms to AlarmMessageReceiver.
 * Checkbox and time-picker edits raise the settingChanged flag, and save or reset clears it; the
 * flag decides whether leaving asks about unsaved changes. The repeat set of checked day indexes
 * is shared by the checkbox listeners, saving and alarm scheduling. alarm() and clearAllAlarm()
 * build request codes the same way, so old alarms are cancelled before new ones are set.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velderex.kola.messenger.messenger.model.Time;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class TimeReceiveSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edt_start_time)
    TextView edtStartTime;
    @BindView(R.id.edt_end_time)
    TextView edtEndTime;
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

    int userId;
    Conversation mConversation;
    /**
     * Indexes of the checked day boxes, where 0 is the first child of lnRepeatCheck; being a set,
     * re-checking a box adds no duplicate.
     */
    Set<Integer> repeat;

    private AlarmManager alarmMgr;
    /**
     * True after any unsaved edit; onBackPressed uses it to offer saving before leaving.
     */
    private boolean settingChanged;


    /**
     * The conversation travels as a Serializable extra under the same key string that onCreate
     * reads back, so the two must stay equal.
     */
    public static Intent getIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, TimeReceiveSettingActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_time_setting);
        ButterKnife.bind(this);

        tvHeaderTitle.setText("Cài đặt thời gian nhận tin nhắn");
        imvBack.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);
        edtEndTime.setOnClickListener(this);
        btnResetSettings.setOnClickListener(this);
        btnSaveSettings.setOnClickListener(this);

        // The profile must already be cached here; its id becomes the Firebase path segment used
        // by both save and reset.
        userId = RemoteProfileManager.getInstance().getCachedProfile().getId();
        mConversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");
        repeat = new HashSet<>();
        // Listeners are attached only after repeat exists, since their callbacks write into it.
        filPreSettings();
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

    }

    /**
     * Attaches one listener per child of lnRepeatCheck and casts each child to CheckBox, so that
     * layout must hold only checkboxes; a child's index becomes its stored day number.
     */
    private void filPreSettings() {
        TimeSetting timeSetting = mConversation.timeSetting;
        if (timeSetting != null) {
            NumberFormat decimalFormat = new DecimalFormat("00");
            edtStartTime.setText(decimalFormat.format(timeSetting.start.hour) + ":" +
                    decimalFormat.format(timeSetting.start.min));
            edtEndTime.setText(decimalFormat.format(timeSetting.end.hour) + ":" +
                    decimalFormat.format(timeSetting.end.min));
        }
        for (int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            final int dayOfWeek = i;
            CheckBox chb = (CheckBox) lnRepeatCheck.getChildAt(i);
            if (timeSetting != null && timeSetting.repeat != null && timeSetting.repeat.contains(i)) {
                chb.setChecked(true);
                repeat.add(i);
            }
            chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settingChanged = true;
                    if (isChecked) {
                        repeat.add(dayOfWeek);
                    } else {
                        repeat.remove(new Integer(dayOfWeek));
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {

        if (settingChanged){
            showConfirmDiscard();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_start_time:
                showTimePicker(edtStartTime);
                break;
            case R.id.edt_end_time:
                showTimePicker(edtEndTime);
                break;
            case R.id.imv_back:
                onBackPressed();
                break;
            case R.id.btn_reset_settings:
                showConfirmResetSetting();
                break;
            case R.id.btn_save_settings:
                saveTimeSettings();
                break;

        }

    }

    /**
     * The picker is looked up only after show(), once the dialog's layout has been inflated; OK
     * copies the chosen time into the given field and marks the screen as changed.
     */
    private void showTimePicker(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_time_picker);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pads to two digits, so 9 h 5 min becomes "09:05", the form getTimeSetting later
                // splits on ':'.
                NumberFormat decimalFormat = new DecimalFormat("00");
                tv.setText(decimalFormat.format(timePicker.getCurrentHour()) + ":" +
                        decimalFormat.format(timePicker.getCurrentMinute()));
                dialog.dismiss();
                settingChanged = true;
            }
        });
    }

    /**
     * With no day checked it only shows the notice and writes nothing; otherwise it overwrites the
     * conversation's time_setting node, reschedules alarms and clears settingChanged.
     */
    private void saveTimeSettings() {
        if (repeat.isEmpty()) {
            tvRepeatNoti.setVisibility(View.VISIBLE);
            return;
        }
        tvRepeatNoti.setVisibility(View.GONE);

        DatabaseReference ref = FirebaseDatabase.getInstance()
                .getReference("production_conversations")
                .child(userId + "").child(mConversation.conversationId);

        TimeSetting timeSetting =
                new TimeSetting(getTimeSetting(edtStartTime), getTimeSetting(edtEndTime));

        // Copies the set into a list for the stored object; the order follows HashSet iteration,
        // not day order.
        timeSetting.repeat = new ArrayList<>(repeat);

        ref.child("time_setting").setValue(timeSetting);

        alarm(timeSetting);
        Toast.makeText(this, "Lưu thông tin cài đặt thành công", Toast.LENGTH_LONG).show();

        settingChanged = false;

    }

    /**
     * Cancels all seven possible alarms first, then schedules one weekly repeating alarm per
     * chosen day at the start time; the end time is stored but not scheduled.
     */
    private void alarm(TimeSetting timeSetting) {
        clearAllAlarm();

        for (int i : timeSetting.repeat) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, timeSetting.start.hour);
            calendar.set(Calendar.MINUTE, timeSetting.start.min);

            // Example: index 0 gives 2, Calendar.MONDAY; index 6 gives 8, folded to 1,
            // Calendar.SUNDAY.
            int dayOfWeek = i + 2 == 8 ? 1 : i + 2;// calendar start in sunday, button start in monday
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);

            // Setting DAY_OF_WEEK can land earlier in the current week; adding seven days keeps
            // the first trigger in the future, e.g. Monday 08:00 chosen on a Wednesday first fires
            // the next Monday.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            }

            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            intent.setAction("receiver_setting");
            intent.putExtra("EXTRA_CONVERSATION_ID", mConversation.conversationId);
            // The request code is the Calendar day (1 to 7) plus the conversation id's hash,
            // giving each day its own PendingIntent; clearAllAlarm rebuilds the same codes to
            // cancel them.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, dayOfWeek + mConversation.conversationId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The interval is 604,800,000 ms, one week, which still fits in an int.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    7 * 24 * 60 * 60 * 1000,
                    pendingIntent);
            LogUtils.d("__alarm", "set alarm h:" + timeSetting.start.hour + "|m:" + timeSetting.start.min);
        }
    }

    //-----------------------------------------ResetSetting-------------------------------------------//
    public void showConfirmResetSetting() {
        // setCancelable(false) after show() means the dialog can only be closed through its
        // buttons.
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Xóa thời gian đã cài đặt?");
        dialog.setMsg("Xóa thời gian đã cài đặt bạn sẽ luôn nhận tin nhắn của cuộc hội thoại này");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.remove, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The UI is reset first because unchecking boxes fires their listeners and sets
                // settingChanged; resetSettings then clears the flag.
                resetUI();
                resetSettings();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    public void showConfirmDiscard() {
        // Cancel leaves without saving; Save runs saveTimeSettings and finishes once it has saved.
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Bạn chưa lưu thông tin cài đặt?");
        dialog.setMsg("Áp dụng cài đặt thời gian nhận tin nhắn bạn vừa thay đổi");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTimeSettings();
                if (settingChanged) {
                    dialog.dismiss();
                } else {
                    finish();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Deletes the stored time_setting node, drops the in-memory setting and cancels every day's
     * alarm for this conversation.
     */
    private void resetSettings() {

        FirebaseDatabase.getInstance()
                .getReference("production_conversations")
                .child(userId + "").child(mConversation.conversationId)
                .child("time_setting")
                .removeValue();

        mConversation.timeSetting = null;

        settingChanged = false;

        clearAllAlarm();
    }

    /**
     * PendingIntent matching ignores extras, so this intent without the conversation id still
     * matches the ones set in alarm() when request code, action and target class agree.
     */
    private void clearAllAlarm() {
        for (int i = 1; i < 8; i++) {
            // the action must match the one used in alarm() for the cancel to find the alarm
            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            intent.setAction("receiver_setting");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    mConversation.conversationId.hashCode() + i,
                    intent, 0);
            alarmMgr.cancel(pendingIntent);
        }
    }

    private void resetUI() {
        // The reset values use the same "HH:mm" form that getTimeSetting parses.
        edtStartTime.setText("00:00");
        edtEndTime.setText("00:00");
        for (int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            View view = lnRepeatCheck.getChildAt(i);
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(false);
            }
        }

    }


    // ---------------------------------------Util------------------------------------------------//

    private Time getTimeSetting(TextView timeTx) {
        // Expects "HH:mm"; text without ':' throws ArrayIndexOutOfBoundsException, and non-digit
        // parts throw NumberFormatException.
        String[] Segments = timeTx.getText().toString().split(":");
        int hour = Integer.valueOf(Segments[0]);
        int min = Integer.valueOf(Segments[1]);
        return new Time(hour, min);
    }

}
