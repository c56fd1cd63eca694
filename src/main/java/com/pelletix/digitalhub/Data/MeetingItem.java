/*
 * Holds one meeting's details, mostly as plain fields with getters and setters. Gson writes it
 * into appdata.data as part of DataInterface's meetingItems and latestMeeting. The start time is
 * held twice, as the text startTime and the Date startTimeDate. setStartTime and
 * setStartTimeByDate fill both, and getStartTime parses the text on demand when only the text is
 * present. getConfDescri and getStartTimeText adjust text as it is read, and getStartTimeText does
 * so by rewriting the stored field. The int constants name categories that callers compare
 * against, and some groups reuse the same numbers.
 */
package com.pelletix.digitalhub.Data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serializable is declared as well, though Gson does not need it, because Gson reads and writes
 * the fields by reflection.
 */
public class MeetingItem implements Serializable {

    /**
     * TYPE_AUTO and TYPE_NORMAL both equal 0, so a stored 0 matches either name; apart from that
     * shared value the types run from 0 to 6 without gaps.
     */
    public static final int TYPE_AUTO=0;
    public static final int TYPE_NORMAL=0;
    public static final int TYPE_TUTOR=1;
    public static final int TYPE_ZSY=2;
    public static final int TYPE_XINGHUO=3;
    public static final int TYPE_ZHIBO=4;
    public static final int TYPE_ZSY_ZB=5; //直播指南
    public static final int TYPE_ZSY_YHY=6; //病患教

    /**
     * This second group reuses the values 0 to 3: ACM_TYPE and TYPE_263 are both 1, and FACE_TYPE
     * and TYPE_DINGDONG are both 2. A stored int alone therefore cannot show which group it
     * belongs to, so the caller has to know that from context.
     */
    public static final int ACM_TYPE = 1;//acm
    public static final int FACE_TYPE = 2;//面对面
    public static final int TYPE_263 = 1;//263
    public static final int TYPE_DINGDONG = 2;//叮咚
    public static final int TYPE_HC = 3;
    public static final int NONA_TYPE = 0;


    /**
     * Field names double as JSON keys when Gson writes the saved app data. Renaming any field,
     * including the capitalised ProjectName, NewConfNo and ConfOnPremID, stops values saved under
     * the old name from loading back.
     */
    private String createrUUID;
    private String confID;
    private String confNumber;
    private String confName;
    private String createrUserId;
    private String createrName;
    private String createrLoginName;
    /**
     * startTime is the text form and startTimeDate its parsed value; the setters keep the two in
     * step, while Gson restores each one separately from the saved JSON.
     */
    private String startTime;
    private Date startTimeDate;
    /**
     * Stays -1 until a setter or the saved JSON supplies a value, so an item without a duration
     * reads -1 rather than 0.
     */
    private int duration=-1;
    private String confDescri;
    private boolean isPublic=false;
    private String hostKey;
    private String confToken;
    private String startUrl;
    private String joinUrl;
    private String product;//会议产品类型
    private ArrayList<TutorItem> relatedTutor;
    private int audio=2;//音视频类型

    private int maxApplyCount;//参会人数上限
    private int minApplyCount;//参会人数下限
    private String maxCount;//会议规模

    private String createrEmail;//会议创建者邮箱

    /**
     * Read and written through getSupplierType and setSupplierType; the accessor names differ from
     * the field name, and the field name is the one used as the JSON key.
     */
    private int providertype;//供应商类型

    private String timeZone; //时区

    private boolean needCode;//是否需要验证码

    private boolean isNeedPsd;//参会者是否输入密码入会
    private boolean confType;
    private int newConfType;//会议类型
    //星火会议相关
    private String NewConfNo;//星火使用，新公共会议号
    private String idNumber;
    private int idType;
    private String divisionName;
    private String subdeptName;
    private String deptName;

    private boolean videoOption;

    //入会密码
    private String h323pwd;
    private boolean joinBfHost;
    private int cutOffTime;//会议截止时间

    private String ProjectName;
    private String ProjectID;
    private String divisionID;
    private String deptID;
    private String subdeptID;
    private boolean isInternal;
    private String ConfOnPremID;

    private String confShareUrl;

