package com.tencent.tauth;

/** Stand-in for the QQ SDK's login listener (no registry serves the SDK). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
