/*
 * Overrides PrivateLogin's two credential hooks so that this login reads and writes its last user
 * name and password under two keys of its own in ShareUtil's storage.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ShareUtil;

/** Public-cloud account login: the same engine login as PrivateLogin, with its own saved credentials. */
class FmLogin extends PrivateLogin {
    private static final String XML_FM_USER_NAME = "fm_user_name";
    private static final String XML_FM_PASSWORD = "fm_password";

    @Override
    protected String[] getLastUserNameAndPassword() {
        // Element 0 is the user name and element 1 the password; a key that was never saved yields
        // the empty-string default.
        return new String[]{
                ShareUtil.getString(BaseApplication.getContext(), XML_FM_USER_NAME, ""),
                ShareUtil.getString(BaseApplication.getContext(), XML_FM_PASSWORD, "")
        };
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        ShareUtil.setShare(BaseApplication.getContext(), XML_FM_USER_NAME, userName);
        ShareUtil.setShare(BaseApplication.getContext(), XML_FM_PASSWORD, password);
    }
}
