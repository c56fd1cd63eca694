/*
 * Callback run when every permission in a request has been granted.
 */
package app.permission;

public interface GrantedCallback{
    void onGrantedSuccess();
}
