/*
 * Diamond guide pages: the web twin of messenger.TutorialActivity, showing the page whose url
 * launchActivity passes under TutorialActivity.EXTRA_URL_KEY.
 */
package com.velderex.kola.messenger.diamond.tut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.messenger.TutorialActivity;

public class DiamondTutActivity extends BaseActivity {

    public static void launchActivity(Context ctx, String url) {
        Intent intent = new Intent(ctx, DiamondTutActivity.class);
        intent.putExtra(TutorialActivity.EXTRA_URL_KEY, url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_tut);

        ImageView imvBack = findViewById(R.id.imv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        WebView webTut = findViewById(R.id.web_tut);

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("Hướng dẫn");

        webTut.setWebChromeClient(new WebChromeClient());
        webTut.loadUrl(getIntent().getStringExtra(TutorialActivity.EXTRA_URL_KEY));
    }
}
