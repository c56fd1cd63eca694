/*
 * Builds the client's HTTP calls for login, user accounts, device bindings and meeting rooms. Each
 * method turns its arguments into a path and, for most calls, an OkHttp form body, then hands both
 * with the caller's HttpResult to the inherited httpGet, httpPost, httpPut or httpDelete. Paths
 * come from the string constants here, from literals, or from ServerConfig.getAddress looked up by
 * key, and some have a user name, binding type or room id appended. Optional values are left out
 * of the form when null, or when an int equals NULL_INT.
 */
package com.drabefen.http;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.model.ReqModifyUserInfo;
import com.drabefen.http.model.ReqRegisterUser;
import com.drabefen.http.model.ReqRoomInfo;
import com.drabefen.manager.config.ServerConfig;

import okhttp3.FormBody;

/**
 * HTTP请求
 */

public class HttpRequest extends BaseHttpRequest{

    private final static String METHOD_REQUEST_GET_ROOM_INFO = "/open/rooms/getroominfo";

    /**
     * Sentinel for int arguments that are not set: the room and paging methods skip a form field
     * whose value equals -1, so a caller can leave out maxUserCount, curPage or pageSize, while 0
     * or any other value is still sent.
     */
    public static final int NULL_INT = -1;

    /** /api/users/myself */
    public static final String METHOD_GET_USERINFO="/api/users/myself";
    /** /api/users/{userName}*/
    public static final String METHOD_MODIFY_USERINFO="/api/users/";
    /** /open/verifyservice/username */
    public static final String METHOD_VERIFY_USERNAME="/open/verifyservice/username";
    /** /open/verifyservice/email */
    public static final String METHOD_VERIFY_EMAIL="/open/verifyservice/email";
    /** /open/verifyservice/mobile */
    public static final String METHOD_VERIFY_MOBILE="/open/verifyservice/mobile";
    /** /open/userservice/register */
    public static final String METHOD_REGISTER_USER="/open/userservice/register";
    /** /open/terminals/A2 */
    public static final String METHOD_REGISTER_DEVICE_A2="/open/terminals/A2";
    /** /open/users/v2 */
    public static final String METHOD_REGISTER_MOBILE="/open/users/v2";
    /** /open/smsservice/getverifycode */
    public static final String METHOD_GET_VERIFY_CODE="/open/smsservice/getverifycode";
    /** /api/bind/{userName} */
    public static final String METHOD_BIND_USER="/api/bind/";
    /** /api/bind/{userName} */
    public static final String METHOD_UNBIND_USER="/api/bind/";
    /** /api/bind/{userName} */
    public static final String METHOD_GET_BIND_INFO="/api/bind/";

    /** /security/roomservice/create */
    public static final String METHOD_CREATE_ROOM = "/security/roomservice/create";
    /** /security/roomservice/update */
    public static final String METHOD_MODIFY_ROOM = "/security/roomservice/update";
    /** /security/roomservice/delete */
    public static final String METHOD_DELETE_ROOM = "/security/roomservice/delete";
    /** /security/roomservice/getroominfo */
    public static final String METHOD_QUERY_ROOM_INFO="/security/roomservice/getroominfo";
    /** /security/roomlookupservice/having */
    public static final String METHOD_GET_ROOM_LIST="/security/roomlookupservice/having";
    /** /security/roomlookupservice/mycreate */
    public static final String METHOD_GET_MYCREATE_ROOMS="/security/roomlookupservice/mycreate";
    /** /open/rooms/demo */
    public static final String METHOD_GET_DEMO_INFO = "/open/rooms/demo";
    /** /security/room/invite/{roomId} */
    public static final String METHOD_UPDATE_INVITE_CODE = "/security/room/invite/";

    /** /security/userrightservice/getuserright*/
    public static final String METHOD_GET_USER_RIGHT = "/security/userrightservice/getuserright";


