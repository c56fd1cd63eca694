package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.model.ProfileModel;

/**
 * Base of the single-field edit screens. Opened from registration (extra "REGISTER") it only hands
 * the value back (skipServerUpdate); opened from the profile it saves it on the server first.
 * Subclasses bind their views before calling onCreate and handle replies in handleMessage.
 */
public class EditBaseActivity extends HttpActivity {
    Toolbar toolbar;
    protected boolean skipServerUpdate;
    protected boolean virtualEmailEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipServerUpdate = getIntent().getBooleanExtra("REGISTER", false);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        return super.onMessageReceived(msg) || handleMessage(msg);
    }

    /** A reply not taken by HttpActivity; true when handled. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Returns the value (and its id, for example a hospital's) to the opening screen. */
    protected void deliverResult(String value, String id) {
        Intent data = new Intent();
        data.putExtra("RESULT_EXTRA", value);
        data.putExtra("RESULT_EXTRA_2", id);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The server took the change already made to the cached profile: keep it and close. */
    protected void onUpdateSuccess() {
        ApplicationData.getInstance().saveData();
        finishWithResult();
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    protected void bindVirtualEmail(String email, Runnable onBound) {
        ProfileModel.getProfileData().setEmail(email);
        ApplicationData.getInstance().saveData();
        if (onBound != null) {
            onBound.run();
        }
        finishWithResult();
    }
}
