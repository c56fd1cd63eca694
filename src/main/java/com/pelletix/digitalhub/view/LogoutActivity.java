package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.pelletix.digitalhub.R;

/**
 * Opens the login server's logout page (extra "url") so it ends the web session; when the page
 * has loaded, or it redirects back to the app, the entrance screen starts afresh.
 */
public class LogoutActivity extends BaseActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("digitalhub")) {
                    toEntrance();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                toEntrance();
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void toEntrance() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LoginEntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