    /**
     * 登录请求
     */
    public void login(HttpResult callBack, String userName, String password) {
        // Password-grant form: grant_type is fixed to password and the user name and password go
        // in as given; the body is posted to the literal /oauth2/token path, not to a constant or
        // a ServerConfig key.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "password");
        builder.add("username", userName);
        builder.add("password", password);
        httpPost(callBack, "/oauth2/token", builder.build());
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(HttpResult callBack) {
        // GET with no body; the path is whatever ServerConfig returns for the
        // INTERFACE_QUERY_USERINFO key, not METHOD_GET_USERINFO.
        httpGet(callBack, ServerConfig.getAddress("INTERFACE_QUERY_USERINFO"));
    }

    /**
     * 获取用户信息权限
     */
    public void getUserRight(HttpResult callBack) {
        // An empty form is built so the request goes out as a POST with a body that has no fields.
        FormBody.Builder builder = new FormBody.Builder();
        httpPost(callBack, METHOD_GET_USER_RIGHT, builder.build());
    }

    /**
     * 更改用户信息
     */
    public void modifyUserInfo(HttpResult callBack, ReqModifyUserInfo modifyUserInfo) {
        // Each field below is added only when its getter returns non-null, so the server receives
        // just the values being changed; if all six are null the PUT carries an empty form.
        FormBody.Builder builder = new FormBody.Builder();
        if (modifyUserInfo.getTel() != null) {
            builder.add("tel", modifyUserInfo.getTel());
        }
        if (modifyUserInfo.getSex() != null) {
            builder.add("sex", modifyUserInfo.getSex());
        }
        if (modifyUserInfo.getMobile() != null) {
            builder.add("mobile", modifyUserInfo.getMobile());
        }
        if (modifyUserInfo.getEmail() != null) {
            builder.add("email", modifyUserInfo.getEmail());
        }
        if (modifyUserInfo.getNickName() != null) {
            builder.add("nickName", modifyUserInfo.getNickName());
        }
        if (modifyUserInfo.getAddress() != null) {
            builder.add("address", modifyUserInfo.getAddress());
        }
        // The target is the configured INTERFACE_EDIT_USERINFO address with the user name appended
        // directly, so the configured value must end with its own separator; e.g. a base ending in
        // /api/users/ and user name u1 give /api/users/u1.
        httpPut(callBack, ServerConfig.getAddress("INTERFACE_EDIT_USERINFO")
                        + modifyUserInfo.getUserName(),
                builder.build());
    }

    /**
     * 验证用户名是否可用
     */
    public void verifyUserName(HttpResult callBack, String userName) {
        // Each verification call posts a single field, named after the value being checked, to a
        // fixed verifyservice path.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userName", userName);
        httpPost(callBack, METHOD_VERIFY_USERNAME, builder.build());
    }

    /**
     * 验证Email是否可用
     */
    public void verifyEmail(HttpResult callBack, String email) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("email", email);
        httpPost(callBack, METHOD_VERIFY_EMAIL, builder.build());
    }

