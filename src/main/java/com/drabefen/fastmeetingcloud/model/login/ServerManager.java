/*
 * Singleton that reads and sets which server the native login uses, through the LoginParam and
 * NetworkParam caches in ConfDataContainer. A server counts as public cloud (FM) when no address
 * is set or when the set address is in ServerConfig's public cloud set. AccountLoginManager and
 * LoginHelper rely on isCurFMServer to choose implementations and preference keys. Setting a
 * server writes the address and port into both caches and saves them, and can also record the
 * server in ServerHelper's recent list.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

public class ServerManager {

    public static final String DEFAULT_PORT = "1089";

    private static ServerManager instance = new ServerManager();

    private boolean privateLinkAccountServer = false;

    private ServerManager() {

    }

    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * 保存服务器地址和端口号到全局登录参数
     *
     * @param ip        服务器ip
     * @param portInt   服务器端口号
     */
    private void saveServerToGlobalLoginParam(String ip, int portInt) {
        // Accepts ports 0 to 65535. An empty address or an out-of-range port leaves both caches
        // unchanged.
        if (TextUtils.isEmpty(ip) || portInt < 0 || portInt > 65535) {
            Logger.warn("ServerManager", "The parameter is invalid");
            return;
        }

        // 设置服务器地址到全局登录参数
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.setServerAddr = true;
        param.loginAddrLink = "";
        param.lastServerAddr = ip;
        ConfDataContainer.getInstance().setLoginInfoToCache(param);

        // 设置服务器端口号到全局登录网络参数
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = true;
        networkParam.serverPort = portInt;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 根据服务器地址和字符串格式的端口号，设置全局登录参数和是否保存到本地
     * @param address 服务器地址
     * @param portStr 字符串格式的服务器端口号
     * @param isSaveToLocal 是否需要将服务器IP和端口号保存到本地
     */
    private void setServer(String address, String portStr, boolean isSaveToLocal) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(portStr)) {
            return;
        }
        // A non-numeric port falls back to 1089, so "abc" becomes 1089. A number such as 70000
        // parses but is rejected by saveServerToGlobalLoginParam and by the check below, so it is
        // neither applied nor added to the recent list.
        int portInt = 1089;
        try {
            portInt = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            portInt = 1089;
        }

        saveServerToGlobalLoginParam(address, portInt);
        if (isSaveToLocal && portInt >= 0 && portInt <= 65535){
            ServerHelper.saveAddressAndPortToLocal(address, String.valueOf(portInt));
        }
    }

    public void deleteSavedServer(ServerParam serverParam) {
        ServerHelper.deleteServer(serverParam);
    }

    public List<ServerParam> getSavedServers() {
        return ServerHelper.getSavedServers();
    }

    public boolean isCurFMServer() {

        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();

        // With no address set the default server is in use, and it counts as public cloud.
        if (!param.setServerAddr) {
            return true;
        }

        return ServerConfig.getPublicCloudSet(BaseApplication.getContext()).contains(param.lastServerAddr);
    }

    public boolean isUserServerSetting() {
        return ServerHelper.getUserServerSetting();
    }

    public void resetServerByLastConfig() {
        // 如果用户设置过服务器且保存的服务器列表不为空，就重置全局服务器地址为服务器列表第一个地址
        // 否则，重置为默认服务器

        if (!ServerHelper.getUserServerSetting() || ServerHelper.getSavedServers().size() == 0) {
            setCurDefaultFmServer();
        } else {
            ServerParam serverParam = ServerHelper.getSavedServers().get(0);
            setCurServer(serverParam.serverAddress, serverParam.serverPort);
        }
    }

    /**
     * 保存服务器IP和端口号到全局登录参数和本地
     *
     * @param ip 服务器ip
     * @param portStr   字符串格式的服务器端口号
     */
    public void saveServerToGlobalAndLocal(String ip, String portStr) {
        setServer(ip, portStr, true);
    }

    /**
     * 重置全部登录参数为默认
     * setServerAddr=false, lastServerAddr="", loginAddrLink="", setServerPort=false
     */
    public void setCurDefaultFmServer() {
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.setServerAddr = false;
        param.loginAddrLink = "";
        param.lastServerAddr = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(param);
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    public void setCurServer(String serverIP, String strServerPort) {
        setServer(serverIP, strServerPort,false);
    }

    public void setIsUserSetServer(boolean isUserSetServer) {
        ServerHelper.setUserServerSetting(isUserSetServer);
    }

    void setPrivateLinkAccountServer(boolean privateLinkAccountServer) {
        this.privateLinkAccountServer = privateLinkAccountServer;
    }

    /**
     * When the current server is private, this re-applies entry 0 of the saved list, so that list
     * must not be empty in that case.
     */
    void setServerToLatest() {
        if (isCurFMServer()) {
            setCurDefaultFmServer();
        } else {
            ServerParam serverParam = ServerHelper.getSavedServers().get(0);
            setCurServer(serverParam.serverAddress, serverParam.serverPort);
        }
    }
}
