/*
 * Keeps one shared, in-memory store of a company's user list, the local user, a department tree
 * with per-department user counts, groups, collected users and the users currently selected for an
 * instant meeting. User lists arrive in batches through addCompanyUserData; the batch flagged as
 * last, once a department tree has been set, triggers a pass that drops invalid and local entries,
 * copies online states in and recomputes department counts. Later online-state changes are written
 * into the stored users and pushed to Observable observers. Most reads and writes of the user and
 * selection lists hold one static lock, so callers on different threads see whole updates.
 */
package com.drabefen.manager.model.Instantmeeting;

import android.util.SparseIntArray;

import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

public class InstantMeetingOperation extends Observable {

    /**
     * Guards companyUserData, selectUserData and groupData; static, so it is the same monitor for
     * the single instance and for every method that takes it.
     */
    private static final Object companyUserDataLock = new Object();

    private List<CompanyUserInfo> companyUserData;

    private List<GroupDto.GroupInfo> groupData;

    private ArrayList<CompanyUserInfo> selectUserData;

    private List<CompanyUserInfo> collectionUserData;

    private CompanyUserInfo localUser;

    private DepartmentResultDto.SubDepartments subDepartments;

    /**
     * Department id to number of users in that department plus all its sub-departments, filled by
     * statisticsDepartment and read through getDepUserNumberByID.
     */
    private Map<Integer, Integer> depUserNumber;

    /**
     * Set to true by either addSelectUserData overload and reset to false by clearSelectUserData
     * and release.
     */
    private Boolean selectState = false;

    public static final String TYPE_EXTERNAL = "External";

    public static final String TYPE_GROUP = "Group";

