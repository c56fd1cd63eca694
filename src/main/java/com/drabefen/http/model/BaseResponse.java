/*
 * Mutable bean that a reply body is mapped into through its setters. Callers check getResCode and
 * take the payload from getResult, which stays raw text, so its shape is left to the caller.
 */
package com.drabefen.http.model;

/**
 * The server reply envelope: resCode (1 success), resMessage, totalCount, errorInfo and the result text.
 */
public class BaseResponse {
    private int resCode;
    private String resMessage;
    /**
     * Can be set but not read back through this class, the same as errorInfo.
     */
    private int totalCount;
    private String errorInfo;
    private String result;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
