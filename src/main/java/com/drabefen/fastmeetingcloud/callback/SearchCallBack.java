/*
 * A callback with one method that hands over a search keyword string.
 */
package com.drabefen.fastmeetingcloud.callback;

public interface SearchCallBack {
    void searchAciton(String keyWord);
}
