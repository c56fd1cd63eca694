/*
 * Holds a user profile as carried in a response: identity (name, display name, uuid, NTID,
 * LiveId), workplace, contact details with per-channel permissions, a province, city and county
 * location, and meeting preferences. Because it extends BaseResponseBean, it also carries whatever
 * fields that class defines. Each field is read and written only through its own getter and
 * setter, with no checks and no rules linking one field to another.
 */
package com.pelletix.digitalhub.Data;

import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;

public class PersonData extends BaseResponseBean{
    private String name;
    private String title;
    private String displayName;
    private boolean videoOption;
    /**
     * Starts at 2 instead of the int default of 0, so an object whose audio option was never set
     * reports 2.
     */
    private int AudioOption = 2;
    private boolean rightToCreateConf;
    private String uuid;
    private String BussinessType;
    private String hospitalName;
    private String departmentName;
    private String countyID;
    /**
     * Defaults to false, like the other boolean flags here, so video, conference creation, the
     * contact permissions and join-before-host all read as off until they are set.
     */
    private boolean JoinBfHost;
    private String LiveId;
    private String NTID;
    private String email;
    private String phoneNumber;
    private boolean phonePermission;
    private boolean smsPermission;
    private boolean emailPermission;
    /**
     * Kept as a String here, while MeetingSettings stores its time zone as an int, so moving a
     * value between the two needs an explicit conversion.
     */
    private String TimeZone;

    /**
     * Location has three levels (province, city and county), and each level has an ID field and a
     * name field. Each field is set on its own, so nothing keeps an ID in step with its name.
     */
    private String cityID;
    private String City;
    private String provinceID;
    private String Province;
    private String County;
    /**
     * Set to false explicitly, which matches the Java default; only setNtidLogin changes it.
     */
    private boolean ntidLogin = false;

    public int getAudioOption() {
        return AudioOption;
    }
    public String getBussinessType() {
        return BussinessType;
    }
    public String getCity() {
        return City;
    }
    public String getCityID() {
        return cityID;
    }
    public String getCounty() {
        return County;
    }
    public String getCountyID() {
        return countyID;
    }
    public String getDepartmentName() {
        return departmentName;
    }
    public String getDisplayName() {
        return displayName;
    }
    public String getEmail() {
        return email;
    }
    public String getHospitalName() {
        return hospitalName;
    }
    public String getLiveId() {
        return LiveId;
    }
    public String getNTID() {
        return NTID;
    }
    public String getName() {
        return name;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public String getProvince() {
        return Province;
    }
    public String getProvinceID() {
        return provinceID;
    }
    public String getTimeZone() {
        return TimeZone;
    }
    public String getTitle() {
        return title;
    }
    public String getUuid() {
        return uuid;
    }
    public boolean isEmailPermission() {
        return emailPermission;
    }
    public boolean isJoinBfHost() {
        return JoinBfHost;
    }
    public boolean isNtidLogin(){
        return ntidLogin;
    }
    public boolean isPhonePermission() {
        return phonePermission;
    }
    public boolean isRightToCreateConf() {
        return rightToCreateConf;
    }
    public boolean isSmsPermission() {
        return smsPermission;
    }
    public boolean isVideoOption() {
        return videoOption;
    }
    public void setAudioOption(int audioOption) {
        AudioOption = audioOption;
    }
    public void setBussinessType(String bussinessType) {
        BussinessType = bussinessType;
    }
    public void setCity(String city) {
        City = city;
    }
    public void setCityID(String cityID) {
        this.cityID = cityID;
    }
    public void setCounty(String county) {
        County = county;
    }
    public void setCountyID(String countyID) {
        this.countyID = countyID;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setEmailPermission(boolean emailPermission) {
        this.emailPermission = emailPermission;
    }
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
    public void setJoinBfHost(boolean joinBfHost) {
        JoinBfHost = joinBfHost;
    }
    public void setLiveId(String liveId) {
        LiveId = liveId;
    }
    /**
     * Stores the argument as given, so setNTID(null) clears the value.
     */
    public void setNTID(String ntid) {
        NTID = ntid;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNtidLogin(boolean ntidLogin){
        this.ntidLogin =ntidLogin;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setPhonePermission(boolean phonePermission) {
        this.phonePermission = phonePermission;
    }
    public void setProvince(String province) {
        Province = province;
    }
    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }
    public void setRightToCreateConf(boolean rightToCreateConf) {
        this.rightToCreateConf = rightToCreateConf;
    }
    public void setSmsPermission(boolean smsPermission) {
        this.smsPermission = smsPermission;
    }
    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setVideoOption(boolean videoOption) {
        this.videoOption = videoOption;
    }
}
