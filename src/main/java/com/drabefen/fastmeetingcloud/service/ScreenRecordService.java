/*
 * Records the device screen to a video file for as long as the service runs. onStartCommand reads
 * the projection result code and data, plus an optional size and density, from the start intent.
 * If the width or height is missing, it falls back to the real display metrics scaled down under a
 * size cap. It then builds a MediaProjection, a prepared MediaRecorder and a VirtualDisplay that
 * mirrors onto the recorder's input surface, and starts recording. The three objects live in
 * fields, and onDestroy tears them down in reverse order, which stops and finalises the file.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.manager.util.FileUtils;

import java.io.File;

public class ScreenRecordService extends Service {
    private Intent resultData = null;
    /**
     * Selects the cap used by adjustDisplayMetrics: SHARPNESS_FHD limits to 1920x1080 and
     * SHARPNESS_HD to 1280x720; it starts as SHARPNESS_FHD.
     */
    private int sharpness = SHARPNESS_FHD;
    private int resultCode;
    private int displayWidth;
    private int displayHeight;
    private int screenDensity;

    public static final int SHARPNESS_FHD = 0;
    public static final int SHARPNESS_HD = 1;

    private MediaProjection mediaProjection = null;
    private MediaRecorder mediaRecorder = null;
    private VirtualDisplay virtualDisplay = null;

    /**
     * Replaces size and density with the real screen metrics, then shrinks the size to fit the cap
     * while keeping the aspect ratio. The short side is checked against the small limit first, and
     * only one of the two limits is applied. For example, landscape 2400x1080 under FHD becomes
     * 1920x864, and portrait 1440x3120 becomes 1080x2340.
     */
    private void  adjustDisplayMetrics(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        // Without a window manager, the fields keep the values read from the intent.
        if(windowManager == null){
            return;
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenDensity = metrics.densityDpi;
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        if(displayWidth > displayHeight){
            int maxWidth = 1920;
            int maxHeight = 1080;
            if(sharpness == SHARPNESS_HD){
                maxWidth = 1280;
                maxHeight = 720;
            }
            if(displayHeight > maxHeight){
                // Multiplying before dividing keeps integer precision; the result is truncated.
                displayWidth = maxHeight*displayWidth/displayHeight;
                displayHeight = maxHeight;

            }else if(displayWidth > maxWidth){
                displayHeight = maxWidth*displayHeight/displayWidth;
                displayWidth = maxWidth;
            }
        }else{
            int maxWidth = 1920;
            int maxHeight = 1080;
            if(sharpness == SHARPNESS_HD){
                maxWidth = 1280;
                maxHeight = 720;
            }
            if(displayWidth > maxHeight){
                displayHeight = maxHeight*displayHeight/displayWidth;
                displayWidth = maxHeight;

            }else if(displayHeight > maxWidth){
                displayWidth = maxWidth*displayWidth/displayHeight;
                displayHeight = maxWidth;
            }
        }
    }

    /**
     * The setters run in the order MediaRecorder's state machine requires: sources before the
     * output format, the format before encoders, size and rate, and the output file before
     * prepare. A failure here is only printed, and the recorder is still returned.
     */
    private MediaRecorder createMediaRecorder(){
        String fileName = FileUtils.getNewSaveFileName();
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//打开该关闭声音采集
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // Five bits per pixel per second, so 1920x864 gives 8,294,400 bps.
        mediaRecorder.setVideoEncodingBitRate(displayWidth * 5 * displayHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(displayWidth,displayHeight);
        mediaRecorder.setVideoFrameRate(60);
        try{
            // Creates the DCIM directory before prepare opens the output file inside it.
            File file = new File(FileUtils.SD_DCIM_DIR);
            if (!file.exists()){
                file.mkdirs();
            }
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.prepare();
        }catch (Exception ex){
            ex.printStackTrace();
        }
       return mediaRecorder;
    }

    /**
     * Must run after both mediaProjection and mediaRecorder are set; the recorder's surface
     * becomes available once prepare has succeeded.
     */
    private VirtualDisplay createVirtualDisplay(){
        return mediaProjection.createVirtualDisplay("mediaProjection",displayWidth,displayHeight,screenDensity,
                                                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(),
                               null,null);
    }

    public MediaProjection createMediaProjection(){
        MediaProjectionManager mediaProjectionManager =
                                (MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE);
        // resultCode and resultData are the screen-capture grant passed in through the start
        // intent.
        return mediaProjectionManager.getMediaProjection(resultCode,resultData);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The display is released first so no more frames reach the surface. stop() throws if
        // recording never started or captured no data, which is why it is caught before release().
        super.onDestroy();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent throws here and is caught below, so nothing is created.
            resultCode = intent.getIntExtra("resultCode", -1);
            resultData = intent.getParcelableExtra("resultData");
            displayWidth = intent.getIntExtra("screenWidth", 0);
            displayHeight = intent.getIntExtra("screenHeight", 0);
            screenDensity = intent.getIntExtra("screenDensity", 0);
            // Either dimension being 0 triggers the fallback, which also overwrites the density
            // from the intent.
            if(displayWidth == 0|| displayHeight == 0){
                adjustDisplayMetrics(getApplicationContext());
            }
            mediaProjection = createMediaProjection();
            mediaRecorder = createMediaRecorder();
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Prevents the system from recreating the service after a kill, because a restart would
        // arrive without the projection grant.
        return START_NOT_STICKY;
    }
}
