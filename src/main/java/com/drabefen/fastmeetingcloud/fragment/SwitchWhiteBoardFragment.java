/*
 * Shows every current meeting share (whiteboards, app shares, media shares and votes) as a grid of
 * live thumbnails and lets the user pick one, close one, or finish switching. initValues binds a
 * CustomAdapter to the list from ShareBeanManager, and this fragment acts as the adapter's
 * LayoutView, so setView builds each cell. Touches on a cell go through one shared listener that
 * calls the matching presenter select method. At most one app-share preview and one media preview
 * are kept in fields at a time; they are replaced on each bind and released when the fragment is
 * hidden. The presenter drives refreshes back through updateAdapterData, refreshWhiteBoard and
 * setIsAudio.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.greenrobot.eventbus.EventBus;

public class SwitchWhiteBoardFragment extends BaseFragment implements ISwitchWhiteBoardContract.ISwitchWhiteBoardView, View.OnClickListener, CustomAdapter.LayoutView {
    ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter switchWhiteBoardPresenter;
    GridView whiteBoardGridView;
    Button completeButton;
    CustomAdapter<BaseShareBean> adapter;
    Toolbar switchToolBar;
    LinearLayout noShareDataLinearLayout;
    /**
     * Audio-or-video flag given to every new MediaShareView, kept here so previews built later
     * start in the right mode.
     */
    boolean isAudio = false;
    boolean isShareScreenFragment = false;
    /**
     * The single live app-share preview; setView overwrites it with a new view for each app-share
     * cell it binds, so only the last one built stays referenced.
     */
    ShareScreenView shareScreenView = null;
    /**
     * The single live media preview, kept under the same rule as shareScreenView.
     */
    MediaShareView mediaSurfaceView = null;

    /**
     * One listener serves every thumbnail and picks the action from the view's class or tag. It
     * returns true for every event, including ACTION_DOWN, so the view keeps receiving the gesture
     * and the ACTION_UP that triggers selection arrives.
     */
    private View.OnTouchListener whiteBoardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Tested first, so a whiteboard thumbnail is chosen by its board id before any of
                // the other checks run.
                if (v instanceof WhiteBoardView) {
                    long wbId;
                    wbId = ((WhiteBoardView) v).getWhiteBoard().getId();
                    switchWhiteBoardPresenter.selectWhiteBoard(wbId);
                    return true;
                }
                if (v instanceof ShareScreenView) {
                    switchWhiteBoardPresenter.selectShareScreen();
                } else if (v instanceof SurfaceView) {
                    switchWhiteBoardPresenter.selectMediaShare();
                } else if (null != v.getTag()) {
                    int votePosition = (int) v.getTag();
                    switchWhiteBoardPresenter.selectElectronicVote(votePosition);
                } else {
                    switchWhiteBoardPresenter.selectSendShareScreen();
                }
            }
            return true;
        }
    };

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        this.switchWhiteBoardPresenter = presenter;
    }

    /**
     * Called from onCreateView before initValues and initListeners, which rely on the views found
     * here.
     */
    @Override
    protected void initViews(View itemView) {
        whiteBoardGridView = itemView.findViewById(R.id.gv_list);
        completeButton = itemView.findViewById(R.id.btn_complete);
        switchToolBar = itemView.findViewById(R.id.switch_tool_bar);
        noShareDataLinearLayout = itemView.findViewById(R.id.ll_no_share_data);
        // The toolbar height is only adjusted on phones, both here and on rotation.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        adaptVerticalAndHorizontal();
    }

    /**
     * 横竖屏适配
     */
    private void adaptVerticalAndHorizontal() {
        // Portrait uses 20dp column spacing with the paddingMid_18 side padding; landscape uses
        // 40dp with padding_56. Top padding is paddingMid and bottom is 0 in both cases. This also
        // runs from onConfigurationChanged, so the grid is refitted after rotation.
        if (ScreenUtils.isPortrait(getContext())) {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dp2pxOver(getContext(), 20));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.paddingMid_18),
                    (int) getResources().getDimension(R.dimen.paddingMid),
                    (int) getResources().getDimension(R.dimen.paddingMid_18), 0);
        } else {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dp2pxOver(getContext(), 40));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.padding_56),
                    (int) getResources().getDimension(R.dimen.paddingMid),
                    (int) getResources().getDimension(R.dimen.padding_56), 0);
        }
    }

    /**
     * 设置TOOlBAR的高度
     */
    private void setToolBarHeight() {
        ViewGroup.LayoutParams params;
        // Both branches replace only the height, picking the portrait or landscape toolbar
        // dimension.
        if (ScreenUtils.isPortrait(getContext())) {
            params = switchToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            switchToolBar.setLayoutParams(params);
        } else {
            params = switchToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            switchToolBar.setLayoutParams(params);
        }
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // API levels below 26 inflate one switch layout and 26 and above inflate another; both
        // must define the ids looked up in initViews. The root is null, so no parent layout params
        // are applied at inflation.
        if (Build.VERSION.SDK_INT < 26) {
            return inflater.inflate(R.layout.hst_activity_switch, null);
        } else {
            return inflater.inflate(R.layout.hst_activity_switch8, null);
        }
    }

    @Override
    protected void initListeners() {
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Starts from the bean list as it is now; later changes reach the grid through
        // updateAdapterData.
        adapter = new CustomAdapter<>(ShareBeanManager.getBeans());
        whiteBoardGridView.setAdapter(adapter);
        adapter.setLayoutView(this);
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hst_item_white_thumbnail, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.titleTextView = convertView.findViewById(R.id.tv_title);
            viewHolder.closeImageButton = convertView.findViewById(R.id.ib_close);
            viewHolder.whiteBoardLinearLayout = convertView.findViewById(R.id.ll_white_board);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.whiteBoardLinearLayout.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.whiteBoardLinearLayout.getLayoutParams();
        if (ScreenUtils.isPortrait(getContext())) {
            // The preview box is 152dp tall in portrait and 196dp in landscape.
            layoutParams.height = DensityUtil.dp2pxOver(getContext(), 152);
        } else {
            layoutParams.height = DensityUtil.dp2pxOver(getContext(), 196);
        }
        viewHolder.whiteBoardLinearLayout.setLayoutParams(layoutParams);
        // When no app-share beans remain, the stale preview is hidden and dropped, so the next
        // app-share bind starts fresh.
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE).size() == 0) {
            if (null != shareScreenView) {
                shareScreenView.setVisibility(View.GONE);
                shareScreenView = null;
            }
        }

        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size() == 0) {
            if (null != mediaSurfaceView) {
                mediaSurfaceView.setVisibility(View.GONE);
                mediaSurfaceView = null;
            }
        }

        // Converts 2dp to pixels with rounding: density 2.0 gives 2*2+0.5 = 4.5, which is
        // truncated to 4px, and density 3.0 gives 6.5, which becomes 6px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (2.0f * scale + 0.5f);
        viewHolder.whiteBoardLinearLayout.setPadding(padding, padding, padding, padding);
        BaseShareBean baseShareBean = adapter.getAdapterData().get(position);

        // An app-share bean whose id is not 2 gets a live ShareScreenView. Id 2 instead gets the
        // static send-screen layout, which has no tag and so leads the touch listener to
        // selectSendShareScreen.
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue()) {
            // vnc
            if (baseShareBean.getId() != 2) {
                // The old preview's listener is removed before the field is overwritten, so only
                // the newest preview reacts to touches.
                if (null != shareScreenView) {
                    shareScreenView.setOnTouchListener(null);
                }

                shareScreenView = new ShareScreenView(BaseApplication.getContext());
                viewHolder.whiteBoardLinearLayout.addView(shareScreenView);

                // The cast relies on addView having given the child LinearLayout params from the
                // whiteBoardLinearLayout parent.
                LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) shareScreenView.getLayoutParams();
                shareParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                shareParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shareScreenView.setLayoutParams(shareParams);

                shareScreenView.setOnTouchListener(whiteBoardTouchListener);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.hst_switch_share_vnc_send, null);

                viewHolder.whiteBoardLinearLayout.addView(view);
                LinearLayout.LayoutParams wbParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                wbParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                wbParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(wbParams);
                view.invalidate();
                view.setOnTouchListener(whiteBoardTouchListener);
            }
        }

        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_WB.getValue()) {
            // The cast is valid because beans of the whiteboard type are WhiteBoard instances
            // here. The WhiteBoardView is later found again through getWhiteBoard in the touch
            // listener.
            WhiteBoard whiteBoardMng = (WhiteBoard) baseShareBean;
            WhiteBoardView wbView = new WhiteBoardView(getActivity());
            wbView.setWhiteBoard(whiteBoardMng);
            viewHolder.whiteBoardLinearLayout.addView(wbView);
            LinearLayout.LayoutParams wbParams = (LinearLayout.LayoutParams) wbView.getLayoutParams();
            wbParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wbParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            wbView.setLayoutParams(wbParams);
            wbView.invalidate();
            wbView.setOnTouchListener(whiteBoardTouchListener);
        }

        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE.getValue()) {
            if (null != mediaSurfaceView) {
                mediaSurfaceView.setOnTouchListener(null);
            }

            // Uses the audio and media default drawables; setIsAudio followed by setDefaultPicture
            // chooses which one shows until content is rendered.
            mediaSurfaceView = new MediaShareView(getContext(), R.drawable.hst_default_audio, R.drawable.hst_default_media, new RenderNotify(3));
            mediaSurfaceView.setIsAudio(isAudio);
            mediaSurfaceView.setDefaultPicture();
            viewHolder.whiteBoardLinearLayout.addView(mediaSurfaceView);
            LinearLayout.LayoutParams mediaShareParams = (LinearLayout.LayoutParams) mediaSurfaceView.getLayoutParams();
            mediaShareParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaShareParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaSurfaceView.setLayoutParams(mediaShareParams);
            mediaSurfaceView.setOnTouchListener(whiteBoardTouchListener);
        }

        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_VOTE.getValue()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.hst_switch_share_vote, null);
            viewHolder.whiteBoardLinearLayout.addView(view);
            LinearLayout.LayoutParams voteParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            voteParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            voteParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(voteParams);
            view.invalidate();

            // The adapter position stored as the tag is what selectElectronicVote later receives.
            view.setTag(position);
            view.setOnTouchListener(whiteBoardTouchListener);
        }

        viewHolder.titleTextView.setText(baseShareBean.getTitle());
        // The close button is shown only when the local user's dataState is 2; otherwise it is
        // INVISIBLE, so it still takes up its space.
        viewHolder.closeImageButton.setVisibility(UserManager.getInstance().getLocalUser().dataState == 2 ? View.VISIBLE : View.INVISIBLE);
        // The bean currently being shown gets the highlighted thumbnail background.
        if (baseShareBean.isShow()) {
            viewHolder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.hst_whiteboard_thumbnail_current);
        } else {
            viewHolder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.hst_whiteboard_thumbnail_body);
        }
        // A new listener is attached on every bind, capturing this position and the bean id as
        // they are now.
        viewHolder.closeImageButton.setOnClickListener(new CloseClickListener(position));
        return convertView;
    }

    /**
     * Reapplies the orientation-dependent spacing, padding and toolbar height. Cell heights are
     * only updated when cells are next bound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptVerticalAndHorizontal();
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the complete button is routed here. It first posts BaseDto(216) on the default
        // EventBus and then asks the presenter to select the active index.
        switch (v.getId()) {
            case R.id.btn_complete:
                EventBus.getDefault().post(new BaseDto(216));
                switchWhiteBoardPresenter.selectActiveIndex();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initValues sets the adapter on the grid, and before
        // initListeners attaches to the button.
        View itemView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(itemView);
        initValues();
        initListeners();
        return itemView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling removeAllViews on the preview's parent empties that whole thumbnail container,
        // not just the preview. Clearing the fields lets the next setView build new previews.
        if (hidden) {
            // release the live share previews while the switch page is hidden
            if (null != shareScreenView) {
                shareScreenView.setVisibility(View.GONE);
                if (null != shareScreenView.getParent()) {
                    ((ViewGroup) shareScreenView.getParent()).removeAllViews();
                }
                shareScreenView.setOnTouchListener(null);
                shareScreenView = null;
            }
            if (null != mediaSurfaceView) {
                mediaSurfaceView.setVisibility(View.GONE);
                if (null != mediaSurfaceView.getParent()) {
                    ((ViewGroup) mediaSurfaceView.getParent()).removeAllViews();
                }
                mediaSurfaceView.setOnTouchListener(null);
                mediaSurfaceView = null;
            }
            // BaseDto(105) is posted on every hide, whether or not any preview was released.
            EventBus.getDefault().post(new BaseDto(105));
        } else {
            // On becoming visible again, the grid is reloaded from ShareBeanManager.
            updateAdapterData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter must already be set through setPresenter, because it is used here without
        // a null check.
        switchWhiteBoardPresenter.start();
    }

    /**
     * 每个白板切换缩略图标签控件
     */
    private class ViewHolder {
        private ImageButton closeImageButton;
        private TextView titleTextView;
        private LinearLayout whiteBoardLinearLayout;
    }

    /**
     * 删除白板.
     *
     * @param id     白板ID.
     */
    @Override
    public void showSaveWbDialog(long id) {
        SaveWbDialog saveWbDialog = new SaveWbDialog(getActivity());
        saveWbDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                saveWbDialog.dismiss();
                switchWhiteBoardPresenter.closeWb(false, id);
            }

            @Override
            public void onRightButtonClick(View view) {
                saveWbDialog.dismiss();
                switchWhiteBoardPresenter.closeWb(true, id);
            }
        });
        saveWbDialog.show();
    }

    @Override
    public void updateAdapterData() {
        adapter.updateDataAndNotifyDataChanged(ShareBeanManager.getBeans());
        noShareDataLinearLayout.setVisibility(ShareBeanManager.getBeans().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 每个工具的关闭删除事件
     */
    class CloseClickListener implements View.OnClickListener {
        long whiteBoardId;
        int position;

        public CloseClickListener(int position) {
            this.position = position;
            BaseShareBean isSelectBean = adapter.getAdapterData().get(position);
            whiteBoardId = isSelectBean.getId();
        }

        @Override
        public void onClick(View v) {
            BaseShareBean isSelectBean = adapter.getAdapterData().get(position);
            // Whiteboards and app shares are closed by the stored id, while votes and media shares
            // are closed by the adapter position. Any other type does nothing.
            switch (isSelectBean.getType()) {
                case DATA_TYPE_WB:
                    switchWhiteBoardPresenter.closeWhiteBoard(whiteBoardId);
                    break;
                case DATA_TYPE_VOTE:
                    switchWhiteBoardPresenter.closeVote(position);
                    break;
                case DATA_TYPE_APPSHARE:
                    switchWhiteBoardPresenter.closeAppShare(whiteBoardId);
                    break;
                case DATA_TYPE_MEDIASHARE:
                    switchWhiteBoardPresenter.closeMediaShare(position);
                    break;
            }
        }
    }

    /**
     * Only stores the flag; nothing in this fragment reads it.
     */
    public void setIsShareScreenFragment(boolean isShareScreenFragment) {
        this.isShareScreenFragment = isShareScreenFragment;
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        if (null != mediaSurfaceView) {
            mediaSurfaceView.setIsAudio(isAudio);
            mediaSurfaceView.setDefaultPicture();
        }
    }

    @Override
    public void refreshElectronicVote(long id) {

    }

    @Override
    public void refreshWhiteBoard(long chairShareId) {
        for (BaseShareBean bean : adapter.getAdapterData()) {
            if (bean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
                if (bean.getId() == chairShareId) {
                    int count = adapter.getAdapterData().indexOf(bean);
                    View child = whiteBoardGridView.getChildAt(count);
                    if (null == child) {
                        return;
                    }

                    child = ((ViewGroup) child).getChildAt(1);
                    if (null == child) {
                        return;
                    }

                    child = ((ViewGroup) child).getChildAt(0);
                    if (null == child) {
                        return;
                    }

                    child.invalidate();
                    break;
                }
            }
        }
    }
}
