/*
 * In-meeting feedback dialog that hosts a FeedbackLayout and acts as its listener. The constructor
 * inflates the layout and runs initViews, initValues and initListener, so the layout exists before
 * it is flagged as in-meeting and wired to this dialog. The layout's onBack callback closes the
 * dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

/**
 * 意见反馈Dialog（用于会议中反馈）
 */
public class FeedbackDialog extends FullScreenWithStatusBarDialog implements FeedbackLayout.FeedbackListener {

    private FeedbackLayout feedbackLayout;
    public FeedbackDialog(Context context, boolean isNavigationBarShown) {
        super(context, isNavigationBarShown);
        setContentView(R.layout.hst_activity_feedback);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initListener() {
        feedbackLayout.setFeedbackListener(this);
    }

    @Override
    protected void initValues() {
        //在会议界面打开
        feedbackLayout.setIsInMeeting(true);
    }

    @Override
    protected void initViews() {
        feedbackLayout = findViewById(R.id.feedback_content);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        //每一次打开Dialog，都进行刷新，确保DialogContent中EditText内容为空
        feedbackLayout.clearEditContent();
        // Each time the dialog is shown, a "feedback_load" analytics event is recorded.
        AnalyticsAgent.trackEvent(context, "feedback_load");
    }
}
