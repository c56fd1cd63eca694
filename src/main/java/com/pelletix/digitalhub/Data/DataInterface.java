/*
 * Holds the app's saved session state: the signed-in person, a cookie string, the meeting list and
 * the latest meeting, login and agreement flags, a uuid string and the login server base address.
 * ApplicationData converts it to and from JSON, so each field name is a key in the saved file.
 * clearData resets the login-related part and keeps cookieStr, isAgree and grvloginDomain.
 */
package com.pelletix.digitalhub.Data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DataInterface implements Serializable {
    private PersonData personData;
    private String cookieStr;
    private ArrayList<MeetingItem> meetingItems=new ArrayList<>();
    private MeetingItem latestMeeting;
    private boolean isLogin=false;
    private boolean isAgree=false;
    private String decryptUuid = new String();

    //GRV 服务器地址
    private String grvloginDomain;

    /**
     * Empties the list in place instead of replacing it, so it needs a non-null list here;
     * decryptUuid becomes null, not the empty string it starts as.
     */
    public void clearData(){
        personData=null;
        meetingItems.clear();
        latestMeeting=null;
        isLogin=false;
        decryptUuid = null;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public String getDecryptUuid() {
        return decryptUuid;
    }

    public String getGrvloginDomain() {
        // An empty or missing value is filled from the digitalhub.login.base system property, or
        // its built-in default, and cached in the field, so it gets saved with the rest of the
        // state.
        if(TextUtils.isEmpty(grvloginDomain)){
            grvloginDomain = System.getProperty("digitalhub.login.base", "https://login-dev.portal.example/");// 开发环境（dev）
        }
        return grvloginDomain;
    }

    public MeetingItem getLatestMeeting() {
        return latestMeeting;
    }

    /**
     * Returns the live list, so a caller that changes it changes the stored state.
     */
    public ArrayList<MeetingItem> getMeetingItems() {
        return meetingItems;
    }

    public PersonData getPersonData() {
        return personData;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public void setDecryptUuid(String decryptUuid) {
        this.decryptUuid = decryptUuid;
    }

    public void setGrvloginDomain(String grvloginDomain) {
        this.grvloginDomain = grvloginDomain;
    }

    public void setLatestMeeting(MeetingItem latestMeeting) {
        this.latestMeeting = latestMeeting;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMeetingItems(ArrayList<MeetingItem> meetingItems) {
        this.meetingItems = meetingItems;
    }

    public void setPersonData(PersonData personData) {
        this.personData = personData;
    }
}
