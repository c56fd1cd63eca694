/*
 * Acts as the top-level contact picker: it lists top-level departments and members and offers "my
 * collection", search, and a select bar. It implements ISelectUserView, so the presenter given to
 * setPresenter loads the data and reports back through the view methods below. setPresenter must
 * be called before show or dismiss, since both call the presenter. show() either displays a
 * failure screen or starts the presenter and asks it for online or cached user data. Tapping a
 * department asks the presenter for the next level, which then arrives at showContactDialog.
 * dismiss stops the presenter and clears the selected users shared through
 * InstantMeetingOperation.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactViewDialog extends BaseContactDialog implements ISelectUserContract.ISelectUserView {
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayout collectionView;
    LinearLayout baseContentView;
    LinearLayout emptyView;
    ImageView emptyImageView;
    TextView emptyTextView;
    ImageView backImageview;
    ImageView closeImageview;
    TextView titleTextview;
    LinearLayout llUserData;
    TextView tvTag;
    TextView tvLimit;

    /**
     * Both lists are handed to the adapter in initValues as its initial backing lists.
     */
    private List<CompanyUserInfo> notGroupedCompanyUserInfos;  // 默认分组的数据
    private List<DepartmentResultDto.SubDepartments> departmentsList;
    private ISelectUserContract.ISelectUserPresent presenter;

    /**
     * activity and isCreateGroup are stored here because the confirm action and the dialogs opened
     * for collections and sub-departments need them.
     */
    public ContactViewDialog(Activity activity, boolean isCreateGroup) {
        super(activity, ScreenUtils.isPortrait(activity));
        setContentView(R.layout.hst_dialog_contact_view);
        this.isCreateGroup = isCreateGroup;
        this.activity = activity;
        initViews();
        initValues();
        initListener();
    }

    private void turnToMyCollection() {
        // Passes true to getCollectionUserData, and passes the current isCreateGroup on to the
        // collection dialog.
        List<CompanyUserInfo> myCollectionDatas = InstantMeetingOperation.getInstance().getCollectionUserData(true);
        MyCollectionDialog myCollectionDialog = new MyCollectionDialog(activity, myCollectionDatas, isCreateGroup);
        myCollectionDialog.show();
    }

    /**
     * Every close of this picker stops the presenter and empties the shared selection, so the next
     * picker starts with nothing selected. Back, dismissSelf and the non-group confirm all close
     * through here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        presenter.onStop();
        InstantMeetingOperation.getInstance().clearSelectUserData();
    }

    @Override
    public void dismissSelf() {
        dismiss();
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Returns a new WeakReference to the activity on each call.
        return new WeakReference<>(activity);
    }

    @Override
    protected void hideSelectView() {
    }

    @Override
    protected void initListener() {
        contactAdapter.setOnItemClickListener(this);
        collectionView.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        searchView.setOnClickListener(this);
        backImageview.setOnClickListener(this);
        closeImageview.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        notGroupedCompanyUserInfos = new ArrayList<>();
        departmentsList = new ArrayList<>();

        contactAdapter = new ContactAdapter(context, notGroupedCompanyUserInfos, departmentsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactAdapter);
        // The adapter starts in selection mode, matching refreshContactsData, which also sets the
        // shared select state to true.
        contactAdapter.notifyDataSetChanged(true);
    }

    @Override
    protected void initViews() {
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.contacts_list_rv);
        collectionView = findViewById(R.id.my_collection_ll);
        baseContentView = findViewById(R.id.ll_base_content);
        emptyView = findViewById(R.id.ll_empty);
        emptyImageView = findViewById(R.id.iv_empty);
        emptyTextView = findViewById(R.id.tv_empty);
        backImageview = findViewById(R.id.back_imageview);
        closeImageview = findViewById(R.id.close_imageview);
        titleTextview = findViewById(R.id.title_textview);
        llUserData = findViewById(R.id.ll_user_data);
        tvTag = findViewById(R.id.tv_tag);
        tvLimit = findViewById(R.id.tv_limit);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        searchView.setSearchEditClickAble();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_collection_ll:
                turnToMyCollection();
                break;
            case R.id.search_view:
                showSearchDialog();
                break;
            case R.id.tv_confim:
                // Offline, the tap only shows a toast. In create-group mode the create-group
                // dialog opens and this picker stays open.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                    return;
                }
                if (isCreateGroup) {
                    showCreateGroupDialog();
                } else {
                    // onCall is given the selection before dismiss runs clearSelectUserData;
                    // reversing these two calls would clear the selection first.
                    presenter.onCall(InstantMeetingOperation.getInstance().getSelectUserData(), true);
                    dismiss();
                }
                break;
            case R.id.back_imageview:
                dismiss();
                break;
            case R.id.close_imageview:
                // Close asks for confirmation through showReallyCancelDialog, while back dismisses
                // right away.
                showReallyCancelDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object object, int viewType) {
        // Only viewType 49 (a department row) is handled here; taps on other rows do nothing. The
        // presenter resolves the department's next level.
        if (viewType == 49) {
            DepartmentResultDto.SubDepartments subDepartments = (DepartmentResultDto.SubDepartments) object;
            presenter.getNextSubDepartments(subDepartments);
        }
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> departmentUser, boolean isUpData) {
        // Forces selection mode on. The adapter's count is the size of the whole company user
        // list, not of this level. The presenter is then told the selection changed, with
        // isCreateGroup.
        InstantMeetingOperation.getInstance().setSelectState(true);
        contactAdapter.updateData(subDepartments, departmentUser,
                InstantMeetingOperation.getInstance().getCompanyUserData().size());
        contactAdapter.notifyDataSetChanged(true);
        presenter.onSelectUserChange(isCreateGroup);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> companyUserInfos, boolean isRe) {
    }

    @Override
    public void setPresenter(ISelectUserContract.ISelectUserPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void show() {
        super.show();
        // On the current FM server, without a passed login, the failure screen is shown and the
        // presenter is never started.
        if (ServerManager.getInstance().isCurFMServer() && !GlobalData.getLoginPass()) {
            showEmptyView(true);
            return;
        }
        presenter.start();
        // If no company users are cached, they are requested online; otherwise the presenter
        // builds the list from the cache.
        if (InstantMeetingOperation.getInstance().getCompanyUserData().isEmpty()) {
            presenter.requestUserOnlineData();
        } else {
            presenter.initData();
        }
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments,
                                  List<CompanyUserInfo> departmentUser) {
        // Sets the department's member count from its depId, then opens a ContactDialog on top,
        // just as a tap on a sub-department does inside ContactDialog.
        subDepartments.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().
                getDepUserNumberByID(subDepartments.getDepId()));
        ContactDialog contactDialog = new ContactDialog(activity, departmentUser,
                subDepartments, isCreateGroup);
        contactDialog.show();
    }

    @Override
    public void showEmptyView(boolean isUpdate) {
        // Hides the select bar, search and content. isUpdate picks the artwork: true shows the
        // failure image and text (as used by show()), false shows the empty-contacts image and
        // text.
        selectView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.GONE);

        if (isUpdate) {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.hst_contact_failure));
            emptyTextView.setText(activity.getString(R.string.hst_fail_contacts));
        } else {
            emptyImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.hst_contact_empty));
            emptyTextView.setText(activity.getString(R.string.hst_empty_contacts));
        }
    }

    @Override
    public void showNoPermissDialog() {
        // A notice with the left button hidden; the right button only closes it.
        DoubleButtonDialog powerDialog = new DoubleButtonDialog(getContext())
                .setTitle(context.getString(R.string.hst_login_tip))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_f05b5b))
                .setContentData(context.getString(R.string.hst_only_by_chair))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .hideLeftButton()
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        powerDialog.initShow();
    }

    @Override
    public void showSelectView() {
        // Reverses showEmptyView by showing content and search again. The title falls back to a
        // fixed text when no department data is loaded, and updateSelectData is called afterwards.
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.VISIBLE);
        if (InstantMeetingOperation.getInstance().getDepartmentData() != null) {
            titleTextview.setText(InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            titleTextview.setText("企业通讯录");
        }
        updateSelectData();
    }
}
