/*
 * Base screen that keeps itself as a context for subclasses and owns one progress dialog, created
 * on the first showProgressDialog call and reused after that.
 */
package com.caldanor.baoji.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of every screen: keeps the activity as its context and shows a progress dialog while a
 * request runs.
 */
public class BaseActivity extends Activity {
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so context stays null until a subclass has called super.onCreate.
        context = this;
    }

    public void showProgressDialog(int messageId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(messageId));
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
