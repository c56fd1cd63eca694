/*
 * Hosts a login page in a WebView loaded from the "url" intent extra, with a toolbar, a progress
 * bar tied to page loading and a back icon. URL interception decides the outcome. A "digitalhub"
 * link other than the close link counts as a successful login: the login domain's cookies are
 * saved into ProfileModel, and the link is re-dispatched as a VIEW intent before the activity
 * closes. The close link and an origin API URL also end the activity.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.KeyboardLayoutFixer;
import com.pelletix.digitalhub.model.ProfileModel;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.hcp_login_webview)
    WebView hcpWebview;
    @BindView(R.id.fragment_hcp_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and Butter Knife binding come first because the bound fields are used
        // right after. super.onCreate runs only at the end of this method.
        setContentView(R.layout.activity_login);
        KeyboardLayoutFixer.attach(this);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_login);
        setSupportActionBar(toolbar);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();

        hcpWebview.getSettings().setDomStorageEnabled(true);
        hcpWebview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load of the login page go to the network.
        hcpWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getIntent().getStringExtra("url");
        System.out.println("url :" + url);
        hcpWebview.loadUrl(url);
        hcpWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressbar.setProgress(newProgress);
                // The bar is hidden at 100 percent and made visible again when a later load
                // reports less.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() != View.VISIBLE)
                        mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        });
        hcpWebview.setWebViewClient(new WebViewClient() {
            //网页打开完成回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows a short toast asking the user to retry loading the login
                // page.
                Toast.makeText(LoginActivity.this, "加载医生登录页出现故障，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("hef", "打开登录地址的url跳转" + "---------hcpgrv----------" + url);
                if (url.startsWith("digitalhub") && !url.equals("digitalhub://closepage/")) {
                    System.out.println("hcp login success");
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are read only for the login domain taken from ApplicationData, so
                    // cookies set for other domains are not captured.
                    String cookieStr = cookieManager.getCookie(ApplicationData.getInstance().getDataInterface().getGrvloginDomain());
                    ProfileModel.setCookies(cookieStr);
                    Log.d("hef", "取cookies---------hcpgrv----------" + "-------" + ApplicationData.getInstance().getDataInterface().getGrvloginDomain());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("DHApi/api/mobile/origin")) {
                    hcpWebview.setVisibility(View.INVISIBLE);
                    finish();
                    return false;
                } else if (!url.equals("digitalhub://closepage/")) {
                    return false;
                }
                LoginActivity.this.finish();
                return true;
            }
        });
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The back icon closes the activity directly.
     */
    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
