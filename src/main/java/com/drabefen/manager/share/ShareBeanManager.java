/*
 * Keeps a static, ordered list of shared items with no repeated id, tracks which item is shown
 * through each item's show flag, and turns the list into the engine's tab blocks positioned by
 * index. The copy-on-write list lets callers iterate while others add or remove, and the list
 * getters return copies.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared items of the meeting in tab order; at most one is shown.
 */
public class ShareBeanManager {
    private static final List<BaseShareBean> beans = new CopyOnWriteArrayList<>();

    public static List<BaseShareBean> getBeans() {
        return new ArrayList<>(beans);
    }

    public static boolean isEmpty() {
        return beans.isEmpty();
    }

    public static void add(BaseShareBean bean) {
        // An id already present is ignored, so the first item added with that id stays.
        if (getById(bean.getId()) == null) {
            beans.add(bean);
        }
    }

    public static void remove(long id) {
        BaseShareBean bean = getById(id);
        if (bean != null) {
            beans.remove(bean);
        }
    }

    public static void removeByType(RoomWndState.DataType type) {
        beans.removeAll(getByType(type));
    }

    public static void clear() {
        beans.clear();
    }

    public static BaseShareBean getById(long id) {
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public static BaseShareBean getBeanByIndex(int index) {
        return index >= 0 && index < beans.size() ? beans.get(index) : null;
    }

    public static List<BaseShareBean> getByType(RoomWndState.DataType type) {
        List<BaseShareBean> list = new ArrayList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                list.add(bean);
            }
        }
        return list;
    }

    public static void setShowById(long id) {
        for (BaseShareBean bean : beans) {
            // Every item's flag is rewritten, so at most one ends up shown, and an id not in the
            // list leaves none shown.
            bean.setShow(bean.getId() == id);
        }
    }

    public static long getShowId() {
        for (BaseShareBean bean : beans) {
            if (bean.isShow()) {
                return bean.getId();
            }
        }
        // 0 also means that no item is shown.
        return 0;
    }

    public static int getActiveIndex() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isShow()) {
                return i;
            }
        }
        // Falls back to index 0 when nothing is shown, so getActiveType then reports the first
        // item's type, or DATA_TYPE_NONE on an empty list.
        return 0;
    }

    public static RoomWndState.DataType getActiveType() {
        BaseShareBean bean = getBeanByIndex(getActiveIndex());
        return bean == null ? RoomWndState.DataType.DATA_TYPE_NONE : bean.getType();
    }

    /** The items as the engine's tab-area blocks. */
    public static RoomWndState.DataBlock[] getDataBlock() {
        // Works on one snapshot so the array length and its entries agree even if the list changes
        // meanwhile.
        List<BaseShareBean> snapshot = new ArrayList<>(beans);
        RoomWndState.DataBlock[] blocks = new RoomWndState.DataBlock[snapshot.size()];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new RoomWndState.DataBlock();
            blocks[i].dataType = snapshot.get(i).getType().getValue();
            blocks[i].dataID = snapshot.get(i).getId();
            // The position is the list index narrowed to a byte.
            blocks[i].pos = (byte) i;
        }
        return blocks;
    }
}
