/*
 * Filters and orders CallUserInfo lists. findKeyWordUsers keeps entries whose nickname, its pinyin
 * or the phone number contains the keyword. sortUserList returns a copy, ordered by
 * CallUserComparator when isSortUserName is set and in input order otherwise.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.domain.CallUserComparator;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.manager.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Search and sort of CallUserInfo lists: the keyword is found in the name or its pinyin, or the phone number. */
public class CallUserInfoSoftImpl extends BaseSoftUtils<CallUserInfo> {
    public CallUserInfoSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<CallUserInfo> findKeyWordUsers(List<CallUserInfo> sortList, String keyword) {
        List<CallUserInfo> result = new ArrayList<>();
        for (CallUserInfo user : sortList) {
            String name = user.userNickname;
            if (name == null) {
                name = "";
            }
            // Name and pinyin are lowercased before the match, but the keyword and phone number
            // are not, so the keyword must be lowercase to match names. Digits match either way:
            // "138" finds any number containing 138. A null phone number only skips that test.
            if (name.toLowerCase().contains(keyword) || StringUtil.getPingYin(name).toLowerCase().contains(keyword) || (user.userPhoneNumber != null && user.userPhoneNumber.contains(keyword))) {
                result.add(user);
            }
        }
        return result;
    }

    @Override
    public List<CallUserInfo> sortUserList(List<CallUserInfo> sortList, boolean isSortUserName) {
        List<CallUserInfo> result = new ArrayList<>(sortList);
        if (isSortUserName) {
            Collections.sort(result, new CallUserComparator());
        }
        return result;
    }
}
