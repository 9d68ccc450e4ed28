/*
 * Reads the sign-in flag held by MyApplication and starts the login web page.
 */
package com.caldanor.baoji.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.main.government.whactivity.WHhallh5Activity;

public class LoginUtils {
    public static boolean isLogin(Context context) {
        // Answers from the in-memory flag that MyApplication.setIsLogin last set, which is false
        // by default.
        return MyApplication.get().getIsLogin();
    }

    /**
     * Opens the login page; from names the screen that asked for it. The page signs the user in
     * through the bridge's "zhlogin" and closes.
     */
    public static void jumptoLoginFromDetail(Activity activity, String from) {
        Intent intent = new Intent(activity, WHhallh5Activity.class);
        intent.putExtra("comefrom", "login");
        intent.putExtra("common_h5_title", "登录");
        intent.putExtra("from", from);
        // Started without a request code, so no result comes back to the calling activity.
        activity.startActivity(intent);
    }
}
