/*
 * Shows the profile page: a RecyclerView of PersonContent rows, plus a WebView section that loads
 * an edit page supplied by the server. onCreateView builds the adapter from the profile's NTID
 * flag, and onResume rebuilds the rows so that changes made in other activities appear.
 * fetchEditUrl sends the "NewGRVMobile/RedirectToEdit" request. onMessageReceived takes that
 * reply, stores editUrl and calls initWebView, which copies the stored cookie into CookieManager
 * and loads the page, but only for non-NTID logins. The adapter's logout callback opens a confirm
 * dialog that hands off to LogoutManager. The host activity must implement
 * OnPersonItemSelectedListener.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CustomNestedScrollWebView;
import com.pelletix.digitalhub.Util.KeyboardLayoutFixer;
import com.pelletix.digitalhub.Util.LogoutListener;
import com.pelletix.digitalhub.Util.LogoutManager;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GrvHcpEditResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HttpActivity;
import com.pelletix.digitalhub.view.fragment.dummy.PersonContent;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

import java.util.HashMap;

/**
 * 我的页面的主体部分--是所有的个人个人信息展示栏目和修改Activity的入口
 * <p/>
 * Activity containing this fragment MUST implement the {@link com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener}
 * interface.
 */
public class personItemFragment extends BaseFragment {

    @BindView(R.id.personitem_webview)
    CustomNestedScrollWebView personItemWebView;

    @BindView(R.id.fragment_hcp_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.webview_rl)
    RelativeLayout webViewRl;

    /**
     * Host activity, set in onAttach, cleared in onDetach and handed to the adapter.
     */
    private OnPersonItemSelectedListener listener;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    /**
     * Grid column count. It is 1 unless the arguments carry "column-count".
     */
    private int columnCount = 1;
    private MypersonItemRecyclerViewAdapter adapter;
    /**
     * Last edit page URL returned by the server. fetchEditUrl reloads it when no request can be
     * sent.
     */
    private String editUrl="";
    /**
     * URL last passed to initWebView. The WebView returns to it after editing, and a navigation to
     * it triggers a cookie refresh.
     */
    private String currentUrl="";

