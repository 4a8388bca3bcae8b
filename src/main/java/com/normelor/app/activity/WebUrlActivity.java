/*
 * Opens the page at the "url" extra in a WebView, with the "title" extra as heading; invoke fills
 * both extras. Links stay inside the WebView, the back key walks the WebView history before
 * leaving the page, and the WebView is destroyed with the activity.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;

/**
 * Shows a server page (agreement, help, rules) in a WebView under a title bar.
 */
public class WebUrlActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Works from any Context: a context that is not an Activity, such as the application, has no
     * task to start into, so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void invoke(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, WebUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
        ButterKnife.bind(this);
        setTitle(tvTitle, getIntent().getStringExtra("title"));
        onBack(llLeft);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load in this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while there is one; only on the first page does it
        // fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
