/*
 * Lets the user search tutors by name, pick several from the results and hand them back to the
 * calling screen. onCreate binds the views, wires the adapter and row clicks, then runs one search
 * at once; the toolbar search action runs it again. search() resets the list, selection and
 * confirm button, shows progress and sends a "GetTutorListByName" request with the query text.
 * onMessageReceived handles the reply and fills the adapter only on success. Row taps toggle
 * positions in the adapter's selection, and the confirm button returns the chosen tutors with
 * RESULT_OK.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.adapter.SearchTutorAdapter;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.SearchTutorResultBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchTutorActivity extends HttpActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.search_query_edit)
    EditText queryText;

    @BindView(R.id.search_result_list)
    ListView myListView;

    @BindView(R.id.search_result_confirm)
    TextView confirm;

    private SearchTutorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the toolbar becomes the action bar before super.onCreate runs, so
        // both are already in place when the base class's onCreate executes.
        setContentView(R.layout.activity_search_tutor);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        super.onCreate(savedInstanceState);
        adapter = new SearchTutorAdapter(this);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(this);

        // Hidden until at least one row is selected; onItemClick shows it again.
        confirm.setVisibility(View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selected positions index into adapter.getTutors(), so they must refer to the
                // list now shown; search() clears the selection before a new list replaces it.
                ArrayList selected = new ArrayList<>();
                for (int pos : adapter.getSelectedPositions()) {
                    selected.add(adapter.getTutors().get(pos));
                }

                Intent intent = new Intent();
                intent.putExtra("intent.key.selected.tutor", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The first search runs with whatever the query field holds when the screen opens.
        search();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_toolbar, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

        // Boxing the position makes remove match the value rather than an index if the selection
        // is a List, so a tap on row 3 removes the entry 3, not the fourth element.
        if (adapter.getSelectedPositions().contains(Integer.valueOf(pos))) {
            adapter.getSelectedPositions().remove(Integer.valueOf(pos));
        } else {
            adapter.getSelectedPositions().add(Integer.valueOf(pos));
        }

        // For example, tapping row 3 on and then off leaves an empty selection and hides the
        // button again.
        confirm.setVisibility((adapter.getSelectedPositions().size() > 0) ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void search() {

        // The list stays hidden and the old selection is dropped while the request runs, so stale
        // positions never point into the new results.
        myListView.setVisibility(View.GONE);
        adapter.clearSelection();
        confirm.setVisibility(View.GONE);
        showProgress();
        HashMap<String, Object> param = new HashMap<>();
        param.put("name", queryText.getText().toString());
        RequestManager.httpContentCall(this,
                                       new MultiItemRequestBean(param),
                                       new SearchTutorResultBean(),
                                       "GetTutorListByName");
    }


    @Override
    public boolean onMessageReceived(Message msg) {

        // The base class sees each message first; true means it consumed it and nothing more is
        // done here.
        boolean bContinue = super.onMessageReceived(msg);
        if (bContinue) {
            return true;
        }

        BaseResponse rsp = extractResponse(msg);

        // Progress is dismissed for every outcome of this request, but the list is shown only when
        // both the transport code is 200 and the body code is "200"; on either failure the list
        // stays hidden and the error is logged.
        if ("GetTutorListByName".equals(rsp.getMethodName())) {
            dismissProgress();
            if (rsp.getReturnCode() == 200) {
                SearchTutorResultBean result = (SearchTutorResultBean) rsp.getObjResponse();
                if (result.getCode().equals("200")) {

                    myListView.setVisibility(View.VISIBLE);
                    adapter.setTutors(result.getTutors());
                    return true;
                } else {
                    logHttpError(result.getError_description());
                }
            } else {
                logHttpError(rsp.getErrorDetail().getMessage());
            }
        }
        return true;
    }
}
