/*
 * Shares a local file into the meeting. A picture in a supported format is opened straight on the
 * whiteboard. Any other file goes to RemoteFileConvert, which uploads it and converts it to jpg.
 * Progress comes back through onFileUploadState, onFileConvertState and onFileSaveState, which
 * relay it to one UploadStateListener. A nonzero fileId marks the single job in progress. Each
 * progress callback re-arms a 30-second timeout message on UploadHandler. Upload or convert
 * failures resubmit the file up to a limit. A successful save opens the stored document on the
 * whiteboard and resets the job state.
 */
package com.drabefen.manager.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;

public class UploadFileModel implements RemoteFileConvertNotify {
    private static final String TAG = "UploadFileModel";

    private static UploadFileModel instance = null;

    /**
     * 0 means no job; start refuses a new conversion while this is nonzero, and each retry
     * overwrites it with the new id from convert.
     */
    private long fileId = 0;

    //超过大小限制的文件转换id
    private long overLengthFileId = 0;

    /**
     * Both counters are reset by cancel() and when a saved document is opened. With the limit of 3,
     * a job is restarted at most twice per kind of failure.
     */
    private int uploadFailTime;

    private int convertFailTime;

    /**
     * 刚开始上传时为true，此时下一次超时计时不清除已发送的开始上传消息
     */
    private boolean startUpload;

    /**
     * 当前等待上传，或正在转换，或正在共享的文件名
     */
    private String curFileName;

    /**
     * Kept from start so updateOrConvertFail can resubmit the same file.
     */
    private String filePath;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one; timeouts and posted work run there.
     */
    private UploadHandler uploadHandler;

    private RemoteFileConvert remoteFileConvert;

    private UploadStateListener uploadStateListener;

    private UploadFileModel() {
        uploadHandler = new UploadHandler();
        fileId = 0;
        uploadFailTime = 0;
        convertFailTime = 0;
        startUpload = false;
        curFileName = "";
        filePath = "";
        remoteFileConvert = new RemoteFileConvert();
        // Registers this object as the notify target before any convert call can start a job.
        create();
    }

