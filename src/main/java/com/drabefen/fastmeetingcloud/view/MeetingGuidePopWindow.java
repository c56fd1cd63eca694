/*
 * Full-screen video guide overlay. The constructor inflates hst_video_guide, finds the guide info
 * block and runs the BasePopWindow hooks; initViews sizes the window and raises the guide block
 * from the bottom by a margin worked out from the screen width. showAtViewCenter defers showing to
 * a later pass of the parent's UI thread and shows only while the activity is active. Touches are
 * consumed, and lifting the finger dismisses.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class MeetingGuidePopWindow extends BasePopWindow implements View.OnTouchListener {

    private Context context;
    private View rootView;
    RelativeLayout guideRelativeLayout;

    public MeetingGuidePopWindow(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.hst_video_guide, null);
        setContentView(rootView);
        guideRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rLayout_guide_info);
        initViews();
        initValues();
        initListeners();
    }

    /**
     * The post lets the show run after the current pass; the activity check then skips it if the
     * activity has gone meanwhile. context is cast to Activity, so it must be one.
     */
    public void showAtViewCenter(final View parent) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive((Activity) context)) {
                    showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * The bottom margin is two thirds of a video tile height, taken as a third of the screen width
     * times 0.75 in portrait or 0.5625 in landscape. A 1080px width in portrait gives 360, then
     * 270, then about 180px of margin.
     */
    private void setGuideViewPosition() {
        int videoHeight = 0;
        if (ScreenUtils.isPortrait(context)) {
            videoHeight = (int) (ScreenUtils.getScreenWidthWithCheckOrientation(context) / 3 * 0.75);
        } else {
            videoHeight = (int) (ScreenUtils.getScreenWidthWithCheckOrientation(context) / 3 * 0.5625f);
        }
        videoHeight = (int) (videoHeight * 0.6666666666666666);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideRelativeLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, videoHeight);
        guideRelativeLayout.setLayoutParams(layoutParams);

    }

    @Override
    protected void initViews(Object... params) {
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        // Runs only during construction, so the margin follows the orientation at that moment.
        setGuideViewPosition();
    }

    @Override
    protected void initValues(Object... params) {

    }

    @Override
    protected void initListeners(Object... params) {
        rootView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed; only ACTION_UP closes the overlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }


}
