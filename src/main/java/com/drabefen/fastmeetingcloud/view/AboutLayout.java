/*
 * Builds the About page in code as a vertical, horizontally centred layout with two TextViews. The
 * first shows the version text; tapping the second runs checkUpdate. checkUpdate asks the
 * CheckUpdateManager singleton and reports every outcome except cancellation as a toast.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ClientConfigUtils;

/** About page: the version, and an item that checks for an update. */
public class AboutLayout extends LinearLayout {
    /**
     * Kept as a field so setUpdateItemVisibility can hide or show it later.
     */
    private final TextView updateItem;

    public AboutLayout(Context context) {
        this(context, null);
    }

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView version = new TextView(context);
        // ClientConfigUtils' version is filled into the hst_version_name format string.
        version.setText(context.getString(R.string.hst_version_name, ClientConfigUtils.getClientConfigAPPVersion()));
        // Padding values are raw pixels, not dp.
        version.setPadding(0, 48, 0, 48);
        addView(version);
        updateItem = new TextView(context);
        updateItem.setText(R.string.hst_check_update);
        updateItem.setPadding(0, 24, 0, 24);
        // Each tap starts a new check.
        updateItem.setOnClickListener(v -> checkUpdate());
        addView(updateItem);
    }

    public void setUpdateItemVisibility(int visibility) {
        updateItem.setVisibility(visibility);
    }

    private void checkUpdate() {
        CheckUpdateManager.getInstance().checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState errorType) {
                // Only LOCAL_VERSION_LATEST shows the "latest" text; every other failure state
                // shows the network-failure text.
                ToastUtils.shortToast(errorType == CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST
                        ? R.string.hst_version_latest : R.string.hst_network_fail);
            }

            @Override
            public void checkSuccess(UpdateResponse response) {
                // Success only shows the response's title and new version; nothing else is started
                // here.
                ToastUtils.shortToast(response.title + " " + response.newVersion);
            }

            @Override
            public void checkCanceled() {
            }
        });
    }
}
