package com.tencent.tauth;

/**
 * Plain stand-in for the share SDK's error (the SDK is not rebuilt).
 */
public class UiError {
    /**
     * Unlike the SDK's UiError, this stub carries only errorCode, with no errorMessage or
     * errorDetail.
     */
    public int errorCode;
}
