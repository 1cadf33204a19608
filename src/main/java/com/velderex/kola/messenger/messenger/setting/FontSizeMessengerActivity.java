/*
 * Lets the user pick a chat text size from five steps on a seek bar, preview it live on two sample
 * text views, and save it. onCreate inflates the layout and binds the views, then intData restores
 * the saved step and size from Pref and wires the listeners. Label taps only move the seek bar,
 * and its change listener resizes the previews. Only the save button writes
 * PREF_FONT_SIZE_CHAT_PROGRESS and PREF_FONT_SIZE_CHAT. Each step p maps to 14 + 2p sp, so the
 * defaults of step 2 and 18 sp agree.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;

public class FontSizeMessengerActivity extends BaseActivity {

    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvPreview)
    TextView tvPreview;
    @BindView(R.id.tvPreview1)
    TextView tvPreview1;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.tvCancel)
    TextView tvCancel;

    @BindView(R.id.tvSuperSmall)
    TextView tvSuperSmall;
    @BindView(R.id.tvSmall)
    TextView tvSmall;
    @BindView(R.id.tvMedium)
    TextView tvMedium;
    @BindView(R.id.tvLarge)
    TextView tvLarge;
    @BindView(R.id.tvSuperLarge)
    TextView tvSuperLarge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size_messenger);
        // Binding must come after setContentView so that the views exist, and before intData,
        // which uses every bound field.
        ButterKnife.bind(this);
        intData();
    }

    private void intData() {
        // The previews take the stored size directly rather than from the seek bar. The change
        // listener is attached only later in this method, so the setProgress call below does not
        // resize them.
        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("PREF_FONT_SIZE_CHAT", 18));
        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("PREF_FONT_SIZE_CHAT", 18));
        // Falls back to step 2 when nothing was saved, matching the 18 sp fallback above. The two
        // keys agree because the save handler always writes them together.
        seekBar.setProgress(Pref.getInt("PREF_FONT_SIZE_CHAT_PROGRESS", 2));
        // Each label jumps the seek bar to a fixed step, from 0 for the smallest to 4 for the
        // largest. The preview then updates through onProgressChanged, not here.
        tvSuperSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(0);
            }
        });
        tvSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(1);
            }
        });
        tvMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(2);
            }
        });
        tvLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(3);
            }
        });
        tvSuperLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(4);
            }
        });
        tvTitle.setText("Chọn kích thước văn bản");
        // Back and cancel both leave without writing Pref, so a size that was only previewed is
        // dropped.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step is stored before the size. For example, step 3 stores 3 and then 20 sp.
                // A step outside 0 to 4 is still stored, while the size key keeps its old value.
                Pref.putInt("PREF_FONT_SIZE_CHAT_PROGRESS", seekBar.getProgress());
                switch (seekBar.getProgress()) {
                    case 0:
                        Pref.putInt("PREF_FONT_SIZE_CHAT", 14);
                        break;
                    case 1:
                        Pref.putInt("PREF_FONT_SIZE_CHAT", 16);
                        break;
                    case 2:
                        Pref.putInt("PREF_FONT_SIZE_CHAT", 18);
                        break;
                    case 3:
                        Pref.putInt("PREF_FONT_SIZE_CHAT", 20);
                        break;
                    case 4:
                        Pref.putInt("PREF_FONT_SIZE_CHAT", 22);
                        break;
                }
                // The screen stays open after saving, and the user leaves with back or cancel.
                Toast.makeText(FontSizeMessengerActivity.this, "Lưu thông tin cài đặt thành công", Toast.LENGTH_LONG).show();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtils.d("devlog", "seekBar = " + seekBar.getProgress());
                // Uses the same step-to-size table as the save handler, so the previews show
                // exactly the size that saving would store. The two tables must be changed
                // together.
                switch (seekBar.getProgress()) {
                    case 0:
                        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 1:
                        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 2:
                        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 3:
                        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 4:
                        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        tvPreview1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                }
            }

            // Touch start and stop need no handling, because the preview already follows every
            // progress change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
