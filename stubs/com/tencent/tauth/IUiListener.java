package com.tencent.tauth;

/**
 * Plain stand-in for the share SDK's listener (the SDK is not rebuilt): what a share reports back.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
