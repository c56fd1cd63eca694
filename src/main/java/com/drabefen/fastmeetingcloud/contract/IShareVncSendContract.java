/*
 * Declares a presenter that takes the host activity's results and view clicks, and a view that
 * only accepts its presenter.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Intent;
import android.view.View;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;

public interface IShareVncSendContract {
    interface IShareVncSendPresenter extends IBasePresenter {
        /**
         * Takes the same three arguments as Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onClick(View view);
    }

    interface IShareVncSendView {
        void setPresenter(IShareVncSendPresenter presenter);
    }
}
