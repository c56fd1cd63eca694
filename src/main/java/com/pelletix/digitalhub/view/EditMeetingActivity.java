/*
 * Runs the screen that creates a new meeting or edits an existing one. A MeetingItem is either
 * decoded from the "MeetingIndex" JSON extra (edit) or seeded from the user profile (create), then
 * shown in the form and changed through wheel pickers, switches and child activities, and finally
 * sent as a parameter map to a create or edit endpoint. Every network call goes through
 * RequestManager and comes back to onMessageReceived, which dispatches on the method name, caches
 * option lists in fields and often chains the next call. The meeting field is the shared state
 * that pickers write and editDone reads, while the visible TextViews mirror it and are what
 * validation checks. The initialLoad and pickOnLoad flags decide whether a freshly loaded list
 * opens a picker or only fills the cache.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seldevan.pickDialog.DoubleWheelSelectDialog;
import com.seldevan.pickDialog.singleWheelSelectDialog;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.MeetingSettings;
import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.AlarmUtil;
import com.pelletix.digitalhub.Util.NamedEntity;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.CheckTimeResponseBean;
import com.pelletix.digitalhub.model.bean.response.CreatMeetingResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetAccessTokenBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetDivisionOrDeptResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetMaxCountResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetProductsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetTreatAreaResponseBean;
import com.pelletix.digitalhub.model.bean.response.SelectItem;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.widget.AudioPickerDialog;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

import app.nav.IntentNavigator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;
import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * Implements three callback interfaces so that pickers and switches can report back without extra
 * classes: TimeSelector calls handle with the chosen start time, DoubleWheelSelectDialog calls
 * onSelected(int, int) with the duration wheels, and every meeting Switch attached in initViews
 * calls onCheckedChanged.
 */
