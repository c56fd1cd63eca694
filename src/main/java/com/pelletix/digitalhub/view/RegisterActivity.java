/*
 * Runs a two-step account registration screen. Step 0 checks the phone, image captcha, SMS code
 * and password on the device, then asks the server whether the phone is taken and verifies the SMS
 * code. Step 1 fills eight profile rows in a list: some rows open edit screens, and others fetch a
 * server list shown in a wheel picker. Every request goes through RequestManager, and its reply
 * comes back to onMessageReceived, which dispatches on the same method-name string used to send
 * it. The step field decides which panel is visible, what submit validates and what the toolbar
 * back arrow does. The list, the pickers, onActivityResult and the CreateUser request all index
 * formItems by the same positions 0 to 7.
 */
package com.pelletix.digitalhub.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldevan.pickDialog.singleWheelSelectDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetCityResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetCountyResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetDepartmentResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetProvinceResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetTitleResponseBean;
import com.pelletix.digitalhub.model.bean.response.VerifyPhoneExistResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;
import com.pelletix.digitalhub.view.widget.TwoButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both click interfaces itself: item clicks come from the step-1 form list, and view
 * clicks come from the step buttons, the captcha image and the send-code text.
 */
public class RegisterActivity extends HttpActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener{

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.step1)
	RelativeLayout step1;

	@BindView(R.id.register_phone)
	EditText phone;
	@BindView(R.id.ll_phone)
	LinearLayout phone_ll;
	@BindView(R.id.register_picture_code)
	EditText picture_code;
	@BindView(R.id.register_code)
	EditText code;
	@BindView(R.id.register_psw)
	EditText psw;
	@BindView(R.id.register_psw_confirm)
	EditText psw_confirm;

	@BindView(R.id.register_code_image)
	ImageView code_image;

	@BindView(R.id.sendCode)
	TextView sendCode;

	@BindView(R.id.step2)
	RelativeLayout step2;

	@BindView(R.id.step2_list)
	ListView step2_list;

	/**
	 * Rows are built in a fixed order by initFormItems. A row's index is its list position, its
	 * startActivityForResult request code and the index the pickers and submit read.
	 */
	ArrayList<FormItem> formItems = new ArrayList<FormItem>();
	@BindView(R.id.step1_btn)
	Button step1_btn;

	@BindView(R.id.step2_btn)
	Button step2_btn;

	@BindView(R.id.stepnext_btn)
	Button nextButton;

	@BindView(R.id.pass_btn)
	Button passButton;

	ItemListAdapter adapter;
	/**
	 * Only 0 (account panel) or 1 (profile panel): showStep2 raises it only from 0 and showStep1
	 * lowers it only from 1.
	 */
	int step = 0;

	/**
	 * Region ids come from picker selections, while the rows hold the display names. Choosing a
	 * higher level resets the lower ids to "", so the null and length checks in onItemClick cover
	 * both unset and cleared values.
	 */
	String provinceId;//省ID
	String cityId;//城市ID
	String countyId;//区县ID
	String departmentId;//科室ID

	/**
	 * Expected captcha answer, refreshed together with captchaBitmap by refreshCaptcha and
	 * compared without regard to letter case.
	 */
	String captchaText;//验证码内容
	/**
	 * Saved just before the send-code text is greyed out, and restored when the GetIdentifyCode
	 * reply arrives.
	 */
	ColorStateList sendCodeColors;
	Bitmap captchaBitmap;//验证码

	/**
	 * Taken from the "phone" intent extra. When it is non-empty, the phone field is locked to this
	 * value and step 0 skips the phone, captcha and SMS checks as well as both server
	 * verifications.
	 */
	String presetPhone;

	// Edit screens opened per list position; null positions use a picker dialog instead
	public static final Class<?>[] targetActivities = new Class<?>[]{
			EditNameActivity.class,
			EditEmailActivity.class,
			null,
			null,
			null,
			EditHospitalActivity.class,
			null,
			null
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		ButterKnife.bind(this);
		toolbar.setTitle(R.string.title_activity_forgot_register);
		toolbar.setBackgroundColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(R.drawable.icon_back_blue);
		// refreshCaptcha writes into code_image, so it must run after ButterKnife.bind has filled
		// the bound views.
		refreshCaptcha();
		setSupportActionBar(toolbar);
		super.onCreate(savedInstanceState);
		ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
		// The preset number is still written into the hidden phone field because CreateUser later
		// reads phone.getText() for the phoneNumber value.
		presetPhone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(presetPhone)) {
			phone_ll.setVisibility(View.GONE);
			phone.setText(presetPhone, TextView.BufferType.EDITABLE);
			phone.setEnabled(false);
			phone.setFocusable(false);
			phone.setFocusableInTouchMode(false);
		}

		step1_btn.setOnClickListener(this);
		step2_btn.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		code_image.setOnClickListener(this);
		sendCode.setOnClickListener(this);

		// The adapter reads formItems directly rather than holding a copy, so any change to a row
		// only needs notifyDataSetChanged to show.
		adapter = new ItemListAdapter(this);
		step2_list.setAdapter(adapter);
		step2_list.setOnItemClickListener(this);

		initFormItems();

		// A two-button dialog appears each time the screen is created; both buttons only dismiss
		// it. Touching outside does not close it, so the user must tap one of the buttons.
		final TwoButtonDialog dialog  = new TwoButtonDialog(this);

		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Positions 2, 3, 4, 6 and 7 fetch a list from the server, and its reply opens a picker in
	 * onMessageReceived. Positions 0, 1 and 5 fall through and open the matching entry of
	 * targetActivities. For example, tapping position 3 before any province is chosen shows a
	 * toast and sends nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if(position==2){
			BaseRequestBean bean = new BaseRequestBean();
			BaseResponseBean responseBean = new GetProvinceResponseBean();
			String methodName = "ProvinceInfoList";
			RequestManager.httpContentCall(this, bean,
					responseBean, methodName);
			return;
		}else if(position == 3){
			// City choices depend on the chosen province, so the request is blocked until
			// provinceId holds a non-empty value.
			if(provinceId==null||provinceId.length()<=0){
				Toast toast = Toast.makeText(this,
						R.string.error_invalid_provinceid,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			HashMap<String, Object> map = new HashMap<>();
			map.put("pid", provinceId);
			BaseRequestBean bean = new MultiItemRequestBean(map);
			BaseResponseBean responseBean = new GetCityResponseBean();
			String methodName = "CityInfoList";
			RequestManager.httpContentCall(this, bean,
					responseBean, methodName);
			return;
		}else if(position == 4){
			// County choices depend on the chosen city; cityId is also "" right after a new
			// province is picked.
			if(cityId==null||cityId.length()<=0){
				Toast toast = Toast.makeText(this,
						R.string.error_invalid_cityid,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			HashMap<String,Object> map = new HashMap<>();
			map.put("CityID",cityId);
			map.put("authKey","AUTH_KEY_PLACEHOLDER");
			BaseRequestBean bean = new MultiItemRequestBean(map);
			BaseResponseBean responseBean = new GetCountyResponseBean();
			String methodName = "CountyList";
			RequestManager.httpContentCall(this, bean,
					responseBean, methodName);
			return;
		}else if(position == 6){
			BaseRequestBean bean = new BaseRequestBean();
			BaseResponseBean responseBean = new GetDepartmentResponseBean();
			String methodName = "GetDepartmentInfo";
			RequestManager.httpContentCall(this, bean,
					responseBean, methodName);
			return;

		}else if(position == 7){
			BaseRequestBean bean = new BaseRequestBean();
			BaseResponseBean responseBean = new GetTitleResponseBean();
			String methodName = "TitleInfoList";
			RequestManager.httpContentCall(this, bean,
					responseBean, methodName);
			return;
		}
		// Only positions 0, 1 and 5 reach here, and those are exactly the non-null entries of
		// targetActivities.
		Intent i1 = new Intent(this,
				targetActivities[position]);
		i1.putExtra("extra", formItems.get(position).getContent());
		// The hospital screen needs both region ids. The checks run after the intent is built but
		// before it is started, so a missing id shows a toast and launches nothing.
		if(position==5){

			if(provinceId==null||provinceId.length()<=0){
				Toast toast = Toast.makeText(this,
						R.string.error_invalid_provinceid,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			} else if(cityId==null||cityId.length()<=0){
				Toast toast = Toast.makeText(this,
						R.string.error_invalid_cityid,
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}

		i1.putExtra("provinceid",provinceId);
		i1.putExtra("cityid",cityId);
		i1.putExtra("countyid",countyId);
		i1.putExtra("REGISTER",true);
		// Using the position as the request code lets onActivityResult write the returned text
		// back into the same row.
		startActivityForResult(i1, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled screen, a missing intent or an empty RESULT_EXTRA leaves the row unchanged.
		// Otherwise the returned text replaces the content of row requestCode.
		if (resultCode == RESULT_OK && data != null) {
			String key = data.getStringExtra("RESULT_EXTRA");
			if( !TextUtils.isEmpty(key) ){
				formItems.get(requestCode).setContent(key);
				if(requestCode==5 || requestCode==6) {
					key = data.getStringExtra("RESULT_EXTRA_2");
				}
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stepnext_btn:
				submit();
				break;
			case R.id.register_code_image:
				refreshCaptcha();
				break;
			// Sending an SMS code needs a non-empty, valid phone number and a matching captcha.
			// Each failed check shows a toast and sends nothing; a wrong captcha does not draw a
			// new image.
			case R.id.sendCode:
				String phoneNumber = phone.getText().toString();
				Toast toast;
				if (TextUtils.isEmpty(phoneNumber)) {
					phone.requestFocus();
					String errorTemplate = getString(R.string.error_field_required);
					String errorMessage = String.format(errorTemplate, 
							getString(R.string.person_detail_phone));
					toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
					toast.show();
				}else if(!FieldValidator.isValidPhone(phoneNumber)){
					phone.requestFocus();
					toast = Toast.makeText(this,
							R.string.error_invalid_phone,
							Toast.LENGTH_SHORT);
					toast.show();
				}else{
					String p = picture_code.getText().toString();
					// The lower-case comparison means typed text that differs from the captcha
					// only in letter case is accepted.
					if(!captchaText.toLowerCase().equals(p.toLowerCase())){
						toast = Toast.makeText(this,
								R.string.error_invalid_picturecode,
								Toast.LENGTH_SHORT);
						toast.show();
					}else{
						// Disabled and greyed before the request is sent, so repeated taps cannot
						// send more codes while the request is pending.
						sendCodeColors = sendCode.getTextColors();
						sendCode.setEnabled(false);
						sendCode.setTextColor(getResources().getColor(R.color.color_8b8b8b));
						HashMap<String, Object> map = new HashMap<>();
						map.put("phoneNumber", phoneNumber);
						MultiItemRequestBean bean2 = new MultiItemRequestBean(map);
						BaseResponseBean responseBean2 = new BaseResponseBean();
						String methodName2 = "GetIdentifyCode";
						RequestManager.httpContentCallPost(
								this, bean2, responseBean2, methodName2);
					}
				}

				break;
			// Both step buttons share submit, which chooses its checks from the current step.
			case R.id.step2_btn:
			case R.id.step1_btn:
				submit();
				break;
			case R.id.pass_btn:
				Intent intent = new Intent(this,PassActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// At step 1 the back arrow returns to the account panel instead of leaving; at step 0 it
		// behaves like the system back key.
		if (id == android.R.id.home) {
			switch (step) {
				case 0:
				case 2:
					onBackPressed();
					break;
				case 1:
					showStep1();
					break;
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the new expected answer for the checks in onClick and submit, and shows the matching
	 * image.
	 */
	private void refreshCaptcha() {
		captchaBitmap = CaptchaManager.getInstance().createBitmap();
		captchaText = CaptchaManager.getInstance().getCode();
		code_image.setImageBitmap(captchaBitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return to the screen so the list matches the current contents of
		// formItems.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Step 0 validates the account fields and either moves straight to step 2 (preset phone) or
	 * starts the reply chain VerifyUserExist, then VerifyIdentifyCode, then showStep2. Step 1
	 * validates the profile rows and sends CreateUser. Every failed check shows one toast and
	 * stops at the first problem.
	 */
	private void submit() {

		MultiItemRequestBean bean;
		BaseResponseBean responseBean;
		String methodName;
		String key;
		Toast toast;

		switch (step) {
			case 0:
				// 检测手机号、验证码、密码
				key = phone.getText().toString();
				String smsCode = code.getText().toString();
				String pswString = psw.getText().toString();
				String psw2 = psw_confirm.getText().toString();

				// With a preset phone, the phone, captcha and SMS-code checks are skipped
				// entirely; only the password checks below still apply.
				if (TextUtils.isEmpty(presetPhone)) {
					if (TextUtils.isEmpty(key)) {
						phone.requestFocus();
						String errorTemplate = getString(R.string.error_field_required);
						String errorMessage = String.format(errorTemplate, 
								getString(R.string.person_detail_phone));
						toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
						toast.show();
						return;
					}else if(!FieldValidator.isValidPhone(key)){
						phone.requestFocus();
						toast = Toast.makeText(this,
								R.string.error_invalid_phone,
								Toast.LENGTH_SHORT);
						toast.show();
						return;
					}else{
						String p = picture_code.getText().toString();
						if(!captchaText.toLowerCase().equals(p.toLowerCase())){
							toast = Toast.makeText(this,
									R.string.error_invalid_picturecode,
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						}else if( TextUtils.isEmpty(smsCode) ){
							code.requestFocus();
							String errorTemplate = getString(R.string.error_field_required);
							String errorMessage = String.format(errorTemplate,
									getString(R.string.edit_smscode));
							toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
					}
				}

				// Password checks run in order: present, accepted by FieldValidator, confirmation
				// present, then both texts equal. Only the first failing one is reported.
				if (TextUtils.isEmpty(pswString)) {
					psw.requestFocus();
					String errorTemplate = getString(R.string.error_field_required);
					String errorMessage = String.format(errorTemplate, 
							getString(R.string.person_detail_password));
					toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
					toast.show();
				}else if (!FieldValidator.isValidPassword(pswString)) {
					psw.requestFocus();
					toast = Toast.makeText(this, R.string.error_invalid_password, Toast.LENGTH_SHORT);
					toast.show();
				}else if( TextUtils.isEmpty(psw2) ) {
					psw_confirm.requestFocus();
					String errorTemplate = getString(R.string.error_field_required);
					String errorMessage = String.format(errorTemplate,
							getString(R.string.person_detail_password));
					toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
					toast.show();
				}else if( !pswString.equals(psw2) ) {
					toast = Toast.makeText(this,R.string.error_password_not_match, Toast.LENGTH_SHORT);
					toast.show();
				}else{
					// A preset phone goes straight to the profile panel. Otherwise a progress
					// indicator is shown, and it is dismissed in the VerifyUserExist branch of
					// onMessageReceived.
					if (!TextUtils.isEmpty(presetPhone)) {
						showStep2();
					}else {
						// 验证手机号是否已注册
						HashMap<String, Object> map = new HashMap<>();
						map.put("key_value", phone.getText().toString());
						map.put("type", 2);
						showProgress();
						bean = new MultiItemRequestBean(map);
						responseBean = new VerifyPhoneExistResponseBean();
						methodName = "VerifyUserExist";
						RequestManager.httpContentCall(this, bean, responseBean, methodName);
					}
				}
				break;
			// Name and email are checked first, then province, city, hospital and department in
			// that order. County (row 4) and title (row 7) are never checked, so they may be sent
			// empty.
			case 1:

				key = formItems.get(0).getContent(); // Edit name
				String key2 = formItems.get(1).getContent(); // Edit email

				if (TextUtils.isEmpty(key)) {
					String errorTemplate = getString(R.string.error_field_required);
					String errorMessage = String.format(errorTemplate, 
							getString(R.string.person_detail_name));
					toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
					toast.show();
				}else if(!FieldValidator.isValidName(key)){
					toast = Toast.makeText(this,
							R.string.error_invalid_username,
							Toast.LENGTH_SHORT);
					toast.show();
				}else if( TextUtils.isEmpty(key2) ) {
					String errorTemplate = getString(R.string.error_field_required);
					String errorMessage = String.format(errorTemplate,
							getString(R.string.person_detail_email));
					toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
					toast.show();
				}else if(!FieldValidator.isValidEmail(key2)){
					toast = Toast.makeText(this,
							R.string.error_invalid_email,
							Toast.LENGTH_SHORT);
					toast.show();
				}else{
					// key and key2 are reused here: they now hold the hospital and department
					// rows, while key3 and key4 hold the province and city rows.
					key = formItems.get(5).getContent(); // Hospital name
					key2 = formItems.get(6).getContent();
					String key3 = formItems.get(2).getContent();  //province
					String key4 = formItems.get(3).getContent();  //city

					if (TextUtils.isEmpty(key3)) {
						toast = Toast.makeText(this,
								R.string.error_invalid_provinceid,
								Toast.LENGTH_SHORT);
						toast.show();
					}else if (TextUtils.isEmpty(key4)) {
						toast = Toast.makeText(this,
								R.string.error_invalid_cityid,
								Toast.LENGTH_SHORT);
						toast.show();
					}else if (TextUtils.isEmpty(key)) {
						String errorTemplate = getString(R.string.error_field_required);
						String errorMessage = String.format(errorTemplate, 
								getString(R.string.person_detail_hospital));
						toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
						toast.show();
					}else if( TextUtils.isEmpty(key2) ) {
						String errorTemplate = getString(R.string.error_field_required);
						String errorMessage = String.format(errorTemplate,
								getString(R.string.person_detail_department));
						toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
						toast.show();
					}else {
						// 调用注册接口
						
						HashMap<String, Object> map = new HashMap<>();
						// Name, email and the hospital, department and title values are the texts
						// in the rows. Province, city and county are the ids saved by the pickers,
						// and phone and password are read again from the step-0 fields.
						map.put("name", formItems.get(0).getContent());
						map.put("email", formItems.get(1).getContent());
						map.put("province", provinceId);
						map.put("city", cityId);
						map.put("county", countyId);
						map.put("phoneNumber", phone.getText().toString());
						map.put("password", psw.getText().toString());
						map.put("hospitalUUID", formItems.get(5).getContent());
						map.put("departmentID", formItems.get(6).getContent());
						map.put("title", formItems.get(7).getContent());
						//设置客户端信息
						map.put("clientType", "Android");
						map.put("sourceIp", null);
						map.put("networkType", getNetworkType());

						showProgress();
						bean = new MultiItemRequestBean(map);
						responseBean = new BaseResponseBean();
						methodName = "CreateUser";
						RequestManager.httpContentCall(this, bean, responseBean, methodName);
					}
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * The base class gets the first chance to handle the message, and a true from it ends
	 * processing. Each branch then checks the transport code, then the string code inside the
	 * body, and reports failures through logHttpError. Every path returns true, including method
	 * names no branch matches.
	 */
	@Override
	public boolean onMessageReceived(Message message) {
		if (super.onMessageReceived(message)) return true;
		BaseResponse response = HttpActivity.extractResponse(message);
		// A phone that is already registered ends the chain with a dialog. A free number goes on
		// to VerifyIdentifyCode, which shows the progress indicator again for the second request.
		if ("VerifyUserExist".equals(response.getMethodName())) {
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			VerifyPhoneExistResponseBean bean = (VerifyPhoneExistResponseBean) response.getObjResponse();
			if (!bean.getCode().equals("200")) {
				logHttpError(bean.getError_description());
				return true;
			}
			if (bean.isPhoneExist()) {
				// cancel opens the forgotten-password screen and closes this one, confirm only
				// closes this screen, and ok does nothing.
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.showDialog(this, true, false,getString(R.string.pfizer_name),
						getString(R.string.error_phone_exist),
						getString(R.string.title_activity_forgot_password),
						getString(R.string.return_login),
						"",
						new ConfirmDialog.ConfirmDialogListener() {

					@Override
					public void cancel() {
						finish();
						Intent intent = new Intent(RegisterActivity.this,ForgotPswActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void ok() {

					}

					@Override
					public void confirm() {
						finish();
						finish();
					}
				});
				return true;
			}
			showProgress();
			HashMap<String, Object> map = new HashMap<>();
			map.put("phoneNumber", phone.getText().toString());
			map.put("inputCode", code.getText().toString());
			MultiItemRequestBean bean2 = new MultiItemRequestBean(map);
			BaseResponseBean responseBean2 = new BaseResponseBean();
			String methodName2 = "VerifyIdentifyCode";
			RequestManager.httpContentCall(this, bean2, responseBean2, methodName2);
			return true;
		}
		// The SMS-code field is cleared on every outcome, including success, so returning to step
		// 0 means typing a code again.
		if ("VerifyIdentifyCode".equals(response.getMethodName())) {
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
			}else {
				BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
				if (bean.getCode().equals("200")) {
					// 跳到第二步
					showStep2();
				}else {
					logHttpError(bean.getError_description());
				}
			}
			code.setText("");
			return true;
		}
		// No progress indicator is used for this request. The send-code text is re-enabled and its
		// saved colours are restored whatever the outcome, allowing another try.
		if ("GetIdentifyCode".equals(response.getMethodName())) {
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
			}else {
				BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
				if (!bean.getCode().equals("200")) {
					logHttpError(bean.getError_description());
				}
			}
			sendCode.setEnabled(true);
			sendCode.setTextColor(sendCodeColors);
			return true;
		}
		// On success a toast is shown and the screen closes. On failure the user stays on the
		// profile panel with the entered values kept.
		if ("CreateUser".equals(response.getMethodName())) {
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")) {
				Toast.makeText(this, "注册成功 !", Toast.LENGTH_LONG).show();
				finish();
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}
		// Department, province, city, county and title replies share one pattern: on success the
		// returned list is shown in a wheel picker, and failures are only logged.
		if ("GetDepartmentInfo".equals(response.getMethodName())) {
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			GetDepartmentResponseBean bean = (GetDepartmentResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")) {
				showDepartmentPicker( bean.getDepartmentList() );
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}

		if("ProvinceInfoList".equals(response.getMethodName())){
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			GetProvinceResponseBean bean = (GetProvinceResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")){
				showProvincePicker(bean.getProvinceList());
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}
		if("CityInfoList".equals(response.getMethodName())){
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			GetCityResponseBean bean = (GetCityResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")){
				showCityPicker(bean.getCityList());
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}
		if("CountyList".equals(response.getMethodName())){
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			GetCountyResponseBean bean = (GetCountyResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")){
				showCountyPicker(bean.getCountyList());
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}
		if("TitleInfoList".equals(response.getMethodName())){
			dismissProgress();
			if (response.getReturnCode() != 200) {
				logHttpError(response.getErrorDetail().getErrorMessage());
				return true;
			}
			GetTitleResponseBean bean = (GetTitleResponseBean) response.getObjResponse();
			if (bean.getCode().equals("200")){
				showTitlePicker(bean.getTitleList());
			}else {
				logHttpError(bean.getError_description());
			}
			return true;
		}



		return true;
	}
	/**
	 * Shows province names in the same order as provinceItems, so the picked index maps straight
	 * back to its item. Picking, say, index 3 puts that item's name in row 2 and its id in
	 * provinceId, and clears rows 3, 4 and 5 plus cityId and countyId, so city, county and
	 * hospital must be chosen again.
	 */
	private void showProvincePicker(final ArrayList<GetProvinceResponseBean.ProvinceItem> provinceItems){
		ArrayList<String> provinceStringList = new ArrayList<>();
		for(GetProvinceResponseBean.ProvinceItem item : provinceItems){
			provinceStringList.add(item.getProvinceNames());
		}
		singleWheelSelectDialog selectDialog = new singleWheelSelectDialog(this,provinceStringList);
		selectDialog.setTitleText(getString(R.string.edit_select_province));
		selectDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
			@Override
			public void onSelected(int res) {
				formItems.get(2).setContent(provinceItems.get(res).getProvinceNames());
				formItems.get(3).setContent("");
				formItems.get(4).setContent("");
				formItems.get(5).setContent("");
				provinceId = provinceItems.get(res).getProvinceID();
				cityId = "";
				countyId = "";
				adapter.notifyDataSetChanged();
			}
		});
		selectDialog.show();
	}
	/**
	 * A new city clears the county and hospital rows and countyId, because both depend on the
	 * city; the province is kept.
	 */
	private void showCityPicker(final ArrayList<GetCityResponseBean.CityItem> cityItems){
		ArrayList<String> cityStringList = new ArrayList<>();
		for(GetCityResponseBean.CityItem item : cityItems){
			cityStringList.add(item.getCityNames());
		}
		singleWheelSelectDialog selectDialog = new singleWheelSelectDialog(this,cityStringList);
		selectDialog.setTitleText(getString(R.string.edit_select_city));
		selectDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
			@Override
			public void onSelected(int res) {
				formItems.get(3).setContent(cityItems.get(res).getCityNames());
				formItems.get(5).setContent("");
				formItems.get(4).setContent("");
				cityId = cityItems.get(res).getCityID();
				countyId = "";
				adapter.notifyDataSetChanged();
			}
		});
		selectDialog.show();
	}
	/**
	 * A new county clears only the hospital row, since the hospital choice depends on the region.
	 */
	private void showCountyPicker(final ArrayList<GetCountyResponseBean.CountyItem> countyItems){
		ArrayList<String> countyStringList = new ArrayList<>();
		for(GetCountyResponseBean.CountyItem item : countyItems){
			countyStringList.add(item.getCountyNames());
		}
		singleWheelSelectDialog selectDialog = new singleWheelSelectDialog(this,countyStringList);
		selectDialog.setTitleText(getString(R.string.edit_select_county));
		selectDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
			@Override
			public void onSelected(int res) {
				formItems.get(4).setContent(countyItems.get(res).getCountyNames());
				formItems.get(5).setContent("");
				countyId = countyItems.get(res).getCountyID();
				adapter.notifyDataSetChanged();
			}
		});
		selectDialog.show();
	}

	/**
	 * Row 6 receives the department name, while its id goes to departmentId; CreateUser reads the
	 * row text.
	 */
	private void showDepartmentPicker(final ArrayList<GetDepartmentResponseBean.DepartmentItem> departmentItems) {

		ArrayList<String> departmentStringList = new ArrayList<>();
		for(GetDepartmentResponseBean.DepartmentItem item:departmentItems){
			departmentStringList.add(item.getDepartmentNames());
		}
		singleWheelSelectDialog selectDialog = new singleWheelSelectDialog(this,departmentStringList);
		selectDialog.setTitleText(getString(R.string.edit_select_department));
		selectDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
			@Override
			public void onSelected(int res) {

				formItems.get(6).setContent(departmentItems.get(res).getDepartmentNames());
				departmentId = departmentItems.get(res).getDepartmentID();
				adapter.notifyDataSetChanged();
			}
		});
		selectDialog.show();
	}

	/**
	 * Only names are kept for titles, so row 7 gets the picked name and no id is stored.
	 */
	private void showTitlePicker(ArrayList<GetTitleResponseBean.TitleItem> titleItems){
		final ArrayList<String>titleNames  = new ArrayList<>();
		for(GetTitleResponseBean.TitleItem item:titleItems){
			titleNames.add(item.getTitleNames());
		}
		singleWheelSelectDialog selectDialog = new singleWheelSelectDialog(this,titleNames);
		selectDialog.setTitleText(getString(R.string.edit_select_title));
		selectDialog.setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {
			@Override
			public void onSelected(int res) {
				formItems.get(7).setContent(titleNames.get(res));
				adapter.notifyDataSetChanged();
			}
		});
		selectDialog.show();
	}


	/**
	 * The step check makes repeated calls harmless: the panel switches and step rises only once,
	 * from 0 to 1.
	 */
	private void showStep2() {
		if (step == 0) {
			step1.setVisibility(View.INVISIBLE);
			step2.setVisibility(View.VISIBLE);
			step++;
		}
	}
	/**
	 * Mirror of showStep2: it acts only at step 1 and keeps the profile rows as they are.
	 */
	private void showStep1() {
			if (step == 1) {
				step1.setVisibility(View.VISIBLE);
				step2.setVisibility(View.INVISIBLE);
				step--;
			}
		}



	/**
	 * The order sets the indices used everywhere else: 0 name, 1 email, 2 province, 3 city, 4
	 * county, 5 hospital, 6 department, 7 position or title. County and the last row use the
	 * optional hint, and the rest use the required hint. Content starts null, so each row first
	 * shows its hint.
	 */
	void initFormItems() {
		formItems.clear();

		formItems.add(new FormItem(R.string.person_detail_name, R.string.register_content_required, null));
		formItems.add(new FormItem(R.string.person_detail_email, R.string.register_content_required, null));
		formItems.add(new FormItem(R.string.person_detail_province, R.string.register_content_required, null));
		formItems.add(new FormItem(R.string.person_detail_city, R.string.register_content_required, null));
		formItems.add(new FormItem(R.string.person_detail_county, R.string.register_content_option, null));
		formItems.add(new FormItem(R.string.person_detail_hospital, R.string.register_content_required, null));

		formItems.add(new FormItem(R.string.person_detail_department, R.string.register_content_required, null));
		formItems.add(new FormItem(R.string.person_detail_position, R.string.register_content_option, null));

	}

	/**
	 * One list row: a title string resource, a hint resource shown while the row is empty, and the
	 * chosen or typed text.
	 */
	private class FormItem {
		int titleRes;
		int hintRes;
		String content;

		public FormItem(int t, int h, String a) {
			titleRes = t;
			hintRes = h;
			content = a;
		}
		public int getTitleRes() { return titleRes; }
		public int getHintRes() { return hintRes; }
		public String getContent() { return content; }
		public void setContent(String s) { content = s; }
	}

	/**
	 * Draws formItems with a single row layout, reusing convertView when the list passes one. Item
	 * views carry no data of their own, so the ids are simply the positions.
	 */
	private class ItemListAdapter extends BaseAdapter {

		private Context context;
		public ItemListAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return formItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			return 1;
		}
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
		@Override
		public boolean isEmpty() {
			return formItems.isEmpty();
		}
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}
		@Override
		public boolean isEnabled(int arg0) {
			return true;
		}
		/**
		 * Both null content and the "" written by the pickers count as empty, so the hint string,
		 * parsed as HTML, is shown until a real value is set.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.register_list_item, null);
			}
			FormItem item = formItems.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.item_name);
			TextView content = (TextView) convertView.findViewById(R.id.item_content);
			name.setText(item.getTitleRes());
			content.setText(
					TextUtils.isEmpty(item.getContent()) ?
							Html.fromHtml(getString(item.getHintRes())) :
							(item.getContent()));
			return convertView;
		}

	}

}
