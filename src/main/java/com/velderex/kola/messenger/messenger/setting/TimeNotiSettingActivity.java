/*
 * Lets the user choose a start time, an end time and repeat weekdays for one conversation. The
 * choice is written to Firebase and turned into weekly system alarms aimed at
 * AlarmMessageReceiver. The conversation arrives as a serialized intent extra, and the weekday
 * list is filled from it in onCreate. Checkbox and time-picker changes set a dirty flag that
 * routes Back through a discard-or-save dialog. Save writes the setting under the current user's
 * id and the conversation id, then replaces every alarm for the conversation. Reset removes that
 * node, cancels the alarms and clears the form.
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
import java.util.List;

public class TimeNotiSettingActivity extends BaseActivity implements View.OnClickListener{

    Conversation mConversation;
    /**
     * Profile id of the cached signed-in user, used as the Firebase path segment under
     * production_conversations.
     */
    int userId;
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

    /**
     * Selected weekday indexes, where each value is a checkbox's position inside lnRepeatCheck.
     * Save needs at least one entry.
     */
    List<Integer> repeat;

    private AlarmManager alarmMgr;

    /**
     * Set by any checkbox or time edit and cleared after a save or reset. Back asks for
     * confirmation only while it is true.
     */
    private boolean settingChanged;

    /**
     * Builds the launch intent. onCreate reads the conversation back under the same extra key, so
     * both keys must stay equal.
     */
    public static Intent getIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, TimeNotiSettingActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messenger_noti_time_setting);

        ButterKnife.bind(this);

        tvHeaderTitle.setText("Thời gian không nhận thông báo");

        imvBack.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);
        edtEndTime.setOnClickListener(this);
        btnResetSettings.setOnClickListener(this);
        btnSaveSettings.setOnClickListener(this);

        // Needs a cached profile to be present, or this call fails before the screen is usable.
        userId = RemoteProfileManager.getInstance().getCachedProfile().getId();

        mConversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");

        repeat = new ArrayList<>();
        // Must run after ButterKnife.bind, because it walks lnRepeatCheck's children.
        filPreSettings();
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    private void filPreSettings() {
        // Seeds the list and the times from an earlier saved setting, if the conversation has one.
        if(mConversation.timeSetting != null) {
            repeat.addAll(mConversation.timeSetting.repeat);
            NumberFormat numberFormat = new DecimalFormat("00");
            edtStartTime.setText(numberFormat.format(mConversation.timeSetting.start.hour)+":"+numberFormat.format(mConversation.timeSetting.start.min));
            edtEndTime.setText(numberFormat.format(mConversation.timeSetting.end.hour)+":"+numberFormat.format(mConversation.timeSetting.end.min));
        }

        // Every child of lnRepeatCheck is cast to CheckBox, so the layout must hold only
        // checkboxes. The child index becomes the weekday value.
        for(int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            // Copies the loop index into a per-iteration local so that each listener keeps its own
            // position.
            int pos = i;
            ((CheckBox) lnRepeatCheck.getChildAt(i)).setChecked(repeat.contains(i));
            ((CheckBox) lnRepeatCheck.getChildAt(i)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton view, boolean isCheck) {
                            settingChanged = true;
                            if(isCheck) {
                                repeat.add(pos);
                            } else {
                                // Boxing the value makes List.remove(Object) delete that weekday,
                                // not the element at index pos.
                                repeat.remove(new Integer(pos));
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if(settingChanged) {
            showConfirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back: //user click back button on top left
                onBackPressed();
                break;
            case R.id.edt_start_time:
                showTimePicker(edtStartTime);
                break;
            case R.id.edt_end_time:
                showTimePicker(edtEndTime);
                break;
            case R.id.btn_reset_settings:
                showConfirmResetSetting();
                break;
            case R.id.btn_save_settings:
                saveTimeSettings();
                break;
        }
    }

    private void showTimePicker(final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TimeNotiSettingActivity.this);
        builder.setView(R.layout.dialog_time_picker);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // The dialog's view exists only after show(), so the lookups must come after it.
        final TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "00" pattern pads to two digits, so 7 h 5 min gives "07:05", the HH:mm shape
                // that getTimeSetting splits apart.
                NumberFormat numberFormat = new DecimalFormat("00");
                String temp = numberFormat.format(timePicker.getCurrentHour())+":"+numberFormat.format(timePicker.getCurrentMinute());
                tv.setText(temp);
                dialog.dismiss();
                settingChanged = true;
            }
        });
    }

    private void saveTimeSettings() {
        // An empty weekday list blocks the save and shows the warning text. A valid save hides
        // that warning again.
        if (repeat.isEmpty()) {
            tvRepeatNoti.setVisibility(View.VISIBLE);
            return;
        } else {
            tvRepeatNoti.setVisibility(View.GONE);
        }
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_conversations")
                .child("" + userId)
                .child(mConversation.conversationId);
        // Both times are parsed from the labels' current text, which must read HH:mm. A label left
        // untouched is parsed from its layout text.
        TimeSetting setting = new TimeSetting(getTimeSetting(edtStartTime), getTimeSetting(edtEndTime));
        setting.repeat = repeat;
        // The write is not awaited, so the success toast below appears whatever the write's
        // outcome.
        ref.child("time_setting").setValue(setting);
        // Alarms are replaced only after the setting has been written.
        alarm(setting);
        Toast.makeText(this, "Lưu thông tin cài đặt thành công", Toast.LENGTH_LONG).show();
        settingChanged = false;
    }

    private void alarm(TimeSetting setting) {
        // Cancels all seven weekday alarms first, so days that were unticked stop firing.
        clearAllAlarm();
        for (int day : setting.repeat ) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The alarm fires at the start hour and minute on each chosen weekday.
            calendar.set(Calendar.HOUR_OF_DAY, setting.start.hour);
            calendar.set(Calendar.MINUTE, setting.start.min);
            // checkbox index 0 is Monday; map it to Calendar's day numbering (Sunday = 1)
            int dayOfWeek = day + 2;
            // Index 6 gives 8, which wraps to 1, Calendar's Sunday.
            if (dayOfWeek == 8) {
                dayOfWeek = 1;
            }
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            // Setting DAY_OF_WEEK stays inside the current week. If that moment has already
            // passed, the first trigger moves to next week, so no alarm fires at once.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1*7);
            }
            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            intent.setAction("receiver_setting");
            intent.putExtra("EXTRA_CONVERSATION_ID", mConversation.conversationId);
            // The request code is dayOfWeek plus the conversation id's hash. clearAllAlarm
            // rebuilds the same codes, from hash+1 to hash+7, with the same action and target to
            // cancel them. Extras are not compared when the intents are matched.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, dayOfWeek + mConversation.conversationId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Repeats every seven days from the first trigger.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, alarmIntent);
            LogUtils.d("__alarm", "set alarm h:" + setting.start.hour + "|m:" + setting.start.min);
        }
    }


    public void showConfirmResetSetting() {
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
                // Unchecking the boxes fires their listeners, which empty repeat but set
                // settingChanged. resetSettings runs afterwards so the flag ends false.
                resetUI();
                resetSettings();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    public void showConfirmDiscard() {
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
                // A successful save then finishes, so the confirm path leaves the screen in one tap.
                dialog.dismiss();
                saveTimeSettings();
                if (!settingChanged) {
                    finish();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    private void resetSettings() {
        FirebaseDatabase.getInstance().getReference("production_conversations")
                .child("" + userId)
                .child(mConversation.conversationId)
                .child("time_setting").removeValue();
        // Also clears the in-memory copy, so a later filPreSettings on this object would start
        // empty.
        mConversation.timeSetting = null;
        settingChanged = false;
        clearAllAlarm();
    }

    private void clearAllAlarm() {
        // clear current settings alarm
        for (int i = 1; i < 8; i ++) {
            Intent intent = new Intent(this, AlarmMessageReceiver.class);
            intent.setAction("receiver_setting");
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, mConversation.conversationId.hashCode() + i, intent, 0);
            alarmMgr.cancel(alarmIntent);
        }
    }

    private void resetUI() {
        // Returns the labels to midnight, which getTimeSetting can still parse.
        edtStartTime.setText("00:00");
        edtEndTime.setText("00:00");
        for(int i = 0; i < lnRepeatCheck.getChildCount(); i++) {
            View child = lnRepeatCheck.getChildAt(i);
            if (child instanceof CheckBox) {
                ((CheckBox)child).setChecked(false);
            }
        }
    }

    private Time getTimeSetting(TextView view) {
        // Expects "H:M" text. A missing colon or non-numeric text throws here.
        String[] timeSplit = view.getText().toString().split(":");
        int hour = Integer.valueOf(timeSplit[0]);
        int min = Integer.valueOf(timeSplit[1]);
        return new Time(hour, min);
    }

}
