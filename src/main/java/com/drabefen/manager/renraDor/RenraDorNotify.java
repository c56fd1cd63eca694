/*
 * Shows a short toast on the given screen whenever the pen model reports a disconnect. The
 * constructor registers with the RenraDorModel singleton, and releaseObj undoes that, disconnects
 * the pen and drops the screen, so releaseObj must be called when the screen goes away.
 */
package com.drabefen.manager.renraDor;

import android.app.Activity;
import android.widget.Toast;

import com.drabefen.manager.R;

/**
 * Tells the meeting screen when its pen connects or drops, while the meeting lasts.
 */
public class RenraDorNotify implements RenraDorModel.IPenStateChangedListener {
    private Activity activity;

    public RenraDorNotify(Activity activity) {
        this.activity = activity;
        RenraDorModel.getInstance().addPenStateChangedListener(this);
    }

    @Override
    public void onPenStateChanged(int state, String address) {
        // The field is read once, so a releaseObj that nulls it on another thread can't leave a
        // null between the check and the toast.
        Activity a = activity;
        if (a != null && state == RenraDorModel.STATE_DISCONNECTED) {
            a.runOnUiThread(() -> Toast.makeText(a, a.getString(R.string.hst_bluetooth_disconnect), Toast.LENGTH_SHORT).show());
        }
    }

    public void releaseObj() {
        RenraDorModel.getInstance().removePenStateChangedListener(this);
        RenraDorModel.getInstance().disConnectDevice();
        activity = null;
    }
}