    public static final String TYPE_COLLECTION = "Collection";


    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * built object.
     */
    private static volatile InstantMeetingOperation instance;

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static InstantMeetingOperation getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingOperation.class) {
                if (instance == null) {
                    instance = new InstantMeetingOperation();
                }
            }
        }
        return instance;
    }


    private InstantMeetingOperation() {
        companyUserData = new Vector<>();
        collectionUserData = new ArrayList<>();
        depUserNumber = new HashMap<>();
        selectUserData = new ArrayList<>();
    }


    /**
     * Appends a batch, moves the entry whose id matches userId out of the list into localUser, and
     * on the last batch runs the cleanup and counting pass. setDepartmentData must be called
     * before the batch with isEnd true, or no counts are computed for this load.
     */
    public void addCompanyUserData(List<CompanyUserInfo> data, String userId, boolean isEnd) {
        if (companyUserData == null) {
            companyUserData = new Vector<>();
        }
        synchronized (companyUserDataLock) {
            // A userId that is not a decimal integer makes parseInt throw NumberFormatException
            // before the batch is added.
            int userID = Integer.parseInt(userId);
            companyUserData.addAll(data);
            Iterator<CompanyUserInfo> iterator = companyUserData.iterator();
            while (iterator.hasNext()) {
                CompanyUserInfo userInfo = iterator.next();
                if (userInfo.getUserId() == userID) {
                    localUser = userInfo;
                    // The list is changed through remove rather than the iterator, so the loop
                    // breaks right away and the iterator is never advanced again.
                    companyUserData.remove(userInfo);
                    break;
                }
            }
        }

        if (isEnd && companyUserData != null && subDepartments != null) {
            synchronized (companyUserDataLock) {
                processingEndSteps();
            }
        }
    }

    /**
     * Runs under companyUserDataLock from addCompanyUserData. Users are tallied per department
     * into a SparseIntArray, and that tally is rolled up the department tree.
     */
    private void processingEndSteps() {
        SparseIntArray userDepartment = new SparseIntArray();
        if (companyUserData == null || subDepartments == null) {
            return;
        }
        long localUserID;
        // With no local user the id 0 is used, and users with id 0 are dropped anyway by the id <=
        // 0 test below.
        if (null == localUser) {
            localUserID = 0;
        } else {
            localUserID = localUser.getUserId();
        }
        HashMap<Long, OnlineUserInfo> onlineList = InstantMeetingModel.getInstance().getOnlineMap();
        // Walks from the end so that remove(i) only shifts entries already visited and none is
        // skipped.
        for (int i = companyUserData.size() - 1; i >= 0; i--) {
            CompanyUserInfo vo = companyUserData.get(i);
            if (localUserID == vo.getUserId() || vo.getUserId() <= 0) {
                companyUserData.remove(i);
                continue;
            }
            if (onlineList != null) {
                OnlineUserInfo info = onlineList.get(vo.getUserId());
                if (info != null) {
                    vo.setMeetingState(info.getUserState());
                }
            }
            // SparseIntArray.get returns 0 for a missing key, so a first user in a department
            // stores 1 and later ones add to it.
            int number = userDepartment.get(vo.getDepId());
            if (0 == number) {
                userDepartment.put(vo.getDepId(), 1);
            } else {
                number++;
                userDepartment.put(vo.getDepId(), number);
            }
        }
        statisticsDepartment(subDepartments, userDepartment);
    }

    /**
     * Post-order sum over the tree: a department's count is its own users plus the returned totals
     * of its children, and each node is stored in depUserNumber. Example: department 1 has 2 users
     * and one child, department 2, with 3 users; this stores 2 to 3 and 1 to 5 and returns 5.
     */
    private int statisticsDepartment(DepartmentResultDto.SubDepartments department, SparseIntArray userDepartment) {
        if (null == department) {
            return 0;
        }
        int number = userDepartment.get(department.getDepId());
        if (null != department.getSubDepartments()) {
            for (DepartmentResultDto.SubDepartments subDepartment : department.getSubDepartments()) {
                number += statisticsDepartment(subDepartment, userDepartment);
            }
        }
        depUserNumber.put(department.getDepId(), number);
        return number;
    }

    /**
     * Only the first user with a matching id is updated, and observers receive that
     * CompanyUserInfo as the argument. Nothing is notified when no id matches.
     */
    public void updateCompanyUserState(OnlineUserInfo onlineUserInfo) {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            Iterator<CompanyUserInfo> iterator = companyUserData.iterator();
            while (iterator.hasNext()) {
                CompanyUserInfo user = iterator.next();
                if (user.getUserId() == onlineUserInfo.getUserId()) {
                    user.setMeetingState(onlineUserInfo.getUserState());
                    setChanged();
                    notifyObservers(user);
                    break;
                }
            }
        }
    }


    public CompanyUserInfo queryUserByID(long userId) {
        synchronized (companyUserDataLock) {
            if (companyUserData != null) {
                for (CompanyUserInfo user : companyUserData) {
                    if (user.getUserId() == userId) {
                        return user;
                    }
                }
            }
        }
        return null;
    }

    // 根据部门得到部门下所有成员
    public List<CompanyUserInfo> queryUserByDepartmentID(int departmentId) {
        List<CompanyUserInfo> data = new ArrayList<>();
        synchronized (companyUserDataLock) {
            if (companyUserData != null) {
                for (CompanyUserInfo userInfo : companyUserData) {
                    if (userInfo.getDepId() == departmentId) {
                        data.add(userInfo);
                    }
                }
            }
        }

        return data;
    }

    //获取部门下所有成员，包括子部门的成员
    public ArrayList<CompanyUserInfo> queryAllChildByParentId(ArrayList<CompanyUserInfo> child, DepartmentResultDto.SubDepartments parent) {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            if (parent != null) {
                for (CompanyUserInfo userDto : companyUserData) {
                    if (parent.getDepId() == userDto.getDepId()) {
                        child.add(userDto);
                    }
                }

                if (parent.getSubDepartments() != null) {
                    for (DepartmentResultDto.SubDepartments dept : parent.getSubDepartments()) {
                        queryAllChildByParentId(child, dept);
                    }
                }
            }
            return child;
        }
    }

    /**
     * Returns true both when the user is newly added and when a user with the same id is already
     * selected. It returns false only when adding would go past the limit.
     */
    public boolean addSelectUserData(CompanyUserInfo selectUserInfo) {
        selectState = true;
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo userInfo : selectUserData) {
                if (selectUserInfo.getUserId() == userInfo.getUserId()) {
                    return true;
                }
            }
            //最多选择100人
            if (selectUserData.size() + 1 <= 100) {
                if (!selectUserData.contains(selectUserInfo)) {
                    selectUserData.add(selectUserInfo);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Removes from the caller's list every user whose id is already selected, so data is changed
     * even when the call then returns false. The limit is checked on what remains: 98 selected
     * plus 3 new gives 101, so nothing is added.
     */
    public boolean addSelectUserData(List<CompanyUserInfo> data) {
        selectState = true;
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        Iterator<CompanyUserInfo> iterator = data.iterator();
        synchronized (companyUserDataLock) {
            while (iterator.hasNext()) {
                CompanyUserInfo selectid = iterator.next();
                for (CompanyUserInfo selectUserInfo : selectUserData) {
                    if (selectid.getUserId() == selectUserInfo.getUserId()) {
                        iterator.remove();
                        break;
                    }
                }
            }

            //最多选择100人
            if (selectUserData.size() + data.size() <= 100) {
                if (selectUserData.isEmpty()) {
                    selectUserData.addAll(data);
                } else {
                    for (CompanyUserInfo selectid : data) {
                        if (!selectUserData.contains(selectid))
                            selectUserData.add(selectid);
                    }
                }
                return true;
            } else
                return false;
        }
    }

    /**
     * Returns 0 both when no counts exist yet and when the department id is unknown.
     */
    public int getDepUserNumberByID(int depID) {
        int value = 0;
        if (depUserNumber.isEmpty()) {
            return 0;
        }
        if (depUserNumber.get(depID) != null) {
            value = depUserNumber.get(depID);
        }
        return value;
    }

    /**
     * Compares ids only, and does not take the lock.
     */
    public boolean isCollected(long userId) {
        if (collectionUserData != null) {
            for (CompanyUserInfo user : collectionUserData) {
                if (userId == user.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first selected entry with the same id; remove(Object) finds it through
     * equals and the loop breaks straight after, so the iterator is not used again.
     */
    public void removeSelectUserData(CompanyUserInfo selectid) {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            for (Iterator<CompanyUserInfo> iterator = selectUserData
                    .iterator(); iterator.hasNext(); ) {
                CompanyUserInfo selectUserInfo = iterator.next();
                if (selectUserInfo.getUserId() == selectid.getUserId()) {
                    selectUserData.remove(selectUserInfo);
                    break;
                }
            }
        }
    }

    /**
     * Logs every current selection, then for each user passed in removes the first selected entry
     * with the same id. Users that are not selected are ignored.
     */
    public void removeSelectUserData(List<CompanyUserInfo> withoutselectdata) {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            for (Iterator<CompanyUserInfo> iterator = selectUserData.iterator(); iterator.hasNext(); ) {
                CompanyUserInfo info = iterator.next();
                Logger.info("KCH123", "选择的数据有" + info.getDisplayName());
            }

            for (CompanyUserInfo userInfo : withoutselectdata) {
                for (Iterator<CompanyUserInfo> iterator = selectUserData.iterator(); iterator.hasNext(); ) {
                    CompanyUserInfo selectUserInfo = iterator.next();
                    if (selectUserInfo.getUserId() == userInfo.getUserId()) {
                        Logger.info("KCH123", "移除的数据" + selectUserInfo.getDisplayName());
                        selectUserData.remove(selectUserInfo);
                        break;
                    }
                }
            }
        }
    }

    public void clearSelectUserData() {
        selectState = false;
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            selectUserData.clear();
        }
    }

    public void clearCompanyUserData() {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            companyUserData.clear();
        }
    }

    /**
     * Compares with equals on each group's own type, so every stored group must have a non-null
     * type.
     */
    public List<GroupDto.GroupInfo> queryGroupByType(String type) {
        List<GroupDto.GroupInfo> data = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo groupDto : groupData) {
                if (groupDto.getType().equals(type)) {
                    data.add(groupDto);
                }
            }
        }
        return data;
    }


    /**
     * Returns the stored list itself rather than a copy; the lock covers only the read of the
     * field.
     */
    public List<CompanyUserInfo> getCompanyUserData() {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            return companyUserData;
        }
    }

    public DepartmentResultDto.SubDepartments getDepartmentData() {
        return subDepartments;
    }

    /**
     * Same filter as queryGroupByType(TYPE_GROUP).
     */
    public List<GroupDto.GroupInfo> getGroupData() {
        List<GroupDto.GroupInfo> data = new ArrayList<>();
        if (groupData != null) {
            for (GroupDto.GroupInfo groupDto : groupData) {
                if (groupDto.getType().equals(TYPE_GROUP)) {
                    data.add(groupDto);
                }
            }
        }
        return data;
    }

    /**
     * Returns the live selection list, so changes made by the caller change the stored selection.
     */
    public ArrayList<CompanyUserInfo> getSelectUserData() {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            return selectUserData;
        }
    }

    /**
     * When delay is true, each collected user takes the meeting state of the company user with the
     * same id before the list is returned. Collected users with no match keep their old state.
     */
    public List<CompanyUserInfo> getCollectionUserData(boolean delay) {
        if (delay) {
            // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
            synchronized (companyUserDataLock) {
                for (CompanyUserInfo collection : collectionUserData) {
                    for (CompanyUserInfo companyUser : companyUserData) {
                        if (collection.getUserId() == companyUser.getUserId()) {
                            collection.setMeetingState(companyUser.isMeetingState());
                            break;
                        }
                    }
                }
            }
        }
        return collectionUserData;
    }

    public CompanyUserInfo getLocalUser() {
        return localUser;
    }

    public void setDepartmentData(DepartmentResultDto.SubDepartments subDepartments) {
        this.subDepartments = subDepartments;
    }

    public void setGroupData(List<GroupDto.GroupInfo> groups) {
        this.groupData = groups;
    }

    public void setCollectionUserData(List<CompanyUserInfo> companyUserData) {
        this.collectionUserData = companyUserData;
    }

    public void setLocalUser(CompanyUserInfo localUser) {
        this.localUser = localUser;
    }

    public Boolean getSelectState() {
        return selectState;
    }

    public void setSelectState(Boolean selectState) {
        this.selectState = selectState;
    }

    /**
     * Copies meeting state from company users onto the given users, matched by id, and returns the
     * same list. The caller must pass an ArrayList, or the cast throws ClassCastException.
     */
    public ArrayList<CompanyUserInfo> updateUserDataState(List<CompanyUserInfo> CollectionUnselected) {
        // 遍历之前添加一把锁，防止在删除集合的时刻过来更新数据，导致数组越界
        synchronized (companyUserDataLock) {
            for (CompanyUserInfo userData : CollectionUnselected) {
                for (CompanyUserInfo companyUserInfo : companyUserData) {
                    if (userData.getUserId() == companyUserInfo.getUserId()) {
                        userData.setMeetingState(companyUserInfo.isMeetingState());
                        break;
                    }
                }
            }
            return (ArrayList<CompanyUserInfo>) CollectionUnselected;
        }
    }

    public Map<Integer, Integer> getDepUserNumber() {
        return depUserNumber;
    }

    /**
     * Clears the stored collections in place, so a group or collection list handed in through a
     * setter is emptied for its other holders too. localUser is left as it is.
     */
    public void release() {
        subDepartments = null;
        selectState = false;
        synchronized (companyUserDataLock) {
            if (null != companyUserData) {
                companyUserData.clear();
            }
            if (null != groupData) {
                groupData.clear();
            }
            if (null != selectUserData) {
                selectUserData.clear();
            }
        }
        if (null != collectionUserData) {
            collectionUserData.clear();
        }
        if (null != depUserNumber) {
            depUserNumber.clear();
        }
    }
}
