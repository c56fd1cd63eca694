/*
 * Pairs a connection state presenter with a view that shows tips, toasts and notices for mobile
 * data, reconnecting, a closed room, network loss and being kicked.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;

public interface ConnectStateContract {
    interface IConnectStatePresenter extends IBasePresenter {
        void onDestroy();

        void setMobileNetTipsShowFlag(boolean flag);
    }

    interface IConnectStateView {
        void setPresenter(IConnectStatePresenter presenter);

        void showMobileNetTips();

        /**
         * Unlike the other show and hide calls, this one returns a boolean.
         */
        boolean hideMobileNetTips();

        void showChangeNeverReceiveTip();

        void showConnectedWifiReceiveVideoToast();

        void showRoomClosed();

        void showSessionReconnecting();

        void showSessionReconnectedToast();

        void showNetworkDisable();

        void showKicked();
    }
}
