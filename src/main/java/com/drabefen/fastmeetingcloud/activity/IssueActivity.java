package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * Entry screen before login: join a meeting by its number or log in to an account.
 */
public class IssueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_activity_issue);
        findViewById(R.id.issue_join_meeting).setOnClickListener(
                v -> startActivity(new Intent(this, JoinRoomActivity.class)));
        findViewById(R.id.issue_login).setOnClickListener(v -> {
            startActivity(new Intent(this, AccountLoginActivity.class));
            finish();
        });
    }
}
