/*
 * Declares the GET endpoints of the meeting screen. Each path is resolved against the base URL
 * that APITools supplies, and each call returns an RxJava Observable of the parsed JSON body.
 */
package meeting.confcloud.cn.bizaudiosdk.webservice;

import io.reactivex.Observable;
import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity;
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean;
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The wrapper's web API for the meeting screen. */
public interface APIService {
    @GET("webinar/checkMudubinding")
    Observable<CheckMuduBindingEntity> checkMudubinding(@Query("webinarNo") String webinarNo,
                                                        @Query("timeStamp") String timeStamp, @Query("token") String token);

    @GET("meeting/remainedTime")
    Observable<ConfRemainedTimeEntity> getConfRemaindTime(@Query("meetingNo") String meetingNo, @Query("isHost") String isHost);

    /**
     * Shares its name with the method above and differs only in its parameters: three Strings
     * instead of two. It fetches webinar data as a WebinarBean, not the remaining time.
     */
    @GET("webinar/data")
    Observable<WebinarBean> getConfRemaindTime(@Query("webinarNo") String webinarNo,
                                               @Query("timeStamp") String timeStamp, @Query("token") String token);
}
