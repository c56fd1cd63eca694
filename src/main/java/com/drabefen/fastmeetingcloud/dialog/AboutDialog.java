/*
 * Full-screen about page with a back toolbar and the about content, with the update item always
 * hidden. The constructor sets the layout, looks up both views, sets the toolbar title and then
 * registers itself as the back listener, so pressing back dismisses the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AboutDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {
    private BackToolBar toolBar;
    private AboutLayout aboutLayout;

    /**
     * initViews must run after setContentView and before initValues and initListener, because
     * those two use toolBar and aboutLayout, which stay null until initViews assigns them.
     */
    public AboutDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.hst_activity_about);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(context.getString(R.string.hst_about));
        aboutLayout.setUpdateItemVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        toolBar = (BackToolBar) findViewById(R.id.about_toolbar);
        aboutLayout = (AboutLayout) findViewById(R.id.about_content);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    /**
     * Forwards to the toolbar, so it only works once the constructor has looked up the views.
     */
    public void setToolBarHeight() {
        toolBar.setToolBarHeight();
    }

    @Override
    public void show() {
        super.show();
    }
}
