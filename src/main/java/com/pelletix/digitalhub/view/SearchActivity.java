/*
 * The full meeting list from MeetingsModel is filtered again on every text change. Two parallel
 * lists are kept: results holds the matching MeetingItem objects and the adapter holds their
 * display rows in the same order, so a clicked position indexes both.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.nav.IntentNavigator;

import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;

import java.util.ArrayList;

/**
 * Searches the meetings the app holds by name or number as the user types; a hit opens the
 * meeting's detail.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Must stay index-aligned with the adapter's rows; search() clears and fills both together.
     */
    private final ArrayList<MeetingItem> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText query = findViewById(R.id.search_query_edit);
        ListView list = findViewById(R.id.search_result_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                IntentNavigator.openMeetingDetail(this, results.get(position).getConfID(), 1));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped before matching.
                search(s.toString().trim());
            }
        });
        // An empty query matches every meeting with a non-null name or number, so the screen opens
        // listing them.
        search("");
    }

    void search(String text) {
        results.clear();
        adapter.clear();
        for (MeetingItem item : MeetingsModel.getAllMeetingList()) {
            // Case-insensitive substring match on name or number; e.g. "ab" finds "Lab Review".
            if (contains(item.getConfName(), text) || contains(item.getConfNumber(), text)) {
                results.add(item);
                // Row text is the name, two spaces, then the start time text.
                adapter.add(item.getConfName() + "  " + item.getStartTimeText());
            }
        }
    }

    private static boolean contains(String value, String text) {
        // Null fields never match; both sides are lowercased with the default locale.
        return value != null && value.toLowerCase().contains(text.toLowerCase());
    }
}
