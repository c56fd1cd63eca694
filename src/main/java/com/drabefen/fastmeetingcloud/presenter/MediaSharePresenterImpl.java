/*
 * Sets the view up once, in start, from the current receive-video rule, and does not follow later
 * changes to that rule; stop only dismisses the loading dialog.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;

import org.greenrobot.eventbus.EventBus;

/** The shared media surface: shown while video is received; a tap shows the toolbars (event 217). */
public class MediaSharePresenterImpl implements IMediaShareContract.IMediaSharePresenter {
    private final IMediaShareContract.IMediaShareView view;

    public MediaSharePresenterImpl(IMediaShareContract.IMediaShareView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        boolean receive = ReceiveDataRules.isReceiveVideoEnable();
        // INVISIBLE rather than GONE keeps the surface's layout space while video is off.
        view.setSurfaceViewVisible(receive ? View.VISIBLE : View.INVISIBLE);
        // The view is paused exactly when video is not received: receive false gives INVISIBLE
        // with paused true.
        view.setPauseState(!receive);
    }

    @Override
    public void onStop() {
        view.dismissLoadingDialog();
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }
}
