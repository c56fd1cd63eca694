/*
 * Owns one ShareScreenView across start and stop. start creates it on first use or after a stop,
 * hands it to the view and calls setDefaultBackgroundIfVideoDisable each time. stop releases the
 * ShareScreenView.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;

import org.greenrobot.eventbus.EventBus;

/** Another user's shared screen: a ShareScreenView in the fragment; a tap shows the toolbars (event 217). */
public class ShareScreenPresenterImpl implements IShareScreenContract.IShareScreenPresenter {
    private final IShareScreenContract.IShareScreenView view;
    private ShareScreenView shareScreenView;

    public ShareScreenPresenterImpl(IShareScreenContract.IShareScreenView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (shareScreenView == null) {
            // The view must be a support Fragment, or this cast throws ClassCastException.
            shareScreenView = new ShareScreenView(((Fragment) view).getActivity());
            shareScreenView.setEventCallBack(this::onScreenClick);
        }
        view.setSurfaceView(shareScreenView);
        shareScreenView.setDefaultBackgroundIfVideoDisable();
    }

    @Override
    public void onStop() {
        if (shareScreenView != null) {
            shareScreenView.release();
            // Nulling the field makes the next start build a fresh view instead of reusing the
            // released one.
            shareScreenView = null;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume only hide and show the surface; the ShareScreenView itself is kept.
        view.setSurfaceViewVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        view.setSurfaceViewVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(217));
    }
}
