package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;

/**
 * First screen of the SDK when it is launched without a room: a guide picture and a start
 * button that leads to the entry screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(v -> {
            startActivity(new Intent(this, IssueActivity.class));
            finish();
        });
    }
}
