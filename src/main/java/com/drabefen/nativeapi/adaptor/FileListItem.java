/*
 * Describes one file entry by its own and its parent's guid, names, type and size.
 */
package com.drabefen.nativeapi.adaptor;

public class FileListItem {
    public String guidFile;
    public String guidParent;
    public String fileDisplayName;
    public String fileExName;
    public long fileType;
    public long fileSize;
}
