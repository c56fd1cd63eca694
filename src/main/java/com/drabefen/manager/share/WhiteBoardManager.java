/*
 * Answers whiteboard questions by filtering ShareBeanManager's items of type DATA_TYPE_WB, so it
 * keeps no list of its own and each call builds a fresh one. isFull reports true once
 * MAX_WHITE_BOARD or more are present.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboards among the shared items.
 */
public class WhiteBoardManager {
    public static final int MAX_WHITE_BOARD = 10;

    public static List<WhiteBoard> getWhiteBoardList() {
        List<WhiteBoard> list = new ArrayList<>();
        for (BaseShareBean bean : ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB)) {
            // Items of type DATA_TYPE_WB are cast to WhiteBoard, the class whose constructor sets
            // that type.
            list.add((WhiteBoard) bean);
        }
        return list;
    }

    public static WhiteBoard getById(long id) {
        BaseShareBean bean = ShareBeanManager.getById(id);
        return bean instanceof WhiteBoard ? (WhiteBoard) bean : null;
    }

    public static BaseShareBean getWhiteBoardByGuid(String guid) {
        for (WhiteBoard board : getWhiteBoardList()) {
            // Matches the document's fileGuid; boards without document data are skipped, and a
            // null guid finds nothing.
            if (guid != null && board.pwbData != null && board.pwbData.document != null
                    && guid.equals(board.pwbData.document.fileGuid)) {
                return board;
            }
        }
        return null;
    }

    public static boolean isEmpty() {
        return getWhiteBoardList().isEmpty();
    }

    public static boolean isFull() {
        return getWhiteBoardList().size() >= MAX_WHITE_BOARD;
    }
}
