package com.gyf.immersionbar.components;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the status-bar helper library's fragment base (support-library build). When the fragment is shown,
 * it runs its status-bar setup: initImmersionBar(), which by default runs the setup hook that subclasses override
 * under the other name the code uses, onNetworkRetry().
 */
public class ImmersionFragment extends Fragment {

    public void initImmersionBar() {
        onNetworkRetry();
    }

    public void onNetworkRetry() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            initImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            initImmersionBar();
        }
    }
}
