/*
 * Runs logout for two kinds of user, told apart by the profile's NTID flag. logout clears WebView
 * cookies and stored login state, then sends a MobileLogout request through RequestManager.
 * handleLogoutResponse interprets a GrvHcpLogoutResponseBean response for non-NTID users only,
 * opening a logout page, returning to the login entrance, or reporting an error.
 */
package com.pelletix.digitalhub.Util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GrvHcpLogoutResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HttpActivity;
import com.pelletix.digitalhub.view.LoginEntranceActivity;
import com.pelletix.digitalhub.view.LogoutActivity;

import app.network.ResponseHandler;

import java.util.HashMap;

public class LogoutManager {

    private static LogoutManager instance;

    /**
     * Created on first call and shared afterwards; the class keeps no other state.
     */
    public static LogoutManager getInstance() {
        if(instance == null) instance = new LogoutManager();
        return instance;
    }

    /**
     * Does nothing for NTID users. Otherwise the listener fires first. A return code of 200 with
     * body code "200" opens LogoutActivity when a logout URL is present, and body code "204"
     * restarts at the login entrance. Every other case, e.g. return code 500 or body code "400",
     * falls through to cb with the error detail's message.
     */
    public void handleLogoutResponse(Activity activity, LogoutListener listener, BaseResponse res, ErrorCallback cb) {
        boolean isLogin = ProfileModel.getProfileData().isNtidLogin();
        //服务端一个接口同时处理 医生登出 and 员工登出
        if(!isLogin){//医生
            listener.onLogout();
            if(res.getReturnCode() == 200) {
                GrvHcpLogoutResponseBean grvHcpLogoutResponseBean = (GrvHcpLogoutResponseBean)res.getObjResponse();
                if(grvHcpLogoutResponseBean.getCode().equals("200")) {
                    if(!"".equals(grvHcpLogoutResponseBean.getLogOutUrl()) && grvHcpLogoutResponseBean.getLogOutUrl() != null) {
                        Log.v("hef", "退出登录接口调用成功：---------hcpgrv----------" + grvHcpLogoutResponseBean.getLogOutUrl());
                        Intent intent = new Intent(activity, LogoutActivity.class);
                        intent.putExtra("url", grvHcpLogoutResponseBean.getLogOutUrl());
                        activity.startActivity(intent);
                    }
                    // A "200" body with a null or empty URL ends here silently, without an error
                    // callback.
                    return;
                } else if(grvHcpLogoutResponseBean.getCode().equals("204")) {
                    Log.v("hef", "退出登录接口调用204：---------hcpgrv----------");
                    Intent intent = new Intent(activity, LoginEntranceActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so the login entrance
                    // becomes the only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                }
            }
            //登出失败
            cb.onError(res.getErrorDetail().getMessage());
        }
    }

    public void logout(HttpActivity activity, ResponseHandler.MessageListener listener, String networkType, LogoutListener logoutListener) {
        boolean isLogin = ProfileModel.getProfileData().isNtidLogin();
        if(!isLogin) {
            Log.v("hef", "医生退出登录---------hcpgrv----------");
            // Non-NTID users get the listener call before the request, and this branch does not
            // navigate.
            logoutListener.onLogout();
            CookieManager.getInstance().removeAllCookie();
            ProfileModel.setLogin(false);
            ProfileModel.setCookies("");
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("id", ProfileModel.getProfileData().getUuid());
            requestMap.put("clientType", "Android");
            requestMap.put("sourceIp", null);
            requestMap.put("networkType", networkType);
            MultiItemRequestBean requestBean = new MultiItemRequestBean(requestMap);
            GrvHcpLogoutResponseBean grvHcpLogoutResponseBean = new GrvHcpLogoutResponseBean();
            RequestManager.httpContentCall(listener, requestBean, grvHcpLogoutResponseBean, "MobileLogout");
        } else {
            Log.v("hef", "员工退出登录---------hcpgrv----------");
            CookieManager.getInstance().removeAllCookie();
            ProfileModel.setLogin(false);
            ProfileModel.setCookies("");
            // Same request body as the other branch: profile uuid, fixed client type, null source
            // IP and the caller's network type.
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("id", ProfileModel.getProfileData().getUuid());
            requestMap.put("clientType", "Android");
            requestMap.put("sourceIp", null);
            requestMap.put("networkType", networkType);
            MultiItemRequestBean requestBean = new MultiItemRequestBean(requestMap);
            GrvHcpLogoutResponseBean grvHcpLogoutResponseBean = new GrvHcpLogoutResponseBean();
            RequestManager.httpContentCall(listener, requestBean, grvHcpLogoutResponseBean, "MobileLogout");
            // NTID users navigate at once, without waiting for the response and without clearing
            // the task, finishing only this activity.
            Intent intent = new Intent(activity, LoginEntranceActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
