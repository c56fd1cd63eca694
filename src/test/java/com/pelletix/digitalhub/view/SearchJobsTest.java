package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching: the home tab's meeting search, and the tutor search the meeting editor opens. */
public class SearchJobsTest extends AppHarness {

    @Test
    public void meetingSearchOpensTheHit() {
        HomeActivity home = login(EMPLOYEE);
        tap(home, R.id.home_search_btn);
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("呼吸");
        ListView hits = search.findViewById(R.id.search_result_list);
        assertEquals(0, hits.getCount());
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("病例");
        assertEquals(1, hits.getCount());
        shadowOf(hits).performItemClick(0);
        next(search, MeetingDetailActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tutorSearchReturnsTheSelectedTutors() {
        login(EMPLOYEE);
        SearchTutorActivity search = Robolectric.buildActivity(SearchTutorActivity.class).setup().get();
        ListView hits = search.findViewById(R.id.search_result_list);
        await(() -> hits.getCount() == 2);
        ((EditText) search.findViewById(R.id.search_query_edit)).setText("陈");
        shadowOf(search).clickMenuItem(R.id.action_search);
        await(() -> hits.getCount() == 1);
        shadowOf(hits).performItemClick(0);
        search.findViewById(R.id.search_result_confirm).performClick();
        ArrayList<TutorItem> chosen = (ArrayList<TutorItem>) shadowOf(search).getResultIntent()
                .getSerializableExtra("intent.key.selected.tutor");
        assertEquals("陈教授", chosen.get(0).getTutorName());
    }
}
