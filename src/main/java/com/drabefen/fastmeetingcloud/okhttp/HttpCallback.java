/*
 * Callback pair for HTTP answers: success may throw IOException, and fail gets only an integer
 * code.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {
    void success(Call call, Response response) throws IOException;

    void fail(Call call, int code);
}
