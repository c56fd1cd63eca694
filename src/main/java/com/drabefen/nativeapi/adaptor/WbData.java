/*
 * Nested holders for a whiteboard document: the document file data, its pages, and each page's
 * graphics, background picture and size.
 */
package com.drabefen.nativeapi.adaptor;

public class WbData {

    public static class PWBData {
        public WbDocData document;
    }

    public static class WbDocData {
        public String fileName;
        public String filextName;
        public String fileGuid;
        public int docType;
        /**
         * Starts as an empty array, so a new document has no pages.
         */
        public WBPageData[] pageVector = new WBPageData[0];
    }

    public static class WBPageData {
        public int pageIndex;
        /**
         * Can mix any WBGraphicsObj subclasses; starts empty.
         */
        public WBGraphics.WBGraphicsObj[] graphicsobjList = new WBGraphics.WBGraphicsObj[0];
        /**
         * Null until a background picture is set.
         */
        public WBGraphics.WBPictureGraphics bg;
        /**
         * Null by default; the no-argument Size constructor gives 0 by 0.
         */
        public Size pageSize;
    }

    public static class Size {
        public int cx;
        public int cy;

        public Size() {
        }

        public Size(int cx, int cy) {
            this.cx = cx;
            this.cy = cy;
        }
    }
}
