/*
 * Plain holder read by both uploaders, which skip uploading while analysisBaseUrl is null.
 */
package com.drabefen.manager.crash;

/**
 * Where crash reports go and whom they concern.
 */
public class CrashUploadParam {
    public String analysisBaseUrl;
    public String appkey;
    public String ftpServer;
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    public String ftpReportName;
    public String userId;
    public String roomId;
    public String companyId;

    @Override
    public String toString() {
        // Leaves out the FTP user name, password and report name.
        return "CrashUploadParam{" + analysisBaseUrl + ", " + appkey + ", " + ftpServer + "/" + ftpCrashDir + ", user "
                + userId + ", room " + roomId + ", company " + companyId + "}";
    }
}
