/*
 * Turns Android permission strings into localized labels and joins them into dialog text.
 * toLocalizedNames feeds the request rationale through joinPermissions, while
 * toLocalizedGroupNames feeds the denial hint through joinWithChineseComma. Both mappings skip
 * unknown permissions and keep each label once, in first-seen order.
 */
package app.permission;

import android.content.Context;

import com.pelletix.digitalhub.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionText {
    /**
     * Concatenates with no separator, so any spacing between labels has to come from the strings
     * themselves; null or empty input returns null, which buildPermissionSummary passes on as the
     * rationale.
     */
    public static String joinPermissions(List<String> permissionsNamed) {
        if (permissionsNamed == null || permissionsNamed.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : permissionsNamed) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Puts the ideographic comma only between names: ["A","B","C"] gives "A、B、C", a single name
     * comes back unchanged, and null or empty input gives an empty string.
     */
    public static String joinWithChineseComma(List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() != 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Both storage permissions map to one label and the contains check keeps it once, so
     * [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] yields the storage and camera
     * labels. Permissions outside the five cases, such as WRITE_SETTINGS, are dropped.
     * Deduplication compares label text, so two resources with identical text also merge.
     */
    public static List<String> toLocalizedNames(Context context, List<String> permissions) {
        List<String> named = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    String str = context.getString(R.string.storge_meeting_permisson);
                    if (!named.contains(str)) {
                        named.add(str);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    str = context.getString(R.string.audio_permisson);
                    if (!named.contains(str)) {
                        named.add(str);
                    }
                    break;
                case "android.permission.CAMERA":
                    str = context.getString(R.string.camera_permisson);
                    if (!named.contains(str)) {
                        named.add(str);
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    str = context.getString(R.string.alert_window_permisson);
                    if (!named.contains(str)) {
                        named.add(str);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    str = context.getString(R.string.install_apk_permisson);
                    if (!named.contains(str)) {
                        named.add(str);
                    }
                    break;
            }
        }

        return named;
    }

    /**
     * Uses a separate set of group labels from toLocalizedNames and also knows WRITE_SETTINGS, so
     * a denial hint can name a permission that the rationale left out; the list must be non-null
     * because the loop reads it directly.
     */
    public static List<String> toLocalizedGroupNames(Context context, List<String> permissions) {
        List<String> groups = new ArrayList<>();
        for (String permission : permissions) {
            String group;
            switch (permission) {
                case "android.permission.RECORD_AUDIO":
                    group = context.getString(R.string.common_permission_microphone);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    group = context.getString(R.string.common_permission_window);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    group = context.getString(R.string.common_permission_install);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    group = context.getString(R.string.common_permission_setting);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
                case "android.permission.CAMERA":
                    group = context.getString(R.string.common_permission_camera);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    group = context.getString(R.string.common_permission_storage);
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                    break;
            }
        }
        return groups;
    }
}
