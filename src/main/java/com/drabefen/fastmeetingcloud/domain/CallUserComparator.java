/*
 * Orders call users by nickname in two steps: names whose first character counts as special sort
 * after the others. Ties are then broken by comparing the lower-cased pinyin of the whole nickname
 * with a Chinese-locale collator. compare runs the special-character check first and collates only
 * when both names fall in the same group.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.StringUtil;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CallUserComparator implements Comparator<CallUserInfo> {
    private Collator collator;

    public CallUserComparator() {
        // One collator per comparator, reused for every comparison during a sort.
        collator = Collator.getInstance(Locale.CHINA);
    }

    private int compareCollationKey(CallUserInfo userInfo1, CallUserInfo userInfo2) {
        // Both keys come from lower-cased pinyin, so spellings that differ only in case, such as
        // "Li" and "li", give equal keys.
        String pinyin1 = StringUtil.getPingYin(userInfo1.userNickname).toLowerCase();
        String pinyin2 = StringUtil.getPingYin(userInfo2.userNickname).toLowerCase();
        CollationKey collationKey1 = collator.getCollationKey(pinyin1);
        CollationKey collationKey2 = collator.getCollationKey(pinyin2);
        return collationKey1.compareTo(collationKey2);
    }

    private int compareValidator(CallUserInfo userInfo1, CallUserInfo userInfo2) {
        String str1 = userInfo1.userNickname.substring(0, 1);
        String str2 = userInfo2.userNickname.substring(0, 1);
        boolean bool1 = ValidatorUtil.isSpecialChar(str1);
        boolean bool2 = ValidatorUtil.isSpecialChar(str2);
        // Returns 1 to put a special first character after a normal one; two specials or two
        // normals tie here and go on to collation.
        if (bool1 && !bool2) {
            return 1;
        } else if (!bool1 && bool2) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(CallUserInfo userInfo1, CallUserInfo userInfo2) {
        int rel = 0;
        rel = compareValidator(userInfo1, userInfo2);
        if (rel == 0) {
            rel = compareCollationKey(userInfo1, userInfo2);
        }
        return rel;
    }

}
