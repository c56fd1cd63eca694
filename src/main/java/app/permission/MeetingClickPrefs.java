/*
 * Persists one integer under the key meeting_click_btn in the app's private shared preferences
 * (mode 0); commit() writes synchronously, and the getter returns 0 when nothing was stored.
 */
package app.permission;

import android.content.SharedPreferences;

import com.pelletix.digitalhub.Applicaton.ApplicationData;

public class MeetingClickPrefs {
    public static void setMeetingClickButton(int button) {
        SharedPreferences sp = ApplicationData.getInstance().getSharedPreferences("com.pelletix.digitalhub", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("meeting_click_btn", button);
        editor.commit();
    }

    public static int getMeetingClickButton() {
        SharedPreferences sp = ApplicationData.getInstance().getSharedPreferences("com.pelletix.digitalhub", 0);
        return sp.getInt("meeting_click_btn", 0);
    }
}
