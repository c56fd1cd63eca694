package com.drabefen.fastmeetingcloud.EventDto;

/** Video strip state: 0 hidden, 1 strip, 2 single. */
public class VideoScrollViewEvent extends BaseDto {
    public VideoScrollViewEvent(int type, int value) {
        super(type, value);
    }
}
