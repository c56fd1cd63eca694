/*
 * Turns a method, URL and request bean into an OkHttp Request. The constructor picks the encoding
 * from requestType, sets the URL and headers, then attaches a body for PUT or POST, and build()
 * returns the result. Type 1 puts the bean's string form in the query, type 2 sends its parameter
 * map as JSON, and type 3 sends its string form as a form-encoded body.
 */
package app.network;

import android.text.TextUtils;

import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestBuilder {
    private Request.Builder builder;

    public RequestBuilder(String method, String url, BaseRequestBean baseRequestBean, Integer requestType) {
        builder = new Request.Builder();
        String type = null;
        // requestType is unboxed here, so it must be non-null; a value other than 1 to 3 leaves
        // the URL unchanged and the content type null.
        switch (requestType) {
            case 1:
                // Request with params
                String tempParams = baseRequestBean.toString();
                if (!TextUtils.isEmpty(tempParams)) {
                    url += "?" + tempParams;
                }
                break;
            case 2:
                type = "application/json; charset=utf-8";
                break;
            case 3:
                type = "application/x-www-form-urlencoded; charset=utf-8";
                break;
        }
        android.util.Log.d("OkHttp3Helper", "URL: " + url);
        builder.url(url);
        // headers() replaces every header already on the builder, so it must run before the two
        // addHeader calls below or it would drop them.
        if (baseRequestBean.getHeaderParams() != null) {
            builder.headers(Headers.of(baseRequestBean.getHeaderParams()));
        }


        builder.addHeader("clientType", "Android");

        builder.addHeader("VersionNo", "5.1");

        // Any method other than PUT, POST or DELETE adds no body and leaves OkHttp's default GET.
        if (method.equals("PUT")) {
            try {
                builder.put(RequestBody.create(MediaType.parse(type), encodeBody(requestType, baseRequestBean)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (method.equals("POST")) {
            try {
                builder.post(RequestBody.create(MediaType.parse(type), encodeBody(requestType, baseRequestBean)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (method.equals("DELETE")) {
            builder.delete();
        }
    }

    private byte[] encodeBody(int requestType, BaseRequestBean baseRequestBean) throws UnsupportedEncodingException {
        String content = null;
        switch (requestType) {
            case 2:
                // The cast requires a MultiItemRequestBean whenever requestType is 2.
                content = encodeParams((MultiItemRequestBean) baseRequestBean);
                break;
            case 3:
                content = baseRequestBean.toString();
                if (TextUtils.isEmpty(content)) {
                    content = baseRequestBean.toString();
                }
                break;
            default:
                return null;
        }
        return content.getBytes("UTF-8");
    }

    /**
     * Copies each entry of the bean's parameter map into a JSONObject, so a map holding a=1
     * becomes the text {"a":1}; any exception while building yields "{}" instead.
     */
    private String encodeParams(MultiItemRequestBean baseRequestBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> next : baseRequestBean.getPara().entrySet()) {
                jsonObject.put(next.getKey(), next.getValue());
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return "{}";
        }
    }


    public Request build() {
        android.util.Log.d("OkHttp3Helper", "build the request");
        return builder.build();
    }
}
