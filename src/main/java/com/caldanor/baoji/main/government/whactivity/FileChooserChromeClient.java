/*
 * Handles both the current and the older WebView file-input hooks the same way: it stores the
 * page's callback in a public field and opens a system picker. The fields are public so that
 * whatever handles request code 1 can answer the stored callback.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Answers a page's file input: keeps the page's callback and opens a picker whose result comes
 * back to the activity under request code 1.
 */
public class FileChooserChromeClient extends WebChromeClient {
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    private final Activity activity;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        openPicker();
        // Returning true tells WebView that the chooser is handled here, so the callback must be
        // invoked later.
        return true;
    }

    /** The form older WebViews call. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        openPicker();
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);
    }
}
