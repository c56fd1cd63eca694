/*
 * Holds the fields every shared item has: id, title, kind, and whether it is the item being shown.
 * type stays DATA_TYPE_NONE until a subclass sets it, and setShow is package-private so that only
 * this package, through ShareBeanManager.setShowById, changes the shown flag.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * An item shared in the meeting's data area (whiteboard, screen share, media share, vote).
 */
public class BaseShareBean {
    protected long id;
    protected String title;
    protected RoomWndState.DataType type = RoomWndState.DataType.DATA_TYPE_NONE;
    protected boolean show;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    void setShow(boolean show) {
        this.show = show;
    }
}
