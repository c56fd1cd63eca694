/*
 * Orders meeting rooms: more current users first, with ties broken by room name under a
 * Chinese-locale collator; null names compare as "".
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Rooms with people in them first, then by name. */
public class RoomComparator implements Comparator<MeetingRoomInfo> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(MeetingRoomInfo a, MeetingRoomInfo b) {
        // The arguments are swapped for descending order, so a 5-user room against a 3-user room
        // gives a negative result and the 5-user room leads. Long.compare avoids the overflow that
        // a subtraction could hit.
        int byUsers = Long.compare(b.getCurUserCount(), a.getCurUserCount());
        if (byUsers != 0) {
            return byUsers;
        }
        return collator.compare(a.getRoomName() == null ? "" : a.getRoomName(), b.getRoomName() == null ? "" : b.getRoomName());
    }
}
