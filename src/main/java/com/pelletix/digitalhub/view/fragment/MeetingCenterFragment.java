/*
 * Shows the web meeting center in a WebView and turns certain page links into app actions. When
 * the fragment becomes visible it builds the page URL. For NTID logins it first requests an access
 * token and loads the page with that token once onMessageReceived gets a successful reply;
 * otherwise it loads the page at once. A WebViewClient intercepts each navigation: meeting links
 * open the native detail screen, a /login path logs the user out, file and date links go to an
 * external viewer, and share links become a QR image sent to a WeChat chat. The progress bar
 * follows page loading and closes the progress dialog at 100%.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.nav.IntentNavigator;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.LogoutListener;
import com.pelletix.digitalhub.Util.LogoutManager;
import com.pelletix.digitalhub.Util.QrCodeUtil;
import com.pelletix.digitalhub.Util.UrlUtil;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GetAccessTokenBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HttpActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MeetingCenterFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    @BindView(R.id.fragment_meetingcenter_progressbar)
    ProgressBar mProgressbar;

    /**
     * Found by id in onCreateView rather than bound; setUserVisibleHint and onMessageReceived load
     * pages into it.
     */
    WebView webView;

    /**
     * WeChat handle created and registered in onCreateView; the share branch sends through it.
     */
    private IWXAPI wxApi;
    /**
     * Set in onAttach; used for toasts, the cache directory and navigation from inside the web
     * clients.
     */
    private Context context;
    /**
     * Meeting center base URL. It is set when the fragment becomes visible, and both load paths
     * add query parameters to it.
     */
    private String url;

    // Overrride the onAttach method
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_center,
                container, false);
        ButterKnife.bind(this, view);
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        webView = (WebView) view
                .findViewById(R.id.fragment_meetingcenter_webview);
        // DOM storage and JavaScript are enabled for the page, and the custom user agent string is
        // sent with its requests.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("e-intelligence-ua");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                mProgressbar.setProgress(progress);
                // At 100% the bar is hidden and the progress dialog opened by setUserVisibleHint
                // is closed. Any lower value makes the bar visible again.
                if (progress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                    Log.v("hef", "hef-------------onProgressChanged");
                    dismissProgress();
                } else {
                    if (mProgressbar.getVisibility() != View.VISIBLE) {
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // This client replaces the plain one set above and handles errors and navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.v("hef", "hef-------------onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the user is told to retry and the progress dialog is closed, so
                // it does not wait for progress to reach 100.
                Toast.makeText(context, "所有会议页面加载失败，请重试", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Always returns true, so the WebView never loads a URL by itself. The checks run
                // in order and the first match wins; ordinary links are loaded through loadUrl at
                // the end.
                Uri uri = Uri.parse(url);
                // Links to either meeting host open the native meeting detail for their confId.
                // They are never shown in the WebView, even when the confId is empty.
                if ("conf-mobile.example:36733".equals(uri.getAuthority())
                    || "conf-mobile-test.example:36733".equals(uri.getAuthority()) ){
                    String confID = UrlUtil.getQueryParam(url, "confId");
                    if (!confID.isEmpty()) {
                        IntentNavigator.openMeetingDetail(context, confID, 1);
                    }
                    return true;
                }

                // A /login path means the web session was rejected. The user is warned and logged
                // out through LogoutManager, but only when the host is an HttpActivity, and the
                // listener shows the progress dialog on logout.
                if ("/login".equals(uri.getPath())) {
                    FragmentActivity activity = getActivity();
                    if(activity != null && (activity instanceof HttpActivity)) {
                        Toast.makeText(context, "用户身份验证故障，请重新登录", Toast.LENGTH_SHORT).show();
                        LogoutManager.getInstance().logout(((HttpActivity) getActivity()),
                                ((HttpActivity) getActivity()),
                                ((HttpActivity)activity).getNetworkType(),
                                new LogoutListener() {
                                    @Override
                                    public void onLogout() {
                                        showProgress();
                                    }
                                });
                    }
                    return true;
                }

                // Uploaded files and custom meeting date links go to whatever app handles
                // ACTION_VIEW for the URL.
                if (url.contains("/sites/default/files/")
                        || url.contains("meeting_start_date/_custom")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                // Share links are encoded, full URL included, as a QR image and sent to a WeChat
                // chat instead of being opened.
                if (url.contains("app_share=1")) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    WXMediaMessage msg = new WXMediaMessage();

                    // generate QR image file
                    String fileName = context.getCacheDir().getAbsolutePath()
                            + "/ID_QR";
                    // Writes a 200x200 QR of the URL to a cache file, then reads the file back; if
                    // the file is missing, the share stops with a toast.
                    QrCodeUtil.generateQrCode(url, 200, 200, null, fileName);
                    File file = new File(fileName);
                    if (!file.exists()) {
                        Toast.makeText(context,"QR file didn't found", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    Resources r = getResources();
                    // mergeBitmaps draws the launcher icon over the centre of the QR at one fifth
                    // of its width.
                    Bitmap variableBmp = BitmapFactory.decodeResource(r,
                            R.drawable.ic_launcher);
                    bitmap = mergeBitmaps(bitmap, variableBmp);

                    WXImageObject imgObj = new WXImageObject(bitmap);
                    msg.mediaObject = imgObj;

                    // A 150x150 scaled copy becomes PNG bytes for the message thumbnail before the
                    // full bitmap is recycled.
                    Bitmap thumbnailBmp = Bitmap.createScaledBitmap(bitmap,
                            150, 150, true);

                    msg.thumbData = QrCodeUtil.toPngBytes(thumbnailBmp, true);
                    bitmap.recycle();

                    // The transaction tag is "img" followed by the current time in milliseconds.
                    // WXSceneSession sends the message to a chat.
                    req.transaction = createTransactionId("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    wxApi.sendReq(req);
                    return true;
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Draws bitmap2 centred over bitmap1, at one fifth of bitmap1's width, on a new ARGB_8888
     * bitmap. A null or zero-sized bitmap1 gives null, a null or zero-sized bitmap2 returns
     * bitmap1 itself, and any exception while drawing gives null.
     */
    private static Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null)
            return null;
        if (bitmap2 == null)
            return bitmap1;

        int w1 = bitmap1.getWidth();
        int h1 = bitmap1.getHeight();
        int w2 = bitmap2.getWidth();
        int h2 = bitmap2.getHeight();
        if ((w1 == 0) || (h1 == 0))
            return null;
        if ((w2 == 0) || (h2 == 0))
            return bitmap1;

        // For a 200-wide QR and a 144-wide icon the scale is 200/5/144 ≈ 0.278, which draws the
        // icon 40 pixels wide.
        float scale = ((float) w1) / 5 / w2;

        Bitmap result;
        result = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap1, 0, 0, null);
            // Scaling about the canvas centre, then drawing at ((w1-w2)/2, (h1-h2)/2), puts the
            // icon's centre on that centre at any scale. Height scales by the same factor.
            canvas.scale(scale, scale, w1 / 2, h1 / 2);
            canvas.drawBitmap(bitmap2, (w1 - w2) / 2, (h1 - h2) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            result = null;
            e.getStackTrace();
        }
        return result;
    }

    /**
     * Tags a request with the current time in milliseconds, prefixed by type when type is not
     * null.
     */
    private String createTransactionId(String type) {
        if (type == null)
            return String.valueOf(System.currentTimeMillis());
        return type + System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (getActivity() != null)) {
            // The base comes from the digitalhub.portal.base system property, or the built-in
            // default when it is unset. It must be set here before the token reply arrives,
            // because onMessageReceived appends to it.
            url = System.getProperty("digitalhub.portal.base", "https://portal.example") + "/meeting-center";
            // NTID logins need a token first. The progress dialog opens, and the reply comes back
            // to this fragment through onMessageReceived, which loads the page.
            if (ProfileModel.getProfileData().isNtidLogin()) {
                showProgress();
                // 调用获取ntid token接口
                HashMap<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userGuid", ProfileModel.getProfileData().getUuid());
                RequestManager.httpContentCallPost(this,
                        new MultiItemRequestBean(bodyMap),
                        new GetAccessTokenBean(), "GetNtidAccessToken");
            }else {
                try {
                    // On API 16 and later, universal access from file URLs is turned off through
                    // reflection. Any reflection failure is only printed, and the page still
                    // loads.
                    if (Build.VERSION.SDK_INT >= 16) {
                        Class<?> clazz = webView.getSettings().getClass();
                        Method method = clazz.getMethod(
                                "setAllowUniversalAccessFromFileURLs", boolean.class);
                        if (method != null) {
                            method.invoke(webView.getSettings(), false);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Without a token the page gets only the app_type flag.
                String finalUrl = url + "?app_type=app";
                webView.loadUrl(finalUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        // The base class sees the message first; if it returns true, handling ends here.
        if (super.onMessageReceived(msg)) {
            return true;
        }

        BaseResponse response = parseResponse(msg);
        String methodName = response.getMethodName();

        // Only the token reply is handled, and any message that reaches this point is reported as
        // consumed.
        if ("GetNtidAccessToken".equals(methodName)) {
            // Each failure closes the dialog and shows a toast. An HTTP status other than 200
            // shows the error detail; a body code other than "200" or an empty token shows the
            // error description.
            if (response.getReturnCode() == 200) {
                GetAccessTokenBean bean = (GetAccessTokenBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    if (bean.getAccessToken().length() > 0) {
                         // On success the token and app flag are appended, e.g. base +
                         // "/meeting-center?token=abc&app_type=app". The dialog stays up until the
                         // page reports 100%.
                         String finalUrl = url + "?token=" + bean.getAccessToken() + "&app_type=app";
                        try {
                            if (Build.VERSION.SDK_INT >= 16) {
                                Class<?> clazz = webView.getSettings().getClass();
                                Method method = clazz.getMethod(
                                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                                if (method != null) {
                                    method.invoke(webView.getSettings(), false);
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl(finalUrl);

                    } else {
                        dismissProgress();
                        Toast.makeText(context, bean.getError_description(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgress();
                    Toast.makeText(context, bean.getError_description(), Toast.LENGTH_SHORT).show();
                }
            } else {
                dismissProgress();
                Toast.makeText(context, response.getErrorDetail().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public void onNetworkRetry() {
        // After a network retry the status bar is set back to transparent with dark icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }
}
