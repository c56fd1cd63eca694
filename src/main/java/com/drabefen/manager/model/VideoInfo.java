/*
 * Holds the state of one video slot: which user and media stream it shows, its position, and flags
 * for local, full-screen, receiving and open video. Identity rests on user id and media id alone,
 * so equals and hashCode ignore position and flags. copyTo moves every field into a new or given
 * object. isReceiveVideo weighs the stored flag against the attached user's watching state.
 */
package com.drabefen.manager.model;

public class VideoInfo {
    protected long userId;
    protected byte mediaId = 0;
    protected int position;
    // 标识是否是本地用户
    protected boolean isLocalUser;
    //标识是否是全屏模式
    protected boolean isFullScreen;
    // 标识是否要接收视频数据
    protected boolean isReceiveVideo;
    // 视频对应的用户信息
    private BaseUser videoUser;
    // 标识是否打开视频
    private boolean isOpenVideo;

    public VideoInfo() {

    }

    public VideoInfo copyTo() {
        return copyTo(null);
    }

    /**
     * Fills the given target, or a new instance when null, and returns it; the user reference is
     * shared, not cloned.
     */
    public VideoInfo copyTo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }

        videoInfo.userId = userId;
        videoInfo.mediaId = mediaId;
        videoInfo.position = position;
        videoInfo.isLocalUser = isLocalUser;
        videoInfo.isFullScreen = isFullScreen;
        videoInfo.isReceiveVideo = isReceiveVideo;
        videoInfo.videoUser = videoUser;
        videoInfo.isOpenVideo = isOpenVideo;

        return videoInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) obj;
            // Position and flags play no part, so two slots for the same user's stream are equal
            // even when placed differently.
            if (mediaId == videoInfo.mediaId && userId == videoInfo.userId) {
                return true;
            }
        }

        return false;
    }

    public byte getMediaId() {
        return mediaId;
    }

    public int getPosition() {
        return position;
    }

    public long getUserId() {
        return userId;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }

    @Override
    public int hashCode() {
        // Sums both ids, matching equals; userId 5 with mediaId 1 gives 6, as does userId 4 with
        // mediaId 2, which merely collide.
        return (int) (userId + mediaId);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isLocalUser() {
        return isLocalUser;
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public boolean isReceiveVideo() {
        // With no user attached, the stored flag alone decides.
        if (videoUser == null) {
            return isReceiveVideo;
        }

        // 本地用户在观看视频且视频未完成时，始终接收视频
        if (videoUser.isLocalUser() && videoUser.hasWatchVideo() && !videoUser.isVideoDone()) {
            return true;
        }

        return isReceiveVideo;
    }

    public void setUser(BaseUser videoUser) {
        this.videoUser = videoUser;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
                ", userId=" + userId +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                '}';
    }
}