    @Override
    public boolean onMessageReceived(Message msg) {
        // The base class handles the message first. Anything that reaches the end of this method
        // is reported as handled.
        if (super.onMessageReceived(msg)) {
            return true;
        }
        BaseResponse response = parseResponse(msg);
        if ("NewGRVMobile/RedirectToEdit".equals(response.getMethodName())) {
            // The progress bar shown by fetchEditUrl is hidden before the result is checked, so it
            // goes away on success and on failure.
            dismissProgress();
            // Success needs two checks: the transport return code as the int 200, then the body
            // code as the string "200".
            if (response.getReturnCode() == 200) {
                Log.v("hef",response.toString());
                GrvHcpEditResponseBean resBean = (GrvHcpEditResponseBean) response.getObjResponse();
                if (resBean.getCode().equals("200")) {
                    // An empty or null edit URL leaves the WebView untouched.
                    if (!"".equals(resBean.getEditUrl()) && resBean.getEditUrl() != null) {
                        editUrl = resBean.getEditUrl();
                        Log.v("hef","编辑接口调用成功---------hcpgrv----------" + "编辑页面url:"+editUrl);
                        initWebView(editUrl);
                    }
                } else {
                    // Server-side and transport failures are only logged, and nothing is loaded.
                    logHttpError(resBean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attachment fail at once with a
        // RuntimeException.
        if (context instanceof OnPersonItemSelectedListener) {
            listener = (OnPersonItemSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personitem_list, container, false);
        // The binding must come before any use of recyclerView or the WebView fields.
        ButterKnife.bind(this, view);


        // Set the adapter
        Context context = view.getContext();

        KeyboardLayoutFixer.attach(getActivity());

        // With the default single column, the grid lays the rows out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        // ProfileModel.getProfileData() must be non-null here, or building the adapter throws a
        // NullPointerException.
        adapter = new MypersonItemRecyclerViewAdapter(context,
                new PersonContent(
                        ProfileModel.getProfileData().isNtidLogin()).getITEMS(),
                listener);
        // The permission column depends on the person data held by ApplicationData, which is a
        // different source from ProfileModel above.
        adapter
                .setShowPermission(ApplicationData.getInstance().getDataInterface().getPersonData().isNtidLogin());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter's logout action routes to the confirm dialog.
        adapter.setLogoutListener(() -> showLogoutDialog());

        return view;
    }

    private void initWebView(final String url){
        // Stored before loading so shouldOverrideUrlLoading can compare later navigations against
        // it.
        currentUrl = url;

        Log.v("hef","初始化编辑页面---------hcpgrv----------setWebView");
        //如果是ntid登录，就隐藏webview
        if (!ApplicationData.getInstance().getDataInterface().getPersonData().isNtidLogin())
        {
            webViewRl.setVisibility(View.VISIBLE);

            // Cookies are pushed only when a non-empty cookie string is stored, and before
            // loadUrl, so the first request carries them.
            if (ApplicationData.getInstance().getDataInterface().getCookieStr()!=null && !"".equals(ApplicationData.getInstance().getDataInterface().getCookieStr()))
            {
                syncCookies();
            }

            personItemWebView.getSettings().setDomStorageEnabled(true);//允许DOM storage
            personItemWebView.getSettings().setJavaScriptEnabled(true);//允许JavaScript解析
            // Each load bypasses the WebView cache and fetches the page from the network.
            personItemWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            personItemWebView.loadUrl(url);

            personItemWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    mProgressbar.setProgress(newProgress);
                    // At 100 the bar is hidden. Below 100 it is shown, and the early return skips
                    // setting a visibility it already has.
                    if (newProgress == 100) {
                        mProgressbar.setVisibility(View.GONE);
                    } else {
                        if (mProgressbar.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                }
            });
            personItemWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error only shows a toast and leaves the page as it is.
                    Toast.makeText(getActivity(),"加载医生编辑页出现故障，请重试",Toast.LENGTH_SHORT).show();
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.v("hef","编辑页url跳转---------hcpgrv----------"+url);
                    // The custom-scheme URL marks the end of editing. The WebView reloads
                    // currentUrl, and returning true stops it from navigating to that scheme
                    // itself.
                    if(url.equals("digitalhub://editpage/"))
                    {
                        //编辑结束后返回之前的页面
                        personItemWebView.loadUrl(currentUrl);
                        return true;
                    }else if(url.equalsIgnoreCase(currentUrl)){
                        //重定向到之前登录的页面，此时cookie已经过期，需要重新提取cookie
                        String cookieStr = CookieManager.getInstance().getCookie(ApplicationData.getInstance().getDataInterface().getGrvloginDomain());
                        // Saves the login domain's current cookie string from CookieManager into
                        // ProfileModel.
                        ProfileModel.setCookies(cookieStr);
                        Log.d("hef","session过期后重新取cookies---------hcpgrv----------"+"-------"+ApplicationData.getInstance().getDataInterface().getGrvloginDomain());
                    }
                    // For every other URL, and after the cookie refresh, the WebView loads the
                    // page itself.
                    return false;
                }
            });
        }
        else
        {
            // NTID logins never show the web section.
            webViewRl.setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        // Of the three callbacks only confirm acts; ok and cancel do nothing.
        new ConfirmDialog().show(getActivity(), false, false, "",
                getString(R.string.dialog_logout_str), "", "", "",
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void ok() {

                    }

                    @Override
                    public void confirm() {
                        FragmentActivity acti = getActivity();
                        // Logout runs only when the host is an HttpActivity, which is passed in
                        // two argument positions along with its network type. The onLogout
                        // callback shows a progress bar.
                        if (acti instanceof HttpActivity) {
                            LogoutManager lomanager = LogoutManager.getInstance();
                            lomanager.logout((HttpActivity) getActivity(),
                                    (HttpActivity) getActivity(),
                                    ((HttpActivity) acti).getNetworkType(),
                                    new LogoutListener() {
                                        @Override
                                        public void onLogout() {
                                            showProgress();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void cancel() {
                    }

                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnPersonItemSelectedListener {
        void onPersonItemSelected(PersonContent.PersonItem item);
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次返回到我的页面里，通过重新获取ProfileModel.getProfileData()信息，保证修改后的信息马上改掉
        adapter.setItems(new PersonContent(ProfileModel.getProfileData().isNtidLogin()).getITEMS());
        adapter.notifyDataSetChanged();
    }

    private void syncCookies(){
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are accepted, including third-party ones for this WebView on API 21 and
            // above. The stored string is then set for the login domain.
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.setAcceptThirdPartyCookies(personItemWebView,true);
            }
            Log.v("hef","打开编辑页面获取cookies---------hcpgrv----------");
            Log.v("hef","打开编辑页面获取domain---------hcpgrv----------"+ApplicationData.getInstance().getDataInterface().getGrvloginDomain());

            cookieManager.setCookie(ApplicationData.getInstance().getDataInterface().getGrvloginDomain(), ApplicationData.getInstance().getDataInterface().getCookieStr());
            // The cookie store is persisted with CookieSyncManager.sync below API 21 and with
            // CookieManager.flush from API 21 on.
            if (Build.VERSION.SDK_INT < 21){
                CookieSyncManager.getInstance().sync();
            }
            else{
                cookieManager.flush();
            }
    }

    public void fetchEditUrl(){
        // Without an httpHandler no request is sent. A cached editUrl is loaded directly, and when
        // none is cached nothing happens.
        if (httpHandler == null)
        {
            if (!"".equals(editUrl) && editUrl != null) {
                Log.v("hef","登录成功后进入主界面 获取grv编辑页面信息---------hcpgrv----------"+"httpHandler = null");
                initWebView(editUrl);
            }
            return;
        }
        showProgress();
        Log.v("hef","登录成功后进入主界面 获取grv编辑页面信息---------hcpgrv----------"+"uuid"+ProfileModel.getProfileData().getUuid());
        // The request carries no parameters; its reply arrives in onMessageReceived.
        HashMap<String, Object> requestValue = new HashMap<>();

        MultiItemRequestBean bean = new MultiItemRequestBean(requestValue);
        RequestManager.httpContentCall(this,bean,new GrvHcpEditResponseBean(),
                "NewGRVMobile/RedirectToEdit");

    }

}
