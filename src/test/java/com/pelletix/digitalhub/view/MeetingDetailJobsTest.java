/*
 * Covers a meeting's detail page: editing a meeting and its project and ID fields, sharing by SMS,
 * mail and WeChat, rating tutors after joining, and tutor links. The last two tests cover the HST
 * live meeting, which its host enters through the meeting SDK and which a guest joining by number
 * opens in a web page. openLiveMeeting() logs a doctor in and opens a live meeting through its
 * link. comeBack() replays the pause and resume of returning from another screen, so the detail
 * page runs its return logic.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Meeting detail: edit, share, tutor feedback after joining, tutor links to the activity tab; the HST web meeting. */
public class MeetingDetailJobsTest extends AppHarness {
    /** 赵刚, an employee who made the seeded live meetings. */
    private static final String HST_HOST = "9d8e7f60-5a4b-4c3d-9e2f-1a0b9c8d7e33";

    /**
     * Conference id of the seeded live meeting that openLiveMeeting opens. The share test also
     * builds its transfer link from this id.
     */
    private static final String LIVE = "c0a1b2c3-0000-4000-8000-000000000004";

    /** A doctor opens the patient-education live meeting (type 4, two tutors) from a meeting link. */
    private static MeetingDetailActivity openLiveMeeting() {
        login(DOCTOR);
        // The meeting link is opened as a deep link, and its detail screen is the next activity
        // started.
        MeetingDetailActivity detail = next(open("digitalhub://meeting?confID=" + LIVE), MeetingDetailActivity.class);
        // The name appears once the detail has loaded from the server.
        await(() -> "患者教育直播".equals(text(detail, R.id.meeting_detail_name)));
        return detail;
    }

