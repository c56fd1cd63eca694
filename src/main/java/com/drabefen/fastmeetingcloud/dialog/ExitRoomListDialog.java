/*
 * Logout confirmation dialog that locks itself once the right button is pressed. In that state
 * both buttons are hidden, outside touches and the back key are ignored, and a waiting message
 * replaces the prompt.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

public class ExitRoomListDialog extends StandardDialog {
    private boolean isCanceling = false;

    public ExitRoomListDialog(Context context) {
        super(context, DialogLayout.LARGE_151_HEIGHT_MATCH_PARENT_WIDTH);
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgTextView.setText(R.string.hst_exitLoginTip);
    }

    @Override
    public void onBackPressed() {
        // 正在注销时，返回键无法取消
        if (!isCanceling) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_button) {
            // The flag is never cleared, so the dialog stays locked until some other code
            // dismisses it.
            isCanceling = true;
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
            msgTextView.setText(R.string.hst_quit_room_list_tips);
        }
        super.onClick(v);
    }
}
