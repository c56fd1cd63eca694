/*
 * Holds the engine configuration as a single shared instance. load() keeps the config text and
 * builds fresh login defaults, and each read method pulls tag values from that text with fallback
 * defaults. The login and video parameters are cached, and ConfDataContainer can replace them
 * through the package-private save and write methods. load() must run first, because before it the
 * text is empty and every read returns its defaults.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.VideoParam;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine configuration, read from the client config text (config.xml) given to MeetingCore.init.
 */
public class ConfConfig {
    /**
     * Created eagerly, so getInstance() always returns this one object.
     */
    private static final ConfConfig instance = new ConfConfig();
    /**
     * Empty until load() runs, so all lookups give their defaults.
     */
    private String text = "";
    private LoginParam loginParam = new LoginParam();
    private VideoParam videoParam;
    private String deviceId;

    public static ConfConfig getInstance() {
        return instance;
    }

    /**
     * Called from ConfDataContainer.init. It replaces the text and login parameters, and clears
     * the cached video parameters so the next readVideoParam rebuilds them from the new text.
     */
    void load(String config) {
        text = config == null ? "" : config;
        loginParam = new LoginParam();
        // Taken from the ServerAddr tag; "" when that tag is absent.
        loginParam.lastServerAddr = value("ServerAddr", "");
        loginParam.userLoginType = 1;
        loginParam.exitNormalOnMeetingRoom = true;
        videoParam = null;
    }

    private String value(String key, String def) {
        // Finds the first <key>value</key> in the text. A value holding '<', or an opening tag
        // with attributes, does not match. Example: "<ServerPort> 2000 </ServerPort>" gives "2000"
        // after the trim.
        Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(text);
        return m.find() ? m.group(1).trim() : def;
    }

    private int intValue(String key, int def) {
        try {
            // A missing tag returns the default as text, which is parsed back to the same number.
            return Integer.parseInt(value(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            // Example: "<VideoWidth>abc</VideoWidth>" fails to parse, so 640 is returned.
            return def;
        }
    }

    public LoginParam readLoginParam() {
        // Returns the cached object itself, so changes by the caller change the cache.
        return loginParam;
    }

    void saveLoginParam(LoginParam param) {
        // Called by ConfDataContainer.saveLoginParamFromCache; the object is stored by reference.
        loginParam = param;
    }

    public NetworkParam readNetworkParam() {
        // A new object on every call; only serverPort comes from the text.
        NetworkParam param = new NetworkParam();
        // Defaults to 1089 when the tag is absent or not a number.
        param.serverPort = intValue("ServerPort", 1089);
        return param;
    }

    public ClientConfig readClientConfig() {
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.config = new RoomConfig();
        clientConfig.config.enableVideo = intValue("EnableVideo", 1);
        clientConfig.config.videoWidth = intValue("VideoWidth", 640);
        clientConfig.config.videoHeight = intValue("VideoHeight", 480);
        clientConfig.initWndMode = intValue("InitWndMode", 1);
        String servers = value("DefServer", "");
        // The list is split on ';', so "a;b" gives {"a","b"}, "a;;b" gives an empty middle entry,
        // and a missing tag gives an empty array.
        clientConfig.lsDefServer = servers.isEmpty() ? new String[0] : servers.split(";");
        return clientConfig;
    }

    public VideoParam readVideoParam(byte channel) {
        // Built once from the text, then the same object is returned on every call, so changes by
        // a caller persist until load() or writeVideoParam() replaces it.
        if (videoParam == null) {
            videoParam = new VideoParam();
            videoParam.width = intValue("VideoWidth", 640);
            videoParam.heigth = intValue("VideoHeight", 480);
            videoParam.frameRate = intValue("VideoFrameRate", 15);
            videoParam.bitrate = intValue("VideoBitrate", 719000);
            // Fixed at 2, not read from the text.
            videoParam.encoderMode = 2;
        }
        return videoParam;
    }

    void writeVideoParam(VideoParam param) {
        // Set by ConfDataContainer.applyVideoParam; a null here makes the next read rebuild from
        // the text.
        videoParam = param;
    }

    public void setDeviceID(String deviceId) {
        // Stores the id as given, with no check.
        this.deviceId = deviceId;
    }
}
