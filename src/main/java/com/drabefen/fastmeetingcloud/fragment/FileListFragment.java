/*
 * Browses the document list held by DocManager one directory at a time, keyed by a directory guid
 * string. currentDirGuid records the directory on screen, and updateAdapter swaps in that
 * directory's list. Item clicks go to the presenter's openFile. The back button moves to the
 * parent directory, or exits through exitFileList when already at the top, as the close button
 * does. Showing the fragment again always resets it to the root list.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.FileListItem;

public class FileListFragment extends BaseFragment implements IFileListContract.IFileListView, View.OnClickListener, AdapterView
        .OnItemClickListener {
    Button backButton;
    Button closeButton;
    ListView docsListView;
    TextView titleTextView;
    Toolbar fileListToolbar;

    private IFileListContract.IFileListPresenter fileListPresenter;

    private FileListAdapter listAdapter;
    /**
     * Also reassigned in initAdapter and changed by every non-null updateAdapter call.
     */
    private String currentDirGuid = DocManager.getRootDirGuid();


    private void initAdapter() {
        // This fixed guid is queried before the root list is built, and onClick treats it as a
        // top-level directory, like the root guid.
        String fakeRootDirGuid = "00000000,0000,0000,00,00,00,00,00,00,00,00";
        DocManager.getCurDocList(fakeRootDirGuid);

        currentDirGuid = DocManager.getRootDirGuid();
        listAdapter = new FileListAdapter(getActivity(), DocManager.getCurDocList(currentDirGuid));
    }

    /**
     * 设置ToolBar的高度
     */
    private void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams;

        // Portrait and landscape use different toolbar height dimensions; the params object is
        // changed in place and then set again so that the new height is applied.
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams = fileListToolbar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
        } else {
            layoutParams = fileListToolbar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
        }
        fileListToolbar.setLayoutParams(layoutParams);

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    @Override
    protected void initValues() {
        initAdapter();

        docsListView.setAdapter(listAdapter);

        // Only phones get the adjusted height, at startup and in onConfigurationChanged.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.file_list_back_btn);
        closeButton = rootView.findViewById(R.id.file_list_close_btn);
        docsListView = rootView.findViewById(R.id.file_list);
        titleTextView = rootView.findViewById(R.id.file_list_title_tv);
        fileListToolbar = rootView.findViewById(R.id.file_list_toolbar);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hst_fragment_file_list, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_list_back_btn: {
                // 如果当前路径为根目录那么直接退出文件列表
                if (null == currentDirGuid || currentDirGuid.equals(DocManager.getRootDirGuid())
                        || currentDirGuid.equals("00000000,0000,0000,00,00,00,00,00,00,00,00")) {
                    // At the top level the break falls through to exitFileList, the same as the
                    // close button.
                    break;
                }
                FileListItem fileListItem = DocManager.getFileListItem(currentDirGuid);
                // When no item is found for the current guid, navigation falls back to the root
                // directory.
                updateAdapter(fileListItem != null ? fileListItem.guidParent : DocManager.getRootDirGuid());
                // Returning here keeps the file list open after going up one level.
                return;
            }
            case R.id.file_list_close_btn:
                break;
            default:
                // Clicks from any other view do nothing.
                return;
        }

        fileListPresenter.exitFileList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from BaseFragment; the views must be bound before initValues sets
        // the adapter on docsListView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initValues();
        initListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On every reshow the listing goes back to the root and, when it has items, scrolls to
            // the first one.
            updateAdapter(DocManager.getRootDirGuid());
            if (null != listAdapter.getAdapterData()
                    && listAdapter.getAdapterData().size() > 0) {
                docsListView.setSelection(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes the adapter's current data directly, and every entry is expected to
        // be a FileListItem.
        FileListItem fileListItem = (FileListItem) listAdapter.getAdapterData().get(position);
        fileListPresenter.openFile(fileListItem);
    }

    @Override
    public void setPresenter(IFileListContract.IFileListPresenter presenter) {
        fileListPresenter = presenter;
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.shortToast(getActivity(), toast);
    }

    @Override
    public void updateAdapter(String parentGuid) {
        // A null guid keeps the current directory but still reloads its listing from DocManager.
        if (parentGuid != null) {
            currentDirGuid = parentGuid;
        }
        listAdapter.updateDataAndNotifyDataChanged(DocManager.getCurDocList(currentDirGuid));
    }
}
