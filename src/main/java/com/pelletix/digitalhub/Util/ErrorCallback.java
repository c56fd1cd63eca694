/*
 * Receives a failure message text, such as a logout error detail.
 */
package com.pelletix.digitalhub.Util;

public interface ErrorCallback {
    void onError(String errorMessage);
}
