/*
 * Holds one snapshot of the meeting's room identity, video count and invitation code, plus its
 * product, layout, active data area and full-screen state. Those four enum fields start as the
 * normal product, video layout, default data and not full screen. clone gives a shallow
 * field-by-field copy.
 */
package com.drabefen.manager.model;

/**
 * The meeting's room and layout as MeetingModel reports it to its observers.
 */
public class MeetingInfo implements Cloneable {
    public MeetingModel.ProductType productType = MeetingModel.ProductType.PRODUCT_TYPE_NORMAL;
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.VIDEO_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_DEFAULT;
    public MeetingModel.FullType fullType = MeetingModel.FullType.NOT_FULL_SCREEN;
    public String roomName;
    public long roomID;
    public byte videoNumber;
    public String inviteCode;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MeetingInfo{" + roomID + " " + roomName + " " + productType + " " + layoutType + " " + dataActive + " "
                + fullType + " video " + videoNumber + "}";
    }
}
