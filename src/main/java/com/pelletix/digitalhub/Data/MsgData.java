/*
 * Carries one notification record: its IDs, name, creation time as text, type, a numeric source
 * and a status, with no validation in any setter.
 */
package com.pelletix.digitalhub.Data;

public class MsgData{
    private String confId;
    /**
     * Kept as a String, so callers must parse or format any date.
     */
    private String createdTime;
    private String notificationId;
    private String notificationName;
    private int source;
    private int status;
    private String type;

    /**
     * Values for status. An int field starts at 0, so a new MsgData reads as STATUS_NEW until
     * setStatus is called.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_READED= 1;
    public static final int STATUS_DELETED = 2;


    public String getConfId() {
        return confId;
    }
    public String getCreatedTime() {
        return createdTime;
    }
    public String getNotificationId(){
        return notificationId;
    }
    public String getNotificationName() {
        return notificationName;
    }
    public int getSource() {
        return source;
    }
    public int getStatus() {
        return status;
    }
    public String getType() {
        return type;
    }
    public void setConfId(String confId) {
        this.confId = confId;
    }
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    public void setNotificationId(String notificationId){
        this.notificationId = notificationId;
    }
    public void setNotificationName(String deviceId) {
        this.notificationName = deviceId;
    }
    public void setSource(int source) {
        this.source = source;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setType(String type){
        this.type = type;
    }
}