    /**
     * 验证手机号是否重复
     */
    public void verifyMobile(HttpResult callBack, String mobile) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        httpPost(callBack, METHOD_VERIFY_MOBILE, builder.build());
    }

    /**
     * 使用发送短信验证码的方式完成注册
     */
    public void registerMobile(HttpResult callBack, String mobile, String verifyCode,
                               String registerSourceValue, String agentCode) {
        // SMS registration: mobile, verifyCode and clientSource are always sent, the last one
        // carrying registerSourceValue; agentCode is sent only when non-null.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("verifyCode", verifyCode);
        builder.add("clientSource", registerSourceValue);
        if (agentCode != null) {
            builder.add("agentCode", agentCode);
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_CREATE_USER_V2"), builder.build());
    }


    /**
     * 注册用户
     */
    public void registerUser(HttpResult callBack, ReqRegisterUser registerUser) {
        FormBody.Builder builder = new FormBody.Builder();
        // userName, password, companyName, email, mobile and verifyCode are added with no null
        // check, so every registration form carries them; only displayName and agentCode are
        // optional.
        builder.add("userName", registerUser.getUserName());
        builder.add("password", registerUser.getPassword());
        if (registerUser.getDisplayName() != null) {
            builder.add("displayName", registerUser.getDisplayName());
        }
        builder.add("companyName", registerUser.getCompanyName());
        builder.add("email", registerUser.getEmail());
        builder.add("mobile", registerUser.getMobile());
        builder.add("verifyCode", registerUser.getVerifyCode());
        if (registerUser.getAgentCode() != null) {
            builder.add("agentCode", registerUser.getAgentCode());
        }
        httpPost(callBack, METHOD_REGISTER_USER, builder.build());
    }

    /**
     * 注册A2
     */
    public void registerA2Device(HttpResult callBack, String id, String name) {
        // The id and name are sent under the terminalId and terminalName field names.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", id);
        builder.add("terminalName", name);
        httpPost(callBack, METHOD_REGISTER_DEVICE_A2, builder.build());
    }

    /**
     * 注册A系列设备
     */
    public void registerA2User(HttpResult callBack, String userId, String userName, String pwd) {
        // Despite the user-oriented parameter names, userId and userName fill terminalId and
        // terminalName, and the password goes with them to the literal /open/users/A2 path.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("terminalId", userId);
        builder.add("terminalName", userName);
        builder.add("password", pwd);
        httpPost(callBack, "/open/users/A2", builder.build());
    }

    /**
     * 获取短信验证码
     */
    public void getVerifyCode(HttpResult callBack, String mobile, String contentTemplate) {
        // contentTemplate is optional; without it only the mobile number is posted to the
        // configured INTERFACE_QUERY_MOBILECODE address.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        if (contentTemplate != null) {
            builder.add("contentTemplate", contentTemplate);
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE"), builder.build());
    }

    /**
     * 用户绑定设备
     */
    public void bindUser(HttpResult callBack, String bindingType,
                         String bindingValue, String bindingKey, String thirdPartyToken) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("bindingValue", bindingValue);
        // bindingType only selects the path segment; the form field named bindingType carries
        // bindingKey instead, and thirdPartyToken is added only when non-null.
        builder.add("bindingType", bindingKey);
        if (thirdPartyToken != null) {
            builder.add("thirdPartyToken", thirdPartyToken);
        }
        // The type is appended to the /api/bind/ prefix, so bindingType t yields the path
        // /api/bind/t.
        httpPost(callBack, METHOD_BIND_USER + bindingType, builder.build());
    }

    /**
     * 解除设备绑定
     */
    public void unbindUser(HttpResult callBack, String bindingType, String bindingValue) {
        // Unbinding sends no body; both values go in the path, so type t and value v give
        // /api/bind/t/v.
        httpDelete(callBack, METHOD_UNBIND_USER + bindingType + "/" + bindingValue);
    }

    /**
     * 获取绑定信息
     */
    public void getBindInfo(HttpResult callBack, String bindingType) {
        // GET on the same /api/bind/ prefix plus the type, e.g. /api/bind/t; only the HTTP verb
        // separates it from bindUser and unbindUser.
        httpGet(callBack, METHOD_GET_BIND_INFO + bindingType);
    }

    /**
     * 创建会议室
     */
    public void createRoom(HttpResult callBack, ReqRoomInfo roomInfo) {
        // roomName is always sent; every other setting is optional, so the server receives only
        // what the caller set.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomName", roomInfo.getRoomName());
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        // maxUserCount is an int, so absence is marked by NULL_INT rather than null; a value of 0
        // would still be sent as "0".
        if (roomInfo.getMaxUserCount() != NULL_INT) {
            builder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            builder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            builder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            builder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            builder.add("chairPassword", roomInfo.getChairPassword());
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM"), builder.build());
    }

    /**
     * 修改会议室信息
     */
    public void modifyRoom(HttpResult callBack, ReqRoomInfo roomInfo) {
        FormBody.Builder builder = new FormBody.Builder();
        // Unlike createRoom, roomId is always sent and roomName becomes optional; the remaining
        // fields follow the same null and NULL_INT rules, and the form is posted to
        // INTERFACE_EDIT_MEETINGROOM.
        builder.add("roomId", String.valueOf(roomInfo.getRoomId()));
        if (roomInfo.getRoomName() != null) {
            builder.add("roomName", roomInfo.getRoomName());
        }
        if (roomInfo.getVerifyMode() != null) {
            builder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != NULL_INT) {
            builder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            builder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            builder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            builder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            builder.add("chairPassword", roomInfo.getChairPassword());
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM"), builder.build());
    }

    /**
     * 删除会议室
     */
    public void deleteRoom(HttpResult callBack, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        // Deletion is a POST carrying only the room id as a decimal string, not an HTTP DELETE.
        builder.add("roomId", String.valueOf(roomId));
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM"), builder.build());
    }

    /**
     * 查询我创建的会议室
     */
    public void getMyCreateRooms(HttpResult callBack, String roomName, int currentPage, int pageSize) {
        // The name filter and both paging values are each optional: e.g. roomName null,
        // currentPage 2 and pageSize -1 send only curPage=2.
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        if (currentPage != NULL_INT) {
            builder.add("curPage", String.valueOf(currentPage));
        }
        if (pageSize != NULL_INT) {
            builder.add("pageSize", String.valueOf(pageSize));
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM"), builder.build());
    }

    /**
     * 查询企业会议室列表
     */
    public void getRoomList(HttpResult callBack, String roomName, int currentPage, int pageSize) {
        // Same optional filter and paging rules as getMyCreateRooms; only the configured address
        // differs, INTERFACE_QUERY_ALLMEETINGROOM.
        FormBody.Builder builder = new FormBody.Builder();
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        if (currentPage != NULL_INT) {
            builder.add("curPage", String.valueOf(currentPage));
        }
        if (pageSize != NULL_INT) {
            builder.add("pageSize", String.valueOf(pageSize));
        }
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM"), builder.build());
    }


    /**
     * 查询会议室基本信息，不需要进入会议室
     */
    public void queryRoomInfo(HttpResult callBack, int roomId) {
        FormBody.Builder builder = new FormBody.Builder();
        // Only the room id is sent, to the configured INTERFACE_QUERY_MEETINGROOMINFO address
        // rather than to either room-info path constant.
        builder.add("roomId", String.valueOf(roomId));
        httpPost(callBack, ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO"), builder.build());
    }

    /**
     * 获取体验会议室信息
     */
    public void getDemoInfo(HttpResult callBack) {
        // A plain GET on the fixed demo path with no parameters.
        httpGet(callBack, METHOD_GET_DEMO_INFO);
    }

    /**
     * 更新会议室邀请码
     */
    public void updateInviteCode(HttpResult callBack, int roomId, int id, int mode) {
        FormBody.Builder builder = new FormBody.Builder();
        // The int arguments are turned into strings by concatenation with an empty string; id is
        // sent as userRight and mode as expireDay.
        builder.add("userRight", "" + id);
        builder.add("expireDay", "" + mode);
        // The room id goes in the path, so roomId 12 gives /security/room/invite/12, and the form
        // is sent with PUT.
        httpPut(callBack, METHOD_UPDATE_INVITE_CODE + roomId, builder.build());
    }

}
