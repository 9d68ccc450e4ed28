/*
 * Shows a screen built in code whose only content is one fixed label, with no layout resource.
 */
package com.caldanor.baoji.main.user.login;

import android.os.Bundle;
import android.widget.TextView;

import com.caldanor.baoji.base.activity.BaseActivity;

/**
 * Plain stand-in for the password sign-in screen: the sign-in service behind it is not rebuilt
 * here, so it only tells what it is.
 */
public class LoginPwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("密码登录（登录服务未接入）");
        setContentView(text);
    }
}
