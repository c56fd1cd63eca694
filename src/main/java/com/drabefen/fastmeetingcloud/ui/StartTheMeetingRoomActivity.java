/*
 * Headless entry point that joins a room from parameters another app passes as intent extras. With
 * a usable room id and nickname, it stores the server address and port, selects the current
 * server, and forwards the extras to LoadingActivity. With no extras or invalid values, it opens
 * GuideActivity instead. Either way, it finishes itself immediately.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;

public class StartTheMeetingRoomActivity extends Activity {
    private static final String TAG = "TheMeetingRoomActivity";

    /**
     * Keys for the incoming extras. The room password is not read here but travels in the bundle
     * to LoadingActivity.
     */
    public interface ThirdLoginConstant {
        String BUNDLE_SERVER_ADDRESS = "svrAddress";        // 服务器地址
        String BUNDLE_SERVER_PORT = "svrPort";              // 服务器端口
        String BUNDLE_ROOMID = "roomId";              // 房间号
        String BUNDLE_NICKNAME = "nickname";                // 用户昵称
        String BUNDLE_ROOM_PASSWORD = "roomPassword";       // 房间密码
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
        // getLong returns 0 when the key is absent, so a missing room id is rejected by the check
        // below.
        Long roomId = bundle.getLong(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickName = bundle.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String sPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);

        if (roomId == 0 || TextUtils.isEmpty(nickName)) {
            // 参数不正确
            startLoginActivity(null);
            return;
        } else {
            // 保存相关的登录参数
            if (!TextUtils.isEmpty(svrAddress)) {
                WriteLoginParamUtils.setServerAddress(svrAddress);
            }
            if (!TextUtils.isEmpty(sPort)) {
                try {
                    // A non-numeric port such as "80a" throws, is logged and is not stored; the
                    // raw string is still handed to setCurServer below.
                    Long port = Long.valueOf(sPort);
                    WriteLoginParamUtils.setServerPort(port);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            // The current server is set from the extras only when both the address and port are
            // present. Otherwise the configured SERVER address and port 1089 are used, even though
            // a single supplied value was still saved above.
            if (!(TextUtils.isEmpty(svrAddress) || TextUtils.isEmpty(sPort))) {
                ServerManager.getInstance().setCurServer(svrAddress, sPort);
            } else {
                String serverUrl = ServerConfig.getAddress(BaseApplication.getContext(), "SERVER");
                String port = "1089";
                ServerManager.getInstance().setCurServer(serverUrl, port);
            }
        }
        startLoginActivity(bundle);
    }

    /**
     * A null bundle means the input was invalid, so the user goes to GuideActivity. Otherwise
     * LoadingActivity is tagged with the room-join action. finish() keeps this activity out of the
     * back stack.
     */
    private void startLoginActivity(Bundle bundle) {
        Intent intent;
        if (bundle != null) {
            intent = new Intent(this, LoadingActivity.class);
            intent.setAction("intent_app_room_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
