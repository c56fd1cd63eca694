/*
 * Thin view for sending a screen share, which hands click handling, activity results and stopping
 * to the presenter. setPresenter must be called before onCreateView, since initValues starts the
 * presenter.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;

/**
 * Description: 屏幕共享页面
 */
public class ShareVncSendFragment extends BaseFragment implements View.OnClickListener, IShareVncSendContract.IShareVncSendView {
    LinearLayout containerLl;
    Button vncStopButton;
    private IShareVncSendContract.IShareVncSendPresenter shareVncSendPresenter;

    @Override
    protected void initListeners() {
        vncStopButton.setOnClickListener(this);
        // Making the container clickable sends taps on it to the same onClick, so the presenter
        // tells the two sources apart by the view it receives.
        containerLl.setClickable(true);
        containerLl.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        shareVncSendPresenter.start();
    }

    @Override
    protected void initViews(View view) {
        vncStopButton = (Button) view.findViewById(R.id.vnc_stop_button);
        containerLl = (LinearLayout) view.findViewById(R.id.container_ll);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.hst_fragment_share_vnc_send, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.shareVncSendPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // All click handling lives in the presenter; the view is passed as is.
        shareVncSendPresenter.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        // initViews must run before initListeners, which attaches listeners to the views it binds.
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // onStop runs before the view is torn down. quitRoom calls the same onStop, so it runs
        // twice if both happen.
        shareVncSendPresenter.onStop();
        super.onDestroyView();
    }

    public void quitRoom() {
        this.shareVncSendPresenter.onStop();
    }

    @Override
    public void setPresenter(IShareVncSendContract.IShareVncSendPresenter presenter) {
        this.shareVncSendPresenter = presenter;
    }
}
