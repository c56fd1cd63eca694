/*
 * Lets the user pick or type a hospital name, searching the server as they type, and then either
 * matches the name to a known hospital or creates a new one under a chosen province and city. Each
 * text change sends GetHosNamesByPC, and its reply fills query_list, or shows addLable when
 * nothing matches; the underlined part of addLable opens add_layout for choosing an address.
 * Completing sends CreateNewHos when an address is set and GetEqualNameHos otherwise; after a
 * match, the typed name goes to the profile through docupdatehosname unless skipServerUpdate is
 * set. All replies come back through handleMessage, which ends each successful path with
 * deliverResult.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldevan.pickDialog.AddressPickDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.request.SetProfileItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.CheckHosNameResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetHospitalListResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EditHospitalActivity extends EditBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.edit_hospital_add_label)
    TextView  addLable;
    @BindView(R.id.edit_query_list)
    ListView  query_list;
    @BindView(R.id.editText)
    EditText   editText;
    @BindView(R.id.edit_hospital_add_layout)
    RelativeLayout add_layout;
    @BindView(R.id.edit_hospital_add_content)
    TextView  add_content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    ImageView backIcon;
    TextView completeText;

    private ArrayAdapter<String> hospitalAdapter;

    /**
     * Default province handed to AddressPickDialog until the user picks one. cityName starts
     * empty, which keeps the CreateNewHos branch off until a city is chosen.
     */
    private String provinceName = "北京";
    private String cityName = "";
    /**
     * ID of the hospital whose name matched, set by a successful GetEqualNameHos reply and passed
     * to deliverResult. A CreateNewHos result passes it too, so it is null there unless an earlier
     * lookup set it.
     */
    private String equalHospitalId = null;

    /**
     * Placeholders that onCreate overwrites with the provinceid, cityid and countyid extras, which
     * are null when an extra is absent. They supply the pid and cid of every search.
     */
    String provinceId = "provinceID", cityId = "cityID", countyId = "countyID";

    /**
     * Backing list for hospitalAdapter. The adapter holds this same list, so each result clears
     * and refills it in place rather than replacing it.
     */
    private ArrayList<String> hospitalNames = new ArrayList<String>();

    /**
     * Used when a search finds nothing: hides the suggestions and shows the label that offers to
     * add a new hospital.
     */
    private void showEmptyHint() {
        hideQueryList();
        addLable.setVisibility(View.VISIBLE);
    }

    /**
     * Makes only the text between the first two underscores clickable, counting the first
     * underscore itself. For "abc_def_gh", start is 3 and end is 7, so "_def" gets the span. With
     * fewer than two underscores the text is returned with no span.
     */
    private SpannableString makeClickableLabel(int status, View.OnClickListener listener) {
        String text = getString(status);
        SpannableString span;
        span = new SpannableString(text);
        int start = text.indexOf('_');
        int end = text.indexOf("_", start + 1);
        if (start == -1 || end == -1) {
            return span;
        }
        span.setSpan(new ListenerSpan(listener), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Clearing add_content also makes the CreateNewHos test in onClick and onOptionsItemSelected
     * fail until an address is picked again, since that test needs non-empty text.
     */
    private void hideAddress() {
        add_content.setText("");
        addLable.setVisibility(View.GONE);
        add_layout.setVisibility(View.GONE);
    }

    private void hideQueryList() {
        query_list.setVisibility(View.GONE);
    }

    /**
     * Called from the AddressPickDialog listener. Only province and city are stored for
     * CreateNewHos, and the county is only displayed; picking P, C and D shows "P  C  D" with two
     * spaces between the parts.
     */
    private void setAddress(String provinceName, String cityName, String countyName) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        add_content.setText(provinceName + "  " + cityName + "  " + countyName);
    }

    /**
     * An empty hosList falls through to showEmptyHint, and a non-empty one replaces the
     * suggestions shown.
     */
    private void showHospitalList(GetHospitalListResponseBean getHospitalListResponseBean) {
        if (getHospitalListResponseBean.getHosList().size() > 0) {
            hospitalNames.clear();
            for (GetHospitalListResponseBean.HospitalInfo info : getHospitalListResponseBean.getHosList()) {
                hospitalNames.add(info.getHospitalName());
            }
            // The adapter is created once, on the first non-empty result, and that is when the
            // item click listener is registered. Later results only notify it, because it wraps
            // hospitalNames.
            if (hospitalAdapter == null && hospitalNames.size() > 0) {
                hospitalAdapter = new ArrayAdapter<String>(this,
                        R.layout.text_list_item, R.id.item_text, hospitalNames);
                query_list.setAdapter(hospitalAdapter);
                query_list.setOnItemClickListener(EditHospitalActivity.this);
            } else {
                hospitalAdapter.notifyDataSetChanged();
            }
            query_list.setVisibility(View.VISIBLE);
            // Showing suggestions also hides and clears any address being entered for a new
            // hospital.
            hideAddress();
        } else {
            showEmptyHint();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        BaseResponse response = HttpActivity.extractResponse(msg);
        // Both the profile update and new-hospital creation end here. The progress shown on
        // completing is dismissed whatever the result.
        if ("docupdatehosname".equals(response.getMethodName()) || "CreateNewHos".equals(response.getMethodName())) {
            dismissProgress();

            if (response.getReturnCode() == 200) {
                BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    if (!skipServerUpdate) { // a registration has no profile yet
                        ProfileModel.getProfileData().setHospitalName(editText.getText().toString());
                    }

                    // For CreateNewHos the ID passed is whatever equalHospitalId already holds.
                    deliverResult(editText.getText().toString(), equalHospitalId);
                    return true;
                } else {
                    logHttpError(bean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        } else if ("GetHosNamesByPC".equals(response.getMethodName())) {
            if (response.getReturnCode() == 200) {
                GetHospitalListResponseBean getHospitalListResponseBean = (GetHospitalListResponseBean) response.getObjResponse();
                // A 200 reply whose body code is not "200" is shown as no matches.
                if (getHospitalListResponseBean.getCode().equals("200")) {
                    showHospitalList(getHospitalListResponseBean);
                    return true;
                } else {
                    showEmptyHint();
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        } else if ("GetEqualNameHos".equals(response.getMethodName())) {


            if (response.getReturnCode() == 200) {
                CheckHosNameResponseBean bean = (CheckHosNameResponseBean) response.getObjResponse();
                // A reply without an equal hospital ID counts as a failure, so on this path the
                // typed name has to match an existing hospital.
                if (bean.getCode().equals("200") && !TextUtils.isEmpty(bean.getEqualHospitalID())) {
                    equalHospitalId = bean.getEqualHospitalID();
                    // When there is a profile to update, the progress stays shown and the result
                    // is delivered only after the chained docupdatehosname reply. The typed name
                    // is sent as the hospitalUUID item.
                    if (!skipServerUpdate) {
                        RequestManager.httpContentCall(this, new SetProfileItemRequestBean(ProfileModel.getProfileData().getUuid(),
                                "hospitalUUID", editText.getText().toString()), new BaseResponseBean(), "docupdatehosname");
                        return true;
                    }
                    deliverResult(editText.getText().toString(), equalHospitalId);
                    return true;
                } else {
                    dismissProgress();
                    logHttpError(bean.getError_description());
                }
            } else {
                dismissProgress();
                logHttpError(response.getErrorDetail().getMessage());
            }
        }

        // Every message that reaches this point is reported as handled, including failures and
        // method names not listed above.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                showProgress();
                MultiItemRequestBean requestBean = null;
                BaseResponseBean responseBean = null;
                String url = null;
                // Example: after a province and city are picked, add_layout is visible,
                // add_content holds the address and cityName is non-empty, so a new hospital is
                // created. While cityName is still empty, the name is checked against existing
                // hospitals instead. An empty name is not blocked on this path.
                if (add_layout.getVisibility() == View.VISIBLE && add_content.getText().length() > 0 && cityName.length() > 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("provinceName", provinceName);
                    map.put("cityName", cityName);
                    map.put("newHospitalName", editText.getText());
                    requestBean = new MultiItemRequestBean(map);
                    responseBean = new BaseResponseBean();
                    url = "CreateNewHos";

                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("inputtedHosName", editText.getText().toString());
                    requestBean = new MultiItemRequestBean(map);
                    responseBean = new CheckHosNameResponseBean();
                    url = "GetEqualNameHos";
                }

                RequestManager.httpContentCall(this, requestBean, responseBean, url);

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit_hospital_add_layout:
                AddressPickDialog pickDialog = new AddressPickDialog(this);
                pickDialog.setDefaultAddress(provinceName, cityName);
                pickDialog.show();
                pickDialog.setAddresskListener(new AddressPickDialog.AddressSelectListener() {
                    @Override
                    public void onAddressSelected(String provinceName, String cityName, String countyName) {
                        setAddress(provinceName, cityName, countyName);
                    }
                });
                break;
            // Also reached through ListenerSpan: tapping the underlined part of addLable calls
            // this listener with the label view, which reveals the address row.
            case R.id.edit_hospital_add_label:
                add_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_hospital);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        toolbar.setTitle(R.string.title_activity_edit_hospital);
        backIcon = findViewById(R.id.iv_back);
        completeText = findViewById(R.id.tv_complete);
        backIcon.setOnClickListener(this);
        completeText.setOnClickListener(this);
        super.onCreate(savedInstanceState);

        boolean skipServerUpdate = this.skipServerUpdate;
        provinceId = getIntent().getStringExtra("provinceid");
        cityId = getIntent().getStringExtra("cityid");
        countyId = getIntent().getStringExtra("countyid");
        // Each edit starts a new GetHosNamesByPC search. Replies are told apart only by method
        // name in handleMessage, so the results of overlapping searches are shown as each one
        // arrives.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().length() > 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("inputtedHosName", editText.getText().toString());
                    map.put("pid", provinceId);
                    // The county takes priority over the city. If countyId is "" and cityId is
                    // "c1", cid is sent as "c1".
                    String cIdString = (countyId != null && countyId.length() > 0) ? countyId : cityId;
                    map.put("cid", cIdString);
                    RequestManager.httpContentCall(EditHospitalActivity.this, new MultiItemRequestBean(map), new GetHospitalListResponseBean(), "GetHosNamesByPC");
                } else {
                    // Clearing the field hides both the suggestions and the new-hospital address
                    // area.
                    hideQueryList();
                    hideAddress();
                }
            }
        });
        // Set after the watcher is added, so a non-empty prefilled name starts a search straight
        // away.
        editText.setText(getIntent().getStringExtra("extra"));
        addLable.setText(makeClickableLabel(R.string.edit_hospital_missing, this));
        // LinkMovementMethod is what lets the ClickableSpan in addLable receive taps.
        addLable.setMovementMethod(LinkMovementMethod.getInstance());
        add_layout.setOnClickListener(this);
    }

    /**
     * Makes the same request choice as the complete button, but only when a name has been typed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            if (editText.getText().length() > 0) {
                showProgress();
                MultiItemRequestBean requestBean = null;
                BaseResponseBean responseBean = null;
                String url = null;
                if (add_layout.getVisibility() == View.VISIBLE && add_content.getText().length() > 0 && cityName.length() > 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("provinceName", provinceName);
                    map.put("cityName", cityName);
                    map.put("newHospitalName", editText.getText());
                    requestBean = new MultiItemRequestBean(map);
                    responseBean = new BaseResponseBean();
                    url = "CreateNewHos";

                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("inputtedHosName", editText.getText().toString());
                    requestBean = new MultiItemRequestBean(map);
                    responseBean = new CheckHosNameResponseBean();
                    url = "GetEqualNameHos";
                }

                RequestManager.httpContentCall(this, requestBean, responseBean, url);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the text fires the TextWatcher, so choosing a suggestion sends another search
        // for that exact name.
        editText.setText(hospitalNames.get(position));
    }

    /**
     * ClickableSpan that forwards its click to a View.OnClickListener. The view passed on is the
     * tapped TextView, so the activity's onClick sees addLable's ID.
     */
    private class ListenerSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }
}
