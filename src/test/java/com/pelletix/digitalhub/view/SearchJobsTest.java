/*
 * Checks two searches as an employee. The home search filters meetings as the query text changes,
 * with no submit step: 呼吸 matches nothing, and 病例 matches one meeting whose row opens its detail.
 * The tutor search is started for a result from the meeting editor. Its result is handed back by
 * hand with receiveResult, after which the editor must show the chosen tutor.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Searching: the home tab's meeting search, and the tutor search the meeting editor opens. */
public class SearchJobsTest extends AppHarness {

    @Test
    public void meetingSearchOpensTheHit() {
        HomeActivity home = login(EMPLOYEE);
        tap(home, R.id.home_search_btn);
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("呼吸");
        ListView hits = search.findViewById(R.id.search_result_list);
        // The counts are read straight after setText, so the list must update synchronously as the
        // text changes.
        assertEquals(0, hits.getCount());
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("病例");
        assertEquals(1, hits.getCount());
        shadowOf(hits).performItemClick(0);
        next(search, MeetingDetailActivity.class);
    }

    /** The editor of the employee's type-2 meeting (reached from its detail) opens the tutor search from its tutor row. */
    @Test
    public void tutorSearchReturnsTheSelectedTutorsToTheMeetingEditor() {
        MeetingDetailActivity detail = openOwnMeeting(login(EMPLOYEE), "心衰导师答疑");
        tap(detail, R.id.meeting_action_edit);
        // The editor is built from the intent the detail started for a result, because Robolectric
        // does not launch that activity itself.
        EditMeetingActivity edit = Robolectric.buildActivity(EditMeetingActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        tap(edit, R.id.meeting_edit_tutor_layout);
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        SearchTutorActivity search = Robolectric.buildActivity(SearchTutorActivity.class, opened.intent).setup().get();
        ListView hits = search.findViewById(R.id.search_result_list);
        // Before any query, the tutor list loads two entries; after the search menu action, 陈
        // narrows it to one.
        await(() -> hits.getCount() == 2);
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("陈");
        shadowOf(search).clickMenuItem(R.id.action_search);
        await(() -> hits.getCount() == 1);
        shadowOf(hits).performItemClick(0);
        search.findViewById(R.id.search_result_confirm).performClick();
        // The search's result code and intent are passed to the editor as the answer to its own
        // request.
        shadowOf(edit).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("陈教授", text(edit, R.id.meeting_edit_tutor_content));
    }
}
