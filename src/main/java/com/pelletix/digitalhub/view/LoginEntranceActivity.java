/*
 * The stored agree flag is read into both checkboxes, then one click handler routes every view. A
 * checkbox click rewrites the flag as both boxes checked and saves it. The two texts open
 * PrivacyActivity. The three entries act only while the stored flag is set.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;

/**
 * Entrance shown when nobody is logged in: doctor login, employee login and registration, open
 * once the user has agreed to the terms (the agree flag that the video SDK auth waits for).
 */
public class LoginEntranceActivity extends BaseActivity implements View.OnClickListener {
    TextView doctorLogin;
    TextView employeeLogin;
    TextView whatIsPfizer;
    TextView loginRegister;
    TextView privateTxt1;
    TextView privateTxt2;
    CheckBox privateAgreementCb;
    CheckBox transCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entrance);
        ButterKnife.bind(this);
        boolean agreed = ApplicationData.getInstance().getDataInterface().isAgree();
        privateAgreementCb.setChecked(agreed);
        transCb.setChecked(agreed);
        // ButterKnife.bind must run before this loop, or these fields are still null.
        for (View v : new View[]{doctorLogin, employeeLogin, loginRegister, privateTxt1, privateTxt2, privateAgreementCb, transCb}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == privateAgreementCb || v == transCb) {
            // Agreement needs both boxes; unchecking either stores false, and the SDK init runs
            // each time both end up checked.
            boolean agreed = privateAgreementCb.isChecked() && transCb.isChecked();
            ApplicationData.getInstance().getDataInterface().setAgree(agreed);
            ApplicationData.getInstance().saveData();
            if (agreed) {
                initZoomSdk();
            }
        } else if (v == privateTxt1 || v == privateTxt2) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            // privateTxt1 opens the user agreement (statement_page), privateTxt2 the privacy
            // policy (private_page).
            intent.putExtra("type", v == privateTxt1 ? "statement_page" : "private_page");
            startActivity(intent);
        } else if (!ApplicationData.getInstance().getDataInterface().isAgree()) {
            Toast.makeText(this, R.string.entrance_agree_first, Toast.LENGTH_SHORT).show();
        } else if (v == doctorLogin) {
            String domain = ApplicationData.getInstance().getDataInterface().getGrvloginDomain();
            ProfileModel.setGrvLoginDomain(domain);
            // The login page is the stored domain with "login" appended; the domain is also copied
            // into ProfileModel first.
            startActivity(new Intent(this, LoginActivity.class).putExtra("url", domain + "login"));
        } else if (v == employeeLogin) {
            startActivity(new Intent(this, EmployeeLoginActivity.class));
        } else if (v == loginRegister) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }
}
