/*
 * Shows one contact's details full screen, with actions to call, edit, or save the contact to the
 * phone book. Calling and editing go straight to the presenter passed to the constructor. Every
 * action uses the callUserInfo set by setCallUserInfo, so it must be called before the user taps
 * anything. Saving needs the WRITE_CONTACTS permission and reads the "remind_tip" preference:
 * while that preference is false, a confirmation DoubleButtonDialog appears first. That dialog's
 * check view and left button both write "remind_tip".
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

public class ContactInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    Button backButton;
    TextView nameTextView;
    TextView editTextView;
    TextView phoneTextView;
    TextView emailTextView;
    TextView rankTextView;
    TextView inputCompanyTextView;
    TextView addressTextView;
    TextView openPhoneMeetingTextView;
    TextView savePhoneBookTextView;

    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private CallUserInfo callUserInfo;
    private DoubleButtonDialog saveUserToPhoneBook;

    /**
     * context must be assigned before initValues, which builds the confirmation dialog from
     * context strings and colours. initViews must run before initListener, which attaches
     * listeners to the views it finds.
     */
    public ContactInfoDialog(Context context, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.hst_dialog_contact_info);
        this.presenter = presenter;
        this.context = context;
        initViews();
        initValues();
        initListener();
    }

    private void callPhoneMeeting() {
        presenter.onCall(callUserInfo);
    }

    private void editInfo() {
        presenter.onEditContactInfo(callUserInfo);
    }

    /**
     * Records the "more_teleconference_save" analytics event, then shows a success or failure
     * toast depending on the boolean returned by PhoneInfoUtils.addContact.
     */
    private void savePhoneBook() {
        AnalyticsAgent.trackEvent(BaseApplication.getContext(), "more_teleconference_save");
        if (PhoneInfoUtils.addContact(context, callUserInfo)) {
            ToastUtils.shortToast(context.getString(R.string.hst_save_success));
        } else {
            ToastUtils.shortToast(context.getString(R.string.hst_save_fail));
        }
    }

    @Override
    protected void initListener() {
        savePhoneBookTextView.setOnClickListener(this);
        openPhoneMeetingTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Built once and reused for every save tap; initShow displays it again each time.
        saveUserToPhoneBook = DoubleButtonDialog.initInstance(context)
                .setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(R.string.hst_save_phone_book))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setCancelViewVisibility(View.VISIBLE)
                .setCheckListener(v -> {
                    // Flips the check state and stores the new state in "remind_tip". For example,
                    // a checked box becomes unchecked and false is stored; an unchecked box
                    // becomes checked and true is stored. Once true is stored, later taps save
                    // without asking.
                    boolean state = true;
                    if (saveUserToPhoneBook.isCheck()) {
                        state = false;
                        saveUserToPhoneBook.setCheckState(state);
                    } else {
                        state = true;
                        saveUserToPhoneBook.setCheckState(state);
                    }

                    ShareUtil.setShare(BaseApplication.getContext(), "remind_tip", state);

                })
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // Cancel resets "remind_tip" to false whenever the cancel view is visible,
                        // even if the box was just checked. The prompt therefore returns on the
                        // next tap, and nothing is saved.
                        if (saveUserToPhoneBook.getCancelViewVisibility()) {
                            ShareUtil.setShare(BaseApplication.getContext(), "remind_tip", false);
                        }
                        saveUserToPhoneBook.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The confirming button saves and then closes the prompt.
                        savePhoneBook();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.btn_back);
        nameTextView = findViewById(R.id.tv_name);
        editTextView = findViewById(R.id.tv_edit);
        phoneTextView = findViewById(R.id.tv_phone);
        emailTextView = findViewById(R.id.tv_email);
        rankTextView = findViewById(R.id.tv_rank);
        inputCompanyTextView = findViewById(R.id.tv_input_company);
        addressTextView = findViewById(R.id.tv_address);
        openPhoneMeetingTextView = findViewById(R.id.tv_open_phone_meeting);
        savePhoneBookTextView = findViewById(R.id.tv_save_phone_book);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_phone_book:
                // Without WRITE_CONTACTS the request is made with REQUEST_WRITE_CONTACT and nothing
                // is saved. The user must tap again once permission is granted.
                if (presenter.checkPermissions("android.permission.WRITE_CONTACTS")) {
                    // The default of false means the confirmation prompt appears until the user
                    // opts out.
                    if (!ShareUtil.getBoolean(BaseApplication.getContext(), "remind_tip", false)) {
                        saveUserToPhoneBook.initShow();
                    } else {
                        savePhoneBook();
                    }
                } else {
                    presenter.requestPermissions("android.permission.WRITE_CONTACTS",
                            PhoneMeetingPresenterImpl.REQUEST_WRITE_CONTACT);
                }
                break;
            case R.id.tv_open_phone_meeting:
                callPhoneMeeting();
                break;
            case R.id.tv_edit:
                editInfo();
                break;
            case R.id.btn_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called after the constructor, because it writes into views that initViews has found.
     * callUserInfo must not be null, since its fields are read right away.
     */
    public void setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        inputCompanyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

}
