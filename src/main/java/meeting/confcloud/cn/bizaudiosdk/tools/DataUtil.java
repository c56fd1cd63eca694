package meeting.confcloud.cn.bizaudiosdk.tools;

public class DataUtil {
    /** Milliseconds since the epoch. */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
