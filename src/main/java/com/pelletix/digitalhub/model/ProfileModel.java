/*
 * Static wrappers that read and write account data on ApplicationData's data interface. The login
 * flag, cookie string and login domain are each saved with saveData right after being set. Person
 * data is only set through the data interface here and is not followed by a saveData call.
 */
package com.pelletix.digitalhub.model;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.PersonData;

/**
 * 个人账号Model
 */
public class ProfileModel
{
    /**
     * 获取个人账号
     */
    public static PersonData getProfileData()
    {
        return ApplicationData.getInstance().getDataInterface().getPersonData();
    }

    /**
     * 设置个人账号
     */
    public static void setPersonData(PersonData data)
    {
        // No saveData call follows here, unlike the other setters below.
        ApplicationData.getInstance().getDataInterface().setPersonData(data);
    }

    // 设置登录状态
    public static void setLogin(boolean is_login)
    {
        ApplicationData.getInstance().getDataInterface().setLogin(is_login);
        // Saving straight after the change writes the login flag at once rather than leaving it
        // only in memory.
        ApplicationData.getInstance().saveData();
    }

    // 设置cookies
    public static void setCookies(String grvloginCookies)
    {
        ApplicationData.getInstance().getDataInterface().setCookieStr(grvloginCookies);
        ApplicationData.getInstance().saveData();
    }

    // grvlogin域名
    public static void setGrvLoginDomain(String grvLoginDomain)
    {
        ApplicationData.getInstance().getDataInterface().setGrvloginDomain(grvLoginDomain);
        ApplicationData.getInstance().saveData();
    }
}
