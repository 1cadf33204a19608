/*
 * Shows a fixed help web page under a title bar with a back arrow. launchActivity starts it with
 * no extras, and onCreate inflates the layout, binds the views, then wires the back arrow and
 * loads the page.
 */
package com.velderex.kola.messenger.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;

public class TutorialActivity extends BaseActivity {

  public static String EXTRA_URL_KEY = "tut_url";

  @BindView(R.id.imv_back) ImageView imvBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.web_tut) WebView webTut;

  public static void launchActivity(Context ctx) {
    ctx.startActivity(new Intent(ctx, TutorialActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before ButterKnife.bind, which searches the window's decor view for
    // the three ids.
    setContentView(R.layout.activity_diamond_tut);

    ButterKnife.bind(this);

    imvBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    tvTitle.setText("Hướng dẫn");

    // A default WebChromeClient is attached before loading so that the WebView has a handler for
    // page-level UI events.
    webTut.setWebChromeClient(new WebChromeClient());
    webTut.loadUrl("http://mob.tutorial.example/adimage/huongdan/");
  }
}
