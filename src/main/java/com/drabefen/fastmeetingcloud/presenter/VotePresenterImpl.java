/*
 * Drives the vote panel: it keeps the vote being shown in `voteInfo`, sends the local user's
 * choices or a give-up to `VoteModel`, and runs a per-second countdown that closes voting when
 * time runs out. EventBus events on the main thread switch, end or reload the vote and then
 * rebuild the timer. A vote switch or list reload must call `initCountDownTimer` before
 * `checkTime`, because `checkTime` acts only when a timer exists. Selection counting and result
 * building run on `backgroundHandler`, and view updates go back through `HandlerUtils.postToMain`.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.CountDownTimer;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票实现类
 */
public class VotePresenterImpl implements IVoteContract.IVotePresent {

    private static final String TAG = VotePresenterImpl.class.getName();
    private IVoteContract.IVoteView voteView;
    private BackgroundHandler backgroundHandler;
    private UserModel userModel;
    private VoteModel voteModel;
    private VoteInfo voteInfo;
    /**
     * Milliseconds per minute, used in `onTick` to turn the countdown length into minutes.
     */
    private long timeBymin = 60000;
    /**
     * Minutes per day (1440), compared against the countdown length in minutes to pick the time
     * format.
     */
    private long timeByDay = 24 * 60;
    /**
     * 定时器
     */
    CountDownTimer countDownTimer;

