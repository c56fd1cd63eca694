/*
 * Keeps a static list of file entries, each tied to its folder through guidParent, and answers
 * lookups by guid or by parent folder. add skips an entry whose guidFile is already listed. The
 * copy-on-write list lets readers iterate while another thread adds or clears, and
 * getTotalFileList hands out a copy.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meeting's shared file tree; folders have fileType 0.
 */
public class DocManager {
    private static final String ROOT_GUID = "{00000000-0000-0000-0000-000000000000}";
    private static final List<FileListItem> files = new CopyOnWriteArrayList<>();

    public static String getRootDirGuid() {
        return ROOT_GUID;
    }

    public static List<FileListItem> getTotalFileList() {
        return new ArrayList<>(files);
    }

    public static List<FileListItem> getCurDocList(String parentGuid) {
        List<FileListItem> list = new ArrayList<>();
        for (FileListItem item : files) {
            // A null parent matches nothing and gives an empty list.
            if (parentGuid != null && parentGuid.equals(item.guidParent)) {
                list.add(item);
            }
        }
        return list;
    }

    public static FileListItem getFileListItem(String guid) {
        for (FileListItem item : files) {
            // A null guid finds nothing, so this returns null.
            if (guid != null && guid.equals(item.guidFile)) {
                return item;
            }
        }
        return null;
    }

    public static void add(FileListItem item) {
        if (getFileListItem(item.guidFile) == null) {
            files.add(item);
        }
    }

    public static void clearAll() {
        files.clear();
    }
}
