/*
 * Shows a web page in a WebView with a progress bar, and ButterKnife fills both fields when the
 * view is created. A URL given before the view exists is kept in pendingUrl and passed to
 * PassActivity.showPage in onCreateView, while a later URL loads straight away.
 */
package com.pelletix.digitalhub.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.view.PassActivity;

/**
 * Web tab showing the page handed to loadUrl (a link opened from a meeting).
 */
public class ActivityFragment extends Fragment {
    WebView mWebview;
    ProgressBar mProgressbar;
    private String pendingUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ButterKnife.bind(this, view);
        PassActivity.showPage(mWebview, mProgressbar, pendingUrl);
        return view;
    }

    public void loadUrl(String url) {
        // The URL is stored even when it also loads now, so a recreated view shows the latest one.
        pendingUrl = url;
        if (mWebview != null) {
            mWebview.loadUrl(url);
        }
    }
}
