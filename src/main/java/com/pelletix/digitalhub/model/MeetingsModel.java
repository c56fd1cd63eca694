/*
 * Static helpers over the meeting list held by ApplicationData's data interface. Lookups by
 * conference id scan that list from the start and return the first match. setList refills the same
 * list object in place, so references taken earlier through getAllMeetingList see the new
 * contents.
 */
package com.pelletix.digitalhub.model;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MeetingItem;

import java.util.ArrayList;

/**
 * 我的会议Model
 */
public class MeetingsModel
{
    public static ArrayList<MeetingItem> allOpenMeetings = new ArrayList<>();

    public static ArrayList<MeetingItem> getAllMeetingList()
    {
        return ApplicationData.getInstance().getDataInterface().getMeetingItems();
    }

    // 获取ConfId会议位置
    public static int getMeetingIndex(String ConfId)
    {
        ArrayList<MeetingItem> meetingListTemp = ApplicationData.getInstance().getDataInterface().getMeetingItems();
        for (int i = 0; i < meetingListTemp.size(); i++)
        {
            // compareTo is 0 only for equal strings; a null ConfId argument or a null id on an
            // item throws NullPointerException.
            if ((meetingListTemp.get(i).getConfID().compareTo(ConfId) == 0))
            {
                return i;
            }
        }
        // -1 means no meeting has this id.
        return -1;
    }

    // 根据ConfId获取会议
    public static MeetingItem getMeetingItem(String ConfId)
    {
        ArrayList<MeetingItem> meetingListTemp = ApplicationData.getInstance().getDataInterface().getMeetingItems();
        MeetingItem item = null;
        for (int i = 0; i < meetingListTemp.size(); i++)
        {
            item = meetingListTemp.get(i);
            if ((item.getConfID().compareTo(ConfId) == 0))
            {
                return item;
            }
        }
        // Null means no meeting has this id.
        return null;
    }

    // 设置最新一场会议
    public static void setLastedMeeting(MeetingItem item)
    {
        ApplicationData.getInstance().getDataInterface().setLatestMeeting(item);
    }

    public static void setList(ArrayList<MeetingItem> list)
    {
        // Clears and refills the shared list rather than replacing it. Passing that same list as
        // the argument empties it, because clear runs before addAll.
        ArrayList<MeetingItem> meetingItems = ApplicationData.getInstance().getDataInterface().getMeetingItems();
        meetingItems.clear();
        meetingItems.addAll(list);
    }
}
