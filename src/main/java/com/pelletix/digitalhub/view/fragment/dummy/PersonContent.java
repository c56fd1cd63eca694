/*
 * Builds the rows of the profile page. Three parallel 14-entry arrays, indexed by row number,
 * supply each row's label, icon and edit activity. getPersonContentByIndex reads the current
 * profile from ProfileModel and combines its values with those array entries into an immutable
 * PersonItem. The constructor chooses which row numbers appear: 0, 1 and 11 only when its flag is
 * true, then 12 and 13 in every case. A new PersonContent therefore reflects the profile as it is
 * at construction time.
 */
package com.pelletix.digitalhub.view.fragment.dummy;

import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.view.ChangeNameActivity;
import com.pelletix.digitalhub.view.ChangePwdActivity;
import com.pelletix.digitalhub.view.EditDisplayNameActivity;
import com.pelletix.digitalhub.view.EditEmailActivity;
import com.pelletix.digitalhub.view.EditHospitalActivity;
import com.pelletix.digitalhub.view.EditPhoneActivity;
import com.pelletix.digitalhub.view.PrivacyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的数据生成
 */
public class PersonContent {

    /**
     * Row labels. The position in this array is the row index used by getPersonContentByIndex, so
     * ICON_R_ID and ACTIVITY_EDIT_LIST must keep the same length and order.
     */
    public static final int[] DESCRIBE_R_ID = new int[] {
            R.string.person_detail_name,
            R.string.person_detail_email,
            R.string.person_detail_phone,
            R.string.person_detail_province,
            R.string.person_detail_city,
            R.string.person_detail_county,
            R.string.person_detail_hospital,
            R.string.person_detail_department,
            R.string.person_detail_position,
            R.string.person_detail_changepwd,
            R.string.person_detail_permission,
            R.string.person_detail_display_name,
            R.string.statement_title,//用户协议栏目
            R.string.privacy_title };//用户隐私栏目

    /**
     * Row icons, matched to DESCRIBE_R_ID by position.
     */
    public static final int[] ICON_R_ID = new int[] {
            R.drawable.icon_name,
            R.drawable.icon_email,
            R.drawable.icon_phone,
            R.drawable.icon_province,
            R.drawable.icon_city,
            R.drawable.icon_town,
            R.drawable.icon_hospital,
            R.drawable.icon_department,
            R.drawable.icon_position,
            R.drawable.icon_changepwd,
            R.drawable.icon_permission,
            R.drawable.icon_nickname,
            R.drawable.icon_statement,
            R.drawable.icon_privacy};

    /**
     * Activity a row opens, or null where the row has no edit screen (indices 3, 4, 5, 7, 8 and
     * 10). Rows 12 and 13 both map to PrivacyActivity.
     */
    public static final Class<?>[] ACTIVITY_EDIT_LIST = new Class[] {
            ChangeNameActivity.class,
            EditEmailActivity.class,
            EditPhoneActivity.class,
            null,
            null,
            null,
            EditHospitalActivity.class,
            null,
            null,
            ChangePwdActivity.class,
            null,
            EditDisplayNameActivity.class,
            PrivacyActivity.class,
            PrivacyActivity.class
            };

    /**
     * Rows in display order. They are filled only by the constructor, and getITEMS hands this same
     * list to callers.
     */
    private List<PersonItem> ITEMS = new ArrayList<>();

    /**
     * A true flag gives five rows (0, 1, 11, 12, 13) and a false flag gives two (12, 13). When
     * ProfileModel has no data, getPersonContentByIndex returns null, so the added entries are
     * null.
     */
    public PersonContent(boolean isNtidLogin) {
        if (isNtidLogin){
            addItem(createPersonItem(0));
            addItem(createPersonItem(1));
            addItem(createPersonItem(11));
        }

        addItem(createPersonItem(12));
        addItem(createPersonItem(13));
    }

    private void addItem(PersonItem item) {
        ITEMS.add(item);
    }

    /**
     * An item representing one row of profile content.
     */
    public static class PersonItem {
        /**
         * Row number, and the position used to read the three static arrays.
         */
        public final int index;
        /**
         * Text shown for the row; toString returns it.
         */
        public final String content;
        public final int imgID;
        public final Class<?> target;
        public final int describeID;
        /**
         * String resource for the edit hint, or 0 for rows whose case sets none.
         */
        public final int hintID;

