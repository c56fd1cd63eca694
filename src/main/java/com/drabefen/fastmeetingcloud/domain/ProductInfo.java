/*
 * Holds one reminder text, read only through its getter.
 */
package com.drabefen.fastmeetingcloud.domain;

public class ProductInfo {
    private String remindInfo;

    public String getRemindInfo() { return remindInfo; }
}
