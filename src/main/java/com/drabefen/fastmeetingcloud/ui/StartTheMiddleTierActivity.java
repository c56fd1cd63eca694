/*
 * Headless entry point that logs in with a username and password passed as intent extras by
 * another app. Supplied server address and port values are saved. Missing ones are filled into the
 * bundle with the configured SERVER address and port 1089, and the bundle is forwarded to
 * LoadingActivity. Unlike the room entry, it does not select the current server itself. Missing
 * credentials or extras lead to GuideActivity, and the activity always finishes.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;

public class StartTheMiddleTierActivity extends Activity {
    private static final String TAG = "MiddleTierActivity";

    /**
     * Keys for the incoming extras; the password is passed to LoadingActivity inside the bundle.
     */
    public interface ThirdLoginConstant {
        String BUNDLE_SERVER_ADDRESS = "svrAddress";        // 服务器地址
        String BUNDLE_SERVER_PORT = "svrPort";              // 服务器端口
        String BUNDLE_USERNAME = "userName";                // 用户名
        String BUNDLE_PASSWORD = "userPwd";                 // 密码
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginByApp();
    }

    /**
     * app 登录入参入口
     */
    private void loginByApp() {
        Intent startIntent = getIntent();
        Bundle bundle;
        if (startIntent == null) {
            startLoginActivity(null);
            return;
        } else {
            bundle = startIntent.getExtras();
            if (bundle == null) {
                startLoginActivity(null);
                return;
            }
        }
        ConfigModel.getInstance().freshFeatureVersion();
        String userName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String userPwd = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        String sAddr = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String sPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);

        // An empty username or password abandons the third-party login.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            // 用户名或密码为空
            startLoginActivity(null);
            return;
        } else {
            // 保存相关的登录参数
            if (!TextUtils.isEmpty(sAddr)) {
                WriteLoginParamUtils.setServerAddress(sAddr);
            } else {
                // 没有服务器地址添加默认的
                sAddr = ServerConfig.getAddress(BaseApplication.getContext(), "SERVER");
                bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, sAddr);
            }
            if (!TextUtils.isEmpty(sPort)) {
                try {
                    // A port that fails to parse is logged, and its original string stays in the
                    // bundle.
                    Long port = Long.valueOf(sPort);
                    WriteLoginParamUtils.setServerPort(port);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            } else {
                // As with the address, the default port 1089 goes only into the bundle.
                sPort = "1089";
                bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT, sPort);
            }
        }
        startLoginActivity(bundle);
    }

    private void startLoginActivity(Bundle bundle) {
        Intent intent;
        if (bundle != null) {
            intent = new Intent(this, LoadingActivity.class);
            // This action separates a credential login from the room-join action sent by
            // StartTheMeetingRoomActivity.
            intent.setAction("intent_app_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
