/*
 * Links a third-party sign-in, held in GlobalData as the binding login response, to an existing
 * account entered by username and password. Tapping bind shows a non-cancelable progress dialog
 * and runs a three-step chain: a password login, then a fetch of the current user's info, then the
 * bind request. Each HTTP callback only stores its parsed result in GlobalData and posts a message
 * code to UIHanlder, which starts the next step or ends the chain. Success opens
 * BindingSuccessActivity, and a failure the handler receives dismisses the dialog and shows a
 * toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import app.analytics.agent.AnalyticsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends BaseActivity implements OnClickListener, TextWatcher
{
	private static final String TAG = "BindingActivity";

	/**
	 * Message codes posted by the HTTP callbacks and dispatched in UIHanlder.handleMessage; each
	 * value must stay distinct.
	 */
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_PASSWORD_ERR = 2;
	private static final int MSG_USER_INFO = 3;
	private static final int MSG_BINDING_SUCCESS = 4;
	private static final int MSG_UNKNOW_ERR = 5;

	Button btnBack;
	EditText edtUsername;
	EditText edtPassword;
	Button btnBinding;
	Button btnForget;

	private ProgressDialog progressDialog;
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread that builds the activity, and the chain's UI work runs there.
	 */
	private UIHanlder uiHanlder = new UIHanlder(this);
	/**
	 * First step of the chain: a 400 response is reported as wrong credentials, and any other
	 * failure code as an unknown error.
	 */
	private HttpCallback loginCallback = new HttpCallback()
	{
		@Override
		public void fail(Call call, int responseCode)
		{
			if (responseCode == 400)
			{
				uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
			} else
			{
				uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
			}
		}

		@Override
		public void success(Call call, Response response)
		{
			try
			{
				// A response body can be read only once; a read failure is logged and reported as
				// an unknown error so the dialog is dismissed.
				String content = response.body().string();
				Gson gson = new Gson();
				HttpLoginInfo httpLoginInfo = gson.fromJson(content, HttpLoginInfo.class);
				GlobalData.setHttpLoginInfo(httpLoginInfo);
				uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			} catch (IOException e)
			{
				Logger.warn(TAG, e);
				uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
			}
		}
	};
	/**
	 * Second step, started after login succeeds; it stores the user object inside CurrentUserInfo
	 * in GlobalData for doBinding to read.
	 */
	private HttpCallback userInfoCallback = new HttpCallback()
	{
		@Override
		public void fail(Call call, int responseCode)
		{
			uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
		}

		@Override
		public void success(Call call, Response response)
		{
			try
			{
				String content = response.body().string();
				Gson gson = new Gson();
				CurrentUserInfo currentUserInfo = gson.fromJson(content, CurrentUserInfo.class);
				GlobalData.setCurrentUserInfo(currentUserInfo.getUserInfo());
				uiHanlder.sendEmptyMessage(MSG_USER_INFO);
			} catch (IOException e)
			{
				Logger.warn(TAG, e);
				uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
			}
		}
	};
	/**
	 * Last step; the body is not read, and any success callback counts as a completed binding.
	 */
	private HttpCallback bindingCallback = new HttpCallback()
	{
		@Override
		public void fail(Call call, int responseCode)
		{
			uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
		}

		@Override
		public void success(Call call, Response response)
		{
			uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_binding);
		findView();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// progressDialog is created in initData during onCreate, so it is non-null here; this
		// closes a dialog still showing if the activity is destroyed mid-chain.
		progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event finishes the screen; repeated events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finishSelf();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findView()
	{
		btnBack = (Button) findViewById(R.id.btn_back);
		edtUsername = (EditText) findViewById(R.id.edtTxt_account);
		edtPassword = (EditText) findViewById(R.id.edtTxt_password);
		btnBinding = (Button) findViewById(R.id.btn_binding);
		btnForget = (Button) findViewById(R.id.btn_forget_password_account);
	}

	private void initData()
	{
		btnBack.setOnClickListener(this);
		btnForget.setOnClickListener(this);
		btnBinding.setOnClickListener(this);
		edtUsername.addTextChangedListener(this);
		edtPassword.addTextChangedListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.hst_doing_binding));
		AnalyticsAgent.onEvent(this, "bind_load");
	}

	private void clickBinding(View view)
	{
		AnalyticsAgent.onEvent(this, "bind_bind");
		InputUtils.hideSoftInput(this, view);
		// Shown before requestLogin; the network check there or the handler's error paths dismiss
		// it, and on success it stays up until the activity finishes and onDestroy dismisses it.
		progressDialog.show();
		requestLogin();
	}

	private void clickForget()
	{
		AnalyticsAgent.onEvent(this, "bind_forget");
		forgetPwdAccount();
	}

	private void requestLogin()
	{
		if (!NetUtils.isNetworkAvailable())
		{
			progressDialog.dismiss();
			ToastUtils.shortToast(R.string.hst_netError);
			return;
		}
		String account = edtUsername.getText().toString();
		String password = edtPassword.getText().toString();
		// afterTextChanged keeps the bind button disabled while either field is empty; this check
		// also guards the request itself.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))
		{
			HttpRequest httpRequest = new HttpRequest(this);
			httpRequest.loginRequest(account, password, "password", 0, loginCallback);
		}
	}

	private void forgetPwdAccount()
	{
		// Zero means no error; each caught exception selects its own toast text, so a message
		// appears only when the launch fails.
		int errMsgId = 0;
		try
		{
			// Opens the address from NetworkXML.getFindAccountUrl in whatever app handles
			// ACTION_VIEW; ActivityNotFoundException means no such app is installed.
			String findAccountUrl = NetworkXML.getFindAccountUrl(this);
			Uri uri = Uri.parse(findAccountUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} catch (ActivityNotFoundException ex)
		{
			Logger.error(TAG, ex);
			errMsgId = R.string.hst_has_no_browser;
		} catch (SecurityException ex)
		{
			Logger.error(TAG, ex);
			errMsgId = R.string.hst_no_permission_to_browser;
		}

		if (errMsgId != 0)
		{
			ToastUtils.shortToast(errMsgId);
		}
	}

	private void finishSelf()
	{
		finish();
		overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Both fields share this watcher, so it reads both fields rather than the Editable passed
		// in; e.g. username "a" with an empty password leaves the button disabled.
		boolean isEnableBinding = true;
		if (edtUsername.length() < 1) isEnableBinding = false;
		if (edtPassword.length() < 1) isEnableBinding = false;
		if (isEnableBinding)
		{
			btnBinding.setEnabled(true);
		} else
		{
			btnBinding.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finishSelf();
				break;
			case R.id.btn_binding:
				clickBinding(v);
				break;
			case R.id.btn_forget_password_account:
				clickForget();
				break;
			default:
				break;
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not hold a finished activity in memory.
	 */
	private static class UIHanlder extends Handler
	{
		private WeakReference<BindingActivity> weakReference;

		UIHanlder(BindingActivity activity)
		{
			weakReference = new WeakReference<BindingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			BindingActivity activity = weakReference.get();
			// A message is dropped when UiHelper does not report the activity active, so no step
			// touches a dead activity's views or starts further requests.
			if (!UiHelper.isActivityActive(activity))
			{
				return;
			}

			switch (msg.what)
			{
				case MSG_LOGIN_SUCCESS:
					doLoginSuccess(activity);
					break;
				case MSG_PASSWORD_ERR:
					doPasswordError(activity);
					break;
				case MSG_UNKNOW_ERR:
					doUnknowErr(activity);
					break;
				case MSG_USER_INFO:
					doBinding(activity);
					break;
				case MSG_BINDING_SUCCESS:
					doBindingSuccess(activity);
					break;
				default:
					break;
			}
		}

		private void doLoginSuccess(BindingActivity activity)
		{
			// Login succeeded, so the chain moves on to fetch the signed-in user's info.
			HttpRequest httpRequest = new HttpRequest(activity);
			httpRequest.getCurrentUserInfoRequest(activity.userInfoCallback);
		}

		private void doPasswordError(BindingActivity activity)
		{
			ToastUtils.shortToast(activity.getString(R.string.hst_checkInput));
			activity.progressDialog.dismiss();
		}

		private void doUnknowErr(BindingActivity activity)
		{
			activity.progressDialog.dismiss();
			ToastUtils.shortToast(R.string.hst_uknowError);
		}

		/**
		 * Reads two pieces of shared state: the user info stored by userInfoCallback and the
		 * binding login response held in GlobalData. If either is null, if userId, openId or token
		 * is empty, or if the type is unmapped, it falls through to the unknown-error path.
		 */
		private void doBinding(BindingActivity activity)
		{
			CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
			LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();
			if (currentUserInfo != null && bindingLoginResponse != null)
			{
				String userId = currentUserInfo.getUserId();
				String openId = bindingLoginResponse.getOpenId();
				String token = bindingLoginResponse.getToken();
				// Maps the login type to the numeric type passed to bindingAccount: Phone 1, EMail
				// 2, WeChat 3, QQ 4. For example, a WeChat response sends 3, while a null or other
				// type leaves -1 and blocks the request.
				int type = -1;
				if (bindingLoginResponse.getType() == LoginResponse.LoginType.QQ)
				{
					type = 4;
				} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.WeChat)
				{
					type = 3;
				} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.EMail)
				{
					type = 2;
				} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.Phone)
				{
					type = 1;
				}

				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && type != -1)
				{
					HttpRequest httpRequest = new HttpRequest(activity);
					httpRequest.bindingAccount(userId, openId, token, type, activity.bindingCallback);
					// Returning here skips the unknown-error path and leaves the dialog up while
					// bindingCallback is pending.
					return;
				}
			}
			doUnknowErr(activity);
		}

		private void doBindingSuccess(BindingActivity activity)
		{
			// Replaces this screen with the success screen; finishing removes it from the back
			// stack.
			Intent bindingSuccess = new Intent(activity, BindingSuccessActivity.class);
			activity.startActivity(bindingSuccess);
			activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
			activity.finish();
		}
	}
}
