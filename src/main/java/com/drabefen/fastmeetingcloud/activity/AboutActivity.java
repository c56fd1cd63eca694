/*
 * Shows the about screen. onCreate sets the layout through ScreenUtils, and then initData binds
 * the toolbar and content views. It reads the isUpdateVisible flag from the launching intent's
 * extras to show or hide the update item, and it hooks the toolbar back button to onBack. Both the
 * toolbar back button and the system back key go through onBack, which closes the screen with a
 * custom exit animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.util.ScreenUtils;

public class AboutActivity extends BaseActivity implements BackToolBar.BackListener {

    /**
     * 返回布局
     */
    BackToolBar toolBar;

    /**
     * 关于布局
     */
    AboutLayout aboutLayout;

    private void initData() {

        toolBar = findViewById(R.id.about_toolbar);
        aboutLayout = findViewById(R.id.about_content);

        // A missing intent or extras bundle closes the screen at once, before the toolbar title or
        // back listener is set.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        boolean showUpdate = bundle.getBoolean("isUpdateVisible");

        aboutLayout.setUpdateItemVisibility(showUpdate ? View.VISIBLE : View.GONE);

        toolBar.setTitleTextView(getString(R.string.hst_about));
        toolBar.setBackListener(this);

    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_about);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
