/*
 * Carries an event type plus at most one value. Each constructor fills one value field and leaves
 * the others null or false, so readers pick the getter that matches the type.
 */
package com.drabefen.fastmeetingcloud.EventDto;

import java.util.List;
import java.util.ArrayList;

/** EventBus payload: a type code and an optional value. */
public class BaseDto {
    private int type;
    private Integer intValue;
    private Long longValue;
    private String stringValue;
    private ArrayList listValue;
    private boolean boolValue;

    public BaseDto(int type) {
        this.type = type;
    }

    /**
     * Overloads are chosen by argument type: new BaseDto(3, 5) sets intValue and leaves
     * getLongValue() null, while new BaseDto(3, 5L) does the reverse.
     */
    public BaseDto(int type, int intValue) {
        this.type = type;
        this.intValue = intValue;
    }

    public BaseDto(int type, long longValue) {
        this.type = type;
        this.longValue = longValue;
    }

    public BaseDto(int type, String stringValue) {
        this.type = type;
        this.stringValue = stringValue;
    }

    public BaseDto(int type, List listValue) {
        this(type, listValue, false);
    }

    public BaseDto(int type, List listValue, boolean boolValue) {
        this.type = type;
        // Copies the list into a new ArrayList, so later changes to the caller's list are not
        // seen; a null list stays null.
        this.listValue = listValue == null ? null : new ArrayList(listValue);
        this.boolValue = boolValue;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public Integer getIntValue() { return intValue; }
    public Long getLongValue() { return longValue; }
    public String getStringValue() { return stringValue; }
    public void setStringValue(String stringValue) { this.stringValue = stringValue; }
    public ArrayList getListValue() { return listValue; }
    public boolean getBoolValue() { return boolValue; }
}
