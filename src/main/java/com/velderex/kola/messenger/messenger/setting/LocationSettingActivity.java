/*
 * Lets the user choose a place where messages from one conversation are not delivered to them,
 * together with a radius. The user can pick the current location or the one already saved, and the
 * setting can be switched on or off. When GPS is off, the screen shows a prompt that links to
 * system location settings. When GPS is on, it shows the setting controls. Each resume rechecks
 * GPS and registers a provider-change receiver, and onPause unregisters it. Saving writes a
 * LocationSetting under the user's node for the conversation in Firebase. An unsaved-change flag
 * set by user taps makes back navigation ask for confirmation first. Address lookups come back
 * through a ResultReceiver that relabels the radio buttons.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.messenger.GeocodeService;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.LocationSetting;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class LocationSettingActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;

    @BindView(R.id.layout_require_gps)
    View rlRequireGps;
    @BindView(R.id.btn_gps_on)
    Button btnGpsOn;
    @BindView(R.id.layout_gps_settings)
    View rlGpsSetting;
    @BindView(R.id.rg_location_choice)
    RadioGroup rgLocationChoice;
    @BindView(R.id.rg_range_choice)
    RadioGroup rgRangeChoice;
    @BindView(R.id.rb_location_last)
    RadioButton rbLocationLast;
    @BindView(R.id.rb_location_current)
    RadioButton rbLocationCurrent;
    @BindView(R.id.sw_location_activate)
    Switch swLocationActivate;
    @BindView(R.id.tv_location_setting_tip)
    TextView tvLocationSettingTip;
    @BindView(R.id.btn_save_settings)
    Button btnSaveSettings;

    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    Location currentLocation;
    boolean permissionRequested;
    /**
     * Created when the activity is, and set to deliver results on the main thread so its callback
     * can change the radio button labels.
     */
    ResultReceiver receiver = new AddressResultReceiver();
    int userId;

    Conversation mConversation;

    /**
     * The conversation travels as a Serializable extra under the same key that onCreate reads
     * back. Both sides have to use identical key text.
     */
    public static Intent getIntent(Context context, Conversation conversation) {
        Intent intent = new Intent(context, LocationSettingActivity.class);
        intent.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_location_setting);
        ButterKnife.bind(this);

        tvHeaderTitle.setText("Chọn địa điểm không nhận tin nhắn");
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnGpsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });

        // The numeric user id later becomes a path segment in saveSetting, so the cached profile
        // must exist when this screen opens.
        userId = RemoteProfileManager.getInstance().getCachedProfile().getId();
        mConversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");

        // Init location provider
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // isPressed() is true only during a user touch, so checks made in code, such as restoring
        // a saved choice, do not mark the screen as changed.
        rgLocationChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isPressed()) {
                    settingChanged = true;
                }
            }
        });

        rgRangeChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton.isPressed()) {
                    settingChanged = true;
                }
            }
        });

        swLocationActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLocationSettingTips(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GPS check runs on every resume, not only in onCreate, so coming back from the system
        // settings screen shows the right layout at once.
        initLayout(checkGpsSettings());

        // This must stay paired with the unregisterReceiver call in onPause. Registering twice or
        // unregistering a receiver that isn't registered throws.
        registerReceiver(locationProviderChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }

        unregisterReceiver(locationProviderChangedReceiver);
    }

    /**
     * Runs again whenever location providers change while the screen is in front, switching
     * between the GPS prompt and the settings.
     */
    BroadcastReceiver locationProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initLayout(checkGpsSettings());
        }
    };

    private void saveSetting() {
        // The path is production_conversations/<userId>/<conversationId>, and the setting is
        // written to its location_setting child.
        DatabaseReference dbRef = FirebaseDatabase.getInstance().
                getReference("production_conversations").child(userId + "").child(mConversation.conversationId);

        // Each range id maps to its number divided by 1000. For example, rb_location_range_500
        // gives 0.5 and rb_location_range_5000 gives 5. If no range button is checked, 0.3 is
        // kept.
        double locationRange = 0.3;
        switch (rgRangeChoice.getCheckedRadioButtonId()) {
            case R.id.rb_location_range_300:
                locationRange = 0.3;
                break;
            case R.id.rb_location_range_500:
                locationRange = 0.5;
                break;
            case R.id.rb_location_range_1000:
                locationRange = 1;
                break;
            case R.id.rb_location_range_5000:
                locationRange = 5;
                break;
        }

        boolean written = false;
        switch (rgLocationChoice.getCheckedRadioButtonId()) {
            case R.id.rb_location_current:
                // Without a location fix, nothing is written and mConversation stays as it was.
                // The toast below is shown only when a setting was written.
                if (currentLocation != null) {
                    LocationSetting locationSetting = new LocationSetting(currentLocation.getLatitude(),
                            currentLocation.getLongitude(), locationRange, swLocationActivate.isChecked());
                    mConversation.locationSetting = locationSetting;
                    dbRef.child("location_setting").setValue(locationSetting);
                    written = true;
                }
                break;
            case R.id.rb_location_last:
                // The conversation's existing LocationSetting is edited in place, so its stored
                // coordinates stay the same and only the range and enabled flag change before the
                // whole object is written again.
                LocationSetting locationSetting = mConversation.locationSetting;
                if (locationSetting != null) {
                    locationSetting.setRange(locationRange);
                    locationSetting.setEnable(swLocationActivate.isChecked());
                    dbRef.child("location_setting").setValue(locationSetting);
                    written = true;
                }
                break;
        }

        // Only a written setting clears the flag, so back navigation still prompts after a save
        // that wrote nothing.
        if (written) {
            settingChanged = false;
            Toast.makeText(LocationSettingActivity.this, "Lưu thông tin cài đặt thành công", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the saved setting and asks GeocodeService for the addresses of the saved place and of
     * the current one. Without location permission it asks for it once; the screen resumes after
     * the answer and comes back here.
     */
    private void initGpsSettingsScreen() {
        LocationSetting saved = mConversation.locationSetting;
        if (saved != null) {
            swLocationActivate.setChecked(saved.enable);
            startGeocode(R.id.rb_location_last, saved.lat, saved.lng);
        }
        updateLocationSettingTips(swLocationActivate.isChecked());

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            return;
        }
        if (locationCallback == null) {
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    currentLocation = locationResult.getLastLocation();
                    startGeocode(R.id.rb_location_current, currentLocation.getLatitude(), currentLocation.getLongitude());
                    fusedLocationProviderClient.removeLocationUpdates(this);
                }
            };
        }
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, null);
    }

    private void startGeocode(int id, double lat, double lng) {
        Intent intent = new Intent(this, GeocodeService.class);
        intent.putExtra(GeocodeService.EXTRA_RECEIVER, receiver);
        intent.putExtra(GeocodeService.EXTRA_ID, id);
        intent.putExtra(GeocodeService.EXTRA_LOCATION_LAT, lat);
        intent.putExtra(GeocodeService.EXTRA_LOCATION_LONG, lng);
        startService(intent);
    }

    /**
     * Any exception from the location service is swallowed and counts as GPS being off, which
     * shows the enable-GPS prompt.
     */
    private boolean checkGpsSettings() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        return gpsEnabled;
    }

    /**
     * Exactly one of the two layouts is visible at any time.
     */
    private void initLayout(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            rlRequireGps.setVisibility(View.GONE);
            rlGpsSetting.setVisibility(View.VISIBLE);

            initGpsSettingsScreen();
        } else {
            rlRequireGps.setVisibility(View.VISIBLE);
            rlGpsSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the tip text to match the activation state passed in.
     */
    private void updateLocationSettingTips(boolean isEnabled) {
        if (isEnabled) {
            tvLocationSettingTip.setText(Html.fromHtml("Bạn đang bật: bạn sẽ không nhận được tin nhắn của cuộc hội thoại khi ở vị trí này"));
        } else {
            tvLocationSettingTip.setText(Html.fromHtml("Bạn đang tắt: nhấn \"Bật\" để từ chối nhận tin nhắn của cuộc hội thoại khi ở vị trí này"));
        }
    }

    // region Handle discard changes

    private boolean settingChanged;

    /**
     * The dialog is made non-cancelable after show(), so the user must choose. Cancel drops the
     * edits and closes the screen. Save writes the setting and closes once it has written.
     */
    public void showConfirmDiscard() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle("Bạn chưa lưu thông tin cài đặt?");
        dialog.setMsg("Áp dụng cài đặt vị trí từ chối nhận tin nhắn bạn vừa thay đổi");
        dialog.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
                LocationSettingActivity.this.finish();
            }
        });
        dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveSetting();
                if (!settingChanged) {
                    LocationSettingActivity.this.finish();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());

        dialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only after a radio change made by the user's touch. Otherwise back
        // behaves normally.
        if (settingChanged) {
            showConfirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    // endregion

    // region AddressResultReceiver class

    private class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Binding to the main looper makes onReceiveResult run on the UI thread, which is required
         * because it updates RadioButton text.
         */
        public AddressResultReceiver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The id in the bundle chooses which radio button gets relabelled. A missing key gives
            // 0, which matches neither case below.
            int id = resultData.getInt("id");
            double locationLat = resultData.getDouble("location_lat");
            double locationLong = resultData.getDouble("location_long");

            Address address = resultData.getParcelable("address");
            Log.d("Address", "address: " + address);
            // Collects the address text that is appended after the coordinates.
            StringBuilder mAddressOutput = new StringBuilder();

            // Only the first address line is used
            for (int i = 0; i <= address.getMaxAddressLineIndex() && i < 1; i++) {
                Log.d("Address", "address: " + address.getAddressLine(i));
                if (i > 0) {
                    mAddressOutput.append("\n");
                }
                mAddressOutput.append(address.getAddressLine(i));
            }

            switch (id) {
                case R.id.rb_location_current:
                    // %1$,.2f rounds to two decimals with grouping. For example, a latitude of
                    // 21.0285 becomes "21.03".
                    rbLocationCurrent.setText(String.format("Vị trí hiện tại\n%1$,.2f, %2$,.2f\n%3$s", locationLat, locationLong, mAddressOutput.toString()));
                    break;
                case R.id.rb_location_last:
                    rbLocationLast.setText(String.format("Vị trí đã áp dụng\n%1$,.2f, %2$,.2f\n%3$s", locationLat, locationLong, mAddressOutput.toString()));
                    break;
            }
        }
    }

    // endregion
}
