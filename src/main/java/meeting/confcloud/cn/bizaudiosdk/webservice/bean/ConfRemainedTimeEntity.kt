/*
 * Reply holding the remaining and excess times as strings, with messages in two languages.
 */
package meeting.confcloud.cn.bizaudiosdk.webservice.bean

data class  ConfRemainedTimeEntity (
   val  status: Int,
   val  message_en: String,
   val  excess_time: String,
   val  remaind_time: String,
   val  message: String
)
