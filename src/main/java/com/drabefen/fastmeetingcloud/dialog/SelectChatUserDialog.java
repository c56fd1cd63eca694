/*
 * Full-screen dialog that lists the locally visible meeting users and lets the user pick one for
 * chat. Each show() reloads the list into both the adapter and the BaseUserSoftImpl search helper,
 * then sorts it. Keyword searches go to that helper, and its results come back through
 * softListListener, which replaces the adapter data. Clearing the search restores the full list.
 * Tapping a row hands the user to the chat presenter and closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;

public class SelectChatUserDialog extends FullScreenWithStatusBarDialog implements ClearCallBack, SearchCallBack,
        View.OnClickListener {
    private UserListAdapter adapter;
    private Activity activity;
    private BaseSoftUtils<BaseUser> searchPresenter;
    private IChatFragmentContract.IChatPresenter presenter;

    ImageView backImageview;
    TextView titleTextview;
    ListView attenderListview;
    LinearLayout toolbarLinearlayout;
    SearchView searchView;


    public SelectChatUserDialog(Activity context, boolean canCancel, IChatFragmentContract.IChatPresenter presenter) {
        super(context, canCancel);
        this.presenter = presenter;
        // activity must be assigned before initValues runs below, because the search helper is
        // built from it.
        activity = context;
        setContentView(R.layout.hst_dialog_chat_user);
        initViews();
        initValues();
        initListener();
    }

    /**
     * The toolbar height follows the current orientation, using the portrait or landscape
     * dimension resource. It is applied only on phones, as decided in initViews.
     */
    private void setToolBarHeight(){
        ViewGroup.LayoutParams params = toolbarLinearlayout.getLayoutParams();
        if (ScreenUtils.isPortrait(context)){
            int height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            params.height = height;
        }else
        {
            int height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            params.height = height;
        }
        toolbarLinearlayout.setLayoutParams(params);
    }

    @Override
    public void clearAciton() {
        searchView.clearFocus();
        // Restoring the full visible user list, rather than emptying the list, undoes any
        // filtering from the last search.
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        AndroidUiHelper.hideKeyBoard(BaseApplication.getContext(), searchView);
    }

    @Override
    public void searchAciton(String keyword) {
        searchPresenter.searchAndSortKeywordUsers(keyword, 0, true);
    }

    @Override
    public void show() {
        super.show();
        // The list and the sort source are reloaded on every show, so users who joined or left
        // since the last show are picked up.
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        searchPresenter.setSortList(UserModel.getInstance().getVisibleUsersByLocal());
        searchPresenter.soft();
    }

    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        backImageview.setOnClickListener(this);
        // The position indexes the adapter's current data, so after a search it picks from the
        // filtered list.
        attenderListview.setOnItemClickListener((parent, view, position, id) -> {
            presenter.saveUserId(adapter.getItem(position));
            dismiss();
        });

        // softListListener is a field initializer, so it is already set when the constructor body
        // reaches initListener.
        searchPresenter.setListListener(softListListener);
    }

    @Override
    protected void initValues() {
        searchPresenter = new BaseUserSoftImpl(activity);
    }

    @Override
    protected void initViews() {
        backImageview = findViewById(R.id.back_imageview);
        titleTextview = findViewById(R.id.title_textview);
        attenderListview = findViewById(R.id.attender_listview);
        toolbarLinearlayout = findViewById(R.id.toolbar_linearlayout);
        searchView = findViewById(R.id.search_view);
        // The adapter starts empty and is filled by show().
        adapter = new UserListAdapter(getContext(), new ArrayList<>(), true);
        attenderListview.setAdapter(adapter);
        titleTextview.setText(R.string.hst_top_title_attendee);
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                dismiss();
                break;
        }
    }
    /**
     * dirtyCode is ignored, and every callback replaces the adapter contents with the list it
     * delivers.
     */
    private BaseSoftUtils.SoftListListener<BaseUser> softListListener = (list, dirtyCode) -> adapter.updateDataAndNotifyDataChanged(list);
}