        /**
         * Taken from the profile each time a row is built, so every row of one PersonContent
         * carries the same three flags.
         */
        public final boolean emailPermission;
        public final boolean smsPermission;
        public final boolean phonePermission;

        /**
         * Whether the row reacts to taps. It is false for row 10 and, for rows 0 and 1, follows
         * the profile's NTID flag.
         */
        public final boolean click_able;

        /**
         * Parameters come in a different order from the fields (hintID before imgID), and callers
         * must follow this order.
         */
        public PersonItem(int index, String content, int hintID, int imgID, Class<?> target,
                          int describeID, boolean click_able,
                          boolean emailPermission, boolean smsPermission,
                          boolean phonePermission) {
            this.index = index;
            this.content = content;
            this.hintID = hintID;
            this.imgID = imgID;
            this.target = target;
            this.describeID = describeID;

            //是否可以点击
            this.click_able = click_able;
            this.emailPermission = emailPermission;
            this.smsPermission = smsPermission;
            this.phonePermission = phonePermission;

        }

        @Override
        public String toString() {
            return content;
        }
    }

    private PersonItem createPersonItem(int index) {
        return getPersonContentByIndex(index);
    }

    /**
     * 这个函数的逻辑上在于，index和描述文本是死的，但是context要实时的调用ProfileModel.getProfileData()实时生成
     */
    public static PersonItem getPersonContentByIndex(int index) {
        // The profile is read on every call, so a row always shows the latest stored values rather
        // than a snapshot.
        PersonData data = ProfileModel.getProfileData();

        String content = null;
        int hintID = 0;
        // Defaults for a row: it can be tapped and has no hint unless its case changes them.
        boolean click_able = true;

        // Without profile data no row is built, and none of the arrays is read.
        if (data == null) {
            return null;
        }

        switch (index) {
            case 0:
                // Name and email can be tapped only for non-NTID logins. The fragment passes the
                // same profile flag to the constructor, so rows 0 and 1 appear only in NTID mode,
                // and there they cannot be tapped.
                click_able = !data.isNtidLogin();
                content = data.getName();
                hintID = R.string.edit_name_hint;
                break;
            case 1:
                click_able = !data.isNtidLogin();
                content = data.getEmail();
                hintID = R.string.edit_email_hint;
                break;
            case 2:
                content = data.getPhoneNumber();
                hintID = R.string.edit_phone_hint;
                break;
            case 3:
                content = data.getProvince();
                hintID = R.string.edit_province_hint;
                break;
            case 4:
                content = data.getCity();
                hintID = R.string.edit_city_hint;
                break;
            case 5:
                content = data.getCounty();
                hintID = R.string.edit_county_hint;
                break;
            case 6:
                content = data.getHospitalName();
                hintID = R.string.edit_hospital_hint;
                break;
            case 7:
                content = data.getDepartmentName();
                hintID = R.string.edit_department_hint;
                break;
            case 8:
                content = data.getTitle();
                hintID = R.string.edit_title_hint;
                break;
            case 9:
                // The password row shows fixed text instead of a profile value.
                content = "点击修改账号密码";
                hintID = R.string.person_changepwd_hint;
                break;
            case 10:
                // The permission row shows nothing and cannot be tapped; it keeps hint 0.
                content = "";
                click_able = false;
                break;
            case 11:
                // The display name row sets no hint, so hintID stays 0.
                content = data.getDisplayName();
                break;
            case 12:
                // Rows 12 and 13 show fixed prompt text and keep the clickable default.
                content = "点击查看用户协议";
                break;
            case 13://隐私政策
                content = "点击查看示例公司隐私政策";
                break;
        }
        // An index outside 0–13 matches no case, but the array reads here then throw
        // ArrayIndexOutOfBoundsException. Valid row numbers are therefore bounded by the array
        // length, which is 14.
        PersonItem item = new PersonItem(index, content, hintID, ICON_R_ID[index],ACTIVITY_EDIT_LIST[index],
                DESCRIBE_R_ID[index], click_able, data.isEmailPermission(), data.isSmsPermission(),
                data.isPhonePermission());

        return item;
    }

    public List<PersonItem> getITEMS() {
        // Returns the internal list itself, so changes made by a caller affect this object.
        return ITEMS;
    }
}
