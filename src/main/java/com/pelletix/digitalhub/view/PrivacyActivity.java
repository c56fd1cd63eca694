/*
 * Title and HTML text come from string resources chosen by the "type" extra and are loaded
 * straight into the WebView with no network request, so the progress bar is hidden at once.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelletix.digitalhub.R;

/**
 * Shows the user agreement (extra "type" = "statement_page") or the privacy policy
 * ("private_page").
 */
public class PrivacyActivity extends BaseActivity {
    Toolbar toolbar;
    TextView mTitleTv;
    ProgressBar mProgressbar;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Any other type, including a missing extra, shows the privacy policy.
        boolean statement = "statement_page".equals(getIntent().getStringExtra("type"));
        mTitleTv.setText(statement ? R.string.statement_title : R.string.privacy_title);
        String text = getString(statement ? R.string.statement_message : R.string.privacy_message);
        // A null base URL renders the resource string as HTML decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        mProgressbar.setVisibility(ProgressBar.GONE);
    }

    public void onClick() {
        finish();
    }
}
