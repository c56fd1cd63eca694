/*
 * Intercepts XXPermissions requests so that a rationale dialog appears first. The text set through
 * setRationale is rendered as HTML. Only the positive button starts the real system request
 * through PermissionFragment, which receives this same interceptor and the caller's callback.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.gensee.rtlib.R;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionInterceptor implements IPermissionInterceptor {

    private String rationale;

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }

    @Override
    public void requestPermissions(final Activity activity, final OnPermissionCallback callback, final List<String> permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(com.pelletix.digitalhub.R.string.permission_alert_title);
        builder.setMessage(Html.fromHtml(rationale));
        builder.setPositiveButton(com.pelletix.digitalhub.R.string.open_permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A copy of the list is passed, so later changes to the caller's list do not
                // affect the running request.
                PermissionFragment.beginRequest(activity, new ArrayList<>(permissions), PermissionInterceptor.this, callback);
            }
        });
        // The negative button just closes the dialog without calling the callback, and
        // setCancelable(false) stops back or outside taps from dismissing it another way.
        builder.setNegativeButton(com.pelletix.digitalhub.R.string.cancel, null);
        builder.setCancelable(false);
        builder.create().show();
    }
}
