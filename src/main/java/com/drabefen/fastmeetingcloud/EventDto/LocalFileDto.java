/*
 * An event for a picture file. The path goes both to the inherited stringValue and to its own
 * field, alongside the width and height the caller gives.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/** A local picture to share. */
public class LocalFileDto extends BaseDto {
    private final String path;
    private final int width;
    private final int height;

    public LocalFileDto(int type, String path, int width, int height) {
        super(type, path);
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() { return path; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
