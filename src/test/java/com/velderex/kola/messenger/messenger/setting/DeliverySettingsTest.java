package com.velderex.kola.messenger.messenger.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.AlarmMessageReceiver;
import com.velderex.kola.messenger.messenger.GeocodeService;
import com.velderex.kola.messenger.messenger.GroupMessageActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.media.MediaPlayerService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Time;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.receiver.AppVersionUpdateReceiver;
import com.velderex.kola.messenger.receiver.BootCompletedReceiver;
import com.velderex.kola.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Per-chat delivery settings: receive times, quiet hours, scheduled deletion, a place with no
 * messages, and the alarms and receivers behind them.
 */
public class DeliverySettingsTest extends AppTest {

    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    private final TimeZone zone = TimeZone.getDefault();
    private Store.User me;
    private Store.User bob;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Conversation group() {
        me = signIn("Anna");
        bob = server.store.addUser("Bob");
        Conversation c = new Conversation(UUID.randomUUID().toString(), new ArrayList<>(Arrays.asList(
                new Member(me.id, me.userName), new Member(bob.id, bob.userName))), "Friends", System.currentTimeMillis());
        for (Member m : c.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + m.id + "/" + c.conversationId).setValue(c);
        }
        return c;
    }

    /** A settings screen opened from the group's options screen by one of its rows. */
    private <A extends Activity> A fromOptions(Conversation c, int row, Class<A> screen) {
        Activity options = launch(GroupMessageOptionsActivity.getIntent(app(), c));
        options.findViewById(row).performClick();
        return follow(options, screen);
    }

    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Ticks the day boxes, 0 being Monday. */
    private static void tickDays(Activity screen, Integer... days) {
        ViewGroup boxes = screen.findViewById(R.id.ln_repeat_check);
        for (int day : days) {
            ((CheckBox) boxes.getChildAt(day)).setChecked(true);
        }
    }

    /** The positive button of the confirmation the screen shows. */
    private static void confirm() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> true);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Waits until the supplier gives something, and gives it. */
    private static <T> T awaitValue(java.util.function.Supplier<T> supplier) {
        final Object[] got = {null};
        await(() -> (got[0] = supplier.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    private static Intent intentOf(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void receiveOnlyAtSetTimesSavesTheWindowAndSetsWeeklyAlarms() throws Exception {
        Conversation c = group();
        TimeReceiveSettingActivity screen = fromOptions(c, R.id.tv_time_settings, TimeReceiveSettingActivity.class);
        pickTime(screen.findViewById(R.id.edt_start_time), 8, 30);
        pickTime(screen.findViewById(R.id.edt_end_time), 17, 0);
        tickDays(screen, 0, 6);
        screen.findViewById(R.id.btn_save_settings).performClick();

        await(() -> value("production_conversations/" + me.id + "/" + c.conversationId + "/time_setting") != null);
        Map<?, ?> stored = (Map<?, ?>) value("production_conversations/" + me.id + "/" + c.conversationId + "/time_setting");
        assertEquals(8L, ((Map<?, ?>) stored.get("start")).get("hour"));
        assertEquals(30L, ((Map<?, ?>) stored.get("start")).get("min"));
        assertEquals(17L, ((Map<?, ?>) stored.get("end")).get("hour"));
        assertEquals(new HashSet<>(Arrays.asList(0L, 6L)), new HashSet<>((List<?>) stored.get("repeat")));

        // one weekly alarm for Monday and one for Sunday at 08:30
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        List<Integer> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(WEEK, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            days.add(at.get(Calendar.DAY_OF_WEEK));
            Intent intent = intentOf(alarm.operation);
            assertEquals("receiver_setting", intent.getAction());
            assertEquals(AlarmMessageReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(c.conversationId, intent.getStringExtra("EXTRA_CONVERSATION_ID"));
        }
        Collections.sort(days);
        assertEquals(Arrays.asList(Calendar.SUNDAY, Calendar.MONDAY), days);
    }

    @Test
    public void theSavedReceiveWindowIsShownWhenTheScreenOpens() {
        Conversation c = group();
        c.timeSetting = new TimeSetting(new Time(8, 30), new Time(17, 0));
        c.timeSetting.repeat = Arrays.asList(0, 6);
        TimeReceiveSettingActivity screen = (TimeReceiveSettingActivity) launch(TimeReceiveSettingActivity.getIntent(app(), c));
        assertEquals("08:30", ((TextView) screen.findViewById(R.id.edt_start_time)).getText().toString());
        assertTrue(((CheckBox) ((ViewGroup) screen.findViewById(R.id.ln_repeat_check)).getChildAt(6)).isChecked());
    }

    @Test
    public void theReceiveAlarmReachesTheOpenSecretChat() throws Exception {
        me = signIn("Anna");
        bob = server.store.addUser("Bob");
        Conversation c = new Conversation(Math.min(me.id, bob.id) + "_" + Math.max(me.id, bob.id), new ArrayList<>(Arrays.asList(
                new Member(me.id, me.userName), new Member(bob.id, bob.userName))), "Bob", System.currentTimeMillis());
        c.isSecret = true;
        for (Member m : c.members) {
            FirebaseDatabase.getInstance().getReference("production_conversations/" + m.id + "/" + c.conversationId).setValue(c);
        }
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MediaPlayerService.class),
                Robolectric.buildService(MediaPlayerService.class).create().get().onBind(new Intent()));
        Activity secret = launch(SecretMessageActivity.getIntent(app(), c));
        TimeReceiveSettingActivity screen = (TimeReceiveSettingActivity) launch(TimeReceiveSettingActivity.getIntent(app(), c));
        tickDays(screen, 2);
        screen.findViewById(R.id.btn_save_settings).performClick();

        assertFalse(secret.isDestroyed());
        alarms().get(0).operation.send();
        // the receiver's message_alarm makes the open chat of that conversation recreate itself
        await(() -> secret.isDestroyed());
        assertFalse(secret.isFinishing());
    }

    /** Sets the default time zone so that it is 23:00 here now (the zone's offset is whole minutes). */
    private static void itIsElevenPm() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = ((23 * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE))) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    @Test
    public void aWindowSpanningMidnightHoldsPushesOutsideIt() {
        itIsElevenPm();
        Conversation c = group();
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String bobsSetting = "production_conversations/" + bob.id + "/" + c.conversationId + "/time_setting";
        TimeSetting outside = new TimeSetting(new Time(23, 30), new Time(22, 30));
        outside.repeat = Collections.singletonList(today);
        FirebaseDatabase.getInstance().getReference(bobsSetting).setValue(outside);

        FirebaseDatabase.getInstance().getReference("production_messages/" + c.conversationId).push().setValue(
                new Message(c.conversationId, bob.id, bob.userName, "Hi", System.currentTimeMillis(), MessageType.TEXT.getValues()).toMap());
        GroupMessageActivity chat = (GroupMessageActivity) launch(GroupMessageActivity.getIntent(app(), c));
        EditText text = chat.findViewById(R.id.edt_message);
        text.setText("Held");
        chat.findViewById(R.id.imv_send_msg).performClick();
        await(() -> ((Map<?, ?>) value("production_messages/" + c.conversationId)).size() == 2);

        TimeSetting inside = new TimeSetting(new Time(22, 0), new Time(1, 0));
        inside.repeat = Collections.singletonList(today);
        FirebaseDatabase.getInstance().getReference(bobsSetting).setValue(inside);
        await(() -> true);
        text.setText("Delivered");
        chat.findViewById(R.id.imv_send_msg).performClick();
        await(() -> !pushesTo(bob).isEmpty());
        await(() -> true);
        assertEquals(1, pushesTo(bob).size());
        assertTrue(pushesTo(bob).get(0).data.toString().contains("Delivered"));
    }

    @Test
    public void quietHoursOpenFromTheOptionsAndAreSaved() {
        Conversation c = group();
        TimeNotiSettingActivity screen = fromOptions(c, R.id.tv_noti_time_settings, TimeNotiSettingActivity.class);
        pickTime(screen.findViewById(R.id.edt_start_time), 22, 0);
        pickTime(screen.findViewById(R.id.edt_end_time), 7, 0);
        tickDays(screen, 4);
        screen.findViewById(R.id.btn_save_settings).performClick();

        await(() -> value("production_conversations/" + me.id + "/" + c.conversationId + "/time_setting") != null);
        Map<?, ?> stored = (Map<?, ?>) value("production_conversations/" + me.id + "/" + c.conversationId + "/time_setting");
        assertEquals(22L, ((Map<?, ?>) stored.get("start")).get("hour"));
        assertEquals(7L, ((Map<?, ?>) stored.get("end")).get("hour"));
        assertEquals(Arrays.asList(4L), stored.get("repeat"));
        assertEquals(1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void deletionTimerForOneChatDeletesItWhenTheAlarmFires() throws Exception {
        Conversation c = group();
        Conversation other = group2();
        TimerDeleteSettingActivity screen = fromOptions(c, R.id.tv_delete_timer, TimerDeleteSettingActivity.class);
        pickTime(screen.findViewById(R.id.tv_timer), 3, 15);
        tickDays(screen, 1);
        screen.findViewById(R.id.sw_enable).performClick();
        screen.findViewById(R.id.btn_save_settings).performClick();
        confirm();

        String node = "production_conversations/" + me.id + "/" + c.conversationId;
        await(() -> value(node + "/deletion_timer") != null);
        Map<?, ?> stored = (Map<?, ?>) value(node + "/deletion_timer");
        assertEquals(true, stored.get("enable"));
        assertEquals(3L, ((Map<?, ?>) stored.get("timer")).get("hour"));
        assertEquals(Arrays.asList(1L), stored.get("repeat"));
        assertEquals(1, alarms().size());
        Intent fired = intentOf(alarms().get(0).operation);
        assertEquals("delete_setting", fired.getAction());
        assertEquals(c.conversationId, fired.getStringExtra("EXTRA_CONVERSATION_ID"));

        alarms().get(0).operation.send();
        await(() -> Boolean.TRUE.equals(value(node + "/deleted")));
        assertEquals(false, value("production_conversations/" + me.id + "/" + other.conversationId + "/deleted"));
        assertEquals(false, value("production_conversations/" + bob.id + "/" + c.conversationId + "/deleted"));
    }

    private Conversation group2() {
        Conversation c = new Conversation(UUID.randomUUID().toString(), new ArrayList<>(Arrays.asList(
                new Member(me.id, me.userName), new Member(bob.id, bob.userName))), "Others", System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("production_conversations/" + me.id + "/" + c.conversationId).setValue(c);
        return c;
    }

    @Test
    public void deletionTimerForAllChatsFromTheMessengerSettings() throws Exception {
        Conversation c = group();
        Conversation other = group2();
        Activity settings = Robolectric.buildActivity(MessengerSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ln_timer_delete_setting).performClick();
        TimerDeleteSettingActivity screen = follow(settings, TimerDeleteSettingActivity.class);
        await(() -> true);
        tickDays(screen, 3);
        screen.findViewById(R.id.btn_save_settings).performClick();
        await(() -> value("production_settings/" + me.id + "/deletion_timer") != null);
        // saved switched off: no alarm
        assertEquals(false, ((Map<?, ?>) value("production_settings/" + me.id + "/deletion_timer")).get("enable"));
        assertTrue(alarms().isEmpty());

        screen.findViewById(R.id.sw_enable).performClick();
        screen.findViewById(R.id.btn_save_settings).performClick();
        confirm();
        assertEquals(1, alarms().size());
        Intent fired = intentOf(alarms().get(0).operation);
        assertNull(fired.getStringExtra("EXTRA_CONVERSATION_ID"));
        assertEquals(me.id, fired.getIntExtra("EXTRA_USER_ID", 0));

        alarms().get(0).operation.send();
        await(() -> Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + c.conversationId + "/deleted"))
                && Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + other.conversationId + "/deleted")));
        assertEquals(false, value("production_conversations/" + bob.id + "/" + c.conversationId + "/deleted"));
    }

    @Test
    public void aTimerWhoseTimeHasPassedTodayFiresNextWeek() {
        itIsElevenPm();
        Conversation c = group();
        TimerDeleteSettingActivity screen = (TimerDeleteSettingActivity) launch(TimerDeleteSettingActivity.getIntent(app(), c));
        pickTime(screen.findViewById(R.id.tv_timer), 22, 0);
        tickDays(screen, (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
        screen.findViewById(R.id.sw_enable).performClick();
        screen.findViewById(R.id.btn_save_settings).performClick();
        confirm();

        long in = alarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(in > WEEK - 2 * 60 * 60 * 1000 && in < WEEK);

        // a timer reset takes its alarms and its setting away
        screen.findViewById(R.id.btn_reset_settings).performClick();
        confirm();
        assertTrue(alarms().isEmpty());
        assertNull(value("production_conversations/" + me.id + "/" + c.conversationId + "/deletion_timer"));
    }

    /** The device's geocoder: knows one street. */
    @Implements(Geocoder.class)
    public static class HanoiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "1 Trang Tien, Hanoi");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HanoiGeocoder.class)
    public void noMessagesAtAPlaceSavesTheCurrentPlaceWithItsAddress() {
        Conversation c = group();
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.0285);
        here.setLongitude(105.8542);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        LocationSettingActivity screen = fromOptions(c, R.id.tv_location_settings, LocationSettingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_gps_settings).getVisibility());
        Intent geocode = awaitValue(() -> shadowOf(app).getNextStartedService());
        assertEquals(GeocodeService.class.getName(), geocode.getComponent().getClassName());
        Robolectric.buildService(GeocodeService.class, geocode).create().startCommand(0, 1);
        RadioButton current = screen.findViewById(R.id.rb_location_current);
        await(() -> current.getText().toString().contains("1 Trang Tien, Hanoi"));

        screen.findViewById(R.id.rb_location_range_500).performClick();
        TextView tip = screen.findViewById(R.id.tv_location_setting_tip);
        assertTrue(tip.getText().toString().startsWith("Bạn đang tắt"));
        screen.findViewById(R.id.sw_location_activate).performClick();
        assertTrue(tip.getText().toString().startsWith("Bạn đang bật"));
        screen.findViewById(R.id.btn_save_settings).performClick();
        String node = "production_conversations/" + me.id + "/" + c.conversationId + "/location_setting";
        await(() -> value(node) != null);
        Map<?, ?> stored = (Map<?, ?>) value(node);
        assertEquals(21.0285, ((Number) stored.get("lat")).doubleValue(), 1e-9);
        assertEquals(105.8542, ((Number) stored.get("lng")).doubleValue(), 1e-9);
        assertEquals(0.5, ((Number) stored.get("range")).doubleValue(), 1e-9);
        assertEquals(true, stored.get("enable"));
    }

    @Test
    public void withoutLocationPermissionItAsksAndSavesNothing() {
        Conversation c = group();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationSettingActivity screen = (LocationSettingActivity) launch(LocationSettingActivity.getIntent(app(), c));
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        screen.findViewById(R.id.btn_save_settings).performClick();
        await(() -> true);
        assertNull(value("production_conversations/" + me.id + "/" + c.conversationId + "/location_setting"));
    }

    @Test
    public void bootAndUpdateReceiversAreDeclaredForTheirBroadcasts() {
        assertTrue(hasReceiver(Intent.ACTION_BOOT_COMPLETED, BootCompletedReceiver.class));
        assertTrue(hasReceiver(Intent.ACTION_MY_PACKAGE_REPLACED, AppVersionUpdateReceiver.class));
    }

    private boolean hasReceiver(String action, Class<?> receiver) {
        for (android.content.BroadcastReceiver r : shadowOf(app()).getReceiversForIntent(new Intent(action))) {
            if (receiver.isInstance(r)) return true;
        }
        return false;
    }

    private static List<Store.Push> pushesTo(Store.User user) {
        List<Store.Push> pushes = new ArrayList<>();
        for (Store.Push push : new ArrayList<>(server.store.pushes)) {
            if (push.to == user.id) pushes.add(push);
        }
        return pushes;
    }
}
