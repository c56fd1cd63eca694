/*
 * A full-screen dialog in which the user types a keyword and taps the search icon, which passes
 * the raw text to the caller's ISearchClickListener. The caller runs the search and sends results
 * back through refreshSearchUserList, which fills a list adapter that starts out empty. Taps on
 * list items go to a listener the caller sets on the list view. The soft keyboard is raised 200 ms
 * after show() and is hidden on dismiss, on loss of window focus and on each search tap.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户弹窗
 */
public class UserSearchDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    /**
     * Each view field is null until initViews runs, so the constructor must set the content view
     * first.
     */
    ImageView backImageView;
    ImageView searchImageView;
    EditText searchKeywordEditText;
    ListView userListView;
    RelativeLayout navToolbar;

    private UserListAdapter searchedAdapter;
    private ISearchClickListener searchClickListener;

    public UserSearchDialog(Context context) {
        super(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        setContentView(R.layout.hst_dialog_user_search);
        initViews();
        initValues();
        initListener();
    }

    private void delayShowSoftInputAfterShow() {
        // Handler() binds to the calling thread's Looper, so show() must run on a thread that has
        // one. The 200 ms delay lets the dialog window appear before the keyboard is requested.
        new Handler().postDelayed(() -> InputUtils.showSoftInput(getContext(), searchKeywordEditText), 200);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before super.dismiss(), while the dialog window still exists.
        InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        super.dismiss();
    }

    @Override
    protected void initListener() {
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        searchKeywordEditText = (EditText) findViewById(R.id.search_keyword_edittext);
        searchImageView = (ImageView) findViewById(R.id.right_one_imageview);
        userListView = (ListView) findViewById(R.id.attend_listview);
        navToolbar = (RelativeLayout) findViewById(R.id.nav_toolbar);

        searchedAdapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(searchedAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                dismiss();
                break;
            case R.id.right_one_imageview:
                // The keyword is sent untrimmed and may be empty. With no listener set, a tap only
                // hides the keyboard.
                InputUtils.hideSoftInput(getContext(), searchImageView);
                if (null != searchClickListener) {
                    searchClickListener.onSearchClick(searchKeywordEditText.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        }
    }

    public void refreshSearchUserList(List<BaseUser> searchedResult) {
        // A null result keeps the current rows and only redraws them. A non-null list replaces the
        // adapter's data, even when it is empty.
        if (null != searchedResult) {
            searchedAdapter.updateDataAndNotifyDataChanged(searchedResult);
        } else {
            searchedAdapter.notifyDataSetChanged();
        }
    }

    public void setSearchClickListener(ISearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setSearchUserItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        userListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * This does not run on its own, so the caller must invoke it, for instance after a rotation.
     * getDimension returns pixels as a float, and the int cast truncates them, so 56.7 becomes 56.
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParam;
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParam = navToolbar.getLayoutParams();
            layoutParam.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeight);
            navToolbar.setLayoutParams(layoutParam);
        } else {
            layoutParam = navToolbar.getLayoutParams();
            layoutParam.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeightLand);
            navToolbar.setLayoutParams(layoutParam);
        }
    }

    @Override
    public void show() {
        super.show();
        delayShowSoftInputAfterShow();
    }

    /**
     * No empty result triggers this. The caller decides when to show the toast.
     */
    public void showMatchEmptyToast() {
        ToastUtils.shortToast(R.string.hst_search_user_unfit);
    }

    public interface ISearchClickListener {
        public void onSearchClick(String key);
    }

}
