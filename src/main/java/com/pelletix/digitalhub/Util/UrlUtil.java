package com.pelletix.digitalhub.Util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil {

    /**
     * With no "?", indexOf gives -1 and the whole URL is scanned. A pair matches when it has
     * key= at its start, the last match wins, and "" means no match. Values are URL-decoded (%XX escapes).
     */
    public static String getQueryParam(String url, String key) {
        String pa = url.substring(url.indexOf("?") + 1);
        String uid  = "";
        for (String s : pa.split("\\&")) {
            if(s.startsWith(key + "=")) {
                uid = Uri.decode(s.substring(key.length() + 1));
            }
        }
        return uid;
    }

    public static String getBaseUrl(String url){
        String baseUrl = null;
        if (!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            baseUrl = url.substring(0,url.indexOf("//")) +"//"+ host +"/";
        }
        return baseUrl;
    }

}