    /** The user comes back to {@code activity} from the screen it opened. */
    private static void comeBack(Activity activity) {
        // Pause followed by resume is what returning from another screen does, so the page reloads
        // or reacts to the join.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    @Test
    public void creatorEditsAMeetingAndTheDetailShowsTheEdit() {
        MeetingDetailActivity detail = openOwnMeeting(login(EMPLOYEE), "心血管病例分享");
        tap(detail, R.id.meeting_action_edit);
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        // The detail page opens the editor with request code 222, and receiveResult below must
        // answer that same request.
        assertEquals(222, request.requestCode);
        EditMeetingActivity edit = Robolectric.buildActivity(EditMeetingActivity.class, request.intent).setup().get();
        assertEquals("心血管病例分享", text(edit, R.id.meeting_edit_name));
        // A progress dialog covers the editor while its lists load, so editing waits until it
        // closes.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the form's lists have loaded
        ((EditText) edit.findViewById(R.id.meeting_edit_name)).setText("心血管病例分享（二）");
        tap(edit, R.id.meeting_edit_done);
        await(edit::isFinishing);

        // The editor's result is delivered by hand, then the resume makes the page show the edited
        // name.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        comeBack(detail);
        assertEquals("心血管病例分享（二）", text(detail, R.id.meeting_detail_name));
    }

    @Test
    public void aPickedProjectIsKeptWhenItsPickerOpensAgain() {
        MeetingDetailActivity detail = openOwnMeeting(login(EMPLOYEE), "心血管病例分享");
        tap(detail, R.id.meeting_action_edit);
        EditMeetingActivity edit = Robolectric.buildActivity(EditMeetingActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the form's lists have loaded
        // Round 0 chooses the project from the type-ahead list. Round 1 reopens the picker, which
        // shows the kept choice. Both rounds must return the id pr1.
        for (int round = 0; round < 2; round++) {
            tap(edit, R.id.meeting_edit_project);
            EditProjectActivity project = Robolectric.buildActivity(EditProjectActivity.class,
                    shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
            if (round == 0) {
                type(project, R.id.editText, "心血管");
                ListView found = project.findViewById(R.id.edit_query_list);
                await(() -> found.getVisibility() == View.VISIBLE);
                // A manual layout gives the list its child rows, which the click by text needs.
                found.layout(0, 0, 1000, 1000);
                shadowOf(found).clickFirstItemContainingText("心血管继续教育");
            }
            tap(project, R.id.tv_complete);
            // the second time the project is known: no offer to add it as a new one
            result(edit, project);
            assertEquals("pr1", shadowOf(project).getResultIntent().getStringExtra("projectID"));
        }
    }

    @Test
    public void anAcmIdNumberMustStartWithWp() {
        MeetingDetailActivity detail = openOwnMeeting(login(EMPLOYEE), "心血管病例分享");
        tap(detail, R.id.meeting_action_edit);
        EditMeetingActivity edit = Robolectric.buildActivity(EditMeetingActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the form's lists have loaded
        tap(edit, R.id.meeting_edit_idType);
        Dialog idType = ShadowDialog.getLatestDialog();
        View wheel = idType.findViewById(R.id.dialog_single_wheel_view);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
        // The same 41 dp upward drag moves the ID-type wheel off its first entry, to the ACM type
        // checked below.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300 - 41 * wheel.getResources().getDisplayMetrics().density, 0));
        idType.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(edit.getString(R.string.meeting_id_type_acm), text(edit, R.id.meeting_edit_idType_content));

        // An ID number not starting with "wp" is refused for the ACM type on submit.
        type(edit, R.id.meeting_edit_idNumber_edit, "w");
        tap(edit, R.id.meeting_edit_done);
        assertEquals(edit.getString(R.string.error_invalid_idTyoe_acm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheMeetingAddressAndToPatientsTheTransferLinkBySmsMailAndWechat() {
        MeetingDetailActivity detail = openLiveMeeting();
        tap(detail, R.id.meeting_action_share);
        // The non-patient share sends the meeting's address under its number.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给非患者").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_by_sms).performClick();
        assertEquals(detail.getString(R.string.share_sms_message) + server.base + "/web/share?id=800100400",
                shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));

        tap(detail, R.id.meeting_action_share);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给患者").performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // For patients, every channel sends the transfer link built from the conference id.
        String link = "http://share.example/Trans?id=" + LIVE;

        share.findViewById(R.id.share_by_sms).performClick();
        assertEquals(detail.getString(R.string.share_sms_message) + link,
                shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));
        share.findViewById(R.id.share_by_mail).performClick();
        // Mail goes out through a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        share.findViewById(R.id.share_by_wechat).performClick();
        // The WeChat send is checked through the first log line under the WXAPI tag.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("sent=true"));
    }

    @Test
    public void afterJoiningTheDoctorRatesTheTutorsOnTheHub() throws Exception {
        MeetingDetailActivity detail = openLiveMeeting();
        assertEquals(detail.getString(R.string.meeting_detail_join), text(detail, R.id.meeting_action_join));
        tap(detail, R.id.meeting_action_join);
        ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button).performClick();
        // Coming back from the joined meeting opens the tutor feedback screen.
        comeBack(detail);
        TutorFeedbackActivity feedback = next(detail, TutorFeedbackActivity.class);
        feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is swallowed: the feedback screen stays until it is sent.
        assertFalse(feedback.isFinishing());

        ListView tutors = feedback.findViewById(R.id.tutor_feedback_list);
        // Layout creates the rows so getChildAt(1) reaches the second tutor's rating bar.
        tutors.layout(0, 0, 1000, 2000);
        ((RatingBar) tutors.getChildAt(1).findViewById(R.id.tutor_feedback_item_star_bar)).setRating(3);
        feedback.findViewById(R.id.tutor_feedback_send).performClick();
        await(feedback::isFinishing);
        try (InputStream in = new URL(server.base + "/DHApi/api/GetTutorListByName?name="
                + URLEncoder.encode("陈教授", StandardCharsets.UTF_8)).openStream()) {
            // The tutor found by this name now carries the rating of 3 sent from the second row.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"rating\":3"));
        }
    }

    @Test
    public void tutorNameOpensHomeWithTheTutorPage() {
        MeetingDetailActivity detail = openLiveMeeting();
        TextView names = detail.findViewById(R.id.detail_tutor_name);
        ((Spanned) names.getText()).getSpans(0, names.length(), ClickableSpan.class)[1].onClick(names);
        Intent home = shadowOf(detail).getNextStartedActivity();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Start type 1 with a URL has HomeActivity open the tutor's page, and the URL carries the
        // doctor's id.
        assertEquals(1, home.getIntExtra("intent.key.start.type", -1));
        assertEquals(server.base + "/digitalwebii/DocInfo.html?TType=4&DocId=sp2&UUID=" + DOCTOR,
                home.getStringExtra("intent.key.url"));
    }

    /** The creator of an HST live meeting hosts it: the meeting SDK enters the room of the meeting's number. */
    @Test
    public void theHostOfAnHstLiveMeetingEntersItsRoom() throws Exception {
        // its creator moves it to today on the web (a meeting is joined on its day)
        page(server.base + "/DHApi/api/editConf", "userGuid=" + HST_HOST + "&ConfID=c0a1b2c3-0000-4000-8000-000000000005&startTime="
                + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd 23:59:00").format(new Date()), "UTF-8") + "&treatAreaID=a1", null);
        // The ntidlogin link logs in the host by uuid, and the returned home screen opens the
        // meeting they created.
        MeetingDetailActivity detail = openOwnMeeting(open("digitalhub://ntidlogin?uuid=" + HST_HOST), "会通直播");
        tap(detail, R.id.meeting_action_join);
        ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button).performClick();
        LoadingActivity loading = next(detail, LoadingActivity.class);
        // The room id is the meeting's number.
        assertEquals(800100500L, loading.getIntent().getLongExtra("roomId", 0));
        Intent[] entered = new Intent[1];
        // The loading screen starts the meeting activity once the SDK is ready, so the test polls
        // for it.
        await(() -> (entered[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(MeetingActivity.class.getName(), entered[0].getComponent().getClassName());
    }

    @Test
    public void aGuestJoinsAnHstLiveMeetingByNumberInTheWebPage() {
        HomeActivity home = login(DOCTOR);
        ((EditText) home.findViewById(R.id.home_meeting_number_input)).setText("800100500");
        home.findViewById(R.id.home_join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button).performClick();
        HSTMeetingWebActivity web = next(home, HSTMeetingWebActivity.class);

        // A guest joining by number is sent to the HST web page instead of the SDK.
        String url = shadowOf((WebView) web.findViewById(R.id.web_hst_meeting)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base + "/web/meeting?meetingId=800100500-"));
        // The page address ends with the user's name and address: 张明 at 127.0.0.1.
        assertTrue(url, url.endsWith("&name=张明&ip=127.0.0.1"));
    }
}
