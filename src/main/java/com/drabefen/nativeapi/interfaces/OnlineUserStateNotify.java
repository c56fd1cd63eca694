package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

/**
 * Native code calls this when an online-user query finishes. resultLs holds the details.
 */
public interface OnlineUserStateNotify {

    /**
     * @param result : 如果查询成功，返回一个true
     * @param resultLs	: 在线列表的详细信息
     * @brief 查询在线用户信息回调
     */
    void onQueryUserStateCallBack(boolean result, OnlineUserInfo resultLs);

}
