/*
 * Drives one legacy Android Camera as the local video source of a meeting. It picks preview size,
 * frame rate, pixel format, focus and rotation, hands the chosen parameters to the native layer,
 * and streams every preview frame to VideoDevice. Opening runs openCameraOnEnterById or
 * openLastCamera, then openCamera, then setCameraParamAndNotify, which ends in
 * setSurfaceViewHolder; preview starts only after a SurfaceHolder has been supplied. The fields
 * camera, videoParam, currentCameraId, the Activity weak reference and the disable flag are shared
 * by all these steps. A context must be set before stored configuration can be read or written.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.drabefen.log.Logger;
import com.drabefen.manager.R;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VideoDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相机采集控制类
 */
public class CameraDeviceController {

    private static String TAG = "CameraDeviceController";

    /**
     * Created on the first getInstance call; every later call returns the same object, so all
     * state below is process-wide.
     */
    private static CameraDeviceController instance;

    /**
     * Runs once, on first access; it touches only the local user's channel manager, not the
     * camera.
     */
    private CameraDeviceController() {

        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null) {
            VideoChannelManager vclmgr = localUser.vclmgr;
            // With no camera on the device, all of the local user's video channels are cleared.
            if (getNumberOfCameras() < 1) {
                vclmgr.clear();
                Logger.debug(TAG, "vclmgr clear... has no camera! ");
            }
        }
    }

    /**
     * 获取该类实例
     *
     * @return 相机设备
     */
    public static CameraDeviceController getInstance() {
        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    /**
     * Result codes of the open paths: -1 only when the open exception's message matches the
     * camera-service text checked in openCamera(int).
     */
    public static final int OPEN_CAMERA_NO_PERMISSION = -1;

    public static final int OPEN_CAMERA_SUCCESS = 0;

    public static final int OPEN_CAMERA_HAS_OPENED = -2;

    public static final int OPEN_CAMERA_UNKNOWN_ERROR = -3;

    /**
     * The requested id is used only when hasMultipleCameras is true; otherwise openCamera always
     * opens id 0.
     */
    private static final int DEFAULT_FRONT_CAMERA_ID = 1;
    private static final int DEFAULT_REAR_CAMERA_ID = 0;


    /**
     * Model names matched by substring against Build.MODEL in isSpecialDevice.
     */
    private String[] deviceModes = {"Nexus 6"};


    /**
     * Holds the Activity set by setContext and is nulled by closeCamera; config loading, saving,
     * format choice and the placeholder image all do nothing or fail softly while it is empty.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Remembered so that parameter changes and camera switches can restart the preview on the same
     * surface.
     */
    private SurfaceHolder surfaceViewHolder;

    /**
     * Compared against screenOrientation in the orientation switch statements below.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    /**
     * Filled from the display rotation each time a camera is opened through an open method that
     * takes a context.
     */
    private int screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;

    /**
     * Set by setMeetingRoomConfState; broadcastLocalVideo reports state only when it is non-null.
     */
    private MeetingRoomConfState meetingRoomConfState;

    /**
     * Working parameters: replaced as a whole in openCameraOnEnterById and switchCameraById, and
     * changed in place by most other methods, including the size read back from the hardware.
     */
    private VideoParam videoParam = new VideoParam();

    /**
     * camera的当前分辨率
     */
    private Camera.Size previewSize;

    /**
     * Kept after closeCamera, so openLastCamera reopens the same lens.
     */
    private int currentCameraId;
    /**
     * 默认分辨率适配辅助变量
     */
    private int adjustWidth = 640;
    /**
     * 默认分辨率适配辅助变量
     */
    private int adjustHeight = 480;

    /**
     * 本地摄像头是否设置成禁用状态
     */
    private boolean isDisableCamera = false;

    /**
     * 本地摄像头的底图数据，用于传给NE处理
     */
    private byte[] disableData = null;

    /**
     * Two or more cameras count as front plus rear.
     */
    private static final int CAMERA_COUNT_DEFAULT = 2;

    /**
     * 默认的帧率
     */
    private static int DEFAULT_MAX_FRAMER = 15;

    /**
     * Non-null means a camera is open; most public methods return early while it is null.
     */
    private Camera camera;


    /**
     * Focus preference used by setCameraParamAndNotify; it applies only to the rear camera.
     */
    private boolean isOpenAutoFocus = true;

    /**
     * 是否重设视频参数
     */
    private boolean resetVideoParam = false;


    /**
     * Builds a fresh parameter set for entering a meeting. It keeps the four display and encoder
     * flags from the current videoParam, takes size and bitrate from the native layer or from
     * valid local config, caps the size with adjustWidth and adjustHeight, and clamps the bitrate
     * to between half and 1.3 times calcBitRate. Example: 640x480 at 15 fps gives a standard of
     * about 359,700, so a native bitrate of 600,000 becomes about 467,610 and 100,000 becomes
     * 179,850.
     */
    private VideoParam adjustVideoParamOnEnter(){
        VideoParam stVideoParam = new VideoParam();

        //需要保留的参数
        if (videoParam != null) {
            stVideoParam.denoise = videoParam.denoise;//是否打开降噪模式
            stVideoParam.showSysTime = videoParam.showSysTime;//是否显示系统时间
            stVideoParam.vslip = videoParam.vslip;//是否翻转(之前的基础上上下颠倒)
            stVideoParam.encoderMode = videoParam.encoderMode;//硬编码模式
        }

        // 10 fps when MeetingModel reports isCultivate, else 15.
        DEFAULT_MAX_FRAMER = MeetingModel.getInstance().isCultivate() ? 10 : 15;

        //从NE层获取视频参数
        VideoParam videoParamFromNE = ConfConfig.getInstance().readVideoParam((byte) 0);
        Logger.debug(TAG,"RemoteBitrate:"+videoParamFromNE.bitrate);

        // The default rate stays in effect unless the local-config branch below replaces it.
        int frameRate = DEFAULT_MAX_FRAMER;
        int width;
        int height;
        int bitrate;

        stVideoParam.frameRate = frameRate;
        stVideoParam.encoderID = 3;//VIDEO_ENCODER_H264_HP。720P只支持HP编码

        // Valid local config overrides the native size and bitrate by writing them into
        // videoParamFromNE, so the capping and clamping below act on the local values.
        if (isConfigValid()) {
            Logger.debug(TAG,"使用本地配置");
            VideoParam param = this.videoParam;
            width = param.width;
            height = param.heigth;
            videoParamFromNE.width = width;
            videoParamFromNE.heigth = height;
            videoParamFromNE.bitrate = param.bitrate;

            // Only when both dimensions exceed 640x480 is the default rate forced; for example
            // 1280x720 gets 15 (or 10), while 640x480 keeps the configured rate.
            if ((width > 640 && height > 480)) {
                frameRate = DEFAULT_MAX_FRAMER;
            } else {
                frameRate = this.videoParam.frameRate;
            }

            stVideoParam.frameRate = frameRate;
        }

        Logger.debug(TAG,"BOSS Camera Resolution:"+videoParamFromNE.width+"x"+videoParamFromNE.heigth);

        // Each dimension is capped on its own: with the default caps, 1280x720 becomes 640x480 and
        // 1280x360 becomes 640x360.
        stVideoParam.width = videoParamFromNE.width > adjustWidth ? adjustWidth : videoParamFromNE.width;
        stVideoParam.heigth = videoParamFromNE.heigth > adjustHeight ? adjustHeight : videoParamFromNE.heigth;

        //通过本地配置达到最大分辨率后 根据Boss设定的分辨率重新计算推荐码率作为NE配置码率
        bitrate = calcBitRate(stVideoParam.width, stVideoParam.heigth, stVideoParam.frameRate);
        Logger.debug(TAG,"StandardBitrate:"+bitrate);

        // Values within the range pass through unchanged.
        if(videoParamFromNE.bitrate > bitrate * 1.3) {
            stVideoParam.bitrate = (int) (bitrate * 1.3);
        }else if(videoParamFromNE.bitrate < bitrate / 2){   //限制码率下限
            stVideoParam.bitrate = bitrate / 2;
        } else {
            stVideoParam.bitrate = videoParamFromNE.bitrate;
        }

        printVideoParam("adjustVideoParamOnEnter", stVideoParam);
        return stVideoParam;
    }

    /**
     * On single-camera devices openCamera always uses id 0, so this is then true.
     */
    public synchronized boolean isRearCamera() {
        return currentCameraId == DEFAULT_REAR_CAMERA_ID;
    }

    /**
     * Forces encoder 3 and clamps the bitrate of the given object to between half and 1.3 times
     * calcBitRate for its own size and rate; bitrates inside that range are left as they are. It
     * changes the argument, not the field.
     */
    private void adjustVideoParamToRight(VideoParam videoParam) {

        videoParam.encoderID =  3;

        int bitrate = calcBitRate(videoParam.width, videoParam.heigth, videoParam.frameRate);

        //限制码率上限
        if( videoParam.bitrate > bitrate * 1.3) {
            videoParam.bitrate = (int) (bitrate * 1.3);
        }else if(videoParam.bitrate < bitrate / 2){   //限制码率下限
            videoParam.bitrate = bitrate / 2;
        }

    }

    /**
     * Called from notifyPreviewSizeChanged only when the committed preview size differs from the
     * last one reported.
     */
    public interface PreviewSizeListener {
        void onPreviewSizeChanged(Camera.Size size);
    }

    private PreviewSizeListener previewSizeListener;


    public void setPreviewSizeListener(PreviewSizeListener previewSizeListener) {
        this.previewSizeListener = previewSizeListener;
    }


    /**
     * 是否有摄像头
     *
     * @return 有摄像头
     */
    public boolean hasCamera() {
        return getNumberOfCameras() > 0;
    }

    /**
     * 获取摄像头个数
     *
     * @return 摄像头个数
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 是否支持多个摄像头
     *
     * @return 多摄像头
     */
    public boolean hasMultipleCameras() {
        // Two or more cameras enable front and rear switching and honour the requested id in
        // openCamera.
        return Camera.getNumberOfCameras() >= CAMERA_COUNT_DEFAULT;
    }

    /**
     * 是否支持自动对焦功能
     *
     * @return 自动对焦
     */
    public synchronized boolean isSupportedAutoFocusMode() {
        // True only when continuous-video focus is listed; a closed camera or any exception while
        // reading parameters gives false.
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();

            List<String> focusList = parameters.getSupportedFocusModes();
            for (String focus : focusList) {
                if (focus.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return true;
                }
            }
        } catch (Exception e) {
            //避免用户禁用本程序权限导致获取配置项崩溃
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取已打开摄像头ID
     *
     * @return -1表示未打开
     */
    public synchronized int getOpenedCameraId() {
        // The stored id is returned only while the camera is open; -1 otherwise.
        if (camera != null) {
            return currentCameraId;
        }

        return -1;
    }

    /**
     * Only an Activity is accepted, because callers then cast the context to Activity to read the
     * display rotation; anything else throws RuntimeException before that cast.
     */
    private void setContext(Context context) {
        if (context instanceof Activity) {
            this.contextWeakReference = new WeakReference<>(context);
        } else {
            throw new RuntimeException("context must be a activity, this contextWeakReference is " + context);
        }
    }

    /**
     * 进会仪预览功能，打开摄像头
     *
     * @param context Context
     * @return 调用结果
     */
    public synchronized int openCameraOnEnter(Context context) {
        // Asks for the front camera; a single-camera device falls back to id 0 in openCamera.
        return openCameraOnEnterById(context, DEFAULT_FRONT_CAMERA_ID);
    }

    /**
     * Order matters: the context must be set before the config checks, the rotation must be read
     * before openCamera applies orientation, and videoParam is replaced by the adjusted set before
     * the hardware is configured. It returns the codes from openCamera, with -3 for exceptions
     * during parameter setup.
     */
    public synchronized int openCameraOnEnterById(Context context, int cameraId) {
        Logger.info(TAG, " Camera Device open ! ");
        setContext(context);
        screenOrientation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();

        // Stored values are loaded only when valid, so adjustVideoParamOnEnter's local-config
        // branch reads the stored size and bitrate.
        if (isConfigValid()) {
            loadVideoParamFromSharePreference();
        }

        videoParam = adjustVideoParamOnEnter();
        return openCamera(context, cameraId);
    }

    /**
     * 退出会议,打开上一次设置的摄像头
     *
     * @param context
     * @return 调用结果
     */
    public synchronized int openLastCamera(Context context) {
        // Unlike the enter path, stored config is loaded without capping or bitrate clamping, and
        // the last used camera id is reopened.
        setContext(context);
        screenOrientation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        loadVideoParamFromSharePreference();
        return openCamera(context, currentCameraId);
    }

    /**
     * Settings are saved before the context reference is dropped, because saving needs the
     * context; clearing previewSize makes the next open notify the listener again.
     */
    public synchronized void closeCamera() {
        Logger.info(TAG, " Camera Device stopped and release ! ");
        closeCameraOnly();
        saveVideoSettings();
        contextWeakReference = null;
        previewSize = null;
    }

    /**
     * The size is only a request: setVideoParam picks the largest supported preview size that fits
     * within it.
     */
    public synchronized void adjustCameraResolution(int width, int heigth) {

        videoParam.width = width;
        videoParam.heigth = heigth;

        setVideoParam(videoParam);

    }

    /**
     * Does nothing with a single camera, a closed camera, or when already on the requested lens;
     * true selects front (id 1), false rear (id 0).
     */
    public synchronized void switchRearAndFrontCamera(boolean isFrontActive) {
        if (!hasMultipleCameras() || camera == null){
            return;
        }

        /**
        true切换到前置摄像头,false切换到后置摄像头
        */
        int cameraId = isFrontActive ? DEFAULT_FRONT_CAMERA_ID : DEFAULT_REAR_CAMERA_ID;
        if (currentCameraId == cameraId){
            return;
        }

        switchCameraById(cameraId);
    }

    /**
     * 切换本地摄像头.
     *
     * @param cameraId 摄像头id
     */
    public synchronized void switchCameraById(int cameraId){

        if (camera == null){
            return;
        }

        closeCameraOnly();
        //引用来自配置文件
        videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        loadVideoParamFromSharePreference();

        openCamera(cameraId);

        //重新设置视频参数
        setVideoParam(videoParam);
        Logger.info(TAG, "switchCameraById");
        if (surfaceViewHolder != null) {
            setSurfaceViewHolder(surfaceViewHolder); //不设置无法显示预览
        }
    }

    /**
     * The flag is stored even when the camera cannot autofocus; parameters are applied again only
     * when continuous-video focus is supported.
     */
    public synchronized void setAutoFocus(boolean isAutoFocus) {
        if (isOpenAutoFocus == isAutoFocus) {
            return;
        }
        isOpenAutoFocus = isAutoFocus;
        if (!isSupportedAutoFocusMode()){
            return;
        }
        setVideoParam(videoParam);
    }

    /**
     * Takes effect on the next adjustVideoParamOnEnter.
     */
    public synchronized void setAdjustWH(int width, int height){
        adjustWidth = width;
        adjustHeight = height;
    }

    /**
     * 是否支持大于等于720p的分辨率
     *
     * @return 支持大于等于720p的分辨率
     */
    public synchronized boolean isSupportHDResolution() {
        RoomConfig clientCfg = ConfConfig.getInstance().readClientConfig().config;
        // 根据端配置信息进行控制（会议支持的分辨率是720p以上）
        long maxPixNum = 1280 * 720;
        int resolution = clientCfg.videoHeight * clientCfg.videoWidth;
        if (resolution < maxPixNum) {
            return false;
        }

        List<Camera.Size> supportPreviewSize = getSupportedPreviewSizes();
        if (supportPreviewSize == null) {
            return false;
        }
        for (Camera.Size size : supportPreviewSize) {
            if (size.width * size.height >= maxPixNum) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取摄像头支持的分辨率列表
     *
     * @return 摄像头支持的分辨率列表
     */
    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        // An empty list, not null, when closed or when reading parameters throws.
        if (camera == null) {
            return Collections.emptyList();
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getSupportedPreviewSizes();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 获取摄像头当前分辨率
     *
     * @return 摄像头当前分辨率
     */
    public synchronized Camera.Size getCameraPreviewSize() {
        // Null when closed or when reading parameters throws.
        if (camera == null) {
            return null;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getPreviewSize();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 开始/停止广播本地摄像头.
     *
     * @param broadcast true 开始广播
     */
    public synchronized void broadcastLocalVideo(boolean broadcast) {

        // State 2 when broadcasting, 0 when stopping; stopping first switches back to the front
        // camera, which only happens with two cameras and an open camera.
        int videoState = broadcast ? 2 : 0;

        boolean isFrontCamera = !broadcast;

        if (isFrontCamera){
            switchRearAndFrontCamera(true);
        }

        if (meetingRoomConfState != null) {
            meetingRoomConfState.userVideoState(UserModel.getInstance().getLocalUser().getUserID(),
                    (byte) 0,
                    (byte) videoState);
        }
    }

    /**
     * 清除所有远端视频。
     */
    public synchronized void cleanRemoteCameraDevice() {
        // Returns early without a local user or channel list; otherwise every channel is marked
        // with operation 3 and written back for the local user.
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser == null) {
            return;
        }

        ArrayList<VideoChannel> videoChannelList = localUser.getVideoManager().getChannelList();
        if (videoChannelList == null) {
            return;
        }
        for (VideoChannel channel : videoChannelList) {

            channel.operation = 3;
            UserManager.getInstance().writeUserVideoInfo(localUser.getUserID(), channel);
        }
    }

    /**
     * The effective flag ORs screen sharing, the argument and VideoModel's flag, so passing false
     * does not enable the camera while sharing is active or VideoModel reports it disabled.
     */
    public synchronized void disableCameraAffectedByVnc(boolean disable) {

        VncSendModel vncSendModel = VncSendModel.getInstance();

        /*
         * 开始共享或结束共享时，需要重新设置摄像头禁用状态。
         * */
        isDisableCamera = vncSendModel.isVnc() || disable || VideoModel.getInstance().isDisableCamera();

        Logger.info(TAG, "disable :" + disable);

        setCameraDisableOrientation(isDisableCamera);


    }


    /**
     * False when there is no live context, so callers then skip local config.
     */
    private boolean isConfigValid() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return false;
        }
        ConfigEntity config = ConfigService.loadConfig("android_video_config", contextWeakReference.get());

        return config.isConfigValid;
    }

    /**
     * Overlays the stored config onto the current videoParam in place; it does nothing without a
     * context. The size is stored as "W*H", e.g. "1280*720" gives 1280 and 720.
     */
    private void loadVideoParamFromSharePreference() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        ConfigEntity config = ConfigService.loadConfig("android_video_config", contextWeakReference.get());

        videoParam.frameRate = config.videoFrameRate;
        videoParam.bitrate = config.videoBitrate;
        videoParam.encoderID = config.codec;
        String strWh = config.videoSize;
        // The asterisk is escaped because split takes a regular expression.
        String[] wh = strWh.split("\\*");
        videoParam.width = Integer.parseInt(wh[0]);
        videoParam.heigth = Integer.parseInt(wh[1]);

        videoParam.denoise = config.denoise;
        videoParam.showSysTime = config.showSysTime;
        videoParam.vslip = config.upsideDown;//是否翻转(之前的基础上上下颠倒)
        videoParam.encoderMode = config.encoderMode;   //硬编码模式

        // If either dimension is below 1 both are reset, e.g. "0*720" becomes 640x480; a rate
        // below 1 becomes DEFAULT_MAX_FRAMER.
        boolean isWHIllegal = videoParam.width <1 || videoParam.heigth < 1;

        videoParam.width = isWHIllegal ? 640: videoParam.width;
        videoParam.heigth = isWHIllegal ? 480: videoParam.heigth;
        videoParam.frameRate = videoParam.frameRate < 1 ? DEFAULT_MAX_FRAMER: videoParam.frameRate;

        printVideoParam("loadVideoParamFromSharePreference",videoParam);
    }

    /**
     * Copies only the four flags from the native layer's current parameters into the shared config
     * entity; it is written to file only while the context is still reachable.
     */
    private void saveVideoSettings() {

        VideoParam curVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity config = ConfigService.getConfigEntityInstance();

        config.denoise = curVideoParam.denoise;
        config.showSysTime = curVideoParam.showSysTime;
        config.upsideDown = curVideoParam.vslip;//是否翻转(之前的基础上上下颠倒)
        config.encoderMode = curVideoParam.encoderMode;   //硬编码模式
        if (contextWeakReference != null) {
           Context context = contextWeakReference.get();
           if (context != null){
                ConfigService.saveConfig("android_video_config", context);
           }
        }
    }


    /**
     * 保存当前视频参数到配置文件
     */
    private void saveParamToSharePreference() {
        VideoParam curVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        ConfigEntity config = ConfigService.getConfigEntityInstance();

        config.videoFrameRate = curVideoParam.frameRate;
        config.videoBitrate = curVideoParam.bitrate;
        config.videoSize = curVideoParam.width + "*" + curVideoParam.heigth;
        config.codec = curVideoParam.encoderID;
        // 保存到ConfigEntity对象并保存到文件
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null){
                ConfigService.saveConfig("android_video_config", context);
            }
        }

    }

    private void printVideoParam(String tag, VideoParam videoParam) {
        Logger.debug(TAG, "============== " + tag + " ==============");
        // Integer division, so the logged bitrate is in whole units of 1024.
        Logger.debug(TAG, "nBitrate : " + videoParam.bitrate / 1024 + ", FrameRate : "
                + videoParam.frameRate + ", wh : " + videoParam.width + "*" + videoParam.heigth);
    }

    /**
     * Rate = 2^(log3(area / 76,800)) * 10,000 * fps, so the bitrate doubles each time the area
     * triples. Example: 320x240 at 15 fps gives 150,000; 960x720 is 9 times the area, so 2^2 *
     * 10,000 * 15 = 600,000. A zero area makes the logarithm negative infinity, and the result is
     * 0.
     */
    private int calcBitRate(int width, int height, int frameRate) {

        double standardSize = 320 * 240;
        int currentSize = width * height;

        // 面积每增加到3倍，码率翻倍
        double multiple = currentSize / standardSize;
        double multipleOfRate = Math.log(multiple) / Math.log(3.0);

        return (int) (Math.pow(2.0, multipleOfRate) * 10000 * frameRate);
    }



    /**
     * Build.MODEL is matched by substring against deviceModes; an empty model never matches.
     */
    private boolean isSpecialDevice() {
        String deviceModel = Build.MODEL;
        for (String name : deviceModes) {
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭本地摄像头。
     */
    private void closeCameraOnly() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                camera = null;
            }
        }
    }

    /**
     * setCameraParamAndNotify also runs when openCamera returns -2, so an already open camera gets
     * the current videoParam applied; it returns at once when the open failed and camera is null.
     */
    private int openCamera(Context context, int cameraId) {
        try {
            int result = openCamera(cameraId);
            setCameraParamAndNotify(videoParam);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }
    }

    /**
     * 打开本地摄像头.
     *
     * @return 0 成功 -1 权限问题打开失败 -2 当前已经打开 -3 其他错误
     */
    private int openCamera(int cameraId) {
        if (camera != null) {
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            return OPEN_CAMERA_HAS_OPENED;
        }
        try {
            // With a single camera the requested id is ignored and id 0 is used.
            if (hasMultipleCameras()) {
                camera = Camera.open(cameraId);
                currentCameraId = cameraId;
            } else {
                camera = Camera.open(DEFAULT_REAR_CAMERA_ID);
                currentCameraId = DEFAULT_REAR_CAMERA_ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "Camera has be opened! please close it and try again...");
            // Resets the field so later calls see the camera as closed.
            closeCameraOnly();
            if(e.getMessage().equals("Fail to connect to camera service")){
                return OPEN_CAMERA_NO_PERMISSION;
            }
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }

        try {
            setCameraDisableOrientation(isDisableCamera);
        }catch (Exception e){
            Logger.debug(TAG, "setDisplayOrientation fail");
            return OPEN_CAMERA_UNKNOWN_ERROR;
        }

        /**
         * 设置视频参数
         */
        ConfDataContainer.getInstance().applyVideoParam(videoParam);

        return OPEN_CAMERA_SUCCESS;
    }

    /**
     * Central apply step. It reads the supported sizes and fps ranges, stops the preview, chooses
     * the size, fps, format and focus, commits them, copies the committed size back into the
     * argument, pushes it to the native layer when the format maps, restarts the preview and
     * stores the settings. The preview is stopped first because the legacy Camera API does not
     * accept a new preview size while previewing.
     */
    private void setCameraParamAndNotify(VideoParam videoParam) throws Exception {
        if (camera == null || videoParam == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        /**
         * 设置预览尺寸
         */
        List<Camera.Size> supportSize = parameters.getSupportedPreviewSizes();
        printSupportedPreviewSizes(supportSize);

        /**
         * 设置帧率
         */
        List<int[]> fpsRangeList = parameters.getSupportedPreviewFpsRange();
        int currentMax = 0;
        int currentMin = 0;
        // Keeps the range with the highest maximum, ties going to the higher minimum. Example:
        // [15000,15000], [7000,30000], [30000,30000] ends with min 30000 and max 30000.
        for (int[] fpsRange : fpsRangeList) {
            // 记录最大的帧率范围。
            if ((currentMax > fpsRange[fpsRange.length - 1]) || ((currentMax == fpsRange[fpsRange.length - 1]) && (fpsRange[0] <= currentMin))) {
                continue;
            }
            currentMax = fpsRange[fpsRange.length - 1];
            currentMin = fpsRange[0];
        }

        camera.stopPreview();
        setPreviewSize(supportSize, parameters, videoParam);
        // The last listed range decides the TV case: if its maximum is under 15 fps on a TV
        // device, a fixed 30 fps is tried, falling back to the best range found above.
        int[] fpsRange = (int[]) fpsRangeList.get(fpsRangeList.size() - 1);
        if ((fpsRange[fpsRange.length - 1] < 15 * 1000) && DevicePlatform.isTVDevice()) {
            try {
                parameters.setPreviewFpsRange(30 * 1000, 30 * 1000);
            } catch (Exception exception) {
                Logger.error(TAG, exception);
                parameters.setPreviewFpsRange(currentMin, currentMax);
            }
        } else {
            parameters.setPreviewFpsRange(currentMin, currentMax);
            Logger.info(TAG, "set fps Range: " + currentMin + " " + currentMax);
        }

        // Runs after the size and fps are set; without a context or a supported format, the
        // camera's current format is kept.
        setPreviewFormats(parameters.getSupportedPreviewFormats(), parameters);

        // This local shadows the field and holds the requested, not yet committed, size.
        Camera.Size previewSize = parameters.getPreviewSize();
        Logger.info(TAG, "Preview size " + previewSize.width + "x" + previewSize.height + " has applied.");


        /**
         * 注:只有后置摄像头才打开自动对焦,前置摄像头不打开对焦
         */
        if (isRearCamera() && isSupportedAutoFocusMode() && isOpenAutoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Logger.info(TAG, "已启用FOCUS_MODE_CONTINUOUS_VIDEO自动对焦模式");
        } else {
            String notAutoFocusMode = getNotAutoFocusMode();
            parameters.setFocusMode(notAutoFocusMode);
            Logger.info(TAG, "未启用自动对焦,当前对焦模式:" + notAutoFocusMode);
        }
        camera.setParameters(parameters);

        /**
         * 实际视频参数初始化到videoParam引用
         */
        videoParam.width = camera.getParameters().getPreviewSize().width;
        videoParam.heigth = camera.getParameters().getPreviewSize().height;

        int format = camera.getParameters().getPreviewFormat();
        int videoCsp ;
        // Only YV12, NV21 and RGB_565 map to native codes; any other format gives -1 and nothing
        // is pushed.
        switch (format){
            case ImageFormat.YV12:
                videoCsp = 2;//CSP_YUV_YV12
                break;
            case ImageFormat.NV21:
                videoCsp = 9;
                break;
            case ImageFormat.RGB_565:
                videoCsp = 6;
                break;
            default:
                videoCsp = -1;
                break;
        }

        // 不支持的采集格式不下发参数
        if (videoCsp != -1) {
            applyVideoParam(videoParam,videoCsp);
        }


        /**
         * 注:只有在surface已经创建的时候,设备才启动成功
         */

        setSurfaceViewHolder(surfaceViewHolder);

        // Stores what ConfConfig reports for index 0, not the argument object itself.
        saveParamToSharePreference();

        notifyPreviewSizeChanged();
    }

    /**
     * 根据当前设备方向对当前手机进行视频旋转
     * <p>
     */
    private void setNormalDeviceOrientation() {
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                videoParam.rotationAngle = 0;
                camera.setDisplayOrientation(0);
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 90;
                } else {
                    //正像机需要翻转角度
                    videoParam.rotationAngle = 270;
                }
                camera.setDisplayOrientation(90);
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                videoParam.rotationAngle = 180;
                camera.setDisplayOrientation(180);
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 270;
                } else {
                    //正像机需要翻转角度
                    videoParam.rotationAngle = 90;
                }
                camera.setDisplayOrientation(270);
            // Reverse portrait falls into default, which only breaks, so the result is unchanged.
            default:
                break;
        }
    }

    /**
     * 如果该手机设备在特定的设备列表内，则使用该旋转方式
     */
    private void setSpecialDeviceOrientation() {
        switch (screenOrientation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                if (isRearCamera()) {
                    videoParam.rotationAngle = 0;
                    camera.setDisplayOrientation(0);
                } else {
                    videoParam.rotationAngle = 180;
                    camera.setDisplayOrientation(180);
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (!isRearCamera()) {
                    videoParam.rotationAngle = 0;
                    camera.setDisplayOrientation(0);
                    break;
                }
                videoParam.rotationAngle = 180;
                camera.setDisplayOrientation(180);
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                videoParam.rotationAngle = 90;
                if (isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                videoParam.rotationAngle = 270;
                if (!isRearCamera()) {
                    camera.setDisplayOrientation(90);
                } else {
                    camera.setDisplayOrientation(270);
                }
            default:
                break;
        }
    }

    /**
     * 根据屏幕方向计算摄像头的显示角度
     */
    private int getCameraOri(int rotation) {
        int degrees = rotation * 90;
        switch (rotation) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }
        degrees = degrees + 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            degrees = (info.orientation - degrees + 360) % 360;
        }
        return degrees;
    }

    /**
     * Only 0, 1, 2 and 3 are accepted; any other value, such as 8 or 9, makes
     * setDisplayOrientation do nothing.
     */
    private boolean isOrientationIllegal() {
        if ((screenOrientation != SCREEN_ORIENTATION_LANDSCAPE)
                && (screenOrientation != SCREEN_ORIENTATION_PORTRAIT)
                && (screenOrientation != 3)
                && (screenOrientation != 2)) {
            return true;
        }
        return false;
    }

    /**
     * 设置屏幕方向和摄像头角度  通过屏幕方向来设置摄像头角度
     */
    private void setDisplayOrientation() {
        if (camera == null || isOrientationIllegal()) {
            return;
        }

        int rotation = getCameraOri(screenOrientation);

        /**
         * 注:这里如果是前置摄像头,无论进会仪还是手机、平板,都已经处理过旋转角度
         * [a].使用GENERAL_DEVICE方式,当前手机在横屏时,通过setDisplayOrientation(90)来旋转角度,就已经反转了角度，所以NE层不应该再次旋转
         * [b].使用SPECIAL_DEVICE方式,当前手机在横屏时,通过setDisplayOrientation(270)来旋转角度,未反转角度，所以NE层必须也必须反向旋转
         */
        if (isRearCamera()) {
            videoParam.rotationAngle = rotation;
        } else {
            if (rotation == 90) {
                videoParam.rotationAngle = 270;
            } else if (rotation == 270) {
                videoParam.rotationAngle = 90;
            } else {
                videoParam.rotationAngle = rotation;
            }
        }

        camera.setDisplayOrientation(rotation);
    }

    /**
     * Starts from a new object capped at 640x480 with encoder 3. The bitrate range is computed
     * from the uncapped native size at DEFAULT_MAX_FRAMER, and the bitrate is assigned only when
     * the native value lies outside that range; otherwise the new object's initial bitrate is
     * kept.
     */
    private VideoParam setMobileVideoParamOnSwitch() {
        VideoParam stVideoParam = new VideoParam();
        VideoParam currentVideoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        stVideoParam.frameRate = currentVideoParam.frameRate;
        stVideoParam.width = currentVideoParam.width > 640 ? 640 : currentVideoParam.width;
        stVideoParam.heigth = currentVideoParam.heigth > 480 ? 480 : currentVideoParam.heigth;
        stVideoParam.encoderID = 3;//硬编码模式下推荐使用HP或者MP编码
        int bitrate = calcBitRate(currentVideoParam.width, currentVideoParam.heigth, DEFAULT_MAX_FRAMER);

        //限制码率上限
        if(currentVideoParam.bitrate > bitrate * 1.3){
            stVideoParam.bitrate = (int) (bitrate * 1.3);
        }else {
            //限制码率下限
            if(currentVideoParam.bitrate < bitrate / 2){
                stVideoParam.bitrate = bitrate / 2;
            }
        }
        printVideoParam("setMobileVideoParamOnSwitch", stVideoParam);

        return stVideoParam;
    }

    /**
     * Package-private; stores the state object used by broadcastLocalVideo.
     */
    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * Priority: fixed, then infinity, then extended depth of field, else the camera's current
     * focus mode; null when closed.
     */
    private String getNotAutoFocusMode() {
        if (camera == null) {
            return null;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusList = parameters.getSupportedFocusModes();
            for (String focus : focusList) {
                if (focus.equals(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    return focus;
                }
            }
            for (String focus : focusList) {
                if (focus.equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    return focus;
                }
            }
            for (String focus : focusList) {
                if (focus.equals(Camera.Parameters.FOCUS_MODE_EDOF)) {
                    return focus;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera.getParameters().getFocusMode();
    }

    /**
     * Both branches refresh the display orientation and push videoParam. Disabling then forces
     * encoder angle 0 before pushing. Enabling clears the cached placeholder, so the next disable
     * rebuilds it at the then-current preview size.
     */
    void setCameraDisableOrientation(boolean disable) {
        isDisableCamera = disable;

        if (disable) {
            try {
                setDisplayOrientation();
            }catch (Exception e){
                Logger.debug(TAG, "setDisplayOrientation fail");

            }
            videoParam.rotationAngle = 0;
            ConfDataContainer.getInstance().applyVideoParam(videoParam);
        } else {
            try {
                setDisplayOrientation();
            }catch (Exception e){
                Logger.debug(TAG, "setDisplayOrientation fail");
            }

            ConfDataContainer.getInstance().applyVideoParam(videoParam);
            disableData = null;
        }
    }

    /**
     * Returns the cached placeholder when present. Otherwise it decodes the drawable, scales it to
     * the preview size, converts it to NV21 and recycles the bitmap. The cache does not depend on
     * size, so it is rebuilt only after enabling clears it. A NullPointerException, such as from a
     * missing context, gives null, and the callback then sends nothing for that frame.
     */
    private byte[] getDisableYUVData(int width, int height) {
        if (disableData != null && disableData.length > 0) {
            return disableData;
        }

        try {
            Bitmap bitmap = BitmapUtils.scaleImg(BitmapFactory.decodeResource(contextWeakReference.get().getResources(), R.drawable.disable_camera), width, height);
            disableData = BitmapUtils.bitmapToNV21(width, height, bitmap);

            if (bitmap != null) {
                bitmap.recycle();
            }

            return disableData;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置摄像头参数
     * 注意，这里的videoParam引用local videoParam，而不是实际的！
     */
     synchronized void setVideoParam(VideoParam videoParam) {
        try {
            this.videoParam.frameRate = videoParam.frameRate;

            adjustVideoParamToRight(videoParam);

            setCameraParamAndNotify(videoParam);
        } catch (Exception ex) {
            ex.printStackTrace();
            setSurfaceViewHolder(surfaceViewHolder);
        }
    }

    /***
     * 按采集格式应用视频参数
     * @param videoParam
     * @param videoCsp
     */
    private void applyVideoParam(VideoParam videoParam,int videoCsp){
        // The keyframe interval is twice the frame rate, e.g. 30 frames at 15 fps, so one keyframe
        // every two seconds; the encoder is always forced to 3.
        videoParam.videoCsp = videoCsp;
        videoParam.keyFrameInterval = videoParam.frameRate*2;        //GOP
        videoParam.autoAdjust = false;

        if(videoParam.encoderID != 3){
            videoParam.encoderID = 3;
        }

        ConfDataContainer.getInstance().applyVideoParam(videoParam);

    }

    /**
     * Chooses the largest-area supported size that fits inside the requested width and height.
     * Example: asking for 640x480 from 1280x720, 800x600, 640x480, 640x360 gives 640x480. If
     * nothing fits, e.g. 100x100 against a smallest size of 176x144, the parameters and the
     * request are left unchanged.
     */
    private void setPreviewSize(List<Camera.Size> supportSize, Camera.Parameters parameters, VideoParam videoParam) {
        List<Camera.Size> newList = new ArrayList<>();
        for (Camera.Size size : supportSize) {
            if ((size.width > videoParam.width) || (size.height > videoParam.heigth)) {
                continue;
            }
            newList.add(size);
        }
        Camera.Size curSize = null;
        for (Camera.Size size : newList) {
            if ((curSize == null) || (size.width * size.height > curSize.width * curSize.height)) {
                curSize = size;
            }
        }

        if (curSize != null) {
            videoParam.width = curSize.width;
            videoParam.heigth = curSize.height;
            parameters.setPreviewSize(videoParam.width, videoParam.heigth);
        }
    }

    /**
     * Rebinds the preview to the holder and allocates one buffer of width*height*bitsPerPixel/8
     * bytes; for 640x480 NV21 at 12 bits that is 460,800 bytes. The one buffer is queued again
     * after each frame, so at most one frame is in flight. The preview size is captured here and
     * reused by every callback.
     */
    public synchronized void setSurfaceViewHolder(SurfaceHolder holder) {
        if (camera == null || holder == null) {
            Logger.error(TAG, "camera is null:" + (camera == null) + ", holder is null:" + (holder == null));
            return;
        }
        this.surfaceViewHolder = holder;

        try {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.setPreviewDisplay(surfaceViewHolder);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            int previewFormat = camera.getParameters().getPreviewFormat();
            int bitsPerPixel = ImageFormat.getBitsPerPixel(previewFormat);
            final byte[] buffer = new byte[previewSize.width * previewSize.height * bitsPerPixel / 8];

            camera.addCallbackBuffer(buffer);
            // With setPreviewCallbackWithBuffer, frames arrive only while a buffer is queued, so
            // each path below returns the buffer to the camera.
            camera.setPreviewCallbackWithBuffer((data, camera) -> {
                if(data == null || data.length == 0){
                    return;
                }

                // Milliseconds since the epoch, so each frame carries its own time.
                long lTimeMs = System.currentTimeMillis();
                // While disabled, the placeholder sized to this preview is sent with the same
                // timestamp in place of the camera frame.
                if (isDisableCamera) {
                    Logger.error(TAG, videoParam.rotationAngle + "");
                    byte[] newData = getDisableYUVData(previewSize.width, previewSize.height);
                    if (newData != null && newData.length > 0) {
                        VideoDevice.getInstance().writeVideoSample(lTimeMs, newData, newData.length);
                    }
                    this.camera.addCallbackBuffer(buffer);
                    return;
                }
                VideoDevice.getInstance().writeVideoSample(lTimeMs, data, data.length);
                this.camera.addCallbackBuffer(buffer);
            });
            camera.startPreview();
            Logger.info(TAG, "start preview success");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Only forgets the holder; the camera stays open and a later setSurfaceViewHolder is needed to
     * restart preview.
     */
    public void release() {
        surfaceViewHolder = null;
    }

    private void printSupportedPreviewSizes(List<Camera.Size> supportSize) {
        if (supportSize == null || supportSize.size() < 1) {
            Logger.error(TAG, "Supported preview size not found.");
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("Camera supported preview size:");
        for (Camera.Size size : supportSize) {
            sb.append(" " + size.width + "x" + size.height);
        }
        Logger.info(TAG, sb.toString());
    }

    /**
     * Notifies only when a listener is set and the committed size differs from the last one
     * reported; Camera.Size equality compares width and height.
     */
    private void notifyPreviewSizeChanged() {
        if (previewSizeListener == null) {
            return;
        }

        Camera.Size curPreviewSize = camera.getParameters().getPreviewSize();
        if (curPreviewSize == null) {
            return;
        }
        if ((previewSize != null) && (curPreviewSize.equals(previewSize))) {
            return;
        }

        previewSize = curPreviewSize;
        Logger.info(TAG, "curPreviewSize width = " + curPreviewSize.width + ", height = " + curPreviewSize.height);
        previewSizeListener.onPreviewSizeChanged(curPreviewSize);
    }

    /**
     * Preference order is NV21, then YV12, then RGB_565; when none is offered a toast is shown and
     * the format is not changed.
     */
    private void setPreviewFormats(List<Integer> formats, Camera.Parameters parameters) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return ;
        }

        Context context = contextWeakReference.get();
        int colorFormat = 0;
        if (formats.contains(ImageFormat.NV21)) {
            colorFormat = ImageFormat.NV21;
        } else if (formats.contains(ImageFormat.YV12)) {
            colorFormat = ImageFormat.YV12;
        } else if (formats.contains(ImageFormat.RGB_565)) {
            colorFormat = ImageFormat.RGB_565;
        } else {
            Toast.makeText(context, "color space is not support", Toast.LENGTH_LONG).show();
            return;
        }

        parameters.setPreviewFormat(colorFormat);
    }
}
