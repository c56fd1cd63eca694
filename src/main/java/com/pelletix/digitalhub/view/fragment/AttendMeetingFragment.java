/*
 * Shows the user's meeting web page in a WebView and catches each clicked link, sending it to a
 * native screen, a logout, an outside viewer, a WeChat image share, or back into the WebView.
 * loadMeetingPage builds the page address. When the profile reports isNtidLogin, it first posts a
 * token request, and onMessageReceived adds the returned token to the address before loading.
 * Otherwise it loads the page directly. The context saved in onAttach is used by every toast, by
 * the WeChat API and by the cache path.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.nav.IntentNavigator;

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

public class AttendMeetingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context context;
    private String meetingUrl;
    WebView webView;

    private IWXAPI wxApi;

    /**
     * Draws bitmap2 centered over a new ARGB_8888 copy of bitmap, scaled so its drawn width is a
     * fifth of the base width. A null or zero-size base gives null. A null or zero-size overlay
     * returns the base unchanged.
     */
    private static Bitmap overlayBitmap(Bitmap bitmap, Bitmap bitmap2) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap2 == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int width2 = bitmap2.getWidth();
        int height2 = bitmap2.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        if (width2 == 0 || height2 == 0) {
            return bitmap;
        }
        // Example: a base 200 wide with an icon 96 wide gives f = 200 / 5 / 96 ≈ 0.417, so the
        // icon is drawn about 40 px wide.
        float f = (((width * 1.0f) / 5.0f) / width2);
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            // Scaling about the base's center keeps the overlay centered, because the next line
            // places its midpoint at (width/2, height/2) in unscaled coordinates.
            canvas.scale(f, f, width / 2, height / 2);
            canvas.drawBitmap(bitmap2, (width - width2) / 2, (height - height2) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // On any drawing failure the caller gets null instead of a partly drawn image.
            createBitmap = null;
            e.getStackTrace();
        }
        return createBitmap;
    }

    @BindView(R.id.progressBarLayout)
    RelativeLayout progressBarLayout;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

    }

    @Override
    public void onClick(View v) {

    }

    //生成消息唯一标识
    private String makeTransactionId(String type) {
        // Builds the type prefix followed by the current millisecond clock value. Two calls with
        // the same type in the same millisecond get the same id.
        return (type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the context saved in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        View view = inflater.inflate(R.layout.fragment_attend_meeting, container, false);
        ButterKnife.bind(this, view);

        webView = (WebView) view.findViewById(R.id.fragment_attendmeeting_webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString("e-intelligence-ua");
        // The client set a few lines below replaces this one, because a WebView keeps only the
        // last client given to it.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The overlay hides only at 100 percent. Below that it is shown, and the early
                // return skips resetting it while it is already visible.
                if (newProgress == 100) {
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    if (progressBarLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    progressBarLayout.setOnClickListener(null);
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                Toast.makeText(context, "加载参加会议页面失败，请重试", Toast.LENGTH_SHORT).show();
            }

            // Every branch returns true, so the WebView never navigates by itself. Plain links are
            // loaded explicitly at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                Log.v("hef", "参加会议url跳转---------hcpgrv----------" + urlStr);

                Uri uri = Uri.parse(urlStr);
                // Links on either of these authorities open the native meeting detail screen. The
                // link is consumed even when it has no confId, and the empty check assumes
                // getQueryParam returns a non-null string.
                if ("host-one.example:36733".equals(uri.getAuthority()) || "host-two.example:36733".equals(uri.getAuthority())) {
                    //会议详情
                    String confId = UrlUtil.getQueryParam(urlStr, "confId");
                    if (!confId.isEmpty()){
                        IntentNavigator.openMeetingDetail(context, confId, 1);
                    }
                    return true;
                } else if ("/login".equals(uri.getPath())) {
                    // A /login path on any host is treated as an authentication failure. With an
                    // HttpActivity host, the user is told and logged out, and progress is shown
                    // once logout reports back. With any other host the link is just dropped.
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof HttpActivity) {
                        Toast.makeText(context, "用户身份验证故障，请重新登录", Toast.LENGTH_SHORT).show();
                        LogoutManager.getInstance().logout(
                                (HttpActivity) getActivity(), (HttpActivity) getActivity(),
                                ((HttpActivity) activity).getNetworkType(), new LogoutListener() {
                                    @Override
                                    public void onLogout() {
                                        showProgress();
                                    }
                                });
                    }
                    return true;
                }
                // Uploaded files and links with the custom start-date path are handed to another
                // app through ACTION_VIEW instead of loading here.
                if (urlStr.contains("/sites/default/files/") || urlStr.contains("meeting_start_date/_custom")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                // Links with app_share=1 are not opened. Their full URL is encoded as a 200x200 QR
                // image in the cache directory, overlaid with the launcher icon and sent to a
                // single WeChat chat.
                if (urlStr.contains("app_share=1")) {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    WXMediaMessage msg = new WXMediaMessage();
                    // The same file name is used each time, so every share overwrites the previous
                    // QR image.
                    String filePath = context.getCacheDir().getAbsolutePath() + "/ID_QR";
                    QrCodeUtil.generateQrCode(urlStr, 200, 200, null, filePath);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        Toast.makeText(context, "QR file didn't found", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    bmp = overlayBitmap(bmp, icon);
                    WXImageObject imageObject = new WXImageObject(bmp);
                    msg.mediaObject = imageObject;

                    // The thumbnail is scaled from bmp before bmp is recycled, because a recycled
                    // bitmap can no longer be drawn from.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = QrCodeUtil.toPngBytes(thumbBmp, true);
                    bmp.recycle();

                    req.transaction = makeTransactionId("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                    return true;
                }

                // Any other link loads inside this WebView, so navigation stays in the fragment.
                view.loadUrl(urlStr);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        this.context = con;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("hef", "----------hcpgrv----------onDestroyView");
        // Clears the web storage used by page scripts for the whole app, so the next page load
        // starts without stored page data.
        WebStorage.getInstance().deleteAllData();
    }

    public void loadMeetingPage() {
        // Uses the base address from the system property digitalhub.portal.base when it is set,
        // otherwise the default, and appends /my-meeting. This must run after onCreateView,
        // because it uses webView.
        meetingUrl = System.getProperty("digitalhub.portal.base", "https://portal.example") + "/my-meeting";
        Log.v("hef", "参加会议：--hcpgrv-----loadURL---------" + meetingUrl);

        // On this path nothing loads yet. The page loads only when onMessageReceived handles the
        // GetNtidAccessToken reply, which reads meetingUrl as set above.
        if (ProfileModel.getProfileData().isNtidLogin()) {
            showProgress();
            HashMap<String, Object> params = new HashMap<>();
            params.put("userGuid", ProfileModel.getProfileData().getUuid());

            RequestManager.httpContentCallPost(
                    this, new MultiItemRequestBean(params), new GetAccessTokenBean(), "GetNtidAccessToken");
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Sets universal access from file URLs to false, found by reflection, so file
                    // pages can't read other origins. Any failure of the lookup or the call is
                    // only logged, and the page still loads.
                    Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                    if (m != null) {
                        m.invoke(webView.getSettings(), false);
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
            webView.loadUrl(meetingUrl);
        }
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        // The base class handles the message first. After that this method reports every message
        // as handled, including replies for other methods.
        if (super.onMessageReceived(msg)) {
            return true;
        }
        BaseResponse baseResponse = parseResponse(msg);
        if ("GetNtidAccessToken".equals(baseResponse.getMethodName())) {
            // The progress shown in loadMeetingPage is dismissed on any reply, success or failure.
            dismissProgress();
            if (baseResponse.getReturnCode() == 200) {
                GetAccessTokenBean bean = (GetAccessTokenBean) baseResponse.getObjResponse();
                // Loading needs three things: HTTP return code 200, a body code string of "200",
                // and a non-empty token.
                if (bean.getCode().equals("200") && bean.getAccessToken().length() > 0) {
                    String url = meetingUrl + "?token=" + bean.getAccessToken() + "&app_type=app";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                            if (m != null) {
                                m.invoke(webView.getSettings(), false);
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
                    this.webView.loadUrl(url);

                } else {
                    // This runs when the server answered but refused the token, so the body's
                    // error description is shown.
                    Toast.makeText(context, bean.getError_description(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // This runs when the request itself failed, so the transport error message is
                // shown.
                Toast.makeText(context, baseResponse.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

}
