/*
 * Hosts an annotation whiteboard: it inflates the toolbar layout, places a MarkZoomWbView in its
 * container, and routes the toolbar to the board view and the RenraDorWbPointConverter singleton.
 * The color radio buttons turn a button id into the color resource id in colorId, then resolve it
 * and push the color to both receivers. The pencil and eraser checkboxes exclude each other,
 * record a tool code in tool and switch the board's draw model. After any color, tool, visibility
 * or orientation change, setPaletteForState rebuilds the toolbar for the current orientation and
 * re-checks the button that matches colorId. onCreateView must run initViews, initValues and
 * initListeners in that order, because each step uses fields the one before it set.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.view.MarkFragmentGuidePopupWindow;
import com.drabefen.manager.renraDor.RenraDorWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view side of the mark contract; the presenter given to setPresenter supplies the
 * white board each time visibility changes.
 */
public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView, View.OnClickListener {
    RadioButton blackRadioButton;
    RadioButton grayRadioButton;
    RadioButton blueRadioButton;
    RadioButton blue2RadioButton;
    RadioButton greenRadioButton;
    RadioButton yellowRadioButton;
    RadioButton orangeRadioButton;
    RadioButton redRadioButton;

    CheckBox pencilCheckBox;
    CheckBox eraserCheckBox;

    TextView completeButton;
    LinearLayout whiteBoardLinearLayout;

    /**
     * 自定义的带缩放功能的白板View
     */
    private MarkZoomWbView whiteBoardView;
    /**
     * 标注工具栏的相关引用，用来设置param
     */
    LinearLayout colorLinearLayout;
    LinearLayout operationLinearLayout;


    /**
     * 第一、二排颜色按钮的父布局
     */
    LinearLayout firstColorRowLinearLayout;
    LinearLayout secondColorRowLinearLayout;

    /**
     * 当前白板的颜色，默认为黑色
     */
    int colorId;
    /**
     * 当前标注工具的状态
     */
    int tool;

    IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter;

    /**
     * Holds the eight color buttons in a fixed order: black, gray, blue, blue2, green, yellow,
     * orange, red. The portrait layout splits this order into rows, and the list stays null until
     * initListeners has run.
     */
    private ArrayList<RadioButton> rbColors;


    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter) {
        // Must be called before onHiddenChanged runs, because that method calls the presenter
        // without a null check.
        this.markWhiteBoardPresenter = markWhiteBoardPresenter;
    }

    @Override
    public void stopDraw(boolean isNeedClearPath) {
        // Works only after initValues has created whiteBoardView; onConfigurationChanged calls it
        // with false.
        whiteBoardView.stopDraw(isNeedClearPath);
    }

    /*============================================Fragment生命周期================================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from the base class; the three init calls that follow depend on each
        // other's fields, so their order matters.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initViews(root);
        initValues();
        initListeners();
        return root;
    }

    /*============================================ 视图初始化 ================================================*/
    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the layout's root layout_ attributes are not resolved
        // against any container.
        return inflater.inflate(R.layout.hst_activity_mark, null);
    }

    @Override
    protected void initViews(View rootView) {
        // Every later step dereferences these fields without a check, so each id must exist in the
        // inflated layout.
        blackRadioButton = rootView.findViewById(R.id.rb_black);
        grayRadioButton = rootView.findViewById(R.id.rb_gray);
        blueRadioButton = rootView.findViewById(R.id.rb_blue);
        blue2RadioButton = rootView.findViewById(R.id.rb_blue2);
        greenRadioButton = rootView.findViewById(R.id.rb_green);
        yellowRadioButton = rootView.findViewById(R.id.rb_yellow);
        orangeRadioButton = rootView.findViewById(R.id.rb_orange);
        redRadioButton = rootView.findViewById(R.id.rb_red);

        pencilCheckBox = rootView.findViewById(R.id.cb_pencil);
        eraserCheckBox = rootView.findViewById(R.id.cb_eraser);

        completeButton = rootView.findViewById(R.id.btn_complete);
        whiteBoardLinearLayout = rootView.findViewById(R.id.ll_white_board);

        colorLinearLayout = rootView.findViewById(R.id.color_linear_layout);
        operationLinearLayout = rootView.findViewById(R.id.operation_linear_layout);

        firstColorRowLinearLayout = rootView.findViewById(R.id.color_row_first_linear_layout);
        secondColorRowLinearLayout = rootView.findViewById(R.id.color_row_second_linear_layout);
    }

    @Override
    protected void initValues() {
        // The board is added to its parent before getLayoutParams is read. The parent LinearLayout
        // then supplies LinearLayout.LayoutParams, which makes the cast below valid; reading the
        // params before addView would give null.
        whiteBoardView = new MarkZoomWbView(getActivity(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whiteBoardView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        whiteBoardView.setLayoutParams(params);

        // Listeners are not attached yet, so checking black does not reach colorCheckListener;
        // that is why colorId is set by hand here. The board's color is only pushed later, in
        // onHiddenChanged or on the first color change.
        blackRadioButton.setChecked(true);
        colorId = R.color.whiteBoardBlack;
    }

    @Override
    protected void initListeners() {
        // 颜色选择按钮
        blackRadioButton.setOnCheckedChangeListener(colorCheckListener);
        grayRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blueRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blue2RadioButton.setOnCheckedChangeListener(colorCheckListener);
        greenRadioButton.setOnCheckedChangeListener(colorCheckListener);
        yellowRadioButton.setOnCheckedChangeListener(colorCheckListener);
        orangeRadioButton.setOnCheckedChangeListener(colorCheckListener);
        redRadioButton.setOnCheckedChangeListener(colorCheckListener);
        // 完成按钮
        completeButton.setOnClickListener(this);
        // 标注工具，笔和橡皮擦
        pencilCheckBox.setOnCheckedChangeListener(toolsCheckedListener);
        eraserCheckBox.setOnCheckedChangeListener(toolsCheckedListener);
        // 白板View自身处理触摸事件
        whiteBoardView.setOnTouchListener(whiteBoardView);
        // This order decides which buttons go to the first row in portrait, so reordering the adds
        // changes the layout.
        rbColors = new ArrayList<>();
        rbColors.add(blackRadioButton);
        rbColors.add(grayRadioButton);
        rbColors.add(blueRadioButton);
        rbColors.add(blue2RadioButton);
        rbColors.add(greenRadioButton);
        rbColors.add(yellowRadioButton);
        rbColors.add(orangeRadioButton);
        rbColors.add(redRadioButton);
    }

    /*============================================视图监听================================================*/
    private CompoundButton.OnCheckedChangeListener colorCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 无须处理不被选中的情况
            if (!isChecked) {
                // Only the newly checked button updates state. The setChecked(false) calls made by
                // resetUnCheckedRadioButton therefore end here instead of recursing.
                return;
            }

            // An id outside the eight leaves colorId as it was, and the current color is simply
            // applied again.
            int rbID = buttonView.getId();
            if (rbID == R.id.rb_black) {
                colorId = R.color.whiteBoardBlack;
            } else if (rbID == R.id.rb_gray) {
                colorId = R.color.whiteBoardGray;
            } else if (rbID == R.id.rb_blue) {
                colorId = R.color.whiteBoardBlue;
            } else if (rbID == R.id.rb_blue2) {
                colorId = R.color.whiteBoardBlue2;
            } else if (rbID == R.id.rb_green) {
                colorId = R.color.whiteBoardGreen;
            } else if (rbID == R.id.rb_yellow) {
                colorId = R.color.whiteBoardYellow;

            } else if (rbID == R.id.rb_orange) {
                colorId = R.color.whiteBoardOrange;

            } else if (rbID == R.id.rb_red) {
                colorId = R.color.whiteBoardRed;

            }
            // colorId is a resource id, so it is resolved to an ARGB int before use.
            int color = getResources().getColor(colorId);

            // The same color goes to the board and to the converter, so both draw strokes in the
            // color currently selected.
            whiteBoardView.setColor(color);
            // 更新文具笔的颜色
            RenraDorWbPointConverter.getInstance().setColor(color);

            // 更新笔的图标
            setPaletteForState();
        }
    };


    /**
     * 更改为笔标注，或者橡皮擦标注
     */
    private CompoundButton.OnCheckedChangeListener toolsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both checkboxes. Tool codes used here are 7 for pencil, 4 for
            // eraser and 0 for neither; setPaletteForState reads them.
            int rbID = buttonView.getId();
            // 更改为笔标注，颜色选择栏可用
            if (rbID == R.id.cb_pencil) {
                if (isChecked) {
                    if (eraserCheckBox.isChecked()) {
                        // This re-enters the listener for the eraser with isChecked false. The
                        // pencil is already checked, so tool is not zeroed. The nested
                        // setPaletteForState still sees the old value 4 and shows the plain pencil
                        // icon; the outer call below, after tool becomes 7, restores the colored
                        // icon.
                        eraserCheckBox.setChecked(false);
                    }
                    tool = 7;
                    setColorRadioButtonStatus(true);
                } else {
                    // The eraser branch never disables colors itself. When the eraser is checked
                    // while the pencil is on, it is the nested pencil-unchecked callback from
                    // pencilCheckBox.setChecked(false) that disables them.
                    setColorRadioButtonStatus(false);
                }
            } else if (rbID == R.id.cb_eraser) {
                // 更改为橡皮擦标注, 颜色选择栏不可用
                if (isChecked) {
                    if (pencilCheckBox.isChecked()) {
                        pencilCheckBox.setChecked(false);
                    }
                    tool = 4;
                }
            }

            // 判断是否均未被选中
            if (!pencilCheckBox.isChecked() && !eraserCheckBox.isChecked()) {
                // With both boxes off, tool 0 makes setPaletteForState show the plain pencil icon,
                // and changeDrawMode clears isMark.
                tool = 0;
            }

            // 切换新的状态
            setPaletteForState();
            // The palette is refreshed before the draw mode. Both calls read the checkbox states
            // directly, not tool.
            changeDrawMode();

        }
    };

    /*============================================视图交互================================================*/
    @Override
    public void onClick(View v) {
        // The complete button is the only view using this listener, and 216 is posted as given.
        int clickedID = v.getId();
        if (clickedID == R.id.btn_complete) {
            // 完成按钮，发送结束标注的事件
            EventBus.getDefault().post(new BaseDto(216));
        }
    }

    /*============================================视图逻辑================================================*/

    /**
     * 更改画笔模式为正常模式或者橡皮擦模式
     */
    private void changeDrawMode() {
        // Eraser alone selects model 2 and pencil alone selects model 7, both with isMark on.
        // Neither box leaves the model unchanged and only clears isMark. Both boxes checked
        // matches no branch, but the tool listener never lets that state last.
        if (eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(2);
        } else if (!eraserCheckBox.isChecked() && pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(7);
        } else if (!eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The converter receives the hidden flag itself before the null check below, so it is
        // updated even before onCreateView has run.
        super.onHiddenChanged(hidden);
        // 将当前的隐藏状态通知给RobotPenWbPointConverter
        RenraDorWbPointConverter.getInstance().setCanDraw(hidden);


        // Before onCreateView there is no board view, so only the converter is updated.
        if (whiteBoardView == null) {
            return;
        }

        // The presenter's board is handed to the view on every hide and show whenever it is
        // non-null.
        if (markWhiteBoardPresenter.getWhiteBoard() != null) {
            whiteBoardView.setWhiteBoard(markWhiteBoardPresenter.getWhiteBoard());
        }

        if (!hidden) {
            // The flag is recorded before the popup shows, so the guide appears at most once. The
            // popup is kept in a field so that onConfigurationChanged can swap its image.
            if (MeetingUtils.shouldShowMarkGuide()) {
                MeetingUtils.setMarkGuideHaveShow();
                markFragmentGuidPopupWindow = new MarkFragmentGuidePopupWindow(getContext());
                markFragmentGuidPopupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            }

            // 切换到标注模式，设置更改标注的工具为笔
            eraserCheckBox.setChecked(false);
            // The eraser is cleared first, so checking the pencil does not enter the
            // eraser-uncheck path. The listeners fire for both calls; the explicit tool, draw
            // model and color lines then set the pencil state, with colorId kept from before the
            // fragment was hidden.
            pencilCheckBox.setChecked(true);
            tool = 7;
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(7);
            whiteBoardView.setColor(getResources().getColor(colorId));
            whiteBoardView.invalidate();
            setPaletteForState();
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        // The null check lets the presenter call this before the view exists.
        if (whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }


    /**
     * 重置单选按钮状态，只保留传入按钮的选中状态，此处方法可能发生在横竖屏切换过程中
     *
     * @param checkedRadioButton 保持选中的按钮
     */
    private void resetUnCheckedRadioButton(CompoundButton checkedRadioButton) {
        // A null argument leaves every button unchanged. The equals test keeps the given button
        // and unchecks the rest, and each unchecked callback returns early in colorCheckListener.
        if (checkedRadioButton == null) {
            return;
        }
        for (int i = 0; i < rbColors.size(); i++) {
            if (!rbColors.get(i).equals(checkedRadioButton)) {
                rbColors.get(i).setChecked(false);
            }
        }
    }

    /**
     * 设置颜色笔的状态为可用或不可用
     *
     * @param enable 是否可用
     */
    private void setColorRadioButtonStatus(boolean enable) {
        // Applies to all eight buttons. Only the pencil branch of the tool listener calls this.
        for (int i = 0; i < rbColors.size(); i++) {
            rbColors.get(i).setEnabled(enable);
        }
    }

    /**
     * 使当前设备状态进入竖屏模式的布局
     */
    private void setPortraitLayoutParam() {
        // 更改笔的边距
        LinearLayout.LayoutParams pencilLayoutParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        // Portrait uses the marginMid left margin for both tools.
        pencilLayoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        pencilCheckBox.setLayoutParams(pencilLayoutParams);

        // 更改橡皮擦的边距
        LinearLayout.LayoutParams eraserLayoutParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        eraserLayoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserLayoutParams);

        // 更改操作栏的尺寸
        RelativeLayout.LayoutParams llOperationLayoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        // In portrait the operation bar spans the full width, with a fixed portrait height.
        llOperationLayoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_portrait);
        llOperationLayoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT);
        operationLinearLayout.setLayoutParams(llOperationLayoutParams);

        // 更改颜色选择布局
        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        colorLinearLayout.setLayoutParams(colorLayoutParams);

        // 先移除两行中的所有颜色按钮，再重新分配到第一行、第二行
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < rbColors.size(); i++) {
            // With eight buttons, size/2 is 4. Indexes 0 to 3 (black, gray, blue, blue2) go to row
            // one and 4 to 7 (green, yellow, orange, red) go to row two.
            if (i < rbColors.size() / 2) {
                // 前一半添加到第一排
                firstColorRowLinearLayout.addView(rbColors.get(i));
            } else {
                // 第二排
                secondColorRowLinearLayout.addView(rbColors.get(i));
            }
            // 每个颜色按钮都重新设置Margin属性
            LinearLayout.LayoutParams rbColorLayoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            rbColorLayoutParams.setMargins((int) (getResources().getDimension(R.dimen.marginMin_x)), 0, 0, 0);
            rbColors.get(i).setLayoutParams(rbColorLayoutParams);
        }

    }

    /**
     * 根据当前横竖屏状态刷新标注工具栏的布局params和图标
     */
    private void setPaletteForState() {

        // The palette drawable sets a colored pencil icon, and the checks after it replace that
        // icon with the plain one for tool 0 or 4. The colored icon therefore stays only while the
        // pencil is active.
        if (ScreenUtils.isPortrait(getContext())) {
            setPortraitLayoutParam();
            setPortraitPaletteDrawable();
            if (tool == 0 || tool == 4) {
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil);
            }
        } else {
            setLandscapeLayoutParam();
            setLandscapePaletteDrawable();
            if (tool == 0 || tool == 4) {
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil);
            }
        }
    }

    /**
     * 修改横竖屏切换后颜色按钮点击状态的drawable
     */
    private void setPortraitColorCheckButtonDrawable() {
        // Portrait backgrounds for the color buttons; the landscape set swaps them with land_
        // drawables.
        blackRadioButton.setBackgroundResource(R.drawable.mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.mark_color_yellow_background);
    }

    /**
     * 切换竖屏模式下，修改标注运行栏的背景图
     */
    private void setPortraitPaletteDrawable() {
        // Button backgrounds are set before the checked state is restored below.
        setPortraitColorCheckButtonDrawable();

        eraserCheckBox.setBackgroundResource(R.drawable.mark_eraser_background);

        // Each branch picks the pencil icon for colorId and re-checks the matching button after it
        // moved between rows. A colorId outside the eight gets the plain icon and no radio reset.
        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil);
        }
    }


    /*横屏模式*/

    /**
     * 将颜色状态修改为横屏状态的样式
     */
    private void setLandscapeColorCheckButtonDrawable() {
        blackRadioButton.setBackgroundResource(R.drawable.land_mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.land_mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.land_mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.land_mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.land_mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.land_mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.land_mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.land_mark_color_yellow_background);
    }

    /**
     * 使当前设备状态切换到横屏的布局
     */
    private void setLandscapeLayoutParam() {
        // 更改笔的边距
        LinearLayout.LayoutParams pencilLayoutParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        // Landscape uses the larger marginMax_ss left margin for both tools.
        pencilLayoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        pencilCheckBox.setLayoutParams(pencilLayoutParams);

        // 更改橡皮擦的边距
        LinearLayout.LayoutParams eraserLayoutParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        eraserLayoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserLayoutParams);

        // 更改操作栏的背景和尺寸
        RelativeLayout.LayoutParams llOperationLayoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        // In landscape the bar gets a fixed width and height from dimens, and a transparent
        // background.
        llOperationLayoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_landscape);
        llOperationLayoutParams.width = (int) getResources().getDimension(R.dimen.mark_palette_width_landscape);
        operationLinearLayout.setLayoutParams(llOperationLayoutParams);
        operationLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // 更改颜色选择布局
        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLinearLayout.setLayoutParams(colorLayoutParams);

        // 横屏状态下，所有的颜色选择按钮都放在第一排
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        // GONE, not INVISIBLE, so the empty second row takes no space.
        secondColorRowLinearLayout.setVisibility(View.GONE);

        for (int i = 0; i < rbColors.size(); i++) {
            // All eight buttons go into row one, each centered vertically with a margin_min left
            // margin.
            firstColorRowLinearLayout.addView(rbColors.get(i));
            // 给每个颜色选择按钮添加margin属性
            LinearLayout.LayoutParams rbColorLayoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            rbColorLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
            rbColorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rbColors.get(i).setLayoutParams(rbColorLayoutParams);
        }
    }

    /**
     * 切换横屏模式下，修改标注运行栏的背景图
     */
    private void setLandscapePaletteDrawable() {
        // Mirrors setPortraitPaletteDrawable with landscape drawables, including re-checking the
        // button for colorId.
        setLandscapeColorCheckButtonDrawable();

        eraserCheckBox.setBackgroundResource(R.drawable.land_mark_eraser_background);

        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil);
        }
    }

    /**
     * 标注引导页PopupWindow
     */
    MarkFragmentGuidePopupWindow markFragmentGuidPopupWindow;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On rotation the toolbar is rebuilt for the new orientation, then stopDraw runs with
        // false for isNeedClearPath. The guide image changes only if the guide was ever created.
        super.onConfigurationChanged(newConfig);

        // 当横竖屏切换的时候刷新标注工具栏的布局和状态
        setPaletteForState();
        stopDraw(false);
        if (markFragmentGuidPopupWindow != null){
            markFragmentGuidPopupWindow.changeGuideImage();
        }
    }

}
