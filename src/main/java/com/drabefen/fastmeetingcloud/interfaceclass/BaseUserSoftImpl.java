/*
 * Filters and orders BaseUser lists. findKeyWordUsers keeps users whose lowercased nickname, or
 * its pinyin form, contains the keyword. sortUserList returns a copy, ordered by pinyin under a
 * Chinese-locale collator when asked.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.model.BaseUser;

import java.text.Collator;
import java.util.Locale;
import com.drabefen.manager.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Search and sort of BaseUser lists: the keyword is found in the name or its pinyin. */
public class BaseUserSoftImpl extends BaseSoftUtils<BaseUser> {
    public BaseUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<BaseUser> findKeyWordUsers(List<BaseUser> sortList, String keyword) {
        List<BaseUser> result = new ArrayList<>();
        for (BaseUser user : sortList) {
            String name = user.getNickName();
            if (name == null) {
                name = "";
            }
            // Only the name side is lowercased, so the keyword must already be lowercase: "Li"
            // misses the name "Li", while "li" finds it. An empty keyword keeps every user, and a
            // null name is searched as "".
            if (name.toLowerCase().contains(keyword) || StringUtil.getPingYin(name).toLowerCase().contains(keyword)) {
                result.add(user);
            }
        }
        return result;
    }

    @Override
    public List<BaseUser> sortUserList(List<BaseUser> sortList, boolean isSortUserName) {
        // The copy leaves the caller's list untouched; with isSortUserName false it comes back in
        // the original order.
        List<BaseUser> result = new ArrayList<>(sortList);
        if (isSortUserName) {
            Collections.sort(result, (a, b) -> Collator.getInstance(Locale.CHINA).compare(StringUtil.getPingYin(a.getNickName()), StringUtil.getPingYin(b.getNickName())));
        }
        return result;
    }
}
