package meeting.confcloud.cn.bizaudiosdk.bean;

/** Whether a webinar is bound to a live-broadcast room (status 100 = answered). */
public class CheckMuduBindingEntity {
    private int status;
    private boolean isBinding;

    public int getStatus() {
        return status;
    }

    public boolean isBinding() {
        return isBinding;
    }
}
