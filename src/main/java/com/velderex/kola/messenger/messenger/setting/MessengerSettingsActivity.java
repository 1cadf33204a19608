/*
 * Shows the app's messaging settings list. Rows lead to the font-size screen, the timer-delete
 * screen and the tutorial. The label for the current chat font size is refreshed each time the
 * screen starts. Font size is read from Pref and mapped from pixel size to a Vietnamese label.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.messenger.TutorialActivity;
import com.velderex.kola.messenger.util.Pref;

public class MessengerSettingsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.ln_text_size_setting)
    View lnTextSizeSetting;
    @BindView(R.id.ln_timer_delete_setting)
    View lnTimerSetting;
    @BindView(R.id.ln_tutorial)
    View lnTutorial;
    @BindView(R.id.tv_text_size_value)
    TextView tvFontValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_settings);
        ButterKnife.bind(this);

        // The header title is set in code, so the shared header layout can be reused by other
        // screens.
        tvTitle.setText("Cài đặt tin nhắn");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lnTextSizeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessengerSettingsActivity.this, FontSizeMessengerActivity.class);
                startActivity(intent);
            }
        });

        lnTimerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen has no conversation, so null is passed as the conversation argument.
                Intent intent = TimerDeleteSettingActivity.getIntent(MessengerSettingsActivity.this, null);
                startActivity(intent);
            }
        });

        lnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialActivity.launchActivity(MessengerSettingsActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        // Refreshed in onStart rather than once in onCreate, so a size changed while another
        // screen was on top shows on return.
        super.onStart();
        setTextSizeValue();
    }

    private void setTextSizeValue() {
        String value;
        // Uses 18 when nothing is stored. Only 14 to 22 in steps of 2 have their own labels. For
        // example, 20 gives "Lớn", while any other value, such as 15, falls to the default label
        // that 18 also uses.
        int fontSize = Pref.getInt("PREF_FONT_SIZE_CHAT", 18);
        switch (fontSize) {
            case 14:
                value = "Rất nhỏ";
                break;
            case 16:
                value = "Nhỏ";
                break;
            case 18:
                value = "Trung bình";
                break;
            case 20:
                value = "Lớn";
                break;
            case 22:
                value = "Rất lớn";
                break;
            default:
                value = "Trung bình";
                break;
        }
        tvFontValue.setText(value);
    }
}
