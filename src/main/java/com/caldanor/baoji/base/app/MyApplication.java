/*
 * Keeps one process-wide application object, reachable through get(), that stores the signed-in
 * user's session fields for LoginUtils and the screens to read and write. instance is set in
 * onCreate, so get() returns null until the platform has created the application. All of this
 * state is held in plain fields of that single object.
 */
package com.caldanor.baoji.base.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldanor.baoji.main.common.NewsActivity;
import com.caldanor.baoji.main.government.bean.HomeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-in user's state for every screen. The access token is given by
 * the sign-in service; the rest is set when the user signs in on the login page.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public final Logger logger = new Logger();

    private boolean isLogin;
    /**
     * String fields start as empty strings rather than null, so a getter returns null only after
     * its setter was given null.
     */
    private String accessToken = "";
    private String registerid = "";
    private String ucid = "";
    private String bannerRegionId = "";
    private String userId = "";
    private String realName = "";
    private String loginPhone = "";
    private String nickName = "";
    private String userCard = "";
    private String choiceCityName = "";
    /**
     * Both city lists are returned by their getters without a copy, so callers fill and change the
     * shared lists in place.
     */
    private List<String> openCityList = new ArrayList<>();
    private List<String> openCityListCode = new ArrayList<>();

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Opens the page a home list item links to.
     */
    public void clickEvent(HomeValue homeValue, Context context, String from) {
        // Starts NewsActivity with the item's link in the loadUrl extra, which is the extra
        // NewsActivity loads. No new-task flag is added, so context should be an Activity.
        Intent intent = new Intent(context, NewsActivity.class);
        intent.putExtra("loadUrl", homeValue.getLinkUrl());
        context.startActivity(intent);
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Nothing in this class assigns registerid, ucid, bannerRegionId or choiceCityName, so through
     * this class they read as empty strings.
     */
    public String getRegisterid() {
        return registerid;
    }

    public String getUcid() {
        return ucid;
    }

    public String getBannerRegionId() {
        return bannerRegionId;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public String getChoiceCityName() {
        return choiceCityName;
    }

    public List<String> getOpenCityList() {
        return openCityList;
    }

    public List<String> getOpenCityListCode() {
        return openCityListCode;
    }

    /**
     * Shared logger that writes every message to the error log under the tag baoji.
     */
    public static class Logger {
        public void e(String message) {
            // String.valueOf turns a null message into the text "null", so Log.e always receives
            // text that is not null.
            Log.e("baoji", String.valueOf(message));
        }
    }
}
