/*
 * Shows a feedback layout, records a "feedback_load" analytics event on creation, and closes when
 * the layout reports back through FeedbackListener.onBack.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;
import com.drabefen.manager.util.ScreenUtils;

import app.analytics.agent.AnalyticsAgent;

public class FeedbackActivity extends BaseActivity implements FeedbackLayout.FeedbackListener {
    FeedbackLayout feedbackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_feedback);

        findView();
        initData();
    }

    private void findView() {
        feedbackLayout  = (FeedbackLayout) findViewById(R.id.feedback_content);
    }

    private void initData() {
        feedbackLayout.setFeedbackListener(this);

        AnalyticsAgent.onEvent(this, "feedback_load");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both the layout's back callback and the system back key end here, closing with the same exit
     * animations as the meeting form.
     */
    @Override
    public void onBack() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Routed to onBack so the system back key also gets the custom exit animation.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }
}
