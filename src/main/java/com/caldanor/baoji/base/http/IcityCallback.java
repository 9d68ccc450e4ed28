/*
 * Wraps one OkHttpUtils string request: the subclass's constructor call both builds and sends it,
 * and the two abstract methods receive the outcome. The same text map serves as the form body for
 * post and as the query for get.
 */
package com.caldanor.baoji.base.http;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A request to the icity server, sent as soon as it is created, through the same client as
 * OkHttpUtils. The answer comes on the main thread: onIcityResponse with SUCCESS and the body when
 * the server answered, onIcityError otherwise.
 */
public abstract class IcityCallback {
    public static final int SUCCESS = 90502;

    /**
     * @param post    true to post params as a form, false to send them in the query
     * @param context the screen that sends the request
     */
    public IcityCallback(boolean post, Context context, String url, Map<String, ?> params) {
        // Each value goes through String.valueOf, so an Integer 3 becomes "3" and a null value
        // becomes "null". params itself must not be null.
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            form.put(param.getKey(), String.valueOf(param.getValue()));
        }
        (post ? OkHttpUtils.post() : OkHttpUtils.get()).url(url).params(form).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                onIcityError(call, e);
            }

            @Override
            public void onResponse(String response) {
                // status is always SUCCESS here, because failures reach only onIcityError.
                onIcityResponse(SUCCESS, response);
            }
        });
    }

    public abstract void onIcityError(Call call, Exception e);

    public abstract void onIcityResponse(int status, String response);
}
