/*
 * Callback invoked by LogoutManager during the logout flow.
 */
package com.pelletix.digitalhub.Util;

public interface LogoutListener {

    public void onLogout();

}
