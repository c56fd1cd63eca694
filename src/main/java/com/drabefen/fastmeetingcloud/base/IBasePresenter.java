/*
 * Start and stop calls that every presenter contract here extends.
 */
package com.drabefen.fastmeetingcloud.base;

public interface IBasePresenter {
    void start();

    void onStop();
}
