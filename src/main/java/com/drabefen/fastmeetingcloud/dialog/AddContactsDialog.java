/*
 * Full-screen form for creating or editing a contact with name, phone, company, rank, email and
 * address. A caller sets it up through the chained setters (presenter, edit flag, record to edit,
 * delete button) and then calls show, which empties the form unless it is in edit mode with a
 * record. Two text watchers keep the complete button enabled only while name and phone are both
 * non-empty. Completing passes the record to the presenter; in add mode a phone number already
 * stored in ContactsDao is rejected first. The phone book button opens a local contacts picker
 * when READ_CONTACTS is granted and otherwise asks the presenter to request it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * 添加联系人对话框
 */

public class AddContactsDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    EditText companyEditText;
    EditText phoneEditText;
    EditText rankEditText;
    EditText emailEditText;
    TextView cancelTextView;
    TextView completeTextView;
    ImageView phoneBookImageView;
    EditText nameEditText;
    EditText addressEditText;
    TextView titleTextView;
    Button deleteContactButton;

    /**
     * Set by setPresent. While it is null, complete and delete do nothing, and it must be set
     * before the phone book button is used because showPhoneBook calls it directly.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;

    private ContactsDao contactsDao;

    /**
     * Created on the first phone book click and reused after that. dismiss sets it to null, so the
     * next opening of the form builds a new picker.
     */
    private LocalContactsDialog localContactsDialog;

    /**
     * Decides whether completing reuses callUserInfo or builds a new one, whether the
     * duplicate-phone check runs, which title is shown and whether show displays the delete
     * button.
     */
    private boolean isEdit = false;

    private CallUserInfo callUserInfo;

    /**
     * The phone number of the contact being edited, passed to presenter.onAdd alongside the
     * updated record. It is only set while empty, so after a dismiss resets it to "" the first
     * record given to setCallUserInfoByEdit is the one it keeps.
     */
    private String phone = "";

    /**
     * 对话框初始化
     */
    public AddContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.hst_dialog_add_contacts);
        initViews();
        initValues();
        initListener();
    }


    /**
     * Copies the six fields into a CallUserInfo and hands it to the presenter. It returns early
     * when no presenter is set or when a new contact's phone is already stored.
     */
    private void addContacts() {
        if (presenter != null) {
            // In edit mode the existing callUserInfo object is changed in place, so the caller's
            // reference to it sees the edited values too.
            if (!isEdit) {
                callUserInfo = new CallUserInfo();
            }
            callUserInfo.userNickname = nameEditText.getText().toString();
            callUserInfo.userPhoneNumber = phoneEditText.getText().toString();
            callUserInfo.company = companyEditText.getText().toString();
            callUserInfo.rank = rankEditText.getText().toString();
            callUserInfo.email = emailEditText.getText().toString();
            callUserInfo.address = addressEditText.getText().toString();
            // For example, adding a contact with a phone that queryContactByPhone already finds
            // shows a toast and returns without calling onAdd. Edits skip this lookup.
            if (!isEdit) {
                CallUserInfo info = contactsDao.queryContactByPhone(callUserInfo.userPhoneNumber);
                if (info != null) {
                    ToastUtils.shortToast(R.string.hst_user_only_save);
                    return;
                }
            }
            presenter.onAdd(phone, callUserInfo, isEdit);
        }
    }


    /**
     * 检测按钮是否可用
     */
    private boolean checkFormat(String phone, String name) {
        // Length-only test: phone "123" with name "" gives false and disables the button. A name
        // of a single space has length 1 and passes.
        return phone.length() > 0 && name.length() > 0;
    }

    /**
     * Setting each field to "" fires the text watchers, so clearing the form also disables the
     * complete button.
     */
    private void clearData() {
        phoneEditText.setText("");
        nameEditText.setText("");
        addressEditText.setText("");
        companyEditText.setText("");
        rankEditText.setText("");
        emailEditText.setText("");
    }

    /**
     * Asks for confirmation first. Only the right button calls onDeleteContact, and no dialog
     * appears when there is no presenter or no record.
     */
    private void deleteContact() {
        if (presenter != null && callUserInfo != null) {
            new DoubleButtonDialog(context).setTitle(context.getString(R.string.hst_login_tip))
                    .setContentData(context.getString(R.string.hst_delete_contact))
                    .setLeftButtonText(context.getString(R.string.hst_cancel))
                    .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                    .setRightButtonText(context.getString(R.string.hst_sure))
                    .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            presenter.onDeleteContact(callUserInfo);
                            dialog.dismiss();
                        }
                    }).initShow();
        }
    }

    public static AddContactsDialog initInstance(Context context) {
        return new AddContactsDialog(context);
    }

    /**
     * 设置文本选择状态
     */
    private void setTextViewState(boolean isSelect) {
        if (isSelect) {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_3290f6));
            completeTextView.setEnabled(true);
        } else {
            completeTextView.setTextColor(getContext().getResources().getColor(R.color.textcolor_cececf));
            completeTextView.setEnabled(false);
        }

    }

    @Override
    public void dismiss() {
        // Clearing these lets a later opening start without the old picker or the old original
        // phone number.
        super.dismiss();
        localContactsDialog = null;
        phone = "";
    }

    /**
     * show sets the delete button's visibility again from isEdit and callUserInfo, so a value set
     * here before show is replaced.
     */
    public AddContactsDialog hideDeleteButton(boolean isHide) {
        deleteContactButton.setVisibility(isHide ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    protected void initListener() {
        //点击事件监听器
        cancelTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        phoneBookImageView.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);

        // Each watcher reads the other field's current text, so a change to either field checks
        // both.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = phoneEditText.getText().toString();
                setTextViewState(checkFormat(phone, editable.toString()));
            }
        });
        nameEditText.addTextChangedListener(new DropTextWatcher(nameEditText));
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = nameEditText.getText().toString();
                setTextViewState(checkFormat(editable.toString(), s));
            }
        });
    }

    @Override
    protected void initValues() {
        contactsDao = new ContactsDao();
    }

    @Override
    protected void initViews() {
        cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        completeTextView = (TextView) findViewById(R.id.tv_complete);
        phoneBookImageView = (ImageView) findViewById(R.id.iv_phone_book);
        nameEditText = (EditText) findViewById(R.id.et_name);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        emailEditText = (EditText) findViewById(R.id.et_email);
        rankEditText = (EditText) findViewById(R.id.et_rank);
        companyEditText = (EditText) findViewById(R.id.et_company);
        addressEditText = (EditText) findViewById(R.id.et_address);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        deleteContactButton = (Button) findViewById(R.id.btn_delete_contact);
    }

    @Override
    public void onClick(View view) {
        // The view id chooses the action: cancel closes the form, the phone book opens the picker,
        // complete saves and the delete button asks before deleting.
        switch (view.getId()) {
            case R.id.tv_cancel:
                //取消按钮事件
                dismiss();
                break;
            case R.id.iv_phone_book:
                //手机通讯录
                showPhoneBook();
                break;
            case R.id.tv_complete://完成
                //添加联系人
                if (!StringUtils.containsEmoji(nameEditText.getText().toString())) {
                    addContacts();
                } else {
                    ToastUtils.shortToast(R.string.hst_right_user_name);
                }
                break;
            case R.id.btn_delete_contact://删除按钮事件
                deleteContact();
                break;
            default:
                break;
        }
    }

    /**
     * Fills every field from the record. setText fires the watchers, so a record with a name and a
     * phone enables the complete button.
     */
    public AddContactsDialog setCallUserInfoByEdit(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        if (phone.isEmpty()) {
            phone = callUserInfo.userPhoneNumber;
        }
        if (callUserInfo != null) {
            nameEditText.setText(callUserInfo.userNickname);
            phoneEditText.setText(callUserInfo.userPhoneNumber);
            emailEditText.setText(callUserInfo.email);
            rankEditText.setText(callUserInfo.rank);
            companyEditText.setText(callUserInfo.company);
            addressEditText.setText(callUserInfo.address);
        }
        return this;
    }

    /**
     * Sets the flag and chooses the edit or add title. The delete button is only updated later, in
     * show.
     */
    public AddContactsDialog setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        titleTextView.setText(isEdit ? context.getString(R.string.hst_main_call_edit_this) :
                context.getString(R.string.hst_add_contacts));
        return this;
    }

    public AddContactsDialog setPresent(IBasePresenter present) {
        // The cast throws ClassCastException if the presenter passed in does not implement
        // IPhoneMeetingPresenter.
        this.presenter = (IPhoneMeetingContract.IPhoneMeetingPresenter) present;
        return this;
    }


    @Override
    public void show() {
        super.show();
        // Only an edit with a record keeps the filled fields. Every other case hides the delete
        // button and empties the form, even if setCallUserInfoByEdit filled it earlier.
        if (isEdit && callUserInfo != null) {
            deleteContactButton.setVisibility(View.VISIBLE);
        } else {
            deleteContactButton.setVisibility(View.GONE);
            clearData();
        }
        nameEditText.requestFocus();
    }

    /**
     * 处理手机通讯录按钮点击事件
     */
    public void showPhoneBook() {
        String permission = Manifest.permission.READ_CONTACTS;
        // Without the permission no picker is shown. The request goes out with REQUEST_LOCAL_CODE
        // instead, and the user has to tap the button again.
        if (presenter.checkPermissions(permission)) {
            if (localContactsDialog == null) {
                localContactsDialog = new LocalContactsDialog(context);
            }
            // Binds the picker to this form again each time, because a reused picker may have been
            // bound to an earlier instance.
            localContactsDialog.setAddContactsDialog(this);
            localContactsDialog.show();
        } else {
            //申请权限
            presenter.requestPermissions(permission, PhoneMeetingPresenterImpl.REQUEST_LOCAL_CODE);
        }
    }


}
