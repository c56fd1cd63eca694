/*
 * Connects the whiteboard view to the shared `WhiteBoardModel`: it listens to whiteboard events,
 * meeting layout changes and EventBus events, and turns them into page turns, titles, layout
 * visibility and a loading dialog. `start` must run before anything else, because it creates the
 * observers and `loadingIdList` that the update handlers use, and `onStop` removes all three
 * subscriptions. The flags `isShow`, `isPopFragment` and `isWhiteBoardLayout`, together with
 * `activeWbId` and `loadingIdList`, decide whether the loading dialog appears. Local images are
 * checked and, on one device model, rotated into a cache copy before the model opens them.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.MediaUtils;
import com.drabefen.manager.util.SDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WhiteBoardPresenterImpl implements IWhiteBoardContract.IWhiteBoardPresenter,
        WhiteBoardView.ChangePageCallback {

    /**
     * Compared against `Build.MODEL` to pick the devices whose images are rotated before opening.
     */
    private static final String Mix2Model = "MIX 2";
    private IWhiteBoardContract.IWhiteBoardView mWhiteBoardFragment;

    private WhiteBoardModel mWhiteBoardModel;

    /**
     * 大窗是否显示
     */
    private boolean isShow = true;
    /**
     * 是否弹出列表
     */
    private boolean isPopFragment = false;

    /**
     * 是否是白板布局
     */
    private boolean isWhiteBoardLayout = false;

    /**
     * Null until a whiteboard becomes active; it is cleared again when the last whiteboard closes.
     */
    private Long activeWbId = null;

    /**
     * Ids of whiteboards that started loading (event 6) and have not yet failed or closed (events
     * 5, 7 and 10).
     */
    private List<Long> loadingIdList = null;

    /**
     * Time of the last accepted save click, used to drop repeat clicks within one second.
     */
    private long clickSaveBtnTime;

    private WhiteboardObserve mWhiteboardObserve;

    private LayoutObserve mLayoutObserve;

    public WhiteBoardPresenterImpl(IWhiteBoardContract.IWhiteBoardView whiteBoardView) {
        mWhiteBoardFragment = whiteBoardView;
        mWhiteBoardModel = WhiteBoardModel.getInstance();
        mWhiteBoardFragment.setPresenter(this);
    }

    @Override
    public void initWhiteBoardModel() {
    }

    /**
     * The touch event itself is ignored; any touch is handled like a click.
     */
    @Override
    public void click(MotionEvent event) {
        onClick();
    }

    /**
     * 控制栏状态切换事件
     */
    @Override
    public void onClick() {
        // Posts a BaseDto of type 217 only when no video is in full screen.
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    @Override
    public void nextPage(long wbId) {
        // Page turns are ignored unless the local user's `isMainSpeakerDone` is true; after a
        // turn, the title is rebuilt to show the new page number.
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }
        mWhiteBoardModel.nextPage(wbId);
        mWhiteBoardFragment.updateWhiteBoardTitle(getFileTitle(wbId));
    }

    @Override
    public void backPage(long wbId) {
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }
        mWhiteBoardModel.previousPage(wbId);
        mWhiteBoardFragment.updateWhiteBoardTitle(getFileTitle(wbId));
    }

    @Override
    public void clickSaveWbBtn(WhiteBoard board) {
        long tempTime = System.currentTimeMillis();
        // Example: clicks at t and t+400 ms save only once; a click at t+1200 ms is accepted. The
        // first click always passes because the field starts at 0.
        if ((tempTime - clickSaveBtnTime) < 1000L) {
            return;
        }
        clickSaveBtnTime = tempTime;

        // The toast reports whether `saveWBToLocal` succeeded.
        boolean isSuccess = WhiteBoardOperation.saveWBToLocal(board);
        ToastUtils.shortToast(isSuccess ? R.string.hst_save_success : R.string.hst_save_fail);
    }

    @Override
    public void start() {
        // The model is given a fresh notifier, and the observers are attached after that.
        mWhiteBoardModel.initWhiteBoardModel(new WhiteBoardNotify());
        mWhiteboardObserve = new WhiteboardObserve();
        mLayoutObserve = new LayoutObserve();
        mWhiteBoardModel.addObserver(mWhiteboardObserve);
        MeetingModel.getInstance().addObserver(mLayoutObserve);
        EventBus.getDefault().register(this);
        // The loading list is created here, so whiteboard events that reach the observer before
        // `start` would find it null.
        loadingIdList = new ArrayList<>();
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(BaseDto dto) {
        // Events 206–208 and 215 toggle `isPopFragment`, 202/205 and 216 toggle `isShow`, and 101
        // and 103 open a whiteboard from a document or a local file.
        switch (dto.getType()) {
            case 107:
                int mScrollY = ((VideoScrollViewEvent) dto).getIntValue();
                if (mScrollY == 0) {
                    mWhiteBoardFragment.setObstacleNeedShow(false);
                } else {
                    mWhiteBoardFragment.setObstacleNeedShow(true);
                }
                break;
            case 206:
            case 207:
            case 208:
                //显示列表
                isPopFragment = true;
                break;
            case 202:
            case 205:
                //大窗隐藏
                isShow = false;
                break;
            case 101:
                //收到打开白板的页面
                mWhiteBoardModel.openWb(DocManager.getFileListItem(dto.getStringValue()));
                break;
            case 215:
                isPopFragment = false;
                break;
            case 103:
                //打开本地
                LocalFileDto localFileDto = (LocalFileDto) dto;
                openLocalFile(localFileDto.getPath(), localFileDto.getWidth(), localFileDto.getHeight());
                break;
            case 216:
                //大窗是否显示
                isShow = true;
                mWhiteBoardFragment.refreshWhiteBoardView();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the EventBus registration and both observers added in `start`.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        mWhiteBoardModel.deleteObserver(mWhiteboardObserve);
        MeetingModel.getInstance().deleteObserver(mLayoutObserve);
    }

    /**
     * 获取活动白板标题：文档名+页码
     *
     * @param activeWbId 活动白板Id
     * @return 文档名
     */
    private String getFileTitle(long activeWbId) {
        String mHeadTitle;
        // A non-positive id gives an empty title, while an unknown board or a missing title gives
        // null, so callers get either value.
        if (activeWbId <= 0) {
            mHeadTitle = new String("");
        } else {
            WhiteBoard whiteBoard = WhiteBoardManager.getById(activeWbId);
            if (whiteBoard == null || whiteBoard.getTitle() == null) {
                mHeadTitle = null;
            } else {
                StringBuilder acTitle = new StringBuilder();
                String title = whiteBoard.getTitle();
                // Example: a 25-character title on page 3 of 10 becomes its first 20 characters,
                // then "...(3/10)".
                acTitle.append(title.length() > 20 ? (title.substring(0, 20) + "...") : title);
                acTitle.append("(");
                acTitle.append(whiteBoard.getCurrentPage() + "/");
                acTitle.append(whiteBoard.getTotalPage() + ")");
                mHeadTitle = acTitle.toString();
            }
        }

        return mHeadTitle;


    }

    /**
     * Empty paths and non-image files stop here with a toast, and the model is never called for
     * them.
     */
    public void openLocalFile(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.shortToast(BaseApplication.getContext(), R.string.hst_error_select_image);
            return;
        }
        // 过滤不支持的格式
        if (!MediaUtils.isImageFile(path)) {
            ToastUtils.shortToast(BaseApplication.getContext(), R.string.hst_un_support_image_format);
            return;
        }
        // On matching devices, the image is decoded, rotated by the angle `getBitmapDegrees` reads
        // from the file, and saved into the cache directory under its original name; that copy is
        // opened instead.
        if (isMIX2Mobile()) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String dir = SDUtils.getCacheDir();
            String filePath = dir + "/" + name;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int degree = BitmapUtils.getBitmapDegrees(path);
            Bitmap bitmap1 = BitmapUtils.rotatingBitmap(degree, bitmap);
            BitmapUtils.saveBmpToPath(bitmap1, filePath);
            path = filePath;
        }
        // The width and height passed in are forwarded unchanged, even when a rotated copy is
        // opened.
        mWhiteBoardModel.openWb(path, width, height);
    }

    /**
     * 检测是否是mix2设备
     */
    private boolean isMIX2Mobile() {
        return android.os.Build.MODEL.equals(Mix2Model);
    }

    /**
     * 白板监听实现
     */
    class WhiteboardObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // The model's argument is a map whose "event" entry selects the case and whose "wbid"
            // entry names the whiteboard.
            Map<String, Long> dataMap = (Map<String, Long>) arg;
            int type = dataMap.get("event").intValue();
            long wbid = dataMap.get("wbid");

            switch (type) {
                case 2:
                    //切换活动白板
                    if (wbid <= 0) return;
                    // A board becomes active only for a positive id. The loading dialog is updated
                    // only in whiteboard layout, shown if the board is still loading and no list
                    // is popped up.
                    activeWbId = wbid;
                    if (isWhiteBoardLayout) {
                        mWhiteBoardModel.setWhiteboardIsShowing(activeWbId);
                        if (loadingIdList.contains(wbid) && !isPopFragment) {
                            mWhiteBoardFragment.showLoadingDialog();
                        } else {
                            mWhiteBoardFragment.dismissLoadingDialog();
                        }
                    }
                    mWhiteBoardFragment.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    mWhiteBoardFragment.updateWhiteBoardTitle(getFileTitle(wbid));
                    break;
                // Only the board that is currently shown and visible is refreshed, through the
                // shared `refreshWhiteBoardView` after the switch.
                case 3:
                    //刷新当前显示的白板
                    if (mWhiteBoardFragment.isHidden() || !isShow) return;
                    if (ShareBeanManager.getShowId() != wbid) return;
                    break;
                case 4:
                    //更新标题
                    BaseShareBean byId = WhiteBoardManager.getById(wbid);
                    // The title is updated only for a board that exists and is marked shown.
                    if (byId == null || !byId.isShow()) return;
                    mWhiteBoardFragment.updateWhiteBoardTitle(getFileTitle(wbid));
                    break;
                case 5:
                    //打开失败，wbid 为 -1 时提示无法打开
                    if (wbid == -1) {
                        ToastUtils.shortToast(BaseApplication.getContext().getString(R.string.hst_wb_wbdisableopneemf));
                        mWhiteBoardFragment.dismissLoadingDialog();
                        return;
                    }
                    // A failure for a real id removes that id from the loading list, and the
                    // dialog is dismissed only if that board is the one shown.
                    loadingIdList.remove(Long.valueOf(wbid));
                    if (WhiteBoardManager.getById(wbid).isShow()) {
                        mWhiteBoardFragment.dismissLoadingDialog();
                    }
                    return;
                case 6:
                    //开始加载
                    if (WhiteBoardManager.getById(wbid) == null || isPopFragment) return;
                    // The id is recorded even if the board is not shown, so a later switch or
                    // layout change can bring the dialog back.
                    loadingIdList.add(wbid);
                    if (WhiteBoardManager.getById(wbid).isShow()) {
                        mWhiteBoardFragment.showLoadingDialog();
                    }
                    return;
                // Events 7 and 10 both close a board; the layout is hidden and the state reset
                // only when no whiteboards remain.
                case 7:
                case 10:
                    //白板关闭
                    if (WhiteBoardManager.isEmpty()) {
                        mWhiteBoardFragment.setWhiteBoardLayoutVisible(View.GONE);
                        mWhiteBoardFragment.updateWhiteBoardTitle(new String(""));
                        activeWbId = null;
                    }
                    // A board that closes while still loading leaves the list and dismisses the
                    // dialog.
                    if (loadingIdList.contains(wbid)) {
                        loadingIdList.remove(Long.valueOf(wbid));
                        mWhiteBoardFragment.dismissLoadingDialog();
                    }
                    return;
                case 8:
                    //显示白板布局
                    if (WhiteBoardManager.isEmpty()) return;
                    // The layout is shown only while at least one whiteboard exists.
                    mWhiteBoardFragment.setWhiteBoardLayoutVisible(View.VISIBLE);
                    mWhiteBoardFragment.changeWhiteBoard(
                            WhiteBoardManager.getById(wbid));
                    return;
                case 9:
                    //加载完成
                    if (wbid <= 0) return;
                    // When loading finishes, the board becomes the shown share bean and a BaseDto
                    // of type 210 is posted.
                    ShareBeanManager.setShowById(wbid);
                    EventBus.getDefault().post(new BaseDto(210));
                    return;
                default:
                    return;
            }
            // Only cases 2, 3 and 4 reach this refresh; every other case returns first.
            mWhiteBoardFragment.refreshWhiteBoardView();
        }

    }

    class LayoutObserve implements Observer {

        @Override
        public void update(Observable observable, Object o) {
            MeetingInfo meetingInfo = (MeetingInfo) o;
            // Whiteboard layout counts as active only for the CULTIVATE or STANDARD layout when
            // the active data is the whiteboard.
            if ((meetingInfo.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT
                    || meetingInfo.layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                    && meetingInfo.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD) {
                isWhiteBoardLayout = true;
                // On entering whiteboard layout, the active board is marked as showing again, and
                // its loading dialog comes back if it is still loading and no list is popped up.
                if (activeWbId != null) {
                    mWhiteBoardModel.setWhiteboardIsShowing(activeWbId);
                    if (loadingIdList.contains(activeWbId) && !isPopFragment) {
                        mWhiteBoardFragment.showLoadingDialog();
                    }
                }

            } else {
                // Leaving whiteboard layout only clears the flag; any open loading dialog stays as
                // it is.
                isWhiteBoardLayout = false;
            }
        }

    }
}
