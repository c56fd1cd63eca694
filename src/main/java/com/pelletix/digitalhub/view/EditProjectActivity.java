/*
 * Lets the user pick a project by name. Every edit of the text field sends a GetProjectByName
 * lookup, and onMessageReceived turns the reply into a clickable list, or into a hint label when
 * nothing matches. The fields projectName and projectId hold the current choice: typing resets the
 * id to empty, while tapping a list row fills both from the parallel lists projectNames and
 * projectIds. Finishing through the complete button or the settings menu item returns the name and
 * id to the caller in the result intent. When the id is empty, meaning the name matched no listed
 * project, a confirmation dialog comes first.
 */
package com.pelletix.digitalhub.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GetProjectListResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class EditProjectActivity extends EditBaseActivity
         implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Current selection. projectId stays empty until a list row is tapped or the caller passes an
     * id, and an empty id is what triggers the new-project dialog.
     */
    private String projectName = "";
    private String projectId = "";
    /**
     * projectNames and projectIds are parallel, so index i of each comes from the same response
     * entry and a tapped position picks both. projectNames is the adapter's backing list, so it is
     * refilled in place rather than replaced.
     */
    private ArrayList<String> projectNames = new ArrayList<String>();
    private ArrayList<String> projectIds = new ArrayList<String>();
    private ArrayAdapter<String> projectAdapter;
    @BindView(R.id.edit_project_add_label)
    TextView addLable;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.edit_query_list)
    ListView query_list;

    /**
     * Shown when the lookup finds nothing; the list is hidden first so only one of the two is
     * visible.
     */
    private void showMissingLabel()
    {
        hideQueryList();
        addLable.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the launching intent, adds the chosen name and id under projectName and projectID,
     * and returns it with RESULT_OK before closing. An empty id tells the caller the name is new.
     */
    private void finishWithProject(String projectName, String projectId)
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putString("projectName",projectName);
        bundle.putString("projectID",projectId);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the text of string resource r wrapped in a SpannableString for the hint label.
     */
    private SpannableString buildMissingLabelText(final int r, final View.OnClickListener clickListener) {
        String fullText = getString(r);
        SpannableString spannableString = new SpannableString(fullText);
        int start1 = fullText.indexOf("_");
        int end1 = fullText.indexOf("_", start1 + 1);

        return spannableString;
    }

    private void hideMissingLabel() { addLable.setVisibility(View.GONE); }
    private void hideQueryList() { query_list.setVisibility(View.GONE); }

    /**
     * Refills both parallel lists from the response in order. The adapter is created once, on the
     * first non-empty result; on later results it is only told the data changed, since it already
     * holds projectNames. An empty result leaves the old entries in place and shows the hint label
     * instead.
     */
    private void showProjectList(GetProjectListResponseBean response)
    {
        ArrayList<GetProjectListResponseBean.ProjectInfo> lists = response.getProjectList();
        if (lists.size() > 0)
        {
            projectNames.clear();
            projectIds.clear();
            for(GetProjectListResponseBean.ProjectInfo info: lists)
            {
                projectNames.add(info.getProjectName());
                projectIds.add(info.getProjectID());
            }

            if (projectAdapter == null && projectNames.size()>0)
            {
                projectAdapter = new ArrayAdapter<String>(
                        this,
                        R.layout.text_list_item,
                        R.id.item_text,
                        projectNames);
                query_list.setAdapter(projectAdapter);
                query_list.setOnItemClickListener(this);
            }
            else
            {
                projectAdapter.notifyDataSetChanged();
            }

            query_list.setVisibility(View.VISIBLE);
            hideMissingLabel();
        }
        else
        {
            showMissingLabel();
        }
    }

    /**
     * Only GetProjectByName replies are handled, and every message is reported as consumed. Two
     * checks apply: first the transport return code 200, then the body's code string "200". Any
     * other body code is treated as no match, while a transport failure shows the error text.
     */
    @Override
    public boolean onMessageReceived(Message msg) {
        if ( super.onMessageReceived(msg))
            return true;
        BaseResponse response = HttpActivity.extractResponse(msg);

        if ("GetProjectByName".equals(response.getMethodName()))
        {
            if (response.getReturnCode() == 200)
            {
                GetProjectListResponseBean responseBean = (GetProjectListResponseBean)response.getObjResponse();
                if( responseBean.getCode().equals("200"))
                {
                    showProjectList(responseBean);
                }
                else
                {
                    showMissingLabel();
                }
            }
            else
            {	// 服务器、网络异常
                showError(response.getErrorDetail().getMessage());
            }
        }
        return true;
    }


    /**
     * Complete and back are bound by ButterKnife. Complete with an empty id asks before returning
     * the typed name as a new project; only confirm() finishes, while ok and cancel leave the
     * screen open. Back closes without setting a result.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_complete:
                if ( this.projectId == null || this.projectId.length() == 0) {
                    new ConfirmDialog().show(this, true, false, "提示",
                            "未检索到相应项目，是否将输入项目作为新项目添加至项目表", "", "", "",
                            new ConfirmDialog.ConfirmDialogListener() {
                                public void ok() {
                                }

                                public void cancel() {
                                }

                                public void confirm() {
                                    finishWithProject(projectName, "");
                                }
                            });
                }
                else {
                    finishWithProject(projectName, this.projectId);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_project);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.meeting_edit_project);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init(); //修改状态栏字体颜色
        // Every change, including a programmatic setText, stores the text as projectName, drops
        // any chosen id and sends a new lookup. Typing "ab" therefore sends two requests, one for
        // "a" and one for "ab".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                EditProjectActivity.this.projectName = editText.getText().toString();
                EditProjectActivity.this.projectId = "";
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("projectName", editText.getText().toString());
                MultiItemRequestBean rsBean = new MultiItemRequestBean(params);
                RequestManager.httpContentCall(EditProjectActivity.this, rsBean, new GetProjectListResponseBean(), "GetProjectByName");
            }
        });

        // The text is set first: the watcher clears the id on every change.
        editText.setText(getIntent().getStringExtra("projectName"));
        // A missing extra leaves projectId null, which both finish checks treat the same as empty.
        projectId = getIntent().getStringExtra("projectID");

        addLable.setText(buildMissingLabelText(R.string.edit_project_missing, this));
        addLable.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Order matters: setText fires the watcher, which overwrites projectName, clears projectId and
     * starts a lookup for the chosen name, so the id and name are set after it. Tapping position 2
     * takes the third entry of both lists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editText.setText(projectNames.get(position));
        this.projectId = projectIds.get(position);
        this.projectName = projectNames.get(position);
    }

    /**
     * Same decision as the complete button, for the settings menu item; the base class's result is
     * still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            if ( this.projectId == null || this.projectId.length() == 0) {
                new ConfirmDialog().show(this, true, false, "提示",
                        "未检索到相应项目，是否将输入项目作为新项目添加至项目表", "", "", "",
                        new ConfirmDialog.ConfirmDialogListener() {
                            public void ok() {
                            }

                            public void cancel() {
                            }

                            public void confirm() {
                                finishWithProject(projectName, "");
                            }
                        });
            }
            else {
                finishWithProject(projectName, this.projectId);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
