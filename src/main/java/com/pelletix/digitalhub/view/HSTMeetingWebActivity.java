/*
 * Shows a meeting page in a WebView. The URL comes URL-decoded from the "meeting_url" intent
 * extra, and each link the page follows is loaded in the same WebView.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelletix.digitalhub.R;

import java.net.URLDecoder;

public class HSTMeetingWebActivity extends BaseActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hst_meeting);
        String url = URLDecoder.decode( getIntent().getStringExtra("meeting_url"));
        Log.d("url_decode",url);
        webView=(WebView) findViewById(R.id.web_hst_meeting);
        // DOM storage and JavaScript are switched on before the first load so the page's scripts
        // can run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