public class EditMeetingActivity extends HttpActivity implements TimeSelector.ResultHandler,
        CompoundButton.OnCheckedChangeListener, DoubleWheelSelectDialog.OnSelectListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.meeting_edit_name)
    EditText name;
    @BindView(R.id.meeting_edit_area)
    RelativeLayout areaLayout;
    @BindView(R.id.meeting_edit_product)
    RelativeLayout productLayout;
    @BindView(R.id.meeting_edit_area_content)
    TextView areaTextView;
    @BindView(R.id.meeting_edit_product_content)
    TextView productTextView;
    @BindView(R.id.meeting_edit_start_content)
    TextView startTextView;
    @BindView(R.id.meeting_edit_duration_content)
    TextView durationTextView;
    @BindView(R.id.meeting_edit_maxCount_content)
    TextView maxCountTextView;
    @BindView(R.id.meeting_edit_duration_checked)
    ImageView durationChecked;
    @BindView(R.id.meeting_edit_start_checked)
    ImageView startChecked;
    /**
     * Turning this switch on locks the public switch off, and on create it also forces the live
     * type 4 with a fixed max count of "50" (see onCheckedChanged).
     */
    @BindView(R.id.meeting_edit_isTeachOfSuffer_switch)
    Switch isTeachOfSufferSwitch;
    @BindView(R.id.meeting_edit_setpassword_switch)
    Switch setPasswordSwitch;
    @BindView(R.id.meeting_edit_setpassword_layout)
    RelativeLayout setpasswordLayout;
    /**
     * Password text is sent as hostKey only for types 2, 4 and the default branch in editDone; for
     * type 4 with teach-of-suffer on, validateInput requires 1 to 10 characters.
     */
    @BindView(R.id.meeting_edit_password_edit)
    EditText password;
    @BindView(R.id.meeting_edit_password_layout)
    RelativeLayout passwordLayout;
    /**
     * Holds the meeting code that goes with the chosen id type; it is made read-only while the id
     * type is 0 and is checked for a prefix in validateInput.
     */
    @BindView(R.id.meeting_edit_idNumber_edit)
    EditText idNumberText;
    @BindView(R.id.meeting_edit_video_switch)
    Switch videoSwitch;
    @BindView(R.id.meeting_edit_video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.meeting_edit_audio_content)
    TextView audioTextView;
    @BindView(R.id.meeting_edit_audio)
    RelativeLayout audioLayout;
    @BindView(R.id.meeting_edit_public_switch)
    Switch publicSwitch;
    @BindView(R.id.meeting_edit_public_layout)
    RelativeLayout publicLayout;
    @BindView(R.id.meeting_edit_firstjoin_switch)
    Switch firstJoinSwitch;
    @BindView(R.id.meeting_edit_describe_edit)
    EditText describe;
    @BindView(R.id.meeting_edit_done)
    Button action_done;

    @BindView(R.id.meeting_edit_idType_content)
    TextView idTypeTextView;
    @BindView(R.id.meeting_edit_isinternal_switch)
    Switch isInternalSwitch;
    @BindView(R.id.meeting_edit_project_content)
    TextView projectTextView;
    @BindView(R.id.meeting_edit_division_content)
    TextView divisionTextView;
    @BindView(R.id.meeting_edit_dept_content)
    TextView deptTextView;
    @BindView(R.id.meeting_edit_subdept_content)
    TextView subDeptTextView;
    @BindView(R.id.meeting_edit_autoreply_switch)
    Switch autoreplySwitch;
    @BindView(R.id.meeting_edit_autoreply_layout)
    RelativeLayout autoreplyLayout;
    /**
     * Filled only by showNumberRangePicker with a value from 5 to 25; editDone reads the text as a
     * string and sends it only when it is not empty.
     */
    @BindView(R.id.meeting_edit_maxmember_edit)
    TextView maxmemberEdit;
    @BindView(R.id.meeting_edit_maxmember_layout)
    RelativeLayout maxmemberLayout;
    /**
     * Filled by showStringPicker with one of "4", "8", "12" or "24"; sent as cutOffTime for types
     * 2, 3 and 4 when not empty.
     */
    @BindView(R.id.meeting_edit_cutofftime_edit)
    TextView cutOffTimeEdit;
    @BindView(R.id.meeting_edit_cutofftime_layout)
    RelativeLayout cutOffTimeLayout;
    /**
     * Filled by showNumberRangePicker with 0 to 25; sent as minApplyCount only for type 1.
     */
    @BindView(R.id.meeting_edit_minmember_edit)
    TextView minmemberEdit;
    @BindView(R.id.meeting_edit_minmember_layout)
    RelativeLayout minmemberLayout;
    @BindView(R.id.meeting_edit_tutor_content)
    TextView tutorContent;
    @BindView(R.id.meeting_edit_tutor_layout)
    RelativeLayout tutorLayout;
    @BindView(R.id.meeting_edit_type_content)
    TextView typeTextView;
    @BindView(R.id.meeting_supplier_content)
    TextView supplierContent;
    @BindView(R.id.meeting_supplier_choose)
    RelativeLayout supplierChoose;

    /**
     * The compliance and confirm boxes are shown only on create, and the done button becomes
     * clickable only while both are checked (listeners set in onCreate).
     */
    @BindView(R.id.meeting_edit_compliance_checkbox)
    CheckBox complianceBox;
    @BindView(R.id.meeting_edit_confirm_checkbox)
    CheckBox confirmBox;
    @BindView(R.id.meeting_edit_compliance_layout)
    RelativeLayout complianceLayout;
    @BindView(R.id.meeting_edit_confirm_layout)
    RelativeLayout confirmLayout;

    /**
     * The single model every picker and switch writes into and editDone reads from; onCreate
     * replaces it with the decoded JSON when editing, otherwise the new instance is filled from
     * profile defaults.
     */
    private MeetingItem meeting = new MeetingItem();
    /**
     * Set to false only when onCreate finds the "MeetingIndex" extra. It selects create or edit
     * endpoints and parameters, adds ConfId to the time check, and blocks changes to type,
     * supplier, tutor (type 1) and max count (non-live) while editing.
     */
    private boolean isCreate = true;

    /**
     * Comma-joined speaker keys from the tutor search result (request code 1). It stays null until
     * a tutor is picked, and editDone sends it as confSpeaker for types 1 to 4.
     */
    private String confSpeaker;

    /**
     * The three treat-area fields run in parallel: index i of the names, options and checked
     * arrays describe the same entry. A non-empty names array marks the list as loaded, so pickers
     * open without a new request.
     */
    private String[] treatAreaNames = null;
    private ArrayList<NamedEntity> treatAreaOptions;
    private boolean[] treatAreaChecked;

    /**
     * Same parallel layout as the treat-area fields; productChecked is rebuilt by name each time
     * the list loads or the product picker returns.
     */
    private String[] productNames = null;
    private ArrayList<NamedEntity> productOptions;
    private boolean[] productChecked;

    /**
     * Max count choices for non-live types, loaded from "AvailableMaxCountType"; kept separate
     * from the live list because type 4 uses its own endpoint and values.
     */
    private String[] maxCountNames = null;
    private ArrayList<NamedEntity> maxCountOptions;

    /**
     * Max count choices for the live type 4, loaded from the live list endpoint the first time the
     * picker is opened for that type.
     */
    private String[] liveMaxCountNames = null;
    private ArrayList<NamedEntity> liveMaxCountOptions;

    /**
     * Each organisation level keeps an info list and a name list with matching indexes. A null
     * name list means that level has to be fetched from "GetCompanyStructure" before its picker
     * can open; picking a parent sets the child lists back to null.
     */
    private ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo> divisionList;
    private ArrayList<String> divisionNames = null;
    private ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo> deptList;
    private ArrayList<String> deptNames = null;
    private ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo> subDeptList;
    private ArrayList<String> subDeptNames = null;

    /**
     * True when a tap on the dept or subdept row started the fetch, so the response opens the
     * picker right away. It is false when a parent selection prefetches the child level, so the
     * response only fills the cache.
     */
    private boolean pickOnLoad = false;
    // While true, the area, product and max count lists are loaded one after another without opening pickers
    private boolean initialLoad = true;
    /**
     * Both flags mirror the two create-only check boxes; the done button is enabled only when both
     * are true.
     */
    private boolean complianceChecked = false;
    private boolean confirmChecked = false;

    /**
     * Becomes true when the id type is set to 1 or 2 or when an edited meeting already has an id
     * number, and false when type 0 is picked. Only while it is true does validateInput check the
     * id number prefix.
     */
    private boolean idNumberRequired = false;

    /**
     * Conference type recorded by fillFieldsFromMeeting, with -1 meaning no type yet. The type
     * picker resets the supplier to auto only when a new type differs from this value and it is
     * not -1.
     */
    private int lastConfType = -1;

    /**
     * Sets the type label and shows or hides the optional rows for a conference type. For example,
     * type 3 shows auto-reply, max member and cut-off but hides tutor, while 4 and 5 hide nearly
     * everything, including video and public. The password row follows the password switch only in
     * the default and live branches; type 1 leaves it as it is.
     */
    private void applyConfTypeLayout(int type) {
        switch (type) {
            case 1:
                typeTextView.setText(R.string.meeting_type_tutor);
                autoreplyLayout.setVisibility(View.GONE);
                minmemberLayout.setVisibility(View.VISIBLE);
                maxmemberLayout.setVisibility(View.VISIBLE);
                cutOffTimeLayout.setVisibility(View.VISIBLE);
                tutorLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.VISIBLE);

                break;

            // Even though default sits between the cases, Java still tries every explicit label
            // first, so only 0 and values outside 1 to 5 (for example 6) reach this branch.
            default:
                typeTextView.setText(R.string.meeting_type_interaction);
                if (setPasswordSwitch.isChecked()) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.GONE);
                }
                maxmemberLayout.setVisibility(View.GONE);
                cutOffTimeLayout.setVisibility(View.GONE);
                tutorLayout.setVisibility(View.GONE);
                autoreplyLayout.setVisibility(View.GONE);
                minmemberLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.VISIBLE);

                break;

            case 5:
            case 4:
                typeTextView.setText(R.string.meeting_type_zhibo);
                if (setPasswordSwitch.isChecked()) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.GONE);
                }
                minmemberLayout.setVisibility(View.GONE);
                autoreplyLayout.setVisibility(View.GONE);
                maxmemberLayout.setVisibility(View.GONE);
                cutOffTimeLayout.setVisibility(View.GONE);
                tutorLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.GONE);

                break;

            case 3:
                typeTextView.setText(R.string.meeting_type_xinghuo);
                minmemberLayout.setVisibility(View.GONE);
                autoreplyLayout.setVisibility(View.VISIBLE);
                maxmemberLayout.setVisibility(View.VISIBLE);
                cutOffTimeLayout.setVisibility(View.VISIBLE);
                tutorLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.VISIBLE);

                break;

            case 2:
                typeTextView.setText(R.string.meeting_type_dingdong);

                minmemberLayout.setVisibility(View.GONE);
                autoreplyLayout.setVisibility(View.VISIBLE);

                maxmemberLayout.setVisibility(View.VISIBLE);
                cutOffTimeLayout.setVisibility(View.VISIBLE);
                tutorLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                publicLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Checks the visible text fields rather than the model, so a value counts as present only if
     * its TextView shows it. Internal meetings skip the product and area checks because those rows
     * are hidden for them. A failing rule shows its own toast and returns false, and the first
     * rule that fails ends the check.
     */
    private boolean validateInput() {
        boolean isValid = true;
        if (meeting.isInternal()) {
            if (TextUtils.isEmpty(name.getText().toString()) ||
                    TextUtils.isEmpty(startTextView.getText()) ||
                    TextUtils.isEmpty(durationTextView.getText()))
                isValid = false;
        } else {
            if (TextUtils.isEmpty(name.getText().toString()) ||
                    TextUtils.isEmpty(productTextView.getText()) ||
                    TextUtils.isEmpty(areaTextView.getText()) ||
                    TextUtils.isEmpty(startTextView.getText()) ||
                    TextUtils.isEmpty(durationTextView.getText())) {
                isValid = false;
            }

        }
        // The required-field toast takes priority, so a missing field is reported before any
        // password or id problem.
        if (!isValid) {
            Toast.makeText(this, R.string.error_field_required_all, Toast.LENGTH_SHORT).show();
            return false;
        } else if (meeting.isTeachOfSuffer()
                && meeting.getNewConfType() == 4
                && (password.getText().length() > 10 || password.getText().length() <= 0)) {
            // Reached for a teach-of-suffer meeting of type 4 whose password is empty or longer
            // than 10 characters; for example 11 characters fail and exactly 10 pass.
            Toast.makeText(this, R.string.error_invalid_meeting_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The prefix rules apply only after an id type was chosen or an existing id number was
        // loaded; type 0 and unknown codes accept any text.
        if (idNumberRequired) {

            switch (meeting.getIdType()) {
                case 2:
                    // Type 2 needs a non-empty number whose first character is "e" in either case,
                    // so "E123" passes and "x123" fails.
                    if (TextUtils.isEmpty(idNumberText.getText().toString())
                            || !idNumberText.getText().toString().substring(0, 1).toLowerCase().equals("e")) {
                        Toast.makeText(this, R.string.error_invalid_idTyoe_face, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    break;
                case 1:
                    // Type 1 needs a number that starts with "wp" in either case, so "WP77" and
                    // "wp77" pass.
                    if (TextUtils.isEmpty(idNumberText.getText().toString())
                            || !idNumberText.getText().toString().toLowerCase().startsWith("wp")) {
                        Toast.makeText(this, R.string.error_invalid_idTyoe_acm, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    break;
                case 0:
                    // Do nothing
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Asks the server whether the chosen slot is free, but only once start, duration and max count
     * all show text; if any is empty the call is skipped. Start time, duration and max count
     * pickers all call this method, so the check runs again after each change, and the answer is
     * handled in the CheckConfTimeAvailable branch of onMessageReceived.
     */
    private void checkConfTime() {
        String strStartTime = startTextView.getText().toString();
        String strDuration = durationTextView.getText().toString();
        String strMaxCount = maxCountTextView.getText().toString();
        if (TextUtils.isEmpty(strStartTime) ||
                TextUtils.isEmpty(strDuration) ||
                TextUtil.isEmpty(strMaxCount)) {
        } else {
            showProgress();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userGuid", ProfileModel.getProfileData().getUuid());
            // The start text has the form "yyyy-MM-dd HH:mm:ss" and is URL-encoded with the
            // single-argument URLEncoder.encode, which uses the platform default charset; the
            // space becomes "+" and each colon becomes "%3A".
            params.put("StartTime", URLEncoder.encode(strStartTime));
            params.put("Duration", meeting.getDuration());
            params.put("MaxCount", meeting.getMaxCount());
            // When editing, the meeting's own ConfId is added to the request; new meetings have no
            // id yet.
            if (!isCreate) {
                params.put("ConfId", meeting.getConfID());
            }
            MultiItemRequestBean req = new MultiItemRequestBean(params);
            RequestManager.httpContentCall(this, req, new CheckTimeResponseBean(), "CheckConfTimeAvailable");
        }
    }

    /**
     * Turns a comma-separated name string into a flags array that lines up with the options list
     * by exact name match. For example, "A,C" against options [A, B, C] gives [true, false, true].
     * Names that are not in the options are ignored, a repeated name changes nothing, a null or
     * empty string gives all false, and no trimming is done, so "A, C" does not match "C".
     */
    private boolean[] buildCheckedFlags(String raw, ArrayList<NamedEntity> options) {
        boolean[] flags = new boolean[options.size()];
        if (TextUtils.isEmpty(raw)) {
            return flags;
        }
        String[] names = raw.split(",");
        for (String name : names) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getName().compareTo(name) == 0) {
                    flags[i] = true;
                }
            }
        }
        return flags;
    }

    /**
     * Copies the display names in order, so names[i] always belongs to items.get(i); the
     * treat-area and product pickers check these arrays to decide whether their data is loaded.
     */
    private String[] toNameArray(ArrayList<NamedEntity> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        return names;
    }

    /**
     * Joins the IDs of the flagged options with commas. For example, flags [true, false, true]
     * over IDs 7, 8 and 9 give "7,9". With no flag set it returns null rather than an empty
     * string, so editDone sends null for treatAreaID or productID. The checked array must match
     * the items list in length, as buildCheckedFlags makes it.
     */
    private String joinSelectedIds(boolean[] checked, ArrayList<NamedEntity> items) {
        String result = null;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                result = (result == null) ? ("" + items.get(i).getID())
                        : (result + "," + items.get(i).getID());
            }
        }
        return result;
    }

    /**
     * Shows a one-button dialog for failed list or structure requests.
     */
    private void showErrorDialog(String message) {
        new ConfirmDialog().showDialog(this, true, true, getString(R.string.pfizer_name),
                message, "", "", getString(R.string.global_labels_ok),
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        // During the initial area, product and max count chain a failure means the
                        // form cannot be used, so OK closes the screen; after the chain has
                        // finished, OK only dismisses the dialog.
                        if (initialLoad) {
                            finish();
                        }
                    }

                });
    }

    /**
     * Maps a localized id-type label back to its code by comparing with the string resources; the
     * picker lists the labels in code order, so index and code match. An unknown label gives 0.
     */
    private int idTypeFromLabel(String label) {
        if (label.equals(getResources().getString(R.string.meeting_id_type_none))) {
            return 0;
        }
        if (label.equals(getResources().getString(R.string.meeting_id_type_acm))) {
            return 1;
        }
        if (label.equals(getResources().getString(R.string.meeting_id_type_face))) {
            return 2;
        }
        return 0;
    }

    /**
     * Maps a localized type label to a conference type code. It can only return 0 to 4, never 5,
     * so both live types end up as 4; the interaction label and any unknown label give 0.
     */
    private int confTypeFromLabel(String label) {
        if (label.equals(getResources().getString(R.string.meeting_type_dingdong))) {
            return 2;
        }
        if (label.equals(getResources().getString(R.string.meeting_type_tutor))) {
            return 1;
        }
        if (label.equals(getResources().getString(R.string.meeting_type_xinghuo))) {
            return 3;
        }
        if (label.equals(getResources().getString(R.string.meeting_type_zhibo))) {
            return 4;
        }
        return 0;
    }

    /**
     * Codes other than 0, 1 or 2 leave the current label unchanged.
     */
    private void setIdTypeLabel(int type) {
        switch (type) {
            case 0:
                idTypeTextView.setText(getString(R.string.meeting_id_type_none));
                break;
            case 1:
                idTypeTextView.setText(getString(R.string.meeting_id_type_acm));
                break;
            case 2:
                idTypeTextView.setText(getString(R.string.meeting_id_type_face));
                break;
            default:
                break;
        }
    }

    /**
     * When the area list is cached, starts the area selection activity with request code 1000 and
     * hands over the options and the whole meeting in a bundle, with isProductOrArea false marking
     * the area mode. Otherwise it requests the list, and the getTreatAreaList branch calls this
     * method again once initialLoad is false, which opens the picker after the fetch.
     */
    private void openTreatAreaPicker() {
        if (treatAreaNames != null && treatAreaNames.length > 0) {
            Intent intent = new Intent(EditMeetingActivity.this, SelectProductAreaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_name", treatAreaOptions);
            bundle.putSerializable("data_checked", meeting);
            intent.putExtra("isProductOrArea", false);
            intent.putExtra("isCreate", isCreate);
            intent.putExtra("data_selected", bundle);
            startActivityForResult(intent, 1000);
        } else {
            showProgress();
            GetTreatAreaResponseBean responseBean = new GetTreatAreaResponseBean();
            BaseRequestBean req = new BaseRequestBean();
            RequestManager.httpContentCall(this, req, responseBean, "getTreatAreaList");
        }
    }

    /**
     * Limits the selectable range to the period from now to one year ahead, both formatted with
     * seconds. The chosen value arrives in handle(String) because this activity is passed as the
     * ResultHandler.
     */
    private void showStartTimePicker(String initialTime) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        String later = dateFormat.format(calendar.getTime());
        TimeSelector timeSelector = new TimeSelector(this, this, now, later);
        timeSelector.setTitle(getString(R.string.title_set_start_time));
        timeSelector.setIsLoop(false);
        timeSelector.show();
    }

    /**
     * Opens the wheel for whichever organisation level the list belongs to, read from cLevel of
     * its first item: 0 for division, 1 for dept, 2 for subdept. An empty list or any other level
     * does nothing. The raw ArrayList type lets division, dept and subdept lists share this entry
     * point.
     */
    private void showOrgLevelPicker(ArrayList items) {
        if (items.size() > 0) {
            int level = Integer.parseInt(((GetDivisionOrDeptResponseBean.DivisionOrDeptInfo) items.get(0)).getcLevel());

            switch (level) {
                case 0: {
                    singleWheelSelectDialog dialog = new singleWheelSelectDialog(this, divisionNames);
                    dialog.setTitleText(getString(R.string.meeting_edit_division_hint));
                    dialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                        @Override
                        public void onSelected(int select) {
                            // Acts only when the pick differs from the stored division, so picking
                            // the same entry again keeps the dept and subdept choices.
                            if (meeting.getDivisionID() == null
                                    || !meeting.getDivisionID().equals(divisionList.get(select).getID())) {
                                String selectedName = divisionNames.get(select);
                                divisionTextView.setText(selectedName);
                                meeting.setDivisionName(selectedName);
                                meeting.setDivisionID(divisionList.get(select).getID());

                                // A new division invalidates both lower levels, so their text,
                                // model values and cached lists are cleared; the null dept lists
                                // make a later dept tap fetch again.
                                deptTextView.setText("");
                                meeting.setDeptID(null);
                                meeting.setDeptName(null);
                                subDeptTextView.setText("");
                                meeting.setSubDeptID(null);
                                meeting.setSubDeptName(null);
                                deptNames = null;
                                deptList = null;

                                // Prefetches the dept list for the new division with pickOnLoad
                                // false, so the response only caches it; the user opens the dept
                                // picker with a separate tap.
                                pickOnLoad = false;
                                showProgress();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("parentID", meeting.getDivisionID());
                                MultiItemRequestBean req = new MultiItemRequestBean(params);
                                RequestManager.httpContentCall(EditMeetingActivity.this, req, new GetDivisionOrDeptResponseBean(), "GetCompanyStructure");
                            }
                        }
                    });
                    dialog.show();
                    break;
                }
                case 1: {
                    singleWheelSelectDialog dialog = new singleWheelSelectDialog(this, deptNames);
                    dialog.setTitleText(getString(R.string.meeting_edit_dept_hint));
                    dialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                        @Override
                        public void onSelected(int select) {
                            // A changed dept clears the subdept and prefetches its list; picking
                            // the same dept again changes nothing.
                            if (meeting.getDeptID() == null
                                    || !meeting.getDeptID().equals(deptList.get(select).getID())) {
                                String selectedName = deptNames.get(select);
                                deptTextView.setText(selectedName);
                                meeting.setDeptName(selectedName);
                                meeting.setDeptID(deptList.get(select).getID());

                                subDeptTextView.setText("");
                                meeting.setSubDeptID(null);
                                meeting.setSubDeptName(null);
                                subDeptNames = null;
                                subDeptList = null;

                                pickOnLoad = false;
                                showProgress();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("parentID", meeting.getDeptID());
                                MultiItemRequestBean req = new MultiItemRequestBean(params);
                                RequestManager.httpContentCall(EditMeetingActivity.this, req, new GetDivisionOrDeptResponseBean(), "GetCompanyStructure");
                            }
                        }
                    });
                    dialog.show();
                    break;
                }
                case 2: {
                    singleWheelSelectDialog dialog = new singleWheelSelectDialog(this, subDeptNames);
                    dialog.setTitleText(getString(R.string.meeting_edit_subdept_hint));
                    dialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                        @Override
                        public void onSelected(int select) {
                            // The lowest level only stores the choice, because no level follows
                            // it.
                            if (meeting.getSubDeptID() == null
                                    || !meeting.getSubDeptID().equals(subDeptList.get(select).getID())) {
                                String selectedName = subDeptNames.get(select);
                                subDeptTextView.setText(selectedName);
                                meeting.setSubDeptName(selectedName);
                                meeting.setSubDeptID(subDeptList.get(select).getID());
                            }
                        }
                    });
                    dialog.show();
                    break;

                }
                default:
                    return;
            }
        }
    }

    /**
     * Builds a wheel of 24 hour entries (0 to 23) and a wheel of 12 minute entries in steps of 5
     * (0 to 55). The start positions come from the stored duration: 95 minutes gives hour index 1
     * and minute index 35 / 5 = 7, while 97 also lands on 7 because of the integer division. The
     * result comes back in onSelected(int, int).
     */
    private void showDurationPicker() {
        ArrayList<String> hours = new ArrayList<String>();
        ArrayList<String> minutes = new ArrayList<String>();

        for (int i = 0; i < 24; i++) {
            hours.add(i + "小时");
        }
        for (int i = 0; i < 12; i++) {
            minutes.add(i * 5 + "分钟");
        }

        DoubleWheelSelectDialog dialog = new DoubleWheelSelectDialog(this, hours, minutes);
        dialog.setTitle(R.string.meeting_detail_duration);
        dialog.setFirstIndex(meeting.getDuration() / 60);
        dialog.setSecondIndex(meeting.getDuration() % 60 / 5);
        dialog.setSelectListener(this);
        dialog.show();
    }

    /**
     * Max count can be changed while creating or for the live type 4; other edits only show a
     * toast. For teach-of-suffer the count stays at the "50" set by the switch. The live type and
     * the others use separate cached lists and endpoints; when the needed list is missing it is
     * fetched, and the matching response branch calls this method again once initialLoad is false.
     * A pick updates text and model and then rechecks the time slot.
     */
    private void showMaxCountPicker() {
        if (isCreate || meeting.getNewConfType() == 4) {
            if (meeting.isTeachOfSuffer()) {
                Toast.makeText(this, "患教会仅允许创建50方的会议", Toast.LENGTH_SHORT).show();
                return;
            }
            final ArrayList<String> options = new ArrayList<String>();
            singleWheelSelectDialog dialog;
            com.seldevan.pickDialog.SingleSelectListener listener;
            if (meeting.getNewConfType() == 4) {
                if (liveMaxCountNames == null || liveMaxCountNames.length <= 0) {
                    showProgress();
                    GetMaxCountResponseBean responseBean = new GetMaxCountResponseBean();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userGuid", ProfileModel.getProfileData().getUuid());
                    MultiItemRequestBean req = new MultiItemRequestBean(params);
                    // The live list uses a POST call, unlike the GET-style httpContentCall used
                    // for the non-live list.
                    RequestManager.httpContentCallPost(this, req, responseBean, "AvailableMaxCountType/GetLiveConfMaxCountTypeList");
                } else {
                    for (int i = 0; i < liveMaxCountNames.length; i++) {
                        options.add(liveMaxCountNames[i]);
                    }
                    dialog = new singleWheelSelectDialog(this, options);
                    dialog.setTitleText(getString(R.string.meeting_edit_maxCount_hint));
                    listener = new com.seldevan.pickDialog.SingleSelectListener() {
                        @Override
                        public void onSelected(int select) {
                            String selectedName = options.get(select);
                            maxCountTextView.setText(selectedName);
                            meeting.setMaxCount(selectedName);
                            checkConfTime();
                        }
                    };
                    dialog.setSelectListener(listener);
                    dialog.show();
                }
            } else {
                if (maxCountNames == null || maxCountNames.length <= 0) {
                    showProgress();
                    GetMaxCountResponseBean responseBean = new GetMaxCountResponseBean();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userGuid", ProfileModel.getProfileData().getUuid());
                    MultiItemRequestBean req = new MultiItemRequestBean(params);
                    RequestManager.httpContentCall(this, req, responseBean, "AvailableMaxCountType");
                } else {
                    for (int i = 0; i < maxCountNames.length; i++) {
                        options.add(maxCountNames[i]);
                    }
                    dialog = new singleWheelSelectDialog(this, options);
                    dialog.setTitleText(getString(R.string.meeting_edit_maxCount_hint));
                    listener = new com.seldevan.pickDialog.SingleSelectListener() {
                        @Override
                        public void onSelected(int select) {
                            String selectedName = options.get(select);
                            maxCountTextView.setText(selectedName);
                            meeting.setMaxCount(selectedName);
                            checkConfTime();
                        }
                    };
                    dialog.setSelectListener(listener);
                    dialog.show();
                }
            }
        } else {
            Toast.makeText(this, "请取消会议重新选择会议方数或联系支持邮箱 support@meeting.example 拨打BT热线 400-000-0000 进行会议支持,谢谢", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Offers every integer from start to end inclusive; for example 5 to 25 gives 21 entries. Only
     * the target TextView changes, and editDone reads it later.
     */
    private void showNumberRangePicker(int start, int end, final TextView target) {
        final ArrayList<String> options = new ArrayList<String>();
        for (int i = start; i <= end; i++) {
            options.add("" + i);
        }
        showStringPicker(options, target);
    }

    /**
     * A pick only writes the option text into the target view; the model is not touched here.
     */
    private void showStringPicker(final ArrayList<String> options, final TextView target) {
        singleWheelSelectDialog dialog = new singleWheelSelectDialog(this, options);
        dialog.setTitleText("请选择");
        dialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

            @Override
            public void onSelected(int select) {
                target.setText("" + options.get(select));
            }
        });
        dialog.show();
    }

    /**
     * Works like openTreatAreaPicker, but uses request code 1001 with isProductOrArea true; on a
     * cache miss the GetProductList branch reopens it after loading.
     */
    private void openProductPicker() {
        if (productNames != null && productNames.length > 0) {
            Intent intent = new Intent(EditMeetingActivity.this, SelectProductAreaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_name", productOptions);
            bundle.putSerializable("data_checked", meeting);
            intent.putExtra("isProductOrArea", true);
            intent.putExtra("isCreate", isCreate);
            intent.putExtra("data_selected", bundle);
            startActivityForResult(intent, 1001);
        } else {
            showProgress();
            GetProductsResponseBean responseBean = new GetProductsResponseBean();
            BaseRequestBean req = new BaseRequestBean();
            RequestManager.httpContentCall(this, req, responseBean, "GetProductList");
        }
    }

    /**
     * Copies the model into the views and runs from both initViews and every onResume, so any
     * value written to meeting in onActivityResult (which runs before onResume) is shown again
     * after returning from a child screen. It also records lastConfType.
     */
    private void fillFieldsFromMeeting() {
        setIdTypeLabel(meeting.getIdType());
        applyConfTypeLayout(meeting.getNewConfType());

        lastConfType = meeting.getNewConfType();
        // With no type yet (-1) the supplier row is not made visible here. A supplier of -1 is
        // turned into 0 (auto) so that editDone never sends -1 as providertype.
        if (meeting.getNewConfType() != -1) {
            supplierChoose.setVisibility(View.VISIBLE);
            if (meeting.getSupplierType() == -1) {
                supplierContent.setText(R.string.meeting_supplier_type_auto);
                meeting.setSupplierType(0);
            } else {
                switch (meeting.getSupplierType()) {
                    case 1:
                        supplierContent.setText(R.string.meeting_supplier_type_263);
                        break;
                    case 0:
                        supplierContent.setText(R.string.meeting_supplier_type_auto);
                        break;
                    case 3:
                        supplierContent.setText(R.string.meeting_supplier_type_hc);
                        break;
                    case 2:
                        supplierContent.setText(R.string.meeting_supplier_type_zsy);
                        break;
                }
            }
        }
        areaTextView.setText(meeting.getTreatArea());
        productTextView.setText(meeting.getProduct());
        // Audio codes start at 1 and the settings array starts at 0, so the index is audio - 1,
        // with a floor of 0: audio 3 shows entry 2, and 0 or 1 show entry 0.
        audioTextView.setText(MeetingSettings.SETTING_AUDIO[Math.max(meeting.getAudio() - 1, 0)]);
        startTextView.setText(meeting.getStartTimeText());
        maxCountTextView.setText(meeting.getMaxCount());
        // A zero duration, count or cut-off leaves the row empty so its hint stays visible, and
        // the time check treats the field as missing.
        if (meeting.getDuration() > 0) {
            durationTextView.setText(String.format(getString(R.string.meeting_duration_format), meeting.getDuration()));
        }
        tutorContent.setText(meeting.getTutorName());

        if (meeting.getMaxApplyCount() > 0) {
            maxmemberEdit.setText("" + meeting.getMaxApplyCount());
        }
        if (meeting.getMinApplyCount() > 0) {
            minmemberEdit.setText("" + meeting.getMinApplyCount());
        }
        if (meeting.getCutOffTime() > 0) {
            cutOffTimeEdit.setText("" + meeting.getCutOffTime());
        }
    }

    /**
     * Fills every switch from the model before attaching the listeners, because setChecked on a
     * Switch with a listener fires onCheckedChanged. Attaching them first would, for example,
     * force a checked teach-of-suffer meeting back to type 4 and max count "50".
     */
    private void initViews() {
        fillFieldsFromMeeting();

        videoSwitch.setChecked(meeting.isVideoOption());
        publicSwitch.setChecked(meeting.isPublic());
        firstJoinSwitch.setChecked(meeting.isJoinBfHost());
        autoreplySwitch.setChecked(meeting.isAutoReply());

        isInternalSwitch.setChecked(meeting.isInternal());
        if (meeting.isInternal()) {
            productLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }

        setPasswordSwitch.setChecked(meeting.isNeedPsd());
        isTeachOfSufferSwitch.setChecked(meeting.isTeachOfSuffer());

        // A teach-of-suffer meeting must stay non-public, so the public switch is locked as
        // onCheckedChanged also does.
        if (meeting.isTeachOfSuffer()) {
            publicSwitch.setClickable(false);
        }

        // For a public meeting the button says "next", because after a successful save the
        // add-meeting page opens through the access-token request.
        if (meeting.isPublic()) {
            action_done.setText(R.string.action_create_meeting_next);
        }

        isInternalSwitch.setOnCheckedChangeListener(this);
        setPasswordSwitch.setOnCheckedChangeListener(this);
        isTeachOfSufferSwitch.setOnCheckedChangeListener(this);
        videoSwitch.setOnCheckedChangeListener(this);
        publicSwitch.setOnCheckedChangeListener(this);
        firstJoinSwitch.setOnCheckedChangeListener(this);
        autoreplySwitch.setOnCheckedChangeListener(this);

        name.setText(meeting.getConfName());
        password.setText(meeting.getHostKey());
        describe.setText(meeting.getConfDescri());

        divisionTextView.setText(meeting.getDivisionName());
        deptTextView.setText(meeting.getDeptName());
        subDeptTextView.setText(meeting.getSubDeptName());

        // An existing id number means an id type was used before, so the prefix check in
        // validateInput applies to edits as well.
        if (meeting.getIdNumber() != null && meeting.getIdNumber().length() > 0) {
            idNumberText.setText(meeting.getIdNumber());
            idNumberRequired = true;
        }

        // For id type 0 the number field is locked; setInputType(0) is InputType.TYPE_NULL, so no
        // keyboard opens. A tap on the row shows a toast instead (see onItemClick).
        if (meeting.getIdType() == 0) {
            idNumberText.setFocusable(false);
            idNumberText.setFocusableInTouchMode(false);
            idNumberText.setLongClickable(false);
            idNumberText.setInputType(0);
        }

        if (meeting.getProjectName() != null && meeting.getProjectName().length() > 0) {
            projectTextView.setText(meeting.getProjectName());
        }
    }

    /**
     * Opens PassActivity with a page address built from the saved meeting's ConfID and the access
     * token; it is called only from the GetNtidAccessToken branch after a public meeting was
     * created or edited.
     */
    public void openAddMeetingPage(String accessToken) {
        Intent intent = new Intent(this, PassActivity.class);
        intent.putExtra("setmessage", "https://calendar.meeting.example/meeting-additional/" + meeting.getConfID() + "/add?token=" + accessToken + "&app_type=app");
        startActivity(intent);
    }

    /**
     * Converts the two wheel indexes into minutes: hour index 1 and minute index 6 give 60 + 30 =
     * 90. A zero result is still stored in the model but leaves the text and hint unchanged and
     * skips the time check.
     */
    @Override
    public void onSelected(int firstSelect, int secondSelect) {
        int duration = 60 * firstSelect + 5 * secondSelect;
        meeting.setDuration(duration);
        if (duration > 0) {
            durationTextView.setHint("");
            durationTextView.setText(String.format(getString(R.string.meeting_duration_format), duration).trim());
            checkConfTime();
        }
    }

    /**
     * Runs on the done button. After validateInput passes it picks the live or standard endpoint
     * from the conference type, adds creator or existing-meeting fields, common fields and
     * type-specific fields, and sends the request. A create first asks for confirmation; an edit
     * is posted at once. The answer arrives in onMessageReceived under the endpoint name.
     */
    @OnClick(R.id.meeting_edit_done)
    public void editDone() {
        if (validateInput()) {
            Map<String, Object> params = new HashMap<String, Object>();
            PersonData profile = ProfileModel.getProfileData();
            String url;
            // Types 4 and 5 go to the live endpoints and all other types to the standard ones; the
            // edit branch below swaps in the matching edit endpoint.
            if (meeting.getNewConfType() == 5
                    || meeting.getNewConfType() == 4) {
                url = "Create263LiveConf";
            } else {
                url = "createConf";
            }
            // Only a new meeting carries creator name, email and the fixed timezone id, while an
            // edit instead names the meeting by ConfID and ConfOnPremID.
            if (isCreate) {
                params.put("userGuid", ProfileModel.getProfileData().getUuid());
                params.put("createrName", profile.getName());
                params.put("createrEmail", profile.getEmail());
                params.put("timezone", "00000000-0000-0000-0000-000000000001");
            } else {
                params.put("userGuid", ProfileModel.getProfileData().getUuid());
                params.put("ConfID", meeting.getConfID());
                params.put("ConfOnPremID", meeting.getConfOnPremID());
                if (meeting.getNewConfType() == 5
                        || meeting.getNewConfType() == 4) {
                    url = "Edit263LiveConf";
                } else {
                    url = "editConf";
                }
            }

            // LoginName falls back to the email when the profile has no phone number.
            params.put("LoginName", TextUtil.isEmpty(profile.getPhoneNumber())
                    ? profile.getEmail() : profile.getPhoneNumber());
            params.put("confType", true);
            params.put("confName", name.getText().toString());
            // The IDs come from the checked flags, which are rebuilt when a list loads and when a
            // picker returns, so they follow the names shown in the area and product rows.
            params.put("treatAreaID", joinSelectedIds(treatAreaChecked, treatAreaOptions));
            params.put("productID", joinSelectedIds(productChecked, productOptions));
            params.put("AudioOption", meeting.getAudio());
            params.put("isInternal", meeting.isInternal());
            params.put("isNeedPsd", meeting.isNeedPsd());
            params.put("isTeachOfSuffer", meeting.isTeachOfSuffer());
            params.put("projectName", meeting.getProjectName());

            params.put("DivisionID", meeting.getDivisionID());
            params.put("DivisionName", meeting.getDivisionName());
            params.put("DeptID", meeting.getDeptID());
            params.put("DeptName", meeting.getDeptName());
            params.put("SubDeptID", meeting.getSubDeptID());
            params.put("SubDeptName", meeting.getSubDeptName());

            // An empty project id is sent as null rather than as an empty string.
            params.put("projectID", ((meeting.getProjectID() == null)
                    || (meeting.getProjectID().length() <= 0)) ? null : meeting.getProjectID());
            params.put("idType", meeting.getIdType());
            // The id number is taken from the field, not from the model, so whatever was typed is
            // sent as it is.
            params.put("idNumber", idNumberText.getText().toString());
            params.put("startTime", meeting.getStartTimeText());
            params.put("duration", meeting.getDuration());
            params.put("isPublic", meeting.isPublic());
            // Each newline in the description is replaced with the literal text "</br>" before
            // sending.
            params.put("confDescri", describe.getText().toString().replace("\n", "</br>"));
            params.put("Joinbfhost", meeting.isJoinBfHost());
            params.put("videoOption", meeting.isVideoOption());
            params.put("newConfType", meeting.getNewConfType());
            params.put("maxCount", meeting.getMaxCount());
            params.put("providertype", meeting.getSupplierType());
            // Types 2 and 4 send the typed password as hostKey, 1 and 3 send an empty hostKey, and
            // the default branch (0, 5 and others) sends the password with an empty speaker. Only
            // type 1 sends needCode and minApplyCount, and only 2, 3 and 4 send autoreply and
            // cutOffTime. Counts are sent as the text shown in their rows and left out when empty.
            switch (meeting.getNewConfType()) {
                case 2:
                    params.put("confSpeaker", confSpeaker);
                    params.put("autoreply", meeting.isAutoReply());
                    if (!TextUtils.isEmpty(maxmemberEdit.getText())) {
                        params.put("maxApplyCount", maxmemberEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(cutOffTimeEdit.getText())) {
                        params.put("cutOffTime", cutOffTimeEdit.getText().toString());
                    }
                    params.put("hostKey", password.getText().toString());
                    break;
                case 3:
                    params.put("confSpeaker", confSpeaker);
                    params.put("autoreply", meeting.isAutoReply());
                    if (!TextUtils.isEmpty(maxmemberEdit.getText())) {
                        params.put("maxApplyCount", maxmemberEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(cutOffTimeEdit.getText())) {
                        params.put("cutOffTime", cutOffTimeEdit.getText().toString());
                    }
                    params.put("hostKey", "");
                    break;
                case 1:
                    params.put("needCode", meeting.isNeedCode());
                    params.put("confSpeaker", confSpeaker);
                    if (!TextUtils.isEmpty(maxmemberEdit.getText())) {
                        params.put("maxApplyCount", maxmemberEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(minmemberEdit.getText())) {
                        params.put("minApplyCount", minmemberEdit.getText().toString());
                    }
                    params.put("hostKey", "");
                    break;
                case 4:
                    params.put("confSpeaker", confSpeaker);
                    params.put("autoreply", meeting.isAutoReply());
                    if (!TextUtils.isEmpty(maxmemberEdit.getText())) {
                        params.put("maxApplyCount", maxmemberEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(cutOffTimeEdit.getText())) {
                        params.put("cutOffTime", cutOffTimeEdit.getText().toString());
                    }
                    params.put("hostKey", password.getText().toString());
                    break;
                default:
                    params.put("confSpeaker", "");
                    params.put("hostKey", password.getText().toString());
                    break;
            }
            // Rewrites newConfType after params were built, so the request body keeps the type
            // shown on screen, while the create endpoint chosen in the confirm callback reads the
            // rewritten value. With supplier type 2, a live type (4 or 5) becomes 5 and anything
            // else becomes 6. Both keep the live and non-live split, so the endpoint stays the
            // same. Closing the confirm dialog restores the shown type.
            final int shownType = meeting.getNewConfType();
            if (meeting.getSupplierType() == 2) {
                meeting.setNewConfType(meeting.getNewConfType() == 5
                        || meeting.getNewConfType() == 4 ?
                        5 : 6);
            }
            // The url variable still holds the create endpoint name here, so a create always shows
            // the confirmation dialog, while editConf and the live edit endpoint skip it.
            if (url.equals("createConf")
                    || url.equals("Create263LiveConf")) {
                new ConfirmDialog().showDialog(this, true, false, "提示",
                        getString(R.string.alert_creat_meeting), "", "", "",
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void confirm() {

                                showProgress();
                                // The endpoint is worked out again from the possibly rewritten
                                // type; the callback's params is the map built above, captured as
                                // an effectively final local.
                                RequestManager.httpContentCallPost(EditMeetingActivity.this
                                        , new MultiItemRequestBean(params), new CreatMeetingResponseBean()
                                        , meeting.getNewConfType() == 5
                                                || meeting.getNewConfType() == 4 ? "Create263LiveConf" : "createConf");
                                meeting.setNewConfType(shownType);

                            }

                            @Override
                            public void cancel() {
                                meeting.setNewConfType(shownType);
                            }

                            @Override
                            public void ok() {

                            }
                        });
            } else {
                // Edits skip confirmation; the progress indicator is dismissed in the editConf
                // branch of onMessageReceived.
                showProgress();
                RequestManager.httpContentCallPost(this, new MultiItemRequestBean(params),
                        new CreatMeetingResponseBean(), url);
            }
        }
    }

    /**
     * Appends ":00" to the chosen time and stores the same text in both the view and the model,
     * then rechecks the slot with the new start.
     */
    @Override
    public void handle(String time) {
        startTextView.setText(time + ":00");
        meeting.setStartTime(time + ":00");
        checkConfTime();
    }

    /**
     * Handles every response for this screen. After the parent class has had its turn, it
     * dispatches on the method name. List and structure branches that fail fall through with a
     * message to the shared error dialog at the end, while create, edit, detail, time-check and
     * token branches report errors themselves and return early. Unknown method names are consumed
     * without any action.
     */
    @Override
    public boolean onMessageReceived(Message msg) {
        if (super.onMessageReceived(msg)) {
            return true;
        }
        BaseResponse result = extractResponse(msg);
        String message;
        // A treat-area answer counts as success only with HTTP 200, code "200" and a non-empty
        // list; an empty list falls through to the error dialog with the response's description.
        if ("getTreatAreaList".equals(result.getMethodName())) {
            dismissProgress();
            if (result.getReturnCode() == 200) {
                GetTreatAreaResponseBean responseBean = (GetTreatAreaResponseBean) result.getObjResponse();
                if (responseBean.getCode().equals("200") && responseBean.getTreatAreaList().size() > 0) {
                    treatAreaOptions = new ArrayList(responseBean.getTreatAreaList());
                    treatAreaNames = toNameArray(treatAreaOptions);
                    treatAreaChecked = buildCheckedFlags(meeting.getTreatArea(), treatAreaOptions);
                    // The first load is a chain: areas, then products, then the non-live max
                    // counts; initialLoad is cleared only when the max count answer arrives.
                    // Outside that chain the user tapped the row, so the picker opens.
                    if (initialLoad) {
                        showProgress();
                        GetProductsResponseBean productsResponseBean = new GetProductsResponseBean();
                        BaseRequestBean req = new BaseRequestBean();
                        RequestManager.httpContentCall(this, req, productsResponseBean, "GetProductList");
                    } else {
                        openTreatAreaPicker();
                    }
                    return true;
                }
                message = responseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
        } else if ("GetProductList".equals(result.getMethodName())) {
            dismissProgress();
            if (result.getReturnCode() == 200) {
                GetProductsResponseBean responseBean = (GetProductsResponseBean) result.getObjResponse();
                if (responseBean.getCode().equals("200") && responseBean.getProductList().size() > 0) {
                    productOptions = new ArrayList(responseBean.getProductList());
                    productNames = toNameArray(productOptions);
                    productChecked = buildCheckedFlags(meeting.getProduct(), productOptions);
                    // Continues the initial chain with the non-live max count list; outside the
                    // chain the product picker opens.
                    if (initialLoad) {
                        showProgress();
                        GetMaxCountResponseBean responseBean2 = new GetMaxCountResponseBean();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userGuid", ProfileModel.getProfileData().getUuid());
                        MultiItemRequestBean req = new MultiItemRequestBean(params);
                        RequestManager.httpContentCall(this, req, responseBean2, "AvailableMaxCountType");
                    } else {
                        openProductPicker();
                    }
                    return true;
                }
                message = responseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
        } else if ("AvailableMaxCountType".equals(result.getMethodName())) {
            dismissProgress();
            BaseResponseBean baseResponseBean2;
            if (result.getReturnCode() == 200) {
                GetMaxCountResponseBean responseBean = (GetMaxCountResponseBean) result.getObjResponse();
                baseResponseBean2 = responseBean;
                if (baseResponseBean2.getCode().equals("200") && responseBean.getMaxCountTypeList().size() > 0) {
                    maxCountOptions = new ArrayList(responseBean.getMaxCountTypeList());
                    maxCountNames = toNameArray(maxCountOptions);
                    // The initial chain ends here without opening a picker; after that, a max
                    // count answer means a tap requested it, so the picker opens.
                    if (initialLoad) {
                        initialLoad = false;
                    } else {
                        showMaxCountPicker();
                    }
                    return true;
                }
                message = baseResponseBean2.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
        } else if ("AvailableMaxCountType/GetLiveConfMaxCountTypeList".equals(result.getMethodName())) {
            dismissProgress();

            BaseResponseBean baseResponseBean2;
            if (result.getReturnCode() == 200) {
                GetMaxCountResponseBean responseBean = (GetMaxCountResponseBean) result.getObjResponse();
                baseResponseBean2 = responseBean;
                if (baseResponseBean2.getCode().equals("200") && responseBean.getMaxCountTypeList().size() > 0) {
                    liveMaxCountOptions = new ArrayList(responseBean.getMaxCountTypeList());
                    liveMaxCountNames = toNameArray(liveMaxCountOptions);
                    if (initialLoad) {
                        initialLoad = false;
                    } else {
                        showMaxCountPicker();
                    }
                    return true;
                }
                message = baseResponseBean2.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
        } else if ("GetNtidAccessToken".equals(result.getMethodName())) {
            if (result.getReturnCode() == 200) {
                GetAccessTokenBean responseBean = (GetAccessTokenBean) result.getObjResponse();
                if (responseBean.getCode().equals("200") && responseBean.getAccessToken().length() > 0) {
                    openAddMeetingPage(responseBean.getAccessToken());
                    return true;
                }
                message = responseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return true;
        } else if ("createConf".equals(result.getMethodName())
                || "Create263LiveConf".equals(result.getMethodName())) {
            dismissProgress();
            if (result.getReturnCode() == 200) {
                CreatMeetingResponseBean responseBean = (CreatMeetingResponseBean) result.getObjResponse();
                if (responseBean.getCode().equals("200")) {
                    if (responseBean.getConfID() != null) {

                        // The reminder fires 15 * 60 * 1000 = 900000 ms before the start, so a
                        // meeting at 10:00 triggers it at 09:45.
                        AlarmUtil.scheduleServiceAlarm(getApplicationContext(), meeting.getStartTime().getTime() - 15 * 60 * 1000, 0, R.string.minder_message, responseBean.getConfID());

                        meeting.setConfID(responseBean.getConfID());
                        // A public meeting also requests an access token, whose answer opens the
                        // add-meeting page; the request is sent even though finish() is called
                        // just after.
                        if (meeting.isPublic()) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userGuid", ProfileModel.getProfileData().getUuid());
                            MultiItemRequestBean req1 = new MultiItemRequestBean(params);
                            GetAccessTokenBean responseBean2 = new GetAccessTokenBean();
                            RequestManager.httpContentCallPost(this, req1, responseBean2, "GetNtidAccessToken");
                        }
                    }
                    finish();
                    return true;
                }
                Toast.makeText(this, responseBean.getError_description(), Toast.LENGTH_SHORT).show();
                message = responseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
            logHttpError(message);
            return true;
        } else if ("editConf".equals(result.getMethodName())
                || "Edit263LiveConf".equals(result.getMethodName())) {
            BaseResponseBean baseResponseBean2;
            if (result.getReturnCode() == 200) {
                baseResponseBean2 = (BaseResponseBean) result.getObjResponse();
                if (baseResponseBean2.getCode().equals("200")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ConfID", meeting.getConfID());
                    MultiItemRequestBean req = new MultiItemRequestBean(params);
                    GetAllMeetingsResponseBean responseBean = new GetAllMeetingsResponseBean();
                    RequestManager.httpContentCall(this, req, responseBean, "ConfDetail");
                } else {
                    Toast.makeText(this, baseResponseBean2.getError_description(), Toast.LENGTH_SHORT).show();
                    logHttpError(baseResponseBean2.getError_description());
                }
                dismissProgress();
            } else {
                dismissProgress();
                logHttpError(result.getErrorDetail().getErrorMessage());
            }
            return true;
        } else if ("ConfDetail".equals(result.getMethodName())) {
            BaseResponseBean baseResponseBean;
            if (result.getReturnCode() == 200) {
                GetAllMeetingsResponseBean meetingsResponseBean = (GetAllMeetingsResponseBean) result.getObjResponse();
                baseResponseBean = meetingsResponseBean;
                if (baseResponseBean.getCode().equals("200") && meetingsResponseBean.getInteractiveConf().size() > 0) {
                    AlarmUtil.scheduleServiceAlarm(getApplicationContext(), meeting.getStartTime().getTime() - 15 * 60 * 1000, 0, R.string.minder_message, meeting.getConfID());
                    Intent intent = new Intent();
                    intent.putExtra("MeetingItem", new Gson().toJson(meetingsResponseBean.getInteractiveConf().get(0), MeetingItem.class));
                    setResult(RESULT_OK, intent);
                    finish();
                    if (meeting.isPublic()) {
                        showProgress();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userGuid", ProfileModel.getProfileData().getUuid());
                        MultiItemRequestBean req1 = new MultiItemRequestBean(params);
                        GetAccessTokenBean responseBean2 = new GetAccessTokenBean();
                        RequestManager.httpContentCallPost(this, req1, responseBean2, "GetNtidAccessToken");
                    }
                } else {
                    Toast.makeText(this, baseResponseBean.getError_description(), Toast.LENGTH_SHORT).show();
                    logHttpError(baseResponseBean.getError_description());
                }
                dismissProgress();
            } else {
                dismissProgress();
                logHttpError(result.getErrorDetail().getErrorMessage());
            }
            return true;
        }
        else if ("CheckConfTimeAvailable".equals(result.getMethodName())) {
            dismissProgress();
            BaseResponseBean baseResponseBean;
            if (result.getReturnCode() == 200) {
                CheckTimeResponseBean responseBean = (CheckTimeResponseBean) result.getObjResponse();
                baseResponseBean = responseBean;
                if (baseResponseBean.getCode().equals("200")) {
                    if (!TextUtil.isEmpty(responseBean.getCheckTimeResult()) &&
                            !responseBean.getCheckTimeResult().equals("success")){
                        startTextView.setText("");
                        durationTextView.setText("");
                        meeting.setDuration(0);
                        if (isCreate){
                            maxCountTextView.setText("");
                            meeting.setMaxCount(null);
                        }
                        durationTextView.setHint(R.string.meeting_edit_duration_hint);
                        new ConfirmDialog().showDialog(this,
                                false, true, "", responseBean.getCheckTimeResult(),
                                "",
                                "", "确定", null);
                        return true;
                    } else {
                        durationChecked.setVisibility(View.VISIBLE);
                        startChecked.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                message = baseResponseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
            logHttpError(message);
            return true;
        } else if ("GetCompanyStructure".equals(result.getMethodName())) {
            dismissProgress();
            BaseResponseBean baseResponseBean;
            if (result.getReturnCode() == 200) {
                GetDivisionOrDeptResponseBean divisionResponseBean = (GetDivisionOrDeptResponseBean) result.getObjResponse();
                baseResponseBean = divisionResponseBean;
                if (baseResponseBean.getCode().equals("200")) {
                    if (divisionResponseBean.getCompanyStructureList().size() > 0) {
                        ArrayList items = null;
                        switch (Integer.parseInt(divisionResponseBean.getCompanyStructureList().get(0).getcLevel())) {
                            case 0:
                                divisionNames = new ArrayList<String>();
                                divisionList = new ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo>();
                                for (int i = 0; i < divisionResponseBean.getCompanyStructureList().size(); i++) {
                                    divisionNames.add(divisionResponseBean.getCompanyStructureList().get(i).getName());
                                    divisionList.add(divisionResponseBean.getCompanyStructureList().get(i));
                                }
                                items = divisionList;
                                break;
                            case 1:
                                deptNames = new ArrayList<String>();
                                deptList = new ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo>();
                                for (int i = 0; i < divisionResponseBean.getCompanyStructureList().size(); i++) {
                                    deptNames.add(divisionResponseBean.getCompanyStructureList().get(i).getName());
                                    deptList.add(divisionResponseBean.getCompanyStructureList().get(i));
                                }
                                if (pickOnLoad) {
                                    items = deptList;
                                    break;
                                } else {
                                    return true;
                                }
                            case 2:
                                subDeptNames = new ArrayList<String>();
                                subDeptList = new ArrayList<GetDivisionOrDeptResponseBean.DivisionOrDeptInfo>();
                                for (int i = 0; i < divisionResponseBean.getCompanyStructureList().size(); i++) {
                                    subDeptNames.add(divisionResponseBean.getCompanyStructureList().get(i).getName());
                                    subDeptList.add(divisionResponseBean.getCompanyStructureList().get(i));
                                    // With exactly one subdept it is selected at once, in both
                                    // view and model, even when no picker opens; the check sits in
                                    // the loop, but with one item it runs only once.
                                    if (divisionResponseBean.getCompanyStructureList().size() == 1) {
                                        subDeptTextView.setText(divisionResponseBean.getCompanyStructureList().get(0).getName());
                                        meeting.setSubDeptName(divisionResponseBean.getCompanyStructureList().get(0).getName());
                                        meeting.setSubDeptID(divisionResponseBean.getCompanyStructureList().get(0).getID());
                                    }
                                }
                                if (pickOnLoad) {
                                    items = subDeptList;
                                    break;
                                } else {
                                    return true;
                                }
                            default:
                                return true;
                        }
                        showOrgLevelPicker(items);
                    }
                    return true;
                }
                message = baseResponseBean.getError_description();
            } else {
                message = result.getErrorDetail().getErrorMessage();
            }
            logHttpError(message);
            return true;
        } else {
            return true;
        }
        showErrorDialog(message);
        return true;
    }

    /**
     * Applies results from child screens by request code; results without RESULT_OK are ignored.
     * Because onActivityResult runs before onResume, the model changes made here are what
     * fillFieldsFromMeeting shows afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Tutor names go to the row and the model, speaker keys go to confSpeaker, both
        // comma-joined; setLength drops the trailing comma, so "A,B," becomes "A,B".
        if (requestCode == 1 && resultCode == RESULT_OK) {

            ArrayList<TutorItem> tutorItems = (ArrayList<TutorItem>) intent.getSerializableExtra("intent.key.selected.tutor");
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            for (TutorItem tutorItem : tutorItems) {
                sb.append(tutorItem.getTutorName()).append(",");
                sb1.append(tutorItem.getTutorSpeakerNK()).append(",");
            }
            sb.setLength(sb.length() - 1);
            sb1.setLength(sb1.length() - 1);
            tutorContent.setText(sb.toString());
            meeting.setTutorName(sb.toString());
            confSpeaker = sb1.toString();


        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            projectTextView.setText(bundle.getString("projectName"));
            meeting.setProjectName(bundle.getString("projectName"));
            meeting.setProjectID(bundle.getString("projectID"));
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            List<SelectItem> treatAreaList = (List<SelectItem>) intent.getSerializableExtra("result_data");
            String selecrAreas = null;
            for (SelectItem selectItem : treatAreaList) {
                if (selectItem.getSelected()) {
                    if (selecrAreas == null) {
                        selecrAreas = selectItem.getName();
                    } else {
                        selecrAreas += "," + selectItem.getName();
                    }
                }
            }
            areaTextView.setText(selecrAreas);
            meeting.setTreatArea(selecrAreas);
            treatAreaChecked = buildCheckedFlags(selecrAreas, treatAreaOptions);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            List<SelectItem> productList = (List<SelectItem>) intent.getSerializableExtra("result_data");
            String selectPros = null;
            for (SelectItem selectItem : productList) {
                if (selectItem.getSelected()) {
                    if (selectPros == null) {
                        selectPros = selectItem.getName();
                    } else {
                        selectPros += "," + selectItem.getName();
                    }
                }
            }
            productTextView.setText(selectPros);
            meeting.setProduct(selectPros);
            productChecked = buildCheckedFlags(selectPros, productOptions);
        }
    }

    /**
     * Receives changes from the meeting switches attached in initViews; the compliance and confirm
     * boxes use their own listeners from onCreate.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.meeting_edit_setpassword_switch:
                meeting.setNeedPsd(isChecked);
                if (isChecked) {
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setVisibility(View.GONE);
                }
                break;
            // Internal meetings hide area and product, and validateInput then stops requiring
            // them.
            case R.id.meeting_edit_isinternal_switch:
                meeting.setInternal(isChecked);
                if (isChecked) {
                    areaLayout.setVisibility(View.GONE);
                    productLayout.setVisibility(View.GONE);
                } else {
                    areaLayout.setVisibility(View.VISIBLE);
                    productLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The button text tells whether a further step follows: "next" for public meetings,
            // otherwise create or edit.
            case R.id.meeting_edit_public_switch:
                meeting.setPublic(isChecked);
                if (isChecked) {
                    action_done.setText(R.string.action_create_meeting_next);
                } else {
                    if (isCreate) {
                        action_done.setText(R.string.action_create_meeting);
                    } else {
                        action_done.setText(R.string.action_edit_meeting);
                    }
                }
                break;
            case R.id.meeting_edit_firstjoin_switch:
                meeting.setJoinBfHost(isChecked);
                break;
            case R.id.meeting_edit_autoreply_switch:
                meeting.setAutoReply(isChecked);
                break;
            case R.id.meeting_edit_video_switch:
                meeting.setVideoOption(isChecked);
                break;
            // Teach-of-suffer forces the public switch off. That setChecked call runs this method
            // again for the public case and resets the button text. On create it also fixes the
            // live type 4 and a max count of "50". Unchecking only unlocks the public switch, and
            // the type and count stay as they are.
            case R.id.meeting_edit_isTeachOfSuffer_switch:
                meeting.setTeachOfSuffer(isChecked);
                if (isChecked) {
                    meeting.setPublic(false);
                    publicSwitch.setChecked(false);
                    publicSwitch.setClickable(false);
                    if (isCreate) {
                        meeting.setNewConfType(4);
                        meeting.setMaxCount("50");
                        maxCountTextView.setText("50");
                        applyConfTypeLayout(4);
                    }
                } else {
                    publicSwitch.setClickable(true);
                }
                break;
        }
    }

    /**
     * The layout is bound before super.onCreate runs. With a "MeetingIndex" extra the screen edits
     * that meeting: it relabels the screen, hides the create-only boxes and sets a supplier code
     * from the stored type. Without it, profile defaults seed a new meeting and the done button
     * stays disabled until both boxes are checked. initViews then fills the form from the model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_meeting);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        toolbar.setTitle(R.string.title_activity_creat_meeting);
        setSupportActionBar(toolbar);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String meetingJson = intent.getStringExtra("MeetingIndex");
        if (meetingJson != null) {
            isCreate = false;
            meeting = new Gson().fromJson(meetingJson, MeetingItem.class);
            action_done.setText(R.string.action_edit_meeting);
            toolbar.setTitle(R.string.title_activity_edit_meeting);
            complianceLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            String strType;
            String strSupplier = "";
            int oldType;
            // Sets the supplier code from the stored type: 1, 2 and 3 become 0, 4 becomes 1, 5 and
            // 6 become 2, and every other value becomes 3. Because initViews rewrites the supplier
            // text from this code, type 1 ends up showing the auto label, not the empty string set
            // here.
            switch (meeting.getNewConfType()) {
                default:
                    strType = getString(R.string.meeting_type_interaction);
                    strSupplier = getString(R.string.meeting_supplier_type_hc);
                    oldType = 3;
                    break;
                case 1:
                    strType = getString(R.string.meeting_type_tutor);
                    strSupplier = "";
                    oldType = 0;
                    break;
                case 2:
                    strType = getString(R.string.meeting_type_dingdong);
                    strSupplier = "";
                    oldType = 0;
                    break;
                case 3:
                    strType = getString(R.string.meeting_type_xinghuo);
                    strSupplier = "";
                    oldType = 0;
                    break;
                case 4:
                    strType = getString(R.string.meeting_type_zhibo);
                    strSupplier = getString(R.string.meeting_supplier_type_263);
                    oldType = 1;
                    break;
                case 6:
                    strType = getString(R.string.meeting_type_interaction);
                    strSupplier = getString(R.string.meeting_supplier_type_zsy);
                    oldType = 2;
                    break;
                case 5:
                    strType = getString(R.string.meeting_type_zhibo);
                    strSupplier = getString(R.string.meeting_supplier_type_zsy);
                    oldType = 2;
                    break;
            }
            // The layout goes through the label, so 5 is laid out as 4 and 6 as interaction (0),
            // while the meeting keeps its stored type for editDone.
            applyConfTypeLayout(confTypeFromLabel(strType));
            typeTextView.setText(strType);
            supplierContent.setText(strSupplier);
            meeting.setSupplierType(oldType);
        } else {
            PersonData profile = ProfileModel.getProfileData();
            meeting.setAudio(profile.getAudioOption());
            meeting.setVideoOption(profile.isVideoOption());
            meeting.setJoinBfHost(profile.isJoinBfHost());
            meeting.setAutoReply(true);
            // A non-clickable button ignores taps even though the @OnClick binding stays in place;
            // the two box listeners below switch it back on only while both boxes are checked.
            action_done.setClickable(false);
            action_done.setBackground(getResources().getDrawable(R.drawable.rectangle_7b7b7b_22));
            complianceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    complianceChecked = isChecked;
                    if (complianceChecked && confirmChecked) {
                        action_done.setClickable(true);
                        action_done.setBackground(getResources().getDrawable(R.drawable.rectangle_168def_22));
                    } else {
                        action_done.setClickable(false);
                        action_done.setBackground(getResources().getDrawable(R.drawable.rectangle_7b7b7b_22));
                    }
                }
            });
            confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    confirmChecked = isChecked;
                    if (complianceChecked && confirmChecked) {
                        action_done.setClickable(true);
                        action_done.setBackground(getResources().getDrawable(R.drawable.rectangle_168def_22));
                    } else {
                        action_done.setClickable(false);
                        action_done.setBackground(getResources().getDrawable(R.drawable.rectangle_7b7b7b_22));
                    }
                }
            });
        }
        initViews();
    }

    /**
     * One click handler for all tappable rows; most open a picker or child screen, and several
     * refuse with a toast when editing or when a required parent value is missing.
     */
    @OnClick({R.id.meeting_edit_area, R.id.meeting_edit_product, R.id.meeting_edit_start,
            R.id.meeting_edit_duration, R.id.meeting_edit_maxCount,
            R.id.meeting_edit_audio, R.id.meeting_edit_idType, R.id.meeting_edit_division,
            R.id.meeting_edit_dept, R.id.meeting_edit_subdept,
            R.id.meeting_edit_maxmember_layout, R.id.meeting_edit_minmember_layout,
            R.id.meeting_edit_cutofftime_layout, R.id.meeting_edit_tutor_layout,
            R.id.meeting_edit_project, R.id.meeting_edit_type, R.id.meeting_edit_idNumber,
            R.id.meeting_supplier_choose})
    public void onItemClick(View view) {
        switch (view.getId()) {
            // Request code 2 brings back projectName and projectID in onActivityResult.
            case R.id.meeting_edit_project: {
                Intent intent = new Intent(this, EditProjectActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("projectName", projectTextView.getText().toString());
                intent.putExtra("projectID", meeting.getProjectID());
                startActivityForResult(intent, 2);
                break;
            }

            case R.id.meeting_edit_area:
                openTreatAreaPicker();
                break;

            case R.id.meeting_edit_product:
                openProductPicker();
                break;

            case R.id.meeting_edit_start:
                showStartTimePicker(meeting.getStartTimeText());
                break;

            case R.id.meeting_edit_duration:
                showDurationPicker();
                break;

            case R.id.meeting_edit_maxCount:
                showMaxCountPicker();
                break;

            // Audio codes start at 1: the wheel starts at audio - 1 and a pick stores select + 1,
            // so the first entry stores 1.
            case R.id.meeting_edit_audio:
                int defaultChoose = Math.max(meeting.getAudio() - 1, 0);
                new AudioPickerDialog(EditMeetingActivity.this, 0, defaultChoose, new com.seldevan.pickDialog.SingleSelectListener() {
                    @Override
                    public void onSelected(int select) {
                        meeting.setAudio(select + 1);
                        audioTextView.setText(MeetingSettings.SETTING_AUDIO[select]);
                    }
                }).show();
                break;

            // The labels are listed in code order 0, 1 and 2. Picking a different type clears the
            // number, type 0 locks the field and stops the prefix check, and the other types
            // unlock it and require the check.
            case R.id.meeting_edit_idType:
                final ArrayList<String> options = new ArrayList<String>();
                options.add(getString(R.string.meeting_id_type_none));
                options.add(getString(R.string.meeting_id_type_acm));
                options.add(getString(R.string.meeting_id_type_face));
                singleWheelSelectDialog dialog = new singleWheelSelectDialog(EditMeetingActivity.this, options);
                dialog.setTitleText(getString(R.string.meeting_edit_idType_hint));
                dialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
                    @Override
                    public void onSelected(int select) {
                        int type = idTypeFromLabel(options.get(select));
                        System.out.println(" current type :" + meeting.getIdType() + " choose type :" + select + " idType :" + type + "name :" + options.get(select));
                        if (meeting.getIdType() != type) {
                            idNumberText.setText("");
                        }
                        idTypeTextView.setText(options.get(select));
                        meeting.setIdType(type);
                        if (type == 0) {
                            idNumberRequired = false;
                            idNumberText.setFocusable(false);
                            idNumberText.setFocusableInTouchMode(false);
                            idNumberText.setLongClickable(false);
                            idNumberText.setInputType(0);
                        } else {
                            idNumberText.setFocusable(true);
                            idNumberText.setFocusableInTouchMode(true);
                            idNumberText.setLongClickable(true);
                            // Input type 1 is InputType.TYPE_CLASS_TEXT, which brings back a
                            // normal text keyboard.
                            idNumberText.setInputType(1);
                            idNumberRequired = true;
                        }
                    }
                });
                dialog.show();
                break;

            case R.id.meeting_edit_idNumber:
                if (meeting.getIdType() == 0) {
                    Toast.makeText(EditMeetingActivity.this, "不适用类型不需要输入会议编码", Toast.LENGTH_SHORT).show();
                }
                break;

            // Divisions are the top level and are fetched with a null parentID. pickOnLoad is not
            // needed here, because a level 0 answer always opens the picker.
            case R.id.meeting_edit_division: {
                if (divisionNames != null && divisionNames.size() > 0) {
                    showOrgLevelPicker(divisionList);
                } else {
                    showProgress();
                    MultiItemRequestBean req = null;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("parentID", null);
                    req = new MultiItemRequestBean(params);
                    GetDivisionOrDeptResponseBean responseBean = new GetDivisionOrDeptResponseBean();
                    RequestManager.httpContentCall(this, req, responseBean, "GetCompanyStructure");
                }
                break;
            }
            // A division must be chosen first. On a cache miss pickOnLoad is set so that the
            // answer opens the dept picker at once.
            case R.id.meeting_edit_dept: {
                if (meeting.getDivisionID() == null) {
                    Toast.makeText(EditMeetingActivity.this, "请先选择公司", Toast.LENGTH_SHORT).show();
                } else if (deptNames != null && deptNames.size() > 0) {
                    showOrgLevelPicker(deptList);
                } else {
                    pickOnLoad = true;
                    showProgress();
                    MultiItemRequestBean req = null;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("parentID", meeting.getDivisionID());
                    req = new MultiItemRequestBean(params);
                    GetDivisionOrDeptResponseBean responseBean = new GetDivisionOrDeptResponseBean();
                    RequestManager.httpContentCall(this, req, responseBean, "GetCompanyStructure");
                }
                break;
            }
            // Needs a dept first, then works like the dept row; a single-item answer is selected
            // at once in onMessageReceived.
            case R.id.meeting_edit_subdept: {
                if (meeting.getDeptID() == null) {
                    Toast.makeText(EditMeetingActivity.this, "请先选择一级部门", Toast.LENGTH_SHORT).show();
                } else if (subDeptNames != null && subDeptNames.size() > 0) {
                    showOrgLevelPicker(subDeptList);
                } else {

                    pickOnLoad = true;
                    showProgress();
                    MultiItemRequestBean req = null;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("parentID", meeting.getDeptID());
                    req = new MultiItemRequestBean(params);
                    GetDivisionOrDeptResponseBean responseBean = new GetDivisionOrDeptResponseBean();
                    RequestManager.httpContentCall(this, req, responseBean, "GetCompanyStructure");
                }
                break;
            }
            // Max members range from 5 to 25 and min members from 0 to 25; both only fill their
            // TextViews.
            case R.id.meeting_edit_maxmember_layout:
                showNumberRangePicker(5, 25, maxmemberEdit);
                break;
            case R.id.meeting_edit_minmember_layout:
                showNumberRangePicker(0, 25, minmemberEdit);
                break;
            case R.id.meeting_edit_cutofftime_layout:
                final ArrayList<String> options0 = new ArrayList<String>();
                options0.add("4");
                options0.add("8");
                options0.add("12");
                options0.add("24");
                showStringPicker(options0, cutOffTimeEdit);
                break;
            // The tutor of an existing type 1 meeting is locked; any other case opens the tutor
            // search, whose result returns under request code 1.
            case R.id.meeting_edit_tutor_layout:
                if (!isCreate && meeting.getNewConfType() == 1){
                    Toast.makeText(EditMeetingActivity.this, "导师信息不可编辑", Toast.LENGTH_SHORT).show();
                }else {
                    IntentNavigator.openSearchTutor(this);
                }
                break;
            // The type can be chosen only on create and not for teach-of-suffer meetings. The list
            // offers interaction (0) and live (4). A change clears the max count, because each
            // uses a different count list, and updates the layout.
            case R.id.meeting_edit_type:
                if (isCreate) {
                    if (meeting.isTeachOfSuffer()) {
                        Toast.makeText(EditMeetingActivity.this, "患教会只能使用直播类型会议", Toast.LENGTH_SHORT).show();
                    } else {
                        final ArrayList<String> typeOptions = new ArrayList<String>();
                        typeOptions.add(getString(R.string.meeting_type_interaction));
                        typeOptions.add(getString(R.string.meeting_type_zhibo));
                        singleWheelSelectDialog typeDialog = new singleWheelSelectDialog(EditMeetingActivity.this, typeOptions);
                        typeDialog.setTitleText(getString(R.string.meeting_edit_type_hint));
                        typeDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
                            @Override
                            public void onSelected(int select) {
                                int type = confTypeFromLabel(typeOptions.get(select));
                                // The max count is cleared because live and other types
                                // use different count lists.
                                if (meeting.getNewConfType() != type) {
                                    maxCountTextView.setText("");
                                    meeting.setMaxCount(null);
                                }
                                meeting.setNewConfType(type);
                                applyConfTypeLayout(type);
                                if (!typeTextView.getText().equals("")) {
                                    supplierChoose.setVisibility(View.VISIBLE);
                                }
                                // The supplier falls back to auto only when a type had already
                                // been recorded (lastConfType is not -1) and the new type differs
                                // from it; lastConfType is then moved on.
                                if (lastConfType != -1 && lastConfType != type) {
                                    supplierContent.setText(R.string.meeting_supplier_type_auto);
                                    meeting.setSupplierType(0);
                                    lastConfType = type;
                                }
                            }
                        });
                        typeDialog.show();
                    }
                } else {
                    Toast.makeText(EditMeetingActivity.this, "会议类型不可编辑", Toast.LENGTH_SHORT).show();
                }
                break;
            // The supplier can be chosen only on create, and the third option depends on the type
            // (type 4 gets the type 1 supplier, others type 3). Each pick is matched by label to
            // code 0, 1, 2 or 3.
            case R.id.meeting_supplier_choose:
                if (isCreate) {
                    final ArrayList<String> supplierOptions = new ArrayList<>();
                    supplierOptions.add(getString(R.string.meeting_supplier_type_auto));
                    supplierOptions.add(getString(R.string.meeting_supplier_type_zsy));
                    supplierOptions.add(getString(meeting.getNewConfType() == 4
                            ? R.string.meeting_supplier_type_263 : R.string.meeting_supplier_type_hc));
                    singleWheelSelectDialog supplierDialog = new singleWheelSelectDialog(EditMeetingActivity.this, supplierOptions);
                    supplierDialog.setTitleText(getString(R.string.meeting_edit_supplier_hint));
                    supplierDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
                        @Override
                        public void onSelected(int select) {
                            supplierContent.setText(supplierOptions.get(select));
                            if (getString(R.string.meeting_supplier_type_auto).equals(supplierOptions.get(select))) {
                                meeting.setSupplierType(0);
                            }
                            if (getString(R.string.meeting_supplier_type_263).equals(supplierOptions.get(select))) {
                                meeting.setSupplierType(1);
                            }
                            if (getString(R.string.meeting_supplier_type_zsy).equals(supplierOptions.get(select))) {
                                meeting.setSupplierType(2);
                            }
                            if (getString(R.string.meeting_supplier_type_hc).equals(supplierOptions.get(select))) {
                                meeting.setSupplierType(3);
                            }
                        }
                    });
                    supplierDialog.show();
                } else {
                    Toast.makeText(EditMeetingActivity.this, "供应商不可编辑", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the views from the model after every return, since child screens write into the
     * model first. The first resume after onCreate starts the initial area, product and max count
     * chain, because the area list is still empty then; later resumes skip it once the areas are
     * cached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fillFieldsFromMeeting();
        if (treatAreaNames != null && treatAreaNames.length > 0) {
            // treat areas already loaded
        } else {
            showProgress();
            GetTreatAreaResponseBean responseBean = new GetTreatAreaResponseBean();
            BaseRequestBean req = new BaseRequestBean();
            RequestManager.httpContentCall(this, req, responseBean, "getTreatAreaList");
        }
    }

}
