/*
 * Orders company users by display name in three tiers. Names starting with a special character go
 * last. Among the rest, names whose upper-cased pinyin does not begin with A–Z follow those that
 * do, and a Chinese-locale collator orders names within a tier. compare applies compareValidator
 * and calls compareCollationKey only on a tie; that method does the letter check before it
 * collates.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.StringUtil;
import com.drabefen.manager.util.ValidatorUtil;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CompanyUserComparator implements Comparator<CompanyUserInfo> {
    private Collator collator;

    public CompanyUserComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    private int compareCollationKey(CompanyUserInfo userInfo1, CompanyUserInfo userInfo2) {
        int result;
        String pinyin1 = StringUtil.getPingYin(userInfo1.getDisplayName()).toUpperCase();
        String pinyin2 = StringUtil.getPingYin(userInfo2.getDisplayName()).toUpperCase();
        // Tests the first pinyin character after upper-casing: pinyin starting with '3' counts as
        // a non-letter and sorts after pinyin starting with 'Z'.
        boolean nonLetter1 = pinyin1.charAt(0) < 'A' || pinyin1.charAt(0) > 'Z';
        boolean nonLetter2 = pinyin2.charAt(0) < 'A' || pinyin2.charAt(0) > 'Z';
        if (nonLetter1 && !nonLetter2) {
            result = 1;
        } else if (!nonLetter1 && nonLetter2) {
            result = -1;
        } else {
            // Reached when both names start with a letter or neither does, so the collator alone
            // decides the order.
            CollationKey collationKey1 = collator.getCollationKey(pinyin1);
            CollationKey collationKey2 = collator.getCollationKey(pinyin2);

            result = collationKey1.compareTo(collationKey2);
        }

        return result;
    }

    private int compareValidator(CompanyUserInfo userInfo1, CompanyUserInfo userInfo2) {
        String str1 = userInfo1.getDisplayName().substring(0, 1);
        String str2 = userInfo2.getDisplayName().substring(0, 1);
        boolean bool1 = ValidatorUtil.isSpecialChar(str1);
        boolean bool2 = ValidatorUtil.isSpecialChar(str2);
        if (bool1 && !bool2) {
            return 1;
        } else if (!bool1 && bool2) {
            return -1;
        } else {
            // Two special or two non-special first characters count as equal here, which hands the
            // pair on to the pinyin comparison.
            return 0;
        }
    }

    @Override
    public int compare(CompanyUserInfo userInfo1, CompanyUserInfo userInfo2) {
        int rel = 0;
        rel = compareValidator(userInfo1, userInfo2);
        if (rel == 0) {
            rel = compareCollationKey(userInfo1, userInfo2);
        }
        return rel;
    }

}
