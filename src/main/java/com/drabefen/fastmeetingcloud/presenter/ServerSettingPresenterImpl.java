/*
 * Drives the server-settings screen through ServerManager. start fills the inputs from the first
 * saved server, or fills only the default port when none is saved, and then sets the switch.
 * onBack either restores the default server or checks and saves the typed values. The list
 * callbacks reread the saved servers after each change and show either the list or an empty
 * notice.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.List;

/**
 * Server settings: the switch chooses a user-set (private) server over the public cloud; leaving with it on
 * saves the typed address and port, which must both be given.
 */
public class ServerSettingPresenterImpl implements IServerSettingContract.IServerSettingPresenter {
    private final IServerSettingContract.IServerSettingView view;

    public ServerSettingPresenterImpl(IServerSettingContract.IServerSettingView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        boolean userServer = ServerManager.getInstance().isUserServerSetting();
        List<ServerParam> servers = ServerManager.getInstance().getSavedServers();
        if (!servers.isEmpty()) {
            // Only entry 0 is put into the inputs; the switch state is set whether or not any
            // server is saved.
            view.setServerAddress(servers.get(0).serverAddress);
            view.setServerPort(servers.get(0).serverPort);
        } else {
            view.setServerPort(ServerManager.DEFAULT_PORT);
        }
        view.setServerSwitchButtonState(userServer);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onBack(boolean isHostServer) {
        if (!isHostServer) {
            // With the switch off, the user-set flag is cleared and the default server restored
            // before quitting, and the inputs are never read.
            ServerManager.getInstance().setIsUserSetServer(false);
            ServerManager.getInstance().setCurDefaultFmServer();
            view.quitServerSetting();
            return;
        }
        String address = view.getCurAddress() == null ? "" : view.getCurAddress().trim();
        String port = view.getCurPort() == null ? "" : view.getCurPort().trim();
        // Rejects a blank address and a port that is empty or contains a non-digit, such as "80a".
        // TextUtils.isDigitsOnly returns true for an empty string, so the separate emptiness test
        // is needed. On rejection the screen stays open and nothing is saved.
        if (TextUtils.isEmpty(address) || !TextUtils.isDigitsOnly(port) || TextUtils.isEmpty(port)) {
            view.showServerSettingIllegal();
            return;
        }
        // Address and port are the trimmed values, so surrounding spaces are never saved.
        ServerManager.getInstance().setIsUserSetServer(true);
        ServerManager.getInstance().saveServerToGlobalAndLocal(address, port);
        view.quitServerSetting();
    }

    @Override
    public void onServerListDeleteClick(ServerParam param) {
        ServerManager.getInstance().deleteSavedServer(param);
        // After a delete, the list is reread from ServerManager rather than edited here.
        List<ServerParam> servers = ServerManager.getInstance().getSavedServers();
        if (servers.isEmpty()) {
            view.hideServerList();
            view.showServerHistoryListEmpty();
        } else {
            view.showServerList(servers);
        }
    }

    @Override
    public void onSpinnerClick() {
        List<ServerParam> servers = ServerManager.getInstance().getSavedServers();
        if (servers.isEmpty()) {
            view.showServerHistoryListEmpty();
        } else {
            view.showServerList(servers);
        }
    }

    @Override
    public void onSwitchClick(boolean isHostServer) {
        if (isHostServer) {
            view.setServerInputAndSoftInputEnable();
        } else {
            view.hideServerList();
            view.setServerInputAndSoftInputDisable();
        }
    }
}
