/*
 * Runs an employee single sign-on inside an embedded WebView. onCreate builds an authorization URL
 * from two system properties, falling back to built-in defaults, and loads it with the cache
 * cleared and with DOM storage and JavaScript on. A WebChromeClient mirrors load progress in a
 * progress bar, and a WebViewClient watches navigations. When the login flow navigates to a URL
 * starting with digitalhub, that URL is handed to the system as a view intent and this screen
 * closes. The back icon and the home menu item both leave the screen.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.pelletix.digitalhub.R;

public class EmployeeLoginActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fragment_employee_webview)
    WebView employeeWebview;
    @BindView(R.id.fragment_employee_progressbar)
    ProgressBar mProgressbar;

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employee_login);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_employee_login);
        setSupportActionBar(toolbar);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init(); //修改状态栏字体颜色

        // Passing true also clears cached files on disk, so the first load does not reuse earlier
        // resources.
        employeeWebview.clearCache(true);
        WebSettings webSettings = employeeWebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // Each base comes from System.getProperty, which returns the given default when the
        // property is unset. The API base supplies the page the login redirects back to.
        String url = System.getProperty("digitalhub.sso.base", "https://login.example") + "/as/authorization.oauth2?client_id=YOUR_CLIENT_ID&response_type=code&pfidpadapterid=YOUR_IDP_ADAPTER_ID&redirect_uri=" + System.getProperty("digitalhub.api.base", "https://meeting.example:36733") + "/DHApi/Web/LoggingIn.html";
        System.out.println("url :" + url);
        employeeWebview.loadUrl(url);

        employeeWebview.setWebChromeClient(new WebChromeClient(){
            // At 100 the bar is hidden. Below that it is made visible only if it isn't already, so
            // repeated progress events skip the redundant call.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100)
                    mProgressbar.setVisibility(View.GONE);
                else {
                    if(mProgressbar.getVisibility() == View.VISIBLE) return;
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        });


        employeeWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(EmployeeLoginActivity.this, "加载员工登录页出现故障，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Returning true stops the WebView from loading the URL itself, and false lets it
            // navigate normally. So only the digitalhub-prefixed redirect leaves the page, as an
            // external view intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("digitalhub")) {
                    System.out.println("employee login success");
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
