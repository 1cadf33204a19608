/*
 * Shows a bundled HTML page with a matching header title, chosen by an int type in the launching
 * intent. getStartIntent stores the type; onCreate sets the layout, then binds views, reads the
 * type and loads the page. initContent maps each type constant to a string resource and an asset
 * file.
 */
package com.velderex.kola.messenger.home.setting.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;

public class SettingDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes read by initContent. 3 and 4 have no constant; they, like any unknown code, leave
     * the title and web view unset.
     */
    public static final int NOTICE = 1;
    public static final int QA = 2;
    public static final int CONTACT = 5;
    public static final int TERM_USE = 6;
    public static final int SECURITY_POLICY = 7;
    public static final int VOUCHER_TERM_USE = 8;
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    @BindView(R.id.tv_title)
    TextView headerTitle;

    @BindView(R.id.imv_back)
    View imvBack;

    @BindView(R.id.wv_content)
    WebView wvContent;

    /**
     * Callers should pass one of the type constants above, otherwise the screen opens blank.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, SettingDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_settings);
        bindView();
    }

    private void bindView() {
        ButterKnife.bind(this);

        // A missing extra falls back to QA, so an intent without a type shows the Q&A page.
        int type = getIntent().getIntExtra(EXTRA_TYPE, SettingDetailsActivity.QA);
        initContent(type);
        imvBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                // The header back arrow behaves the same as the system back key.
                onBackPressed();
                break;
        }
    }

    public void initContent(int type) {
        // JavaScript is enabled before any page loads, so scripts in every asset page run.
        wvContent.getSettings().setJavaScriptEnabled(true);
        switch (type) {
            case NOTICE:
                headerTitle.setText(R.string.setting_attention);
                wvContent.loadUrl("file:///android_asset/app_html/notice.html");
                break;
            case QA:
                headerTitle.setText(R.string.setting_qa);
                wvContent.loadUrl("file:///android_asset/app_html/qa.html");
                break;
            case CONTACT:
                headerTitle.setText(R.string.setting_contact);
                wvContent.loadUrl("file:///android_asset/app_html/contact.html");
                break;
            case TERM_USE:
                headerTitle.setText(R.string.setting_term_use);
                wvContent.loadUrl("file:///android_asset/app_html/term_use.html");
                break;
            case SECURITY_POLICY:
                headerTitle.setText(R.string.setting_security_policy);
                wvContent.loadUrl("file:///android_asset/app_html/security_policy.html");
                break;
            case VOUCHER_TERM_USE:
                headerTitle.setText(R.string.voucher_policy);
                wvContent.loadUrl("file:///android_asset/app_html/voucher_term_use.html");
                break;
        }
    }
}