    /**
     * In the cultivate layout it switches to the data layout and data full screen; otherwise it
     * leaves full screen and returns to the normal layout.
     */
    private void broadcastLayoutContainData() {
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.DATA_FULL_SCREEN, false);
        } else {
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.NOT_FULL_SCREEN, false);
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    /**
     * Resets only local state and pending messages; the remote job is cancelled only by
     * cancel(boolean) with true. The layout broadcast runs directly on the UI thread and is
     * otherwise posted to uploadHandler's thread.
     */
    private void cancel() {
        fileId = 0;
        uploadFailTime = 0;
        convertFailTime = 0;
        uploadHandler.removeCallbacksAndMessages(null);

        if (UiHelper.isUiThread()) {
            broadcastLayoutContainData();
        } else {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastLayoutContainData();
                }
            });
        }
    }

    private void create() {
        remoteFileConvert.init(this);
    }

    public static UploadFileModel getInstance() {
        if (instance == null) {
            instance = new UploadFileModel();
        }
        return instance;
    }

    /**
     * Reports first, then cancel(false), which does nothing once fileId is already 0.
     */
    private void openFail(boolean isFull) {
        if (uploadStateListener != null) {
            uploadStateListener.openFail(isFull);
        }
        cancel(false);
    }

    /**
     * This does not call destroy, so the remote job stays, but its registration is released.
     * Handler messages already queued then reach a fresh instance with no listener and are ignored.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.remoteFileConvert.release();
            instance.uploadStateListener = null;
            instance = null;
        }
    }

    /**
     * After start, the first call keeps pending messages so the 100 ms start message survives;
     * every later call drops the previous timeout before arming a new one 30000 ms (30 s) out.
     */
    private void sendOvertimeMsg(int what) {
        if (startUpload) {
            startUpload = false;
        } else {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        uploadHandler.sendEmptyMessageDelayed(what, 30000);
    }

    /**
     * inJustDecodeBounds reads only the size, without allocating pixels; if decoding fails,
     * outWidth and outHeight are -1. fileId is not touched, so this works even while an upload is
     * running.
     */
    private void startSharePicture(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        WhiteBoardModel.getInstance().openWb(filePath, options.outWidth, options.outHeight);
        broadcastLayoutContainData();
    }

    /**
     * Trace with the limit of 3: the first and second failures give counts 1 and 2, so the file is
     * resubmitted; the third gives 3, so the job stops with cancel(false) and the remote side is
     * not asked to cancel.
     */
    private void updateOrConvertFail(boolean isUploadFail) {
        if (isUploadFail) {
            uploadFailTime++;
        } else {
            convertFailTime++;
        }
        if ((isUploadFail ? uploadFailTime : convertFailTime) < 3) {
            //开辟新的上传与转换
            String rootDirGuid = DocManager.getRootDirGuid();
            fileId = remoteFileConvert.convert(filePath, rootDirGuid, true, "jpg", 320);
            // A failed resubmission leaves fileId at 0, where cancel(boolean) would do nothing, so
            // the plain cancel is called to still reset counters and layout.
            if (fileId == 0) {
                if (uploadStateListener != null) {
                    uploadStateListener.uploadFail(false, 0);
                }
                cancel();
            }
        } else {
            cancel(false);
        }
    }

    /**
     * Does nothing when no job is running; true also asks the remote side to cancel that job.
     */
    public void cancel(boolean isConverting) {
        if (fileId != 0) {
            if (isConverting) {
                remoteFileConvert.cancel(fileId);
            }
            cancel();
        }
    }

    /**
     * Unlike releaseObj, this leaves the static instance pointing here.
     */
    public void destroy() {
        cancel(fileId != 0);
        remoteFileConvert.release();
    }

    public int getConvertFailTime() {
        return convertFailTime;
    }

    public String getCurFileName() {
        return curFileName;
    }

    public long getFileId() {
        return fileId;
    }

    public int getUploadFailTime() {
        return uploadFailTime;
    }

    public boolean isStart() {
        return fileId != 0;
    }

    @Override
    public void onFileConvertState(long fileId, String fileGuid, int state, int queueFiles, long queueTime) {
        Logger.info(TAG, "Convert fileId: " + fileId + ", state: " + state + ", queueFiles: " + queueFiles + ", remainTime: " + queueTime);
        // With no listener the callback is ignored and no timeout is armed.
        if (uploadStateListener == null) {
            return;
        }
        sendOvertimeMsg(UploadHandler.NOTIFY_CONVERT_OVERTIME);
        if (state == FileConvertInfo.ConvertState.CONVERT_STATE_WAITNG.getValue()) {
            uploadStateListener.updateQueueInfo(queueFiles);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue()) {
            uploadStateListener.updateConvertInfo(curFileName);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue()) {
            updateOrConvertFail(false);
            uploadStateListener.convertFail(true);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CANCELED.getValue()) {
            uploadStateListener.convertFail(false);
            cancel(false);
        }
    }

    @Override
    public void onFileSaveState(long fileId, String guid, long saveState) {
        Logger.info(TAG, "SaveState, fileId : " + fileId + ", id : " + guid + ", result : " + saveState);
        uploadHandler.removeCallbacksAndMessages(null);

        boolean isFull;
        if (saveState != 0) {
            isFull = false;
        } else {
            isFull = WhiteBoardManager.isFull();
            if (!isFull) {
                for (FileListItem item : DocManager.getCurDocList(DocManager.getRootDirGuid())) {
                    if (guid.equals(item.guidFile)) {
                        // The matching document is opened on the handler's thread. If no item has
                        // this guid, an open failure is reported.
                        uploadHandler.post(() -> {
                            // Resets go through getInstance rather than this. openFail runs before
                            // fileId is cleared, so its cancel(false) still sees a job, restores
                            // the layout and resets the counters.
                            long slideId = WhiteBoardModel.getInstance()
                                    .openWb(item);
                            ShareBeanManager.setShowById(slideId);
                            broadcastLayoutContainData();
                            if (slideId < 0) {
                                openFail(false);
                            }
                            getInstance().fileId = 0;
                            getInstance().uploadFailTime = 0;
                            getInstance().convertFailTime = 0;
                        });
                        return;
                    }
                }
            }
        }
        openFail(isFull);
    }

    @Override
    public void onFileUploadState(long fileId, long totalSize, long uploadSize, int state) {
        Logger.info(TAG, "Upload fileId: " + fileId + ", totalBytes: " + totalSize + ", UploadedBytes: " + uploadSize + ", state: " + state);
        if (uploadStateListener == null) {
            return;
        }
        sendOvertimeMsg(UploadHandler.NOTIFY_UPDATE_OVERTIME);
        if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UNKNOWN.getValue()) {
            updateOrConvertFail(true);
            uploadStateListener.uploadFail(true, state);
            uploadStateListener.updateUploadInfo(totalSize, uploadSize);
        } else if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()) {
            uploadStateListener.updateUploadInfo(totalSize, uploadSize);
        } else {
            // 5: 文件超过大小限制
            if (state == 5) {
                // Only recorded here; the state is acted on when NOTIFY_START_UPLOAD is handled
                // and finds this id equal to fileId.
                overLengthFileId = fileId;
            } else {
                uploadStateListener.uploadFail(false, state);
                cancel(false);
            }
        }
    }

    public void setUploadStateListener(UploadStateListener uploadStateListener) {
        this.uploadStateListener = uploadStateListener;
    }

    /**
     * Checks run in order. A missing file is ignored without a report. A supported picture is
     * shared even during a running job. Otherwise only one conversion may run, and a failed
     * convert (id 0) is reported but leaves no state behind.
     */
    public void start(File file) {
        if (!file.exists()) {
            return;
        }
        if (FileShareUtils.isSupportFormatByFileName(file.getName())) {
            startSharePicture(file.getAbsolutePath());
            return;
        }
        if (fileId != 0) {
            return;
        }
        filePath = file.getAbsolutePath();
        fileId = remoteFileConvert.convert(filePath, DocManager.getRootDirGuid(), true, "jpg", 320);
        Logger.info(TAG, "start upload fileId : " + fileId + ", filePath: " + filePath + ", length:" + filePath.length());
        if (fileId == 0) {
            if (uploadStateListener != null) {
                uploadStateListener.uploadFail(false, 0);
            }
        } else {
            startUpload = true;
            curFileName = file.getName();
            // The 100 ms delay gives onFileUploadState a chance to report state 5 before the
            // handler checks overLengthFileId.
            uploadHandler.sendEmptyMessageDelayed(UploadHandler.NOTIFY_START_UPLOAD, 100);
        }
    }

    /**
     * Called on whichever thread delivers the RemoteFileConvertNotify callbacks, and on
     * uploadHandler's thread for timeouts.
     */
    public interface UploadStateListener {
        void openFail(boolean isOpenFull);
        void convertFail(boolean isConverting);
        void uploadFail(boolean isUpload, int state);
        void updateQueueInfo(int queueFiles);
        void updateConvertInfo(String fileName);
        void updateUploadInfo(long fileLength, long transferedLength);
    }

    /**
     * Static, so it holds no reference to a model; each message works on whatever getInstance
     * returns at that moment.
     */
    private static class UploadHandler extends Handler {

        static final int NOTIFY_UPDATE_OVERTIME = 1;
        static final int NOTIFY_CONVERT_OVERTIME = 2;
        static final int NOTIFY_START_UPLOAD = 3;

        @Override
        public void handleMessage(Message msg) {
            Logger.info(TAG, "UploadHandler msg : " + msg.what);
            UploadFileModel model = getInstance();
            if (model.uploadStateListener == null) {
                return;
            }
            switch (msg.what) {
                // A timeout cancels the remote job as well (cancel(true)).
                case NOTIFY_UPDATE_OVERTIME:
                    model.uploadStateListener.uploadFail(false, 0);
                    model.cancel(true);
                    break;
                case NOTIFY_CONVERT_OVERTIME:
                    model.uploadStateListener.convertFail(false);
                    model.cancel(true);
                    break;
                case NOTIFY_START_UPLOAD:
                    // For an oversized file it clears all messages and both ids and reports state
                    // 5; counters and layout are left as they are.
                    if (model.overLengthFileId == model.fileId) {
                        removeCallbacksAndMessages(null);
                        model.overLengthFileId = model.fileId = 0;
                        model.uploadStateListener.uploadFail(false, 5);
                    } else {
                        model.sendOvertimeMsg(NOTIFY_UPDATE_OVERTIME);
                        model.broadcastLayoutContainData();
                        // Passes -1 as the total size together with 0 bytes uploaded.
                        model.uploadStateListener.updateUploadInfo(-1, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
