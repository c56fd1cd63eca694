/*
 * Carries the outcome of a registration: a result code and message, a room id, the try values, a
 * validity message, a product name and an optional ErrorInfo holding mobile and verify code
 * messages. It has only plain getters and setters and runs no checks, so any field not set stays
 * null or zero.
 */
package com.drabefen.fastmeetingcloud.domain;

public class RegisterResult {

    private int resCode;
    private String resMessage;
    private int roomId;
    private int tryPoint;
    private int tryDays;
    private String validityPeriodMsg;
    private String productName;
    /**
     * Null until set, so callers must check it before reading the mobile or verify code messages.
     */
    private ErrorInfo errorInfo;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getProductName() {
        return productName;
    }

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getTryDays() {
        return tryDays;
    }

    public int getTryPoint() {
        return tryPoint;
    }

    public String getValidityPeriodMsg() {
        return validityPeriodMsg;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setTryDays(int tryDays) {
        this.tryDays = tryDays;
    }

    public void setTryPoint(int tryPoint) {
        this.tryPoint = tryPoint;
    }

    public void setValidityPeriodMsg(String validityPeriodMsg) {
        this.validityPeriodMsg = validityPeriodMsg;
    }

    /**
     * ErrorInfo is an inner, non-static class, so creating one in code needs an enclosing
     * RegisterResult instance, as in result.new ErrorInfo().
     */
    public class ErrorInfo {

        private String mobileMsg;
        private String verifyCodeMsg;

        public String getMobileMsg() {
            return mobileMsg;
        }

        public String getVerifyCodeMsg() {
            return verifyCodeMsg;
        }

        public void setMobileMsg(String mobileMsg) {
            this.mobileMsg = mobileMsg;
        }

        public void setVerifyCodeMsg(String verifyCodeMsg) {
            this.verifyCodeMsg = verifyCodeMsg;
        }
    }


}
