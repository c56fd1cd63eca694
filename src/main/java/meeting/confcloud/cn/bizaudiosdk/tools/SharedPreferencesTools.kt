/*
 * Wraps the app's private "setting" preferences file in a stateless singleton. Each getter reopens
 * the file and reads one key with a default: false for booleans and "" for strings. Each setter
 * opens a fresh editor and commits synchronously. Three keys are fixed, and one pair accepts any
 * key name.
 */
package meeting.confcloud.cn.bizaudiosdk.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * Describe:SharedPreferences 本地存储
 */
object SharedPreferencesTools {
    val sharedPreferencesName = "setting"
    val isDisablePormtTiem = "isDisablePormtTiem" //时间超时
    val promptText = "promptText" //页面提示语
    val isShowLiveStream = "showLiveStream" //直播状态

    fun getSharedPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app. Every accessor goes through here,
        // so renaming the file orphans values that are already stored.
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    fun getEditor(context: Context): SharedPreferences.Editor {
        val editor = getSharedPreferences(context).edit()

        return editor

    }

    fun getBoolean(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(isDisablePormtTiem, false)
    }

    fun putBoolean(context: Context, isPromtTiem: Boolean) {
        // commit() blocks until the write finishes and returns success, which is ignored here.
        getEditor(context).putBoolean(isDisablePormtTiem, isPromtTiem).commit()

    }

    fun getString(context: Context): String? {
        return getSharedPreferences(context).getString(promptText, "")
    }

    fun putSeting(context: Context, text: String) {
        getEditor(context).putString(promptText, text).commit()

    }

     fun getMyString(context: Context,spName :String): String? {
        // spName may equal a fixed key; if that key holds a Boolean, getString throws
        // ClassCastException.
        return getSharedPreferences(context).getString(spName, "")
    }

    fun putMyString(context: Context, spName :String,text: String) {
        getEditor(context).putString(spName, text).commit()

    }

    /*
       直播推流使用
        */
    fun getLiveStreamBoolean(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(isShowLiveStream, false)
    }

    fun putLivestreamBoolean(context: Context, isPromtTiem: Boolean) {
        getEditor(context).putBoolean(isShowLiveStream, isPromtTiem).commit()

    }

}
