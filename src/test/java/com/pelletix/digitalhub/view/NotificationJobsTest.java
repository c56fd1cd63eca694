/*
 * Follows the home badge for a doctor's unread notifications: it starts at 2 and drops to 1 after
 * the 欢迎使用 message is opened from the profile's message list. It is hidden once the bottom
 * dialog's delete-all empties the list.
 */
package com.pelletix.digitalhub.view;

import android.view.View;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Notifications: the home badge counts unread ones; tapping marks one read; "delete all" empties the list. */
public class NotificationJobsTest extends AppHarness {

    @Test
    public void markReadAndDeleteAllUpdateTheBadge() {
        HomeActivity home = login(DOCTOR);
        await(() -> "2".equals(text(home, R.id.home_profile_unread_count)));
        click(home, home.getString(R.string.title_person_info));
        click(home, home.getString(R.string.profile_tab_msg_list));
        await(() -> find(home.getWindow().getDecorView(), "欢迎使用") != null);

        click(home, "欢迎使用");
        await(() -> "1".equals(text(home, R.id.home_profile_unread_count)));
        home.findViewById(R.id.msg_list_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_all_delete).performClick();
        // The empty state is a hidden badge (GONE), not a badge showing 0.
        await(() -> home.findViewById(R.id.home_profile_unread_count).getVisibility() == View.GONE);
    }
}
