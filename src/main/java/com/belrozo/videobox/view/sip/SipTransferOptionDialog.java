/*
 * Shows a dialog that lets the user pick warm or blind transfer for a SIP call, or close it. Each
 * button forwards its choice to the optional TransferOptionCallback and then closes the dialog.
 * The callback field is read at click time, so setTransferOptionCallback may be called before or
 * after the dialog is shown. After the content is set, the window is sized to most of the screen
 * width.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import us.zoom.videomeetings.R;

public class SipTransferOptionDialog extends Dialog {
    private Button mBtnWarmTransfer;
    private Button mBtnBlindTransfer;
    private TextView mBtnClose;
    private TransferOptionCallback mTransferOptionCallback;

    public SipTransferOptionDialog(Context context) {
        super(context, R.style.ZMDialog_Material_RoundRect_BigCorners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this order must be kept.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zm_sip_transfer_option_dialog);
        mBtnClose = (TextView)findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mTransferOptionCallback != null) {
                    mTransferOptionCallback.onCancel();
                }
                // Here cancel() is used rather than dismiss(), so any OnCancelListener is also
                // notified, unlike with the two transfer buttons.
                cancel();
            }
        });
        mBtnWarmTransfer = (Button)findViewById(R.id.btnWarmTransfer);
        mBtnWarmTransfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mTransferOptionCallback != null) {
                    mTransferOptionCallback.onSelectWarmTransfer();
                }
                dismiss();
            }
        });
        mBtnBlindTransfer = (Button)findViewById(R.id.btnBlindTransfer);
        mBtnBlindTransfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mTransferOptionCallback != null) {
                    mTransferOptionCallback.onSelectBlindTransfer();
                }
                dismiss();
            }
        });
        initWindow();
    }

    private void initWindow() {
        Window window = this.getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 90% of the screen's pixel width, truncated: a 1080 px wide display gives 972
        // px, and the height stays as the window attributes already had it.
        params.width = (int)(dm.widthPixels * 0.9);
        window.setAttributes(params);
    }

    public interface TransferOptionCallback {
        public void onSelectBlindTransfer();

        public void onSelectWarmTransfer();

        public void onCancel();
    }

    public void setTransferOptionCallback(TransferOptionCallback callback) {
        mTransferOptionCallback = callback;
    }
}
