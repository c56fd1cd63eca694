/*
 * Two status enums for file conversion and file upload. In each, getValue() returns the constant's
 * ordinal, so the numbers depend on declaration order.
 */
package com.drabefen.nativeapi.adaptor;

public class FileConvertInfo {

    public enum ConvertState {
        CONVERT_STATE_WAITNG, CONVERT_STATE_CONVERTING, CONVERT_STATE_SUCCESS, CONVERT_STATE_FAILED, CONVERT_STATE_CANCELED;

        /**
         * Waiting is 0, converting 1, success 2, failed 3 and canceled 4; inserting a constant
         * shifts all later values.
         */
        public int getValue() {
            return ordinal();
        }
    }

    /** 5 = the file is too large. */
    public enum UploadState {
        UPLOAD_STATE_UNKNOWN, UPLOAD_STATE_UPLOADING, UPLOAD_STATE_SUCCESS, UPLOAD_STATE_FAILED, UPLOAD_STATE_CANCELED, UPLOAD_STATE_TOO_LARGE;

        /**
         * Inserting a constant before UPLOAD_STATE_TOO_LARGE would change its value.
         */
        public int getValue() {
            return ordinal();
        }
    }
}
