/*
 * Keeps up to three recently used servers, newest first, in a static LinkedList. The list is
 * loaded once from shared preferences when the class initializes and written back as
 * "address,port;" pairs. It also stores the flag recording whether the user picked a server.
 * ServerManager is the only caller shown.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.util.Log;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ServerHelper {

    private static final String TAG = "ServerHelper";

    private static final int MAX_SAVE_SERVER = 3;

    private static LinkedList<ServerParam> serverParams;

    private static final String XML_SERVER_ADDRESS_AND_PORT = "server_address_and_port";

    private static final String XML_USER_SERVER_SETTING = "server_auto_server_setting";

    static {
        serverParams = getLocalServer();
    }

    // 工具类不允许实例化
    private ServerHelper() {
        throw new RuntimeException("do not allow to create ServerHelper instance");
    }

    /**
     * Changes only the in-memory list. The stored string is rewritten only by the next
     * saveAddressAndPortToLocal.
     */
    static void deleteServer(ServerParam serverParam) {
        serverParams.remove(serverParam);
    }

    /**
     * 获取本地保存的最新几台服务器的IP和端口
     *
     * @return 本地保存的最新几台服务器的IP和端口
     */
    private static LinkedList<ServerParam> getLocalServer() {
        String addressAndPort = ShareUtil.getString(BaseApplication.getContext(), XML_SERVER_ADDRESS_AND_PORT, "");
        Log.i(TAG, addressAndPort);
        // Pieces without a comma are skipped, so an empty stored string yields an empty list. For
        // example, "host1,1089;host2,80;" gives two entries in that order.
        String[] split = addressAndPort.split(";");

        LinkedList<ServerParam> serverParams = new LinkedList<>();
        for (String str : split) {
            String[] serverAndPort = str.split(",");
            if (serverAndPort.length >= 2) {
                ServerParam serverParam = new ServerParam(serverAndPort[0], serverAndPort[1]);
                serverParams.add(serverParam);
            }
        }

        return serverParams;
    }


    static List<ServerParam> getSavedServers() {
        // Returns a new ArrayList, so callers cannot reorder or trim the cached list.
        return new ArrayList<>(serverParams);
    }

    static boolean getUserServerSetting() {
        return ShareUtil.getBoolean(BaseApplication.getContext(), XML_USER_SERVER_SETTING, false);
    }

    /**
     * 根据地址和字符串格式的端口号，保存到服务器列表，同时保存到本地
     * @param address   服务器地址
     * @param portStr   字符串格式的服务器端口号
     */
    static void saveAddressAndPortToLocal(String address, String portStr) {
        saveServerToList(address, portStr);
        saveServerToLocal();
    }

    /**
     * 将IP和端口一起封装成ServerParam保存到服务器列表
     *
     * @param address 服务器IP
     * @param portStr   服务器端口号
     */
    private static void saveServerToList(String address, String portStr) {
        ServerParam serverParam = new ServerParam(address, portStr);
        // Removing an equal entry before offerFirst moves a reused server to the front instead of
        // listing it twice. A fourth entry pushes out the oldest: [A,B,C] plus D becomes
        // [D,A,B,C], then C is dropped.
        serverParams.remove(serverParam);
        serverParams.offerFirst(serverParam);
        if (serverParams.size() > MAX_SAVE_SERVER) {
            serverParams.pollLast();
        }
    }

    /**
     * 将服务器ip和端口号缓存到本地，将 serverIP 和 serverPort 按照 ip,port; ip,port; 的形式保存
     */
    private static void saveServerToLocal() {
        // Writes the whole list, newest first, with a trailing ";" that String.split in
        // getLocalServer discards.
        StringBuilder stringBuilder = new StringBuilder(256);
        for (ServerParam serverParam: serverParams) {
            stringBuilder.append(serverParam.serverAddress).append(",")
                    .append(serverParam.serverPort).append(";");
        }
        ShareUtil.setShare(BaseApplication.getContext(), XML_SERVER_ADDRESS_AND_PORT, stringBuilder.toString());
    }

    static void setUserServerSetting(boolean isUserSetServer) {
        ShareUtil.setShare(BaseApplication.getContext(), XML_USER_SERVER_SETTING, isUserSetServer);
    }
}
