package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the OkHttpUtils library, which no registry serves: builds a GET or a form POST,
 * runs it on okhttp3 and answers the callback on the main thread. A run or a test may set the
 * client, for instance one routed to the icity server stand-in.
 */
public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String url;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            // Adds to any params already given, whereas the library's params(Map) replaces the
            // builder's map with the one passed.
            this.params.putAll(params);
            return this;
        }

        public RequestCall build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (post) {
                    form.add(param.getKey(), param.getValue());
                } else {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(httpUrl.build());
            return new RequestCall(post ? request.post(form.build()).build() : request.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the request in the background; a failure or a status other than 2xx is an error. */
        public void execute(final StringCallback callback) {
            // The library also calls the callback's onBefore and onAfter around the request; this
            // stub calls only onError or onResponse.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final String body = response.body().string();
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
