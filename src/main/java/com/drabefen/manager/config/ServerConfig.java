/*
 * Keeps server addresses in the servers SharedPreferences file, seeded from the bundled
 * network.xml asset and from the client config. initSharePreference merges the default public
 * servers into a string set and copies each non-root tag of network.xml into a key of the same
 * name. getAddress reads a key from the file and falls back to parsing the asset when the key is
 * missing. updateAddress stores the addresses the server sends back, skipping those equal to what
 * getAddress already gives, and keeps the whole map in memory for getAddressList.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器地址配置
 */
public class ServerConfig {

    /**
     * Set only by updateAddress and never persisted as a map, so getAddressList returns null for
     * every name until that call has run in this process.
     */
    private static Map<String, String> addressList;
    private static final String DEFAULT_XML_NAME = "servers";
    private static final String PUBLIC_CLOUD = "public";
    private static final String PRIVATE_CLOUD = "private";

    public static void addPublicCloudServer(Context context, String address) {
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = preferences.edit();

        // Copied into a new set because a set returned by SharedPreferences must not be modified;
        // adding an address already present leaves the set unchanged.
        Set<String> set = new HashSet<String>(preferences.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        set.add(address);

        configEditor.putStringSet(PUBLIC_CLOUD, set);
        configEditor.apply();
    }

    public static void addPublicCloudServers(Context context, List<String> servers) {
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = preferences.edit();

        Set<String> set = new HashSet<String>(preferences.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        set.addAll(servers);

        configEditor.putStringSet(PUBLIC_CLOUD, set);
        configEditor.apply();
    }

    public static String getAddress(Context context, String key) {
        // 读取配置的服务器地址
        SharedPreferences local = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // The default is null rather than an empty string, so a key stored with an empty value is
        // returned as it is, and only a missing key triggers the asset lookup.
        String getAddress = local.getString(key, null);
        if (getAddress == null) {
            // 本地地址没有配置，例如第一次进入APP
            InputStream inputStream = null;
            try {
                inputStream = context.getResources().getAssets().open("network.xml");
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, "utf-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            // 服务类型符合，读取配置的地址
                            if (key.equals(name)) {
                                // nextText returns the element's text and moves to its end tag;
                                // parsing then continues, so when several tags share the key, the
                                // last one wins.
                                getAddress = xmlPullParser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                // Parse and read failures are only logged; the method then returns whatever was
                // found before the failure, or null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(inputStream);
            }
        }

        return getAddress;
    }

    /**
     * Uses the application-wide context, so it works without an Activity at hand. The setting
     * hst.api.base replaces the server of a whole address; a path (a private server's) stays a path.
     */
    public static String getAddress(String key) {
        String address = getAddress(BaseApplication.getContext(), key);
        // For example, with the property set to base B, a stored address starting with http
        // becomes B + "/hst/" + key, while a null address or one not starting with http is
        // returned unchanged.
        return System.getProperty("hst.api.base") != null && address != null && address.startsWith("http") ? System.getProperty("hst.api.base") + "/hst/" + key : address;
    }

    public static String getAddressList(String name) {
        if (addressList != null) {
            return addressList.get(name);
        }

        return null;
    }

    public static Set<String> getPublicCloudSet(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // The returned set comes straight from SharedPreferences, so callers must copy it before
        // changing it, as the add methods do.
        return preferences.getStringSet(PUBLIC_CLOUD, new HashSet<String>());
    }

    /**
     *  初始化共享存储
     *
     * @param context 上下文
     */
    public static void initSharePreference(Context context) {
        SharedPreferences local = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = local.edit();
        // 公有云地址从客户端配置中读取
        String[] servers = ConfConfig.getInstance().readClientConfig().lsDefServer;

        // The public servers are staged before the asset is parsed, so the final apply still saves
        // them even if network.xml fails to open or parse.
        Set<String> set = new HashSet<String>(local.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        for (String server : servers) {
            set.add(server);
        }
        configEditor.putStringSet(PUBLIC_CLOUD, set);

        // 私有云在network.xml中配置地址
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("network.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // Each element other than root is taken as a key, with its text as the
                        // address; nextText throws on an element that holds child elements, and
                        // the catch below then ends the loop.
                        if (!name.equals("root")) {
                            String url = xmlPullParser.nextText();
                            configEditor.putString(name, url);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }

        configEditor.apply();
    }

    /**
     * 更新地址列表
     *
     * @param context 上下文
     * @param mapAddress 回传的地址列表
     */
    public static void updateAddress(Context context, Map<String, String> mapAddress) {
        // The map is kept by reference, so later changes the caller makes to it show through
        // getAddressList.
        addressList = mapAddress;
        SharedPreferences local = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = local.edit();
        for (String key : mapAddress.keySet()) {
            // Compared with getAddress, which returns the stored value or, when none is stored,
            // the network.xml default; a returned value equal to either is not written.
            String address = getAddress(context, key);
            boolean isTheSame = mapAddress.get(key).equals(address);
            if (isTheSame) {
                // 服务器地址列表回传的地址跟默认的地址一样,不保存
            } else {
                // 服务地址列表回传的地址不重复时保存
                configEditor.putString(key, mapAddress.get(key));
            }
        }
        configEditor.apply();
    }

    /**
     * Accepts null because the stream stays null when opening the asset throws.
     */
    private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
