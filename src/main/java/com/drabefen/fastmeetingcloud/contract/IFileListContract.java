/*
 * Pairs a file list presenter, which opens files and leaves the list, with a view that shows
 * toasts and refreshes its adapter for a parent guid.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.nativeapi.adaptor.FileListItem;

public interface IFileListContract {
    interface IFileListPresenter extends IBasePresenter {
        void openFile(FileListItem fileListItem);

        void exitFileList();
    }

    interface IFileListView {
        void setPresenter(IFileListPresenter presenter);

        void showToast(String toast);

        void updateAdapter(String parentGuid);
    }
}