    public VotePresenterImpl(IVoteContract.IVoteView voteView) {
        this.voteView = voteView;
        voteView.setPresenter(this);
        userModel = UserModel.getInstance();
        voteModel = VoteModel.getInstance();
        // Registering here means `release` must be called later, or EventBus keeps delivering
        // events to this presenter.
        EventBus.getDefault().register(this);
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void checkVote(VoteInfo info) {
        // Counts every locally selected option across all items off the main thread, then posts
        // the view outcome back to the main thread.
        backgroundHandler.post(() -> {
            int select = 0;
            for (VoteItem item : info.getVoteItems()) {
                for (int j = 0; j < item.getOptions().size(); j++) {
                    if (item.getOptions().get(j).isLocalSel()) {
                        select++;
                    }
                }
            }
            if (select == 0) {
                //提示未选择
                HandlerUtils.postToMain(() -> voteView.showSelectTip());
            } else {
                //成功选择
                sendVoteResult(info);
                // `sendVoteResult` queues its own task on the same background handler, so the
                // result is built after this task ends and the over-button view may appear first.
                HandlerUtils.postToMain(() -> voteView.showOverButtonView());
            }
        });

    }

    /**
     * Sends a fixed result for the current vote: item 0 with selection list {1}, passed to
     * `startVoting` with its flag set to true.
     */
    @Override
    public void giveUpVote() {
        if (voteInfo != null) {
            Logger.info(TAG, "VoteFragment : giveUpVpte By Name :" + voteInfo.getVoteName());
            List<VoteItemResult> itemResults = new ArrayList<>();
            VoteItemResult itemResult = new VoteItemResult();
            itemResult.setItem(0);
            itemResult.setSelist(new int[]{1});
            itemResults.add(itemResult);
            // The vote is marked as voted before the model call, so a later `checkTime` shows the
            // over state.
            voteInfo.setVote(true);
            voteModel.startVoting(userModel.getLocalUser().getUserID(), voteInfo.getCreateUserId(), voteInfo.getVoteId(), true, itemResults.toArray(new VoteItemResult[itemResults.size()]));
        }

    }

    /**
     * Only stores the vote; the timer and view are not touched until the view is shown or an event
     * arrives.
     */
    @Override
    public void initVoteInfo(VoteInfo voteInfo) {
        Logger.info(TAG, "VoteFragment : init info By Name :" + (voteInfo != null ? voteInfo.getVoteName() : null));
        this.voteInfo = voteInfo;
    }


    @Override
    public void onViewHidden(boolean isHidden) {
        // Each time the view becomes visible, the timer is rebuilt from the current clock, so the
        // remaining time is recomputed rather than resumed.
        if (voteInfo != null && !isHidden) {
            initCountDownTimer(voteInfo);
            countDownTimer.start();
        }
    }

    @Override
    public void onClick() {
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    /**
     * Runs on the main thread, so timer and view calls here need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteInfoChange(BaseDto info) {
        switch (info.getType()) {
            case 107:
                //视频区域滚动
                int mScrollY = ((VideoScrollViewEvent) info).getIntValue();
                // Scroll offset 0 hides the obstacle, and any other value shows it.
                if (mScrollY == 0) {
                    voteView.setObstacleNeedShow(false);
                } else {
                    voteView.setObstacleNeedShow(true);
                }

                break;
            case 228:
                //切换投票
                if (voteInfo != null) {
                    // Before switching, the current vote, with its local selections, is written
                    // back into its share bean so they are not lost on return.
                    if (ShareBeanManager.getById(voteInfo.getVoteId()) != null) {
                        ((VoteShareBean)ShareBeanManager.getById(voteInfo.getVoteId())).setVoteInfo(voteInfo);
                    }
                }
                // Loads the vote at the list index carried in the event.
                voteInfo = ((VoteShareBean) ShareBeanManager.getBeanByIndex(info.getIntValue())).getVoteInfo();
                voteView.refreshVoteData((voteInfo));
                voteView.showAllView();
                initCountDownTimer(voteInfo);
                checkTime();
                break;
            case 229:
                //投票结束
                ((VoteShareBean) ShareBeanManager.getById(info.getLongValue())).getVoteInfo().setVote(true);
                // The share bean is always marked voted, but the timer and view change only if the
                // ended vote is the one on screen.
                if (voteInfo != null && voteInfo.getVoteId() == info.getLongValue()) {
                    voteInfo.setVote(true);
                    checkTime();
                }
                break;
            case 230:
                //投票列表更新
                List<BaseShareBean> baseShareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_VOTE);
                // An empty or missing vote list hides the panel and stops the timer; otherwise the
                // first vote in the list is shown.
                if (baseShareBeanList == null || baseShareBeanList.size() <= 0) {
                    voteView.hideAllView();
                    cancelTimer();
                } else {
                    voteView.showAllView();
                    voteInfo = ((VoteShareBean) baseShareBeanList.get(0)).getVoteInfo();
                    voteView.refreshVoteData(voteInfo);
                    initCountDownTimer(voteInfo);
                    checkTime();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void release() {
        // Undoes the EventBus registration made in the constructor and stops any running
        // countdown.
        EventBus.getDefault().unregister(this);
        cancelTimer();
    }

    @Override
    public void onBack() {

    }

    /**
     * Builds one `VoteItemResult` per item, with `item` set to the item's position and `selist`
     * set to the indices of its locally selected options.
     */
    @Override
    public void sendVoteResult(VoteInfo info) {
        backgroundHandler.post(() -> {
            List<VoteItemResult> itemResults = new ArrayList<>();
            VoteItemResult itemResult;
            List<Integer> selects = new ArrayList<>();
            int i = 0;
            for (VoteItem item : info.getVoteItems()) {
                itemResult = new VoteItemResult();
                // Example: a second item whose options are [selected, not, selected] gives item 1
                // with selist {0, 2}; an item with no selection gets an empty array.
                itemResult.setItem(i++);
                // The shared list is cleared per item and copied into a fresh int array, so each
                // result owns its own selections.
                selects.clear();
                for (int j = 0; j < item.getOptions().size(); j++) {
                    if (item.getOptions().get(j).isLocalSel()) {
                        selects.add(j);
                    }
                }
                int[] selectArray = new int[selects.size()];
                for (int j = 0; j < selects.size(); j++) {
                    selectArray[j] = selects.get(j);
                }
                itemResult.setSelist(selectArray);
                itemResults.add(itemResult);
            }
            if (info != null) {
                Logger.info(TAG, "VoteFragment : joinVote By Name :" + info.getVoteName());
                voteModel.onVoteResult(userModel.getLocalUser().getUserID(), info.getCreateUserId(),
                        info.getVoteId(), false, itemResults.toArray(new VoteItemResult[0]));
            }
            // The voted flag is set on the main thread, where the event handlers and `checkTime`
            // also read it.
            HandlerUtils.postToMain(() -> info.setVote(true));
        });

    }

    @Override
    public void updateVoteInfo(VoteInfo info) {
        Logger.info(TAG, "VoteFragment : update info By Name :" + info.getVoteName());
        // The new info replaces the share bean's copy only if a bean with this vote id exists.
        if (ShareBeanManager.getById(info.getVoteId()) != null) {
            ((VoteShareBean) ShareBeanManager.getById(info.getVoteId())).setVoteInfo(info);
        }
    }

    /**
     * Remaining time is `durationMinute * 60000 - (now - startTime)`. Example: a 10-minute vote
     * started 4 minutes ago has 600000 - 240000 = 360000 ms left and, if not yet voted, the timer
     * starts and voting is enabled.
     */
    private void checkTime() {
        if (countDownTimer != null) {
            if (voteInfo.getDurationMinute() * 60L * 1000L - (System.currentTimeMillis() - voteInfo.getStartTime()) > 0 && !voteInfo.isVote()) {
                countDownTimer.start();
                voteView.setVoteEnable(true);
            } else {
                countDownTimer.cancel();
                // Once time is up or the user has voted, the timer is dropped, so later
                // `checkTime` calls do nothing until `initCountDownTimer` builds a new one.
                countDownTimer = null;
                voteView.setVoteEnable(false);
                voteView.showOverButtonView();
            }
        }
    }


    private void initCountDownTimer(VoteInfo info) {
        // Any running timer is cancelled first, so only one countdown ever updates the view.
        cancelTimer();
        // The same remaining-time formula as `checkTime`, taken at build time; it can be zero or
        // negative for a vote that has already ended.
        long countTime = info.getDurationMinute() * 60L * 1000L - (System.currentTimeMillis() - info.getStartTime());

        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long l) {
                SimpleDateFormat formatter;
                // The format is chosen from the initial length, not the current tick. Example: 90
                // minutes gives 5400000 / 60000 = 90, which is over 60 and under 1440, so
                // "HH:mm:ss" is used.
                if (countTime / timeBymin > timeByDay) {
                    formatter = new SimpleDateFormat("dd:HH:mm:ss");
                } else if (countTime / timeBymin > 60) {
                    formatter = new SimpleDateFormat("HH:mm:ss");
                } else {
                    formatter = new SimpleDateFormat("mm:ss");
                }
                // Formatting in GMT makes the remaining milliseconds read as a duration, with no
                // local time-zone offset added.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String time = formatter.format(l);
                voteView.refreshTime(time);
            }

            // Called when the countdown reaches zero; it disables voting just as `checkTime` does
            // for an expired vote.
            @Override
            public void onFinish() {
                voteView.setVoteEnable(false);
                voteView.showOverButtonView();
            }
        };

    }


    /**
     * Cancels without clearing the field, so `checkTime` still treats the timer as present.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
