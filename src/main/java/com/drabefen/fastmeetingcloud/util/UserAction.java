package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.VideoModel;

public class UserAction {
    /** Opens the user's first video channel, or closes it when open. */
    public static void onVideo(Context context, BaseUser user) {
        VideoModel.getInstance().broadcastVideoByUser(user);
    }
}
