/*
 * Shows the confirmation after a binding succeeds, filling the "xxx" placeholder in the tip text
 * with the localized name of the bound account type read from the binding login response in
 * GlobalData. Its single button opens RoomListActivity and finishes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.manager.util.ScreenUtils;

import app.analytics.agent.AnalyticsAgent;

public class BindingSuccessActivity extends BaseActivity implements OnClickListener
{
	TextView tvTip;
	Button btnIKnow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_binding_success);
		findView();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void findView()
	{
		tvTip = (TextView) findViewById(R.id.tv_tip);
		btnIKnow = (Button) findViewById(R.id.btn_i_know);
	}

	private void initData()
	{
		btnIKnow.setOnClickListener(this);
		replaceXXX();
		AnalyticsAgent.onEvent(this, "bind_ok_load");
	}

	private void clickIKnow()
	{
		// Starts the room list and then finishes, so back does not return to this screen.
		Intent roomList = new Intent(this, RoomListActivity.class);
		startActivity(roomList);
		overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
		finish();
	}

	private void replaceXXX()
	{
		LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();
		// With no response or no type, the tip text is left as laid out, placeholder included.
		if (bindingLoginResponse != null && bindingLoginResponse.getType() != null)
		{
			// An unmatched type keeps the empty string, so "xxx" is removed rather than replaced
			// by a name.
			String type = "";
			if (bindingLoginResponse.getType() == LoginResponse.LoginType.QQ)
			{
				type = getString(R.string.qq);
			} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.WeChat)
			{
				type = getString(R.string.wechat);
			} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.EMail)
			{
				type = getString(R.string.hst_email);
			} else if (bindingLoginResponse.getType() == LoginResponse.LoginType.Phone)
			{
				type = getString(R.string.hst_phone);
			}
			String value = tvTip.getText().toString();
			// Replaces every occurrence of lowercase "xxx"; e.g. a tip "Bound to xxx" with a QQ
			// response becomes "Bound to " followed by the qq string.
			value = value.replace("xxx", type);
			tvTip.setText(value);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_i_know:
				clickIKnow();
				break;
			default:
				break;
		}
	}
}
