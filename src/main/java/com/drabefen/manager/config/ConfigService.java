/*
 * Stores the app's login, server and video settings in SharedPreferences through one shared
 * ConfigEntity. getConfigEntityInstance creates that entity lazily, once. loadConfig copies every
 * stored value, or its default, into the entity and returns it, and saveConfig writes the same
 * fields back from it, so whatever callers change on the entity between the two calls is what gets
 * stored. The path argument names the preferences file, with a default name when it is empty. The
 * camera id is kept in the same file under its own key.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ConfigService {

    private static final String DEFAULT_XML_NAME = "preferences";
    /**
     * Shared by loadConfig, saveConfig and every caller of getConfigEntityInstance; it stays null
     * until the first of those calls.
     */
    private static ConfigEntity configEntity = null;

    /**
     * 获得配置信息实体
     *
     * @return 配置信息
     */
    public static synchronized ConfigEntity getConfigEntityInstance() {

        // Synchronized, so two threads calling at once get the same single instance rather than
        // two.
        if (configEntity == null) {
            configEntity = new ConfigEntity();
        }
        return configEntity;
    }

    /**
     * Maps a null or empty path to the default file name, so getName(null) and getName("") open
     * the same preferences file; any other string is used unchanged as the file name.
     */
    private static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return DEFAULT_XML_NAME;
        }
        return path;
    }

    /**
     * Reads cameraID from the chosen file and returns 1 when nothing has been saved yet;
     * saveCameraID writes the same key.
     */
    public static int getSavedCameraId(String path, Context context) {
        SharedPreferences localConfig = context.getSharedPreferences(getName(path), Context.MODE_PRIVATE);
        return localConfig.getInt("cameraID", 1);
    }

    /**
     * 加载配置数据
     *
     * @param context 上下文
     */
    public static ConfigEntity loadConfig(String path, Context context) {
        // Fills the shared singleton in place rather than a new object, so earlier references to
        // it also see the loaded values.
        ConfigEntity entity = getConfigEntityInstance();
        SharedPreferences localConfig = context.getSharedPreferences(getName(path), Context.MODE_PRIVATE);
        entity.name = localConfig.getString("name", "");
        entity.password = localConfig.getString("password", "");
        entity.roomID = localConfig.getLong("roomID", 0);
        entity.strRoomNodeID = localConfig.getString("strRoomNodeID", "");

        // Both save flags are stored as the strings "1" and "0" rather than as booleans; a missing
        // key reads as "1", so both flags start true, and any other stored text reads as false.
        String isSave = localConfig.getString("isSaveNameAndPw", "1");
        entity.isSaveNameAndPw = isSave.equals("1") ? true : false;

        String isSaveServer = localConfig.getString("isSaveDefaultServer", "1");
        // 默认保存服务地址
        entity.isSaveDefaultServer = isSaveServer.equals("1") ? true : false;

        entity.serverIp = localConfig.getString("serverIp", "");

        entity.serverIpHistory = localConfig.getString("serverIpHistory", "");
        entity.serverLoginMode = localConfig.getBoolean("serverLoginMode", false);
        entity.meetingId = localConfig.getString("meetingId", "");
        entity.nickname = localConfig.getString("nickname", "");
        entity.roomName = localConfig.getString("roomName", "");
        entity.showOfflineUser = localConfig.getBoolean("showOfflineUser", false);
        entity.audioNCodec = localConfig.getString("audioNCodec", "");
        entity.codec = localConfig.getInt("codec", 0);
        // These defaults apply only when a key is absent, for example on first launch before
        // saveConfig has run.
        entity.videoSize = localConfig.getString("videoSize", "640*480");
        entity.serverVideoSize = localConfig.getString("serverVideoSize", "");
        entity.videoModel = localConfig.getInt("videoModel", 2);
        entity.videoFrameRate = localConfig.getInt("videoFrameRate", 15);
        entity.videoBitrate = localConfig.getInt("videoBitrate", 719000);
        entity.isStartByParam = localConfig.getBoolean("isStartByParam", false);
        // isNormalExit is the only boolean here that defaults to true.
        entity.isNormalExit = localConfig.getBoolean("isNormalExit", true);
        entity.isLoginByRoomID = localConfig.getBoolean("isLoginByRoomID", false);
        entity.isConfigValid = localConfig.getBoolean("isConfigValid", false);
        entity.showSysTime = localConfig.getBoolean("showSysTime", false);
        entity.denoise = localConfig.getBoolean("denoise", false);
        entity.upsideDown = localConfig.getBoolean("upsideDown", false);
        entity.encoderMode = localConfig.getInt("encoderMode", 2);
        return entity;
    }

    public static void saveCameraID(String name, Context context, int cameraID) {
        SharedPreferences localConfig = context.getSharedPreferences(getName(name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = localConfig.edit();
        configEditor.putInt("cameraID", cameraID);
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a later getSavedCameraId already sees the new id.
        configEditor.apply();
    }

    /**
     * 保存配置信息
     *
     * @param context 上下文
     */
    public static void saveConfig(String path, Context context) {
        SharedPreferences localConfig = context.getSharedPreferences(getName(path),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = localConfig.edit();

        // Each value comes from getConfigEntityInstance, which creates a fresh entity if
        // loadConfig was never called; saving first would store whatever that fresh entity holds.
        configEditor.putString("name", getConfigEntityInstance().name);
        configEditor.putString("password", getConfigEntityInstance().password);
        configEditor.putLong("roomID", getConfigEntityInstance().roomID);
        configEditor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);

        // Written as "1" or "0" to match the string form loadConfig expects for this key.
        String nameAndPw = getConfigEntityInstance().isSaveNameAndPw ? "1" : "0";
        configEditor.putString("isSaveNameAndPw", nameAndPw);

        configEditor.putString("isSaveDefaultServer",
                (getConfigEntityInstance().isSaveDefaultServer ? "1" : "0"));

        configEditor.putString("serverIp", getConfigEntityInstance().serverIp);
        configEditor.putString("serverIpHistory",
                getConfigEntityInstance().serverIpHistory);
        configEditor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
        configEditor.putString("meetingId", getConfigEntityInstance().meetingId);
        configEditor.putString("nickname", getConfigEntityInstance().nickname);
        configEditor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        configEditor.putString("roomName", getConfigEntityInstance().roomName);
        configEditor.putBoolean("showOfflineUser",
                getConfigEntityInstance().showOfflineUser);
        configEditor.putString("audioNCodec",
                getConfigEntityInstance().audioNCodec);

        configEditor.putInt("codec", getConfigEntityInstance().codec);
        configEditor.putString("videoSize", getConfigEntityInstance().videoSize);
        configEditor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
        configEditor.putInt("videoModel", getConfigEntityInstance().videoModel);
        configEditor.putInt("videoFrameRate",
                getConfigEntityInstance().videoFrameRate);
        configEditor.putInt("videoBitrate",
                getConfigEntityInstance().videoBitrate);

        configEditor.putBoolean("isStartByParam",
                getConfigEntityInstance().isStartByParam);
        configEditor.putBoolean("isNormalExit",
                getConfigEntityInstance().isNormalExit);

        configEditor.putBoolean("isLoginByRoomID",
                getConfigEntityInstance().isLoginByRoomID);

        configEditor.putBoolean("isConfigValid",
                getConfigEntityInstance().isConfigValid);
        configEditor.putBoolean("showSysTime",
                getConfigEntityInstance().showSysTime);
        configEditor.putBoolean("denoise", getConfigEntityInstance().denoise);
        configEditor.putBoolean("upsideDown", getConfigEntityInstance().upsideDown);
        configEditor.putInt("encoderMode", getConfigEntityInstance().encoderMode);
        // All the puts go through a single apply, so the settings are replaced together rather
        // than key by key.
        configEditor.apply();
    }
}
