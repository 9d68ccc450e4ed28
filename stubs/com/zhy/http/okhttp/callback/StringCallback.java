package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for the OkHttpUtils library's callback: the body as text, or the error, on the main
 * thread.
 */
public abstract class StringCallback {
    /**
     * Unlike the library's callback, this has no onBefore or onAfter hooks.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
