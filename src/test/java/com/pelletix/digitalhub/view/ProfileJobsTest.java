/*
 * Drives an employee's profile tab through three actions: editing the display name, turning the
 * video switch off, and logging out. Each check reads state back through ProfileModel or
 * ApplicationData. The video test logs in a second time, so the setting is seen after a reload and
 * not only in memory.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;

import org.junit.Test;

/** Profile and settings of an employee login: display name, video setting, logout. */
public class ProfileJobsTest extends AppHarness {

    @Test
    public void displayNameEditIsSavedAndReturned() {
        HomeActivity home = login(EMPLOYEE);
        tab(home, R.string.title_person_info);
        click(home, home.getString(R.string.person_detail_display_name));
        EditDisplayNameActivity edit = next(home, EditDisplayNameActivity.class);
        ((EditText) edit.findViewById(R.id.editText)).setText("华哥");
        edit.findViewById(R.id.tv_complete).performClick();
        await(edit::isFinishing);
        assertEquals("华哥", ProfileModel.getProfileData().getDisplayName());
    }

    @Test
    public void videoSettingReachesTheServer() {
        HomeActivity home = login(EMPLOYEE);
        tab(home, R.string.title_person_info);
        home.findViewById(R.id.video_switch).performClick();
        // The switch starts on for this account, so one click turns video off; the second login
        // checks the value after reloading.
        assertFalse(ProfileModel.getProfileData().isVideoOption());
        login(EMPLOYEE);
        assertFalse(ProfileModel.getProfileData().isVideoOption());
    }

    @Test
    public void logoutClearsLoginAndReturnsToEntrance() {
        HomeActivity home = login(EMPLOYEE);
        logout(home);
        next(home, LoginEntranceActivity.class);
        // Logout must both open the entrance screen and clear the stored login flag.
        assertFalse(ApplicationData.getInstance().getDataInterface().isLogin());
    }
}
