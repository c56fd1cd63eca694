/*
 * onCreate binds the views and hands the web view, progress bar and URL to showPage, a static
 * helper other screens can call for the same setup. showPage enables JavaScript and DOM storage,
 * ties the bar to load progress, and lets a close-page redirect finish whichever activity hosts
 * the view.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

/**
 * Web page of extra "setmessage" (the public meeting's extra-information page), with a progress
 * bar; the back button and a digitalhub://closepage/ redirect close it.
 */
public class PassActivity extends BaseActivity {
    Toolbar toolbar;
    WebView mWebview;
    ProgressBar mProgressbar;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelletix.digitalhub.R.layout.activity_pass);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        showPage(mWebview, mProgressbar, getIntent().getStringExtra("setmessage"));
    }

    /**
     * Being static, it reaches the hosting screen through view.getContext(), which must be an
     * Activity for the close redirect's cast to hold.
     */
    public static void showPage(WebView webView, final ProgressBar progressBar, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at 100 and shows again on any later load below 100.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the close URL itself; any other
                // URL returns false and loads in place.
                if (url.startsWith("digitalhub://closepage")) {
                    ((android.app.Activity) view.getContext()).finish();
                    return true;
                }
                return false;
            }
        });
        // An empty or missing URL leaves the view configured but blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back button handler; it only closes this screen.
     */
    public void onClick() {
        finish();
    }
}
