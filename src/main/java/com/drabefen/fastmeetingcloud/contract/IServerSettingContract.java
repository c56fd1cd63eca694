/*
 * Declares the presenter and view pair for editing the server address and port. The view reports
 * the typed address and port as strings and shows a history list of ServerParam entries, while the
 * presenter handles back, delete, spinner and switch clicks.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import java.util.List;

public interface IServerSettingContract {
    interface IServerSettingPresenter extends IBasePresenter {
        /**
         * The flag says whether to save on leaving.
         */
        void onBack(boolean save);

        void onServerListDeleteClick(ServerParam param);

        void onSpinnerClick();

        void onSwitchClick(boolean isHostServer);
    }

    interface IServerSettingView {
        void setPresenter(IServerSettingPresenter presenter);

        String getCurAddress();

        String getCurPort();

        void hideServerList();

        void quitServerSetting();

        void setServerAddress(String address);

        void setServerPort(String port);

        void setServerInputAndSoftInputDisable();

        void setServerInputAndSoftInputEnable();

        void setServerSwitchButtonState(boolean isHostServer);

        void showServerHistoryListEmpty();

        void showServerList(List<ServerParam> history);

        void showServerSettingIllegal();
    }
}
