/*
 * Opens files from the shared document list for the file-list view. openFile checks the item still
 * exists in DocManager's total list and reports a missing directory or file; items of type 2 close
 * the list and are posted as event 101 with their guid, while other types are shown in the view
 * through updateAdapter. Closing the list is done by posting event 216, which other code handles.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

import org.greenrobot.eventbus.EventBus;

/**
  * 文件列表的Presenter层
  */
public class FileListPresenterImpl implements IFileListContract.IFileListPresenter {

    IFileListContract.IFileListView fileListContractView;

    @Override
    public void start() {

    }

    @Override
    public void onStop() {

    }

    /**
     * start is empty, so calling it before setPresenter has no effect on the view.
     */
    public FileListPresenterImpl(IFileListContract.IFileListView fileListContractView) {
        this.fileListContractView = fileListContractView;
        start();
        this.fileListContractView.setPresenter(this);
    }

    @Override
    public void openFile(FileListItem fileListItem) {
        if (fileListItem == null) {
            return;
        }

        // Missing items toast by type (0 is a directory) and refresh the adapter with null.
        if (!DocManager.getTotalFileList().contains(fileListItem)) {
            // 类型0为目录
            if (fileListItem.fileType == 0L) {
                ToastUtils.shortToast(BaseApplication.getContext(), R.string.hst_wb_directory_not_exit);
            } else {
                ToastUtils.shortToast(BaseApplication.getContext(), R.string.hst_wb_file_not_exit);
            }
            fileListContractView.updateAdapter(null);
            return;
        }

        // Type 2 first posts the close event 216, then event 101 carrying the file guid; any other
        // type, such as a directory, refreshes the adapter with its guid.
        if (fileListItem.fileType == 2L) {
            exitFileList();
            BaseDto baseDto = new BaseDto(101);
            baseDto.setStringValue(fileListItem.guidFile);
            EventBus.getDefault().post(baseDto);
        } else {
            fileListContractView.updateAdapter(fileListItem.guidFile);
        }
    }

    @Override
    public void exitFileList() {
        BaseDto baseDto = new BaseDto(216);
        EventBus.getDefault().post(baseDto);
    }
}
