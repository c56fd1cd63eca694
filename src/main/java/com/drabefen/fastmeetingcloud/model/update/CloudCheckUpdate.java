/*
 * Runs the public-cloud update check. checkUpdate stores the callback in the inherited mCallBack,
 * builds the request DTO from UpdateCenterModel and sends it through AnalysisRequest with
 * httpCallback. The response body is parsed by Gson into UpdateResultDto, and one outcome is
 * posted to the main thread: checkSuccess with an UpdateResponse when a new version exists,
 * LOCAL_VERSION_LATEST when none does, and CHECK_UPDATE_FAIL on an HTTP failure or an exception.
 * Each posted runnable reads mCallBack when it runs, so after cancelCheckUpdate nulls it, late
 * results are dropped.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公有云检查更新
 */
class CloudCheckUpdate extends BaseCheckUpdate {

    private static final String TAG = "CloudCheckUpdate";

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        this.mCallBack = callBack;
        AnalysisRequest analysisRequest = new AnalysisRequest();
        UpdateRequestDto dto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
        analysisRequest.getUpdateRequest(httpCallback, dto);
    }

    @Override
    public void cancelCheckUpdate() {
        // checkCanceled is sent only if a callback is set and the inherited isCheckFinished flag
        // is false. Nulling mCallBack afterwards also silences any result already posted.
        if (null != mCallBack) {
            if (!isCheckFinished) {
                mCallBack.checkCanceled();
            }
        }
        mCallBack = null;
    }

    /**
     * Results reach the caller through posts to the main looper, not on the thread that invokes
     * this callback.
     */
    HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                }
            });
        }

        @Override
        public void success(Call call, Response response) {
            String json = null;
            try {
                // If reading fails, json stays null; Gson returns null for null input, so the
                // isHasNewVersion call below throws and lands in the general catch.
                json = response.body().string();
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
            }
            try {
                final UpdateResultDto updateResultDto = new Gson().fromJson(json, UpdateResultDto.class);
                if (updateResultDto.isHasNewVersion()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.checkSuccess(createUpdateResponse(updateResultDto));
                            }
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (mCallBack != null) {
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                        }
                    });
                }
            } catch (Exception e) {
                // A parse failure or an unreadable body is reported as CHECK_UPDATE_FAIL,
                // like the HTTP fail path.
                Logger.info(TAG, e.getMessage());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (mCallBack != null) {
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                });
            }

        }
    };

    /**
     * Copies the five fields the caller needs from the DTO into a plain UpdateResponse.
     */
    private UpdateResponse createUpdateResponse(UpdateResultDto updateResultDto) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = updateResultDto.getDesc();
        updateResponse.downloadUrl = updateResultDto.getUpdateUrl();
        updateResponse.newVersion = updateResultDto.getNewVersion();
        updateResponse.optionalUpdate = updateResultDto.isOptionalUpdate();
        updateResponse.title = updateResultDto.getTitle();
        return updateResponse;
    }
}
