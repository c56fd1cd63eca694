/*
 * A callback with one method, clearAciton, that takes and returns nothing.
 */
package com.drabefen.fastmeetingcloud.callback;

public interface ClearCallBack {
    void clearAciton();
}
