/*
 * Builds a Retrofit client for APIService whose base URL is the config value video_api. When that
 * key is not yet set, config.properties is loaded first through PropertiesTools.
 */
package meeting.confcloud.cn.bizaudiosdk.tools;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import meeting.confcloud.cn.bizaudiosdk.PropertiesTools;
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APITools {
    /** The web API at config key video_api; loads config.properties when not loaded yet. */
    public static APIService getApiService(Context context) {
        // A failed read of config.properties is rethrown unchecked, so callers need no throws
        // clause.
        try {
            if (PropertiesTools.getStringValue("video_api") == null) PropertiesTools.getPropertiesIns(context, "config.properties");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A new client is built on every call. Gson turns JSON bodies into the bean types, and the
        // RxJava2 adapter lets the interface methods return Observable.
        return new Retrofit.Builder().baseUrl(PropertiesTools.getStringValue("video_api"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIService.class);
    }
}
