/*
 * Shows a web portal inside the fragment, with a progress bar that tracks page loading.
 * onCreateView binds the views and enables JavaScript and DOM storage. It installs a
 * WebChromeClient whose progress callback drives the bar and a WebViewClient that keeps navigation
 * inside the WebView, then loads the start URL.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;

public class PfizerProFragment extends BaseFragment {
    @BindView(R.id.fragment_pfizerpro_webview)
    WebView pfizerProWebView;
    @BindView(R.id.fragment_pfizerpro_progressbar)
    ProgressBar mProgressbar;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pfizer_pro, container, false);
        ButterKnife.bind(this, view);
        // Pages that rely on script or DOM storage do not work in the WebView without these two
        // settings.
        pfizerProWebView.getSettings().setDomStorageEnabled(true);
        pfizerProWebView.getSettings().setJavaScriptEnabled(true);
        // This plain client is replaced by the one set below; only the last setWebViewClient call
        // takes effect.
        pfizerProWebView.setWebViewClient(new WebViewClient());
        pfizerProWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar follows progress from 0 to 100, hides at 100 and is shown again for any
                // lower value, so each new navigation makes it reappear.
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() != View.VISIBLE)
                        mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        });
        pfizerProWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {


            }
        });
        // Runs on each view creation, so the page reloads whenever the fragment's view is rebuilt.
        pfizerProWebView.loadUrl("https://www.hcp-portal.example");

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
