package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.VideoChannel;

/**
 * 视频管理
 * Description To complete video management
 */
public class VideoChannelManager {

    /**
     * Serial number of the native object from allocObject; 0 means none exists.
     */
    private int objId = 0;

    public VideoChannelManager() {
    }
    /**
     * Must run before release() can do anything, since only a non-zero serial is destroyed.
     */
    public void initWithUserID (long userID) {
        // A second call replaces the serial without destroying the previous native object.
        this.objId = allocObject(userID);
    }
    /**
     * Idempotent: the serial is cleared after destroy, so later calls skip it. Channel IDs in the
     * natives below are bytes.
     */
    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }
    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
    /**
     * 销毁C++对象
     * @param objId: C++对象的序列号
     */
    public native void destroy(int objId);

    /**
     * 创建C++对象
     * @param userID ： 人ID
     * @return C++对象的序列号
     */
    public native int  allocObject(long userID);
    /**
     * 添加频道
     * @param lpSrc : 添加的频道对象
     */
    public native void addChannel(VideoChannel lpSrc);
    /**
     * 移除频道
     * @param channelID : 移除的频道ID
     */
    public native void removeChannel(byte channelID);

    /**
     * 修改频道
     * @param chnIndex : 被修改的频道ID
     * @param videoChannel : 修改后的频道对象
     */
    public native boolean modifyChannel(byte chnIndex, VideoChannel videoChannel);

    /**
     * 根据ID获取频道
     * @param videoID : 被访问的频道ID
     * @return : 所需要的频道
     */
    public native VideoChannel getChannel(byte videoID);
    /**
     * 获取所有频道实时码流状态
     * @return : 频道实时码流是否都为true
     */
    public native boolean hasStateDone();
    /**
     * 清空频道
     */
    public native void clear();

    /**
     * 设置指定频道ID的状态
     * @param lVideoChnID : 频道ID
     * @param lState ： 频道状态
     * @return : true： 设置成功， false：设置失败
     */
    public native boolean setChannelState(byte lVideoChnID, byte lState);
    /**
     * 获取指定频道ID状态
     * @param lVideoChnid ： 频道ID
     * @return : 频道状态
     */
    public native byte getChannelState(byte lVideoChnid);
    /**
     * 根据频道Id,判断频道是否有视频数据
     * @param videoId : 频道ID
     * @return : true：有数据  false： 没有数据
     */
    public native boolean isRecvVideo(byte videoId);
    /**
     * 判断是否有频道的数据
     * @return : 是否有频道数据
     */
    public native boolean isHaveRecvVideo();
    /**
     * 返回个人视频频道个数
     * @return : 总频道个数
     */
    public native long getChannelCount();


    /** The channels in id order. */
    public java.util.ArrayList<VideoChannel> getChannelList() {
        java.util.ArrayList<VideoChannel> list = new java.util.ArrayList<>();
        for (byte id = 0; id >= 0 && list.size() < getChannelCount(); id++) {
            VideoChannel channel = getChannel(id);
            if (channel != null) {
                list.add(channel);
            }
        }
        return list;
    }
}
