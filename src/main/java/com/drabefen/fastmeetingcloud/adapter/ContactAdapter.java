/*
 * Feeds a RecyclerView with one mixed list of contact rows: users first, then departments, then
 * optionally one trailing Integer holding a total count. Each row's layout is chosen by the
 * runtime type of its entry. onBindViewHolder stores each row's position as the item view's tag,
 * and the holders' click and check listeners use that tag to find their entry in content.
 * Favourite marks, user counts and the current selection are all read from the
 * InstantMeetingOperation singleton. In check mode, set through notifyDataSetChanged(boolean),
 * user and department check boxes add users to or remove them from that singleton's selection,
 * show a limit dialog when an add is refused, and then notify OnItemCheckListener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto.SubDepartments;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表适配器
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct from each other.
     */
    public static final int ITEM_USER_INFO = 48;
    public static final int ITEM_DEPARTMENT_INFO = 49;
    public static final int ITEM_ALL_USER_NUM = 50;
    /**
     * Meeting states matched against isMeetingState() in onBindStaffViewHolder; any other value
     * sets no image, so the status view keeps whatever image it already shows.
     */
    private static final int USER_OFFLINE = 0;
    private static final int USER_ONLINE = 1;
    private static final int USER_ON_MEETING = 2;
    /**
     * Selection mode: when true, rows show check boxes and a tap on a user row toggles its box
     * instead of calling OnItemClickListener.
     */
    private boolean isCheck = false;
    /**
     * Heterogeneous row list whose order is users, then departments, then the count entry;
     * getItemViewType and every bind method depend on the type at each index.
     */
    private List<Object> content = new ArrayList<>();
    /**
     * Departments whose check succeeded, each recorded at most once; only the department holder's
     * listener adds to or removes from it.
     */
    private List<Object> selectedItems;
    private OnItemCheckListener onItemCheckListener;
    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * Users only, with no count row, so every position is a user row.
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> companyUserInfos) {
        this.context = context;
        selectedItems = new ArrayList<>();
        if(companyUserInfos != null) {
            content.addAll(companyUserInfos);
        }
    }

    /**
     * Users followed by departments, with no count row.
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> companyUserInfos,
                          List<SubDepartments> departments) {
        this.context = context;
        selectedItems = new ArrayList<>();
        if(companyUserInfos != null) {
            content.addAll(companyUserInfos);
        }

        if(departments != null) {
            content.addAll(departments);
        }
    }

    /**
     * The count is autoboxed to an Integer and appended last, so it becomes the final row, drawn
     * by onBindAllNumViewHolder.
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> companyUserInfos, int allUserNum) {
        this.context = context;
        selectedItems = new ArrayList<>();
        if(companyUserInfos != null) {
            content.addAll(companyUserInfos);
        }
        content.add(allUserNum);
    }

    /**
     * Full layout. Example: 2 users, 1 department and allUserNum 5 give size 4, with positions 0–1
     * user rows, 2 a department row and 3 the count row.
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> companyUserInfos,
                          List<SubDepartments> departments, int allUserNum) {
        this.context = context;
        selectedItems = new ArrayList<>();
        if(companyUserInfos != null) {
            content.addAll(companyUserInfos);
        }

        if(departments != null) {
            content.addAll(departments);
        }
        content.add(allUserNum);
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither a user nor a department, in practice the trailing count, maps
        // to ITEM_ALL_USER_NUM.
        if (content.get(position) instanceof CompanyUserInfo) {
            return ITEM_USER_INFO;
        } else if(content.get(position) instanceof SubDepartments){
            return ITEM_DEPARTMENT_INFO;
        } else {
            return ITEM_ALL_USER_NUM;
        }
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == ITEM_USER_INFO) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hst_item_staff, viewGroup,false);
            return new ViewHolderAboutStaff(view);
        } else if(type == ITEM_DEPARTMENT_INFO){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hst_item_department, viewGroup,false);
            return new ViewHolderAboutDepartment(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hst_item_show_all_user_num, viewGroup,false);
            return new ViewHolerAboutAllNum(view);
        }
    }

    /**
     * Sets the mode first, then rebinds every row so that check boxes appear or hide to match it.
     */
    public void notifyDataSetChanged(boolean isCheck) {
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is refreshed on every bind and is the only way the holder listeners find their
        // entry, so the list must be rebound after content changes shift positions.
        holder.itemView.setTag(position);

        if (getItemViewType(position) == ITEM_USER_INFO) {
            onBindStaffViewHolder(holder, position);
        } else if(getItemViewType(position) == ITEM_DEPARTMENT_INFO){
            onBindDepartmentViewHolder(holder, position);
        } else {
            onBindAllNumViewHolder(holder, position);
        }
    }

    public void onBindStaffViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderAboutStaff viewHolderAboutStaff = (ViewHolderAboutStaff) holder;
        CompanyUserInfo companyUserInfo = (CompanyUserInfo) content.get(position);
        viewHolderAboutStaff.contactsStaffName.setText(companyUserInfo.getDisplayName());

        // check user collection
        if (InstantMeetingOperation.getInstance().isCollected(companyUserInfo.getUserId())) {
            viewHolderAboutStaff.contactsMycollectionIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolderAboutStaff.contactsMycollectionIcon.setVisibility(View.INVISIBLE);
        }

        // 选中用户
        if (isCheck) {
            // Membership in the singleton's selection list decides the box state; this row has no
            // ignoreCheck guard, so a setChecked that changes the state also runs the holder's
            // check listener.
            viewHolderAboutStaff.addUserView.setVisibility(View.VISIBLE);
            // 是否在选中列表
            boolean isSelected = InstantMeetingOperation.getInstance().getSelectUserData().contains(content.get(position));
            if (isSelected) {
                viewHolderAboutStaff.addUserView.setChecked(true);
            } else {
                viewHolderAboutStaff.addUserView.setChecked(false);
            }
        } else {
            viewHolderAboutStaff.addUserView.setVisibility(View.GONE);
        }

        // 用户是否在线
        switch (companyUserInfo.isMeetingState()) {
            case USER_ONLINE:
                viewHolderAboutStaff.contactsStaffStatus.setImageResource(R.drawable.state_online);
                break;
            case USER_ON_MEETING:
                viewHolderAboutStaff.contactsStaffStatus.setImageResource(R.drawable.state_meeting);
                break;
            case USER_OFFLINE:
                viewHolderAboutStaff.contactsStaffStatus.setImageResource(R.drawable.state_offline);
                break;
        }
    }

    public void onBindDepartmentViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderAboutDepartment viewHolderAboutDepartment = (ViewHolderAboutDepartment)holder;
        SubDepartments subDepartments = (SubDepartments)content.get(position);
        viewHolderAboutDepartment.contactsDepartmentName.setText(subDepartments.getDepName());
        // Shows the department's user count from the singleton in parentheses, e.g. "(12)".
        viewHolderAboutDepartment.departmentNumber.setText("("+InstantMeetingOperation.getInstance().getDepUserNumberByID(subDepartments.getDepId())+")");

        if(isCheck) {
            viewHolderAboutDepartment.addGroupView.setVisibility(View.VISIBLE);
            //是否处于选中状态
            boolean isChecked = selectAllPerson(content.get(position));
            // Suppresses the check listener while the box is synced to the computed state, so
            // binding alone never adds or removes users.
            viewHolderAboutDepartment.ignoreCheck = true;
            if(isChecked) {
                viewHolderAboutDepartment.addGroupView.setChecked(true);
            } else {
                viewHolderAboutDepartment.addGroupView.setChecked(false);
            }
            viewHolderAboutDepartment.ignoreCheck = false;
        } else {
            viewHolderAboutDepartment.addGroupView.setVisibility(View.GONE);
        }

    }

    public void onBindAllNumViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolerAboutAllNum viewHolerAboutAllNum = (ViewHolerAboutAllNum) holder;

        // Unboxes the Integer entry; a count of 0 hides the label, and 5 shows "共5人".
        if((int)content.get(position) == 0) {
            viewHolerAboutAllNum.allNum.setVisibility(View.GONE);
        } else {
            viewHolerAboutAllNum.allNum.setVisibility(View.VISIBLE);
            viewHolerAboutAllNum.allNum.setText("共"+content.get(position)+"人");
        }
    }

    /**
     * Rebuilds content in the same order as the four-argument constructor but does not notify, so
     * the caller must refresh the list itself. The count entry is appended even when it is null,
     * and getItemViewType still treats it as a count row.
     */
    public void updateData(List<SubDepartments> mSubDepartments,
                           List<CompanyUserInfo> mCompanyUserInfos,
                           Integer allUserNum) {
        content.clear();
        if(mCompanyUserInfos != null) {
            content.addAll(mCompanyUserInfos);
        }

        if(mSubDepartments != null) {
            content.addAll(mSubDepartments);
        }

        content.add(allUserNum);
    }

    /**
     * Finds the user's row by identity or by equal user id. On an id match it copies the new
     * meeting state onto the stored entry, then redraws only that row. If no row matches, nothing
     * is redrawn.
     */
    public void updateItem(CompanyUserInfo companyUserInfo) {
        if (content == null || content.isEmpty()) {
            return;
        }

        int position = -1;
        for (int index = 0; index < content.size(); index++) {
            Object object = content.get(index);
            if (object instanceof CompanyUserInfo) {
                // The same instance already carries the new state, so no copy is needed before
                // redrawing.
                if (object == companyUserInfo) {
                    position = index;
                    break;
                }
                CompanyUserInfo userInfo = (CompanyUserInfo) object;
                if (userInfo.getUserId() == companyUserInfo.getUserId()) {
                    userInfo.setMeetingState(companyUserInfo.isMeetingState());
                    position = index;
                    break;
                }
            }
        }

        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    // 查询该部门下是否所有用户均被选中
    private boolean selectAllPerson(Object object) {
        // Collects every user under the department into a fresh list and counts how many of them
        // share a user id with a selected user. The result is true only when the count is non-zero
        // and equals the department size: 3 of 3 selected gives true, 2 of 3 gives false, and an
        // empty department gives false.
        ArrayList<CompanyUserInfo> selectCompanyUserInfos = InstantMeetingOperation.getInstance().getSelectUserData();

        SubDepartments subDepartments = (SubDepartments)object;
        ArrayList<CompanyUserInfo> companyUserInfos = InstantMeetingOperation.getInstance().
                queryAllChildByParentId(new ArrayList<>(), subDepartments);

        int selectCount = 0;
        for(CompanyUserInfo userInfo:companyUserInfos) {
            for(CompanyUserInfo selectCompanyUserInfo:selectCompanyUserInfos) {
                if(userInfo.getUserId() == selectCompanyUserInfo.getUserId()) {
                    selectCount++;
                    break;
                }
            }
        }
        return (selectCount != 0) && (selectCount == companyUserInfos.size());
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 数据超过提示弹框
    private void showImKnowDialog() {
        // Shown when the singleton refuses an add. Only the right button is visible, and it just
        // dismisses the dialog.
        new DoubleButtonDialog(context)
                .setTitle(context.getString(R.string.hst_warn))
                .hideLeftButton()
                .setContentData(context.getString(R.string.hst_contacts_over_limit))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setRightButtonText(context.getString(R.string.hst_i_know))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).initShow();
    }

    class ViewHolderAboutStaff extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contactsStaffName;
        ImageView contactsStaffStatus;
        ImageView contactsMycollectionIcon;
        LinearLayout itemStaff;
        CheckBox addUserView;

        View view;

        public ViewHolderAboutStaff(View itemView) {
            super(itemView);

            if(itemView == null) {
                return;
            }

            findView(itemView);

            this.view = itemView;
            // Taps are taken on the inner layout, and the box itself is not clickable, so its
            // state changes only through onClick or through binding.
            itemStaff.setOnClickListener(this);
            addUserView.setClickable(false);

            // The work is posted to the main thread and reads the position from the tag when it
            // runs. If an add is refused, the dialog is shown and the box is unchecked, which
            // re-enters this listener with false and calls removeSelectUserData for that user.
            addUserView.setOnCheckedChangeListener((buttonView, isChecked) -> HandlerUtils.postToMain(() -> {
                if (isChecked) {
                    boolean isOk = InstantMeetingOperation.getInstance().
                            addSelectUserData((CompanyUserInfo) content.get((int) view.getTag()));
                    if (!isOk) {
                        showImKnowDialog();
                        addUserView.setChecked(false);
                    }
                } else {
                    InstantMeetingOperation.getInstance().removeSelectUserData((CompanyUserInfo) content.get((int) view.getTag()));
                }
                if (onItemCheckListener != null) {
                    onItemCheckListener.onCheckChange();
                }
            }));

        }

        private void findView(View itemView) {
            contactsStaffName = itemView.findViewById(R.id.contacts_staff_name);
            contactsStaffStatus = itemView.findViewById(R.id.contacts_staff_status);
            contactsMycollectionIcon = itemView.findViewById(R.id.contacts_my_collection_iv);
            itemStaff = itemView.findViewById(R.id.item_staff_ll);
            addUserView = itemView.findViewById(R.id.cb_add_user);
        }

        @Override
        public void onClick(View v) {
            int position = (int) view.getTag();
            if(isCheck) {
                // In check mode the tap toggles the box and lets the check listener do the
                // selection work; otherwise the entry and its view type go to the click listener.
                addUserView.setChecked(!addUserView.isChecked());
            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(content.get(position), ContactAdapter.this.getItemViewType(position));
                }
            }
        }

    }

    class ViewHolderAboutDepartment extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView contactsDepartmentName;
        TextView departmentNumber;
        LinearLayout itemDepartment;
        CheckBox addGroupView;
        /**
         * Set by binding and by the refused-add path so that a programmatic setChecked does not
         * run the selection logic.
         */
        boolean ignoreCheck = false;

        View view;

        public ViewHolderAboutDepartment(View itemView) {
            super(itemView);

            if(itemView == null) {
                return;
            }

            findView(itemView);

            this.view = itemView;
            // The whole row is clickable here, and the tap always goes to the click listener
            // whatever the check mode.
            itemView.setOnClickListener(this);

            addGroupView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (ignoreCheck) {
                    return;
                }
                HandlerUtils.postToMain(() -> {
                ArrayList<CompanyUserInfo> companyUserInfoArrayList = new ArrayList<>();

                // Gathers every user beneath the tagged department, so the department is added or
                // removed as one batch.
                ArrayList<CompanyUserInfo> selectCompanyUserInfos = InstantMeetingOperation.getInstance().
                        queryAllChildByParentId(companyUserInfoArrayList,
                                (SubDepartments) content.get((int) view.getTag()));

                // On success the department is recorded once in selectedItems. On refusal the box
                // is unchecked without running the remove branch, so earlier selections stay.
                if(isChecked) {
                    // Adds the whole batch in one call; false means the singleton refused it and
                    // the dialog is shown.
                    boolean isOk = InstantMeetingOperation.getInstance().
                            addSelectUserData(selectCompanyUserInfos);
                    if(isOk) {
                        if(!selectedItems.contains(content.get((int) view.getTag()))) {
                            selectedItems.add(content.get((int) view.getTag()));
                        }
                    } else {
                        showImKnowDialog();
                        ignoreCheck = true;
                        addGroupView.setChecked(false);
                        ignoreCheck = false;
                        selectedItems.remove(content.get((int) view.getTag()));
                    }
                } else {
                    // Removes every user under the department, including users who were selected
                    // one by one.
                    InstantMeetingOperation.getInstance().removeSelectUserData(selectCompanyUserInfos);
                    selectedItems.remove(content.get((int) view.getTag()));
                }
                if (onItemCheckListener != null) {
                    onItemCheckListener.onCheckChange();
                }
                });
            });
        }

        private void findView(View itemView) {
            contactsDepartmentName = itemView.findViewById(R.id.contacts_department_name);
            itemDepartment = itemView.findViewById(R.id.item_department_ll);
            addGroupView = itemView.findViewById(R.id.cb_add_group);
            departmentNumber = itemView.findViewById(R.id.tv_department_number);
        }

        @Override
        public void onClick(View v) {
            int position = (int) view.getTag();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(content.get(position), ContactAdapter.this.getItemViewType(position));
            }
        }

    }

    /**
     * Holds only the total-count label drawn by onBindAllNumViewHolder.
     */
    class ViewHolerAboutAllNum extends RecyclerView.ViewHolder{
        TextView allNum;

        View view;

        public ViewHolerAboutAllNum(View itemView) {
            super(itemView);

            if(itemView == null) {
                return;
            }

            allNum = itemView.findViewById(R.id.item_all_user_num);
            this.view = itemView;
        }
    }

    /**
     * Called after each user or department check change, once the singleton's selection has been
     * updated.
     */
    public interface OnItemCheckListener {
        void onCheckChange();
    }

    /**
     * Receives the content entry and its view type, so the caller can cast the entry to
     * CompanyUserInfo or SubDepartments.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object, int type);
    }
}
