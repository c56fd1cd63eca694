package meeting.confcloud.cn.bizaudiosdk;

/** Constants of the video SDK wrapper (AudioServers implements it). */
public interface Constants {
}
