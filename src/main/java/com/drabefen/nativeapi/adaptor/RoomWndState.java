/*
 * Public fields describing the room window layout, with nested types for the full-screen area,
 * data blocks and split or tab areas. clone() produces a deep copy through each nested type's
 * copy(). The enums map layout and data choices to ints: SplitStyle and LayoutMode use fixed
 * numbers, while the others use ordinals.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Arrays;

/**
 * The room's window layout as the engine shares it: full-screen set, data tabs and video split.
 */
public class RoomWndState implements Cloneable {
    public int screenID;
    public int layoutMode;
    public FullArea fullArea = new FullArea();
    public DataBlock fullDataBlock = new DataBlock();
    public AreaData splitArea = new AreaData();
    public AreaData tabArea = new AreaData();

    /**
     * Builds a new object field by field instead of calling super.clone(). A changed copy
     * therefore never alters the original, and the result is always a plain RoomWndState.
     */
    @Override
    public Object clone() {
        RoomWndState copy = new RoomWndState();
        copy.screenID = screenID;
        copy.layoutMode = layoutMode;
        // Each nested object is copied, not shared, so editing copy.fullArea.idSet leaves the
        // original unchanged.
        copy.fullArea = fullArea.copy();
        copy.fullDataBlock = fullDataBlock.copy();
        copy.splitArea = splitArea.copy();
        copy.tabArea = tabArea.copy();
        return copy;
    }

    public static class FullArea {
        /**
         * Starts as an empty array, not null, so copy() can clone it without a check.
         */
        public byte[] idSet = new byte[0];
        public int style;
        public long userData;

        FullArea copy() {
            FullArea c = new FullArea();
            // The byte array is cloned, giving the copy its own ids.
            c.idSet = idSet.clone();
            c.style = style;
            c.userData = userData;
            return c;
        }
    }

    public static class AreaData {
        /**
         * Starts empty, so copy() works on a fresh AreaData.
         */
        public DataBlock[] dataBlockList = new DataBlock[0];
        public int id;
        public int style;
        public long userData;

        AreaData copy() {
            AreaData c = new AreaData();
            // Builds a new array of the same length; a null element would throw in copy() below.
            c.dataBlockList = new DataBlock[dataBlockList.length];
            for (int i = 0; i < dataBlockList.length; i++) {
                // Each block is copied on its own, so the two lists share no DataBlock.
                c.dataBlockList[i] = dataBlockList[i].copy();
            }
            c.id = id;
            c.style = style;
            c.userData = userData;
            return c;
        }
    }

    /**
     * Copyable, and ordered by pos so a list can be sorted into display order.
     */
    public static class DataBlock implements Comparable<DataBlock> {
        public int dataType;
        public long dataID;
        public long userData;
        public byte pos;

        DataBlock copy() {
            DataBlock c = new DataBlock();
            c.dataType = dataType;
            c.dataID = dataID;
            c.userData = userData;
            c.pos = pos;
            return c;
        }

        @Override
        public int compareTo(DataBlock other) {
            // pos is a signed byte, so a stored value of 200 reads as -56 and sorts before 1.
            return Byte.compare(pos, other.pos);
        }

        @Override
        public String toString() {
            // Example output: DataBlock{1,42,0,3}.
            return "DataBlock{" + dataType + "," + dataID + "," + userData + "," + pos + "}";
        }
    }

    public enum SplitStyle {
        /**
         * The numbers are given explicitly, so the constants can be reordered without changing
         * values; AUTO is 0 and P_IN_P is 3.
         */
        SPLIT_STYLE_1(1), SPLIT_STYLE_P_IN_P(3), SPLIT_STYLE_4(4), SPLIT_STYLE_6(6), SPLIT_STYLE_9(9), SPLIT_STYLE_AUTO(0);
        private final int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AreaLayoutStyle {
        AREA_LAYOUT_STYLE_SPLIT, AREA_LAYOUT_STYLE_TABLE, AREA_LAYOUT_STYLE_TILED;

        /**
         * SPLIT is 0, TABLE 1 and TILED 2, by declaration order.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public enum LayoutMode {
        /**
         * Values start at 1, not 0, so NORMAL is 1 and DATAFULL is 4.
         */
        LAYOUT_MODE_NORMAL(1), LAYOUT_MODE_DATA(2), LAYOUT_MODE_VIDEO(3), LAYOUT_MODE_DATAFULL(4);
        private final int value;

        LayoutMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Values equal MeetingModel.DataActive ordinals. */
    public enum DataType {
        DATA_TYPE_NONE, DATA_TYPE_WB, DATA_TYPE_APPSHARE, DATA_TYPE_BROWSE, DATA_TYPE_MEDIASHARE, DATA_TYPE_VOTE, DATA_TYPE_VIDEO;

        /**
         * Ordinal based: NONE is 0 and VIDEO 6; inserting a constant shifts every later value.
         */
        public int getValue() {
            return ordinal();
        }
    }
}
