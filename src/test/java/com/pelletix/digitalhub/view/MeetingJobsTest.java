/*
 * Drives a doctor through a meeting reached by a joinmeeting deep link that carries the MEETING
 * id. The first test accepts the meeting and takes the PendingIntent the app scheduled with
 * AlarmManager. It then replays that intent's saved contents into MyIntentService and checks the
 * reminder notification it posts. The second test accepts, cancels the invitation through its
 * confirm dialog, and logs in again so the meeting list is read afresh before it must be empty.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.pelletix.digitalhub.service.MyIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Meeting detail from a deep link: accepting the meeting, its reminder alarm and notification, and cancelling the invitation. */
public class MeetingJobsTest extends AppHarness {
    private static final String MEETING = "c0a1b2c3-0000-4000-8000-000000000001";

    @Test
    public void acceptFromDeepLinkSchedulesTheReminder() {
        login(DOCTOR);
        // The detail screen is the one started from the deep link, whose confID query parameter
        // names the meeting.
        MeetingDetailActivity detail = next(open("digitalhub://joinmeeting?confID=" + MEETING), MeetingDetailActivity.class);
        // Accept is clicked only once the detail shows this meeting's name, so the action runs
        // against the loaded meeting.
        await(() -> "心血管病例分享".equals(text(detail, R.id.meeting_detail_name)));

        detail.findViewById(R.id.meeting_action_accept).performClick();
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is the reminder set on acceptance; once it exists, the accept reply has been
        // handled, so the success dialog can be checked.
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals(detail.getString(R.string.meeting_accept_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alarm's operation is a PendingIntent, and its saved intent is what would be
        // delivered when the alarm fires.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        // Creating the service and passing the intent through startCommand delivers the reminder
        // synchronously, so the notification already exists on the next lines.
        Robolectric.buildService(MyIntentService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects the reminder to be the first notification posted in this test.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.minder_message), shown.extras.getString(Notification.EXTRA_TEXT));
        // On Android O and later a notification shows only on a registered channel, so the channel
        // it names must exist.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertNotNull(shown.contentIntent);
    }

    @Test
    public void anInviteeCancelsTheAcceptedInvitation() {
        login(DOCTOR);
        MeetingDetailActivity detail = next(open("digitalhub://joinmeeting?confID=" + MEETING), MeetingDetailActivity.class);
        await(() -> "心血管病例分享".equals(text(detail, R.id.meeting_detail_name)));
        detail.findViewById(R.id.meeting_action_accept).performClick();
        dialog(detail.getString(R.string.meeting_accept_success));

        // After acceptance the cancel action reads 取消受邀, which marks the invitation as accepted.
        assertEquals("取消受邀", text(detail, R.id.meeting_action_cancel));
        detail.findViewById(R.id.meeting_action_cancel).performClick();
        // Cancelling asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog(detail.getString(R.string.meeting_cancel_success));
        // Logging in a second time refreshes the meeting list held by MeetingsModel before the
        // emptiness check.
        login(DOCTOR);
        assertTrue(MeetingsModel.getAllMeetingList().isEmpty());
    }
}
