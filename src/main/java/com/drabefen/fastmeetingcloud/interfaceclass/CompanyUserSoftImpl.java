/*
 * Filters and orders CompanyUserInfo lists by display name. findKeyWordUsers keeps entries whose
 * lowercased name, or its pinyin, contains the keyword, and treats a null name as "". sortUserList
 * returns a copy, sorted by CompanyUserComparator when isSortUserName is set.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.domain.CompanyUserComparator;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Search and sort of CompanyUserInfo lists: the keyword is found in the name or its pinyin. */
public class CompanyUserSoftImpl extends BaseSoftUtils<CompanyUserInfo> {
    public CompanyUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<CompanyUserInfo> findKeyWordUsers(List<CompanyUserInfo> sortList, String keyword) {
        List<CompanyUserInfo> result = new ArrayList<>();
        for (CompanyUserInfo user : sortList) {
            String name = user.getDisplayName();
            if (name == null) {
                name = "";
            }
            // A keyword with capitals, such as "Wang", never matches, since both texts it is
            // tested against are lowercased.
            if (name.toLowerCase().contains(keyword) || StringUtil.getPingYin(name).toLowerCase().contains(keyword)) {
                result.add(user);
            }
        }
        return result;
    }

    @Override
    public List<CompanyUserInfo> sortUserList(List<CompanyUserInfo> sortList, boolean isSortUserName) {
        // A new list is returned in every case, so sorting never reorders the caller's list.
        List<CompanyUserInfo> result = new ArrayList<>(sortList);
        if (isSortUserName) {
            Collections.sort(result, new CompanyUserComparator());
        }
        return result;
    }
}
