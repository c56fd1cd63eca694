/*
 * Maps a server result code to a user message. Codes 400 and 8449 ask the user to check the input,
 * and 502, 2000 and 2002 report a failed connection; any other code goes to LoginHelper.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;

/** Error code to message. */
public class ProtocolError {
    public static String switchResult(Context context, int code) {
        switch (code) {
            case 400:
            case 8449:
                return context.getString(R.string.hst_checkInput);
            case 502:
            case 2000:
            case 2002:
                return context.getString(R.string.hst_connect_server_fail);
            default:
                String message = LoginHelper.getAccountLoginErrorString(context, code);
                // With no login text for the code, the network-failure text gets the code
                // appended, e.g. code 7 gives "...(7)".
                return TextUtils.isEmpty(message) ? context.getString(R.string.hst_network_fail) + "(" + code + ")" : message;
        }
    }
}
