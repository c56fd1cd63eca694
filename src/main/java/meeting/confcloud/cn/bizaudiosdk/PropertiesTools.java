package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings of the wrapper from an asset file (config.properties: sdk_version, video_api). */
public class PropertiesTools {
    private static final Properties properties = new Properties();

    public static void getPropertiesIns(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        }
    }

    /** video_api, the web API's base address, yields to the system property videosdk.api.base when set. */
    public static String getStringValue(String key) {
        String base = "video_api".equals(key) ? System.getProperty("videosdk.api.base") : null;
        return base != null ? base : properties.getProperty(key);
    }
}
