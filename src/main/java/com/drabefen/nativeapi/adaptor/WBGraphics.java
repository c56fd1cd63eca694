/*
 * Nested classes for whiteboard objects. WBGraphicsObj carries the id and type, WBPointGraphics
 * adds points, and the line, shape, text and picture classes build on those. cloneToWBPencil
 * converts any object into a WBPencilGraphics. The enums give object and line-style numbers by
 * ordinal.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

/**
 * Whiteboard objects as the engine stores them; colours are engine (BGR) values.
 */
public class WBGraphics {

    /**
     * The root of the hierarchy, holding only the id and the objType number.
     */
    public static class WBGraphicsObj {
        public long id;
        public int objType;

        /**
         * Always returns a new WBPencilGraphics with the same id and objType, so the objType
         * number is kept even when the source was a rectangle or text.
         */
        public WBPencilGraphics cloneToWBPencil() {
            WBPencilGraphics pencil = new WBPencilGraphics();
            pencil.id = id;
            pencil.objType = objType;
            if (this instanceof WBPointGraphics) {
                // The point array is shared, not copied, so editing points on the result also
                // changes the source.
                pencil.point = ((WBPointGraphics) this).point;
            }
            // Style, colour and width are copied only from a pencil source; an arrow, rectangle or
            // other line shape leaves them at 0.
            if (this instanceof WBPencilGraphics) {
                WBPencilGraphics src = (WBPencilGraphics) this;
                pencil.lineStyle = src.lineStyle;
                pencil.pointColor = src.pointColor;
                pencil.pointWidth = src.pointWidth;
            }
            return pencil;
        }
    }

    public static class WBPointGraphics extends WBGraphicsObj {
        /**
         * Starts empty, not null, so a new object has zero points.
         */
        public Point[] point = new Point[0];
    }

    public static class WBLineGraphics extends WBPointGraphics {
        public int lineStyle;
        public long pointColor;
        public int pointWidth;
    }

    public static class WBPencilGraphics extends WBLineGraphics {
    }

    public static class WBArrowGraphics extends WBLineGraphics {
    }

    public static class WBRectGraphics extends WBLineGraphics {
        /**
         * The fill colour is kept in the same engine format as pointColor.
         */
        public long fillColor;
    }

    public static class WBEllipseGraphics extends WBRectGraphics {
    }

    public static class WBRoundRectGraphics extends WBRectGraphics {
    }

    public static class WBTextGraphics extends WBPointGraphics {
        public String text;
        /**
         * This is its own field, separate from WBLineGraphics.pointColor, because text does not
         * extend the line class.
         */
        public long pointColor;
        public int fontSize;
    }

    public static class WBPictureGraphics extends WBPointGraphics {
        public String fileName;
        public String fileGuid;
    }

    /**
     * Ordinal based: PENCIL is 0 and TEXT 9; inserting a constant shifts every later value.
     */
    public enum WBObjectType {
        WB_OBJECT_TYPE_PENCIL, WB_OBJECT_TYPE_MASKPENCIL, WB_OBJECT_TYPE_BEELINE, WB_OBJECT_TYPE_ARROW, WB_OBJECT_TYPE_RECT,
        WB_OBJECT_TYPE_ELLIPSE, WB_OBJECT_TYPE_ROUNDRECT, WB_OBJECT_TYPE_PIC, WB_OBJECT_TYPE_LINE, WB_OBJECT_TYPE_TEXT;

        public int getValue() {
            return ordinal();
        }
    }

    public enum WBLineStyle {
        /**
         * The only constant, so every line style value is 0.
         */
        WB_LINESTYLE_SOLID;

        public int getValue() {
            return ordinal();
        }
    }
}