    private boolean isTeachOfSuffer;//病患教
    private String tutorName;//教育者
    /**
     * Declared as Object, so Gson has no concrete type when it restores this field: a JSON number
     * comes back as a Double and a JSON object as a map, whatever type was stored before saving.
     */
    private Object tutorID;//教育者ID
    private String treatArea;//治疗领域


    /**
     * The no-argument constructor lets Gson create an instance and run the field initializers, so
     * duration and audio keep their defaults when their keys are missing from the saved JSON.
     */
    public MeetingItem() {
    }

    public int getAudio() {
        return audio;
    }

    /**
     * Turns each "</br>" into a newline as the value is read, so "a</br>b" comes back as two
     * lines; the stored field keeps the markup, and a null value is returned as null.
     */
    public String getConfDescri() {
        if (confDescri==null) return null;
        return confDescri.replace("</br>","\n");
    }

    public String getConfID() {
        return confID;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public String getConfOnPremID() {
        return ConfOnPremID;
    }

    public String getConfShareUrl() {
        return confShareUrl;
    }

    public String getConfSpeaker() {
        return confSpeaker;
    }

    public String getConfToken() {
        return confToken;
    }

    public String getCreaterEmail() {
        return createrEmail;
    }

    public String getCreaterLoginName() {
        return createrLoginName;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreaterUUID() {
        return createrUUID;
    }

    public String getCreaterUserId() {
        return createrUserId;
    }

    public int getCutOffTime() {
        return cutOffTime;
    }

    public String getDeptID() {
        return deptID;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDivisionID() {
        return divisionID;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public int getDuration() {
        return duration;
    }

    public String getH323pwd() {
        return h323pwd;
    }

    public String getHostKey() {
        return hostKey;
    }

    public String getHostStartUrl() {
        return hostStartUrl;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getIdType() {
        return idType;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public int getMaxApplyCount() {
        return maxApplyCount;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public int getMinApplyCount() {
        return minApplyCount;
    }

    public String getNewConfNo() {
        return NewConfNo;
    }

    public int getNewConfType() {
        return newConfType;
    }

    public String getProduct() {
        return product;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public String getProjectName() {
        return ProjectName;
    }

    /**
     * Returns the stored list itself, or null when none was set, because the field has no initial
     * list.
     */
    public ArrayList<TutorItem> getRelatedTutor() {
        return relatedTutor;
    }

    /**
     * Parses on demand: when only the text is set, it passes the text to setStartTime, which also
     * rewrites startTime into the spaced pat form. If neither pattern fits, startTimeDate stays
     * null, this returns null, and every later call tries the parse again.
     */
    public Date getStartTime() {
        if (startTimeDate==null&&this.startTime!=null){
            setStartTime(new StringBuffer(this.startTime).toString());
        }
        return startTimeDate;
    }

    //隐藏日期的Month后面的T将其改成空格
    public String getStartTimeText(){
        // Rewrites the field itself, not just the returned text, and replaces every 'T'. Text in
        // the pat1 form becomes the pat form, and that change is kept the next time the data is
        // saved. Null and empty text are returned unchanged.
        if (!TextUtils.isEmpty(this.startTime)){
            this.startTime = this.startTime.replace('T',' ');
        };
        return this.startTime;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getSubDeptID() {
        return subdeptID;
    }

    public String getSubDeptName() {
        return subdeptName;
    }

    //获取供应商类型
    public int getSupplierType(){
        return providertype;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getTreatArea() {
        return treatArea;
    }

    public Object getTutorID() {
        return tutorID;
    }

    public String getTutorName() {
        return tutorName;
    }

    public boolean isAutoReply() {
        return autoReply;
    }

    public boolean isConfType() {
        return confType;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public boolean isJoinBfHost() {
        return joinBfHost;
    }

    public boolean isNeedCode() {
        return needCode;
    }

    public boolean isNeedPsd() {
        return isNeedPsd;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isTeachOfSuffer() {
        return isTeachOfSuffer;
    }

    public boolean isVideoOption() {
        return videoOption;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public void setAutoReply(boolean autoReply) {
        this.autoReply = autoReply;
    }

    public void setConfDescri(String confDescri) {
        this.confDescri = confDescri;
    }

    public void setConfID(String confID) {
        this.confID = confID;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }

    public void setConfOnPremID(String confOnPremID) {
        ConfOnPremID = confOnPremID;
    }

    public void setConfShareUrl(String confShareUrl) {
        this.confShareUrl = confShareUrl;
    }

    public void setConfSpeaker(String confSpeaker) {
        this.confSpeaker = confSpeaker;
    }

    public void setConfToken(String confToken) {
        this.confToken = confToken;
    }

    public void setConfType(boolean confType) {
        this.confType = confType;
    }

    public void setCreaterEmail(String createrEmail) {
        this.createrEmail = createrEmail;
    }

    public void setCreaterLoginName(String createrLoginName) {
        this.createrLoginName = createrLoginName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterUUID(String createrUUID) {
        this.createrUUID = createrUUID;
    }

    public void setCreaterUserId(String createrUserId) {
        this.createrUserId = createrUserId;
    }

    public void setCutOffTime(int cutOffTime) {
        this.cutOffTime = cutOffTime;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDivisionID(String divisionID) {
        this.divisionID = divisionID;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setH323pwd(String h323pwd) {
        this.h323pwd = h323pwd;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    public void setHostStartUrl(String hostStartUrl) {
        this.hostStartUrl = hostStartUrl;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }

    public void setJoinBfHost(boolean joinBfHost) {
        this.joinBfHost = joinBfHost;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    public void setMaxApplyCount(int maxApplyCount) {
        this.maxApplyCount = maxApplyCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinApplyCount(int minApplyCount) {
        this.minApplyCount = minApplyCount;
    }

    public void setNeedCode(boolean needCode) {
        this.needCode = needCode;
    }

    public void setNeedPsd(boolean needPsd) {
        isNeedPsd = needPsd;
    }

    public void setNewConfNo(String newConfNo) {
        NewConfNo = newConfNo;
    }

    public void setNewConfType(int newConfType) {
        this.newConfType = newConfType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setRelatedTutor(ArrayList<TutorItem> relatedTutor) {
        this.relatedTutor = relatedTutor;
    }

    /**
     * Tries the 'T'-separated pat1 form first; text with a space in that position fails there and
     * falls through to the spaced pat form. On the first path both fields are set and startTime is
     * rewritten in the pat form. On the second path the text is kept exactly as given. If both
     * parses fail, only a stack trace is printed and both fields keep their earlier values.
     * Parsing uses the device's default time zone, not timeZone, and SimpleDateFormat's lenient
     * default, so out-of-range parts roll over instead of failing.
     */
    public void setStartTime(String startTime) {
        try {
            startTimeDate=new SimpleDateFormat(pat1).parse(startTime);
            this.startTime=new SimpleDateFormat(pat).format(startTimeDate);

        } catch (ParseException e) {
            try {
                // DateFormat.parse may stop before the end of the text, so text with extra
                // characters after the seconds still parses here and is stored with those
                // characters kept.
                startTimeDate=new SimpleDateFormat(pat).parse(startTime);
                this.startTime=startTime;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Sets both forms from a Date without any parsing; the text is formatted in the spaced pat
     * pattern in the device's default time zone.
     */
    public void setStartTimeByDate(Date startTime) {
        startTimeDate=startTime;
        this.startTime =new SimpleDateFormat(pat).format(this.startTimeDate);
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setSubDeptID(String subdeptID) {
        this.subdeptID = subdeptID;
    }

    public void setSubDeptName(String subdeptName) {
        this.subdeptName = subdeptName;
    }

    //设置供应商类型
    public void setSupplierType(int type){
        providertype = type;
    }

    public void setTeachOfSuffer(boolean teachOfSuffer) {
        isTeachOfSuffer = teachOfSuffer;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTreatArea(String treatArea) {
        this.treatArea = treatArea;
    }

    public void setTutorID(Object tutorID) {
        this.tutorID = tutorID;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public void setVideoOption(boolean videoOption) {
        this.videoOption = videoOption;
    }


    /**
     * These are static, so Gson leaves them out of the saved JSON. pat is the form produced
     * whenever startTime is formatted from a Date, and pat1 is the 'T'-separated form that
     * setStartTime also accepts as input.
     */
    public static final String pat = "yyyy-MM-dd HH:mm:ss";
    public static final String pat1 = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Although they are declared last, these are ordinary saved fields like the others, and they
     * back getConfSpeaker, getHostStartUrl and isAutoReply.
     */
    private String confSpeaker;
    private String hostStartUrl;
    private boolean autoReply;
}
