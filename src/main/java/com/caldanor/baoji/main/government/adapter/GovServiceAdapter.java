/*
 * Drives the service menu. Each tile shows a title and icon from GovAppBean, and a tap is
 * dispatched on the row position. Positions 0 to 3 open a page directly. Positions 4 to 6 first go
 * through getUserCacheInfo, which fetches a server time string, uses it with TokenUtils to encrypt
 * the stored access token, then builds a user-info request through IcityCallback. Only a SUCCESS
 * status with a parsed UserCacheInfoBean opens the page for that type; otherwise the user is sent
 * to log in or shown the login popup. Because the target is chosen by position, setData has to
 * supply entries in the matching order.
 */
package com.caldanor.baoji.main.government.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.http.IcityCallback;
import com.caldanor.baoji.base.json.JsonUtils;
import com.caldanor.baoji.base.utils.LoginUtils;
import com.caldanor.baoji.base.utils.ToastUtils;
import com.caldanor.baoji.base.utils.TokenUtils;
import com.caldanor.baoji.base.view.NoDoubleClickListener;
import com.caldanor.baoji.main.common.MainActivity;
import com.caldanor.baoji.main.government.HallMapActivity;
import com.caldanor.baoji.main.government.bean.GovAppBean;
import com.caldanor.baoji.main.government.whactivity.WHhallh5Activity;
import com.caldanor.baoji.main.user.bean.UserCacheInfoBean;
import com.caldanor.baoji.main.user.fragment.HomePageUserLoginFragment;
import com.caldanor.baoji.main.user.view.LoginPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GovServiceAdapter extends BaseAdapter {
    private List<GovAppBean> apps = new ArrayList<GovAppBean>();
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    /**
     * Prompt shown when a logged-in user's lookup yields no usable bean. It stays null until it is
     * first needed.
     */
    private LoginPopupWindow loginPopup;

    /**
     * The activity must be a MainActivity, or the cast throws ClassCastException at construction.
     */
    public GovServiceAdapter(Activity activity) {
        this.mainActivity = (MainActivity) activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps the caller's list object rather than a copy. A null list gives zero rows in getCount.
     */
    public void setData(List<GovAppBean> appBeen) {
        apps = appBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GovServiceViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gov_service_item, null);
            holder = new GovServiceViewHolder();
            holder.title = view.findViewById(R.id.gov_app_item_tv);
            holder.icon = view.findViewById(R.id.gov_app_item_iv);
            holder.layout = view.findViewById(R.id.gov_app_item_rl);
            view.setTag(holder);
        } else {
            holder = (GovServiceViewHolder) view.getTag();
        }

        if (apps.size() == 0) {
            return null;
        } else {
            holder.title.setText(apps.get(position).getTitle());
            holder.icon.setImageResource(apps.get(position).getImageId());
            holder.layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The position alone picks the target, not the bean. For example, a tap on
                    // position 5 calls getUserCacheInfo(6), which on success opens the appraise
                    // page. Positions above 6 match no case and do nothing.
                    switch (position) {
                        case 0:
                            Intent guideIntent = new Intent(mainActivity, WHhallh5Activity.class);
                            guideIntent.putExtra("comefrom", "HallActivity");
                            guideIntent.putExtra("common_h5_title", "办事指南");
                            mainActivity.startActivity(guideIntent);
                            break;
                        case 1:
                            Intent progressIntent = new Intent(mainActivity, WHhallh5Activity.class);
                            progressIntent.putExtra("comefrom", "ProgressActivity");
                            progressIntent.putExtra("common_h5_title", "进度查询");
                            mainActivity.startActivity(progressIntent);
                            break;
                        case 2:
                            // The map screen is launched with no extras.
                            Intent mapIntent = new Intent(mainActivity, HallMapActivity.class);
                            mainActivity.startActivity(mapIntent);
                            break;
                        case 3:
                            Intent robotIntent = new Intent(mainActivity, WHhallh5Activity.class);
                            robotIntent.putExtra("comefrom", "IntelligenceActivity");
                            robotIntent.putExtra("common_h5_title", "智能机器人");
                            mainActivity.startActivity(robotIntent);
                            break;
                        case 4:
                            // The type passed is one higher than the position, so 4, 5 and 6
                            // become 5, 6 and 7, the values the success branches test.
                            getUserCacheInfo(5);
                            break;
                        case 5:
                            getUserCacheInfo(6);
                            break;
                        case 6:
                            getUserCacheInfo(7);
                            break;
                    }
                }
            });
            return view;
        }
    }

    /**
     * The type chooses the page opened after a successful lookup: 1, 5, 6 and 7 each map to one
     * page. Any other value is handled like a null bean and falls to the login handling. The two
     * steps run in order, since the second request is only built inside the first one's
     * onResponse.
     */
    public void getUserCacheInfo(final int type) {
        OkHttpUtils.get()
                .url("https://zwfwzx.baoji.gov.cn/icity/c/api.inlcity/getDateTime")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure fetching the time shows the common server error toast, and
                        // the second request is never made.
                        MyApplication.get().logger.e("登录时间onError: " + e.toString());
                        ToastUtils.showShortToast(mainActivity, mainActivity.getResources().getString(R.string.common_error_server));
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response body, which is the server time, is passed to encryptToken
                        // together with the stored access token.
                        Map<String, String> formParamsMap = new HashMap<>();
                        String encrypt = "";
                        // If encryption throws, the stack trace is printed and encrypt stays an
                        // empty string, which is still sent as access_token.
                        try {
                            encrypt = TokenUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        formParamsMap.put("validation", "1");
                        formParamsMap.put("access_token", encrypt);
                        // user_token carries the access token as stored, while access_token
                        // carries the encrypted form.
                        formParamsMap.put("user_token", MyApplication.get().getAccessToken());
                        formParamsMap.put("pagemode", "serverV3P5");
                        formParamsMap.put("action", "getUserInfoByToken");
                        // The callback is given the activity, the execute endpoint and the form
                        // fields, and its two overrides below receive the outcome.
                        new IcityCallback(true,
                                mainActivity,
                                "https://zwfwzx.baoji.gov.cn/icity/c/api.server/execute",
                                formParamsMap) {
                            @Override
                            public void onIcityError(Call call, Exception e) {
                                MyApplication.get().logger.e("登录onError: " + e.toString());
                                ToastUtils.showShortToast(mainActivity, mainActivity.getResources().getString(R.string.common_error_server));
                            }

                            @Override
                            public void onIcityResponse(int status, String response) {
                                MyApplication.get().logger.e("登录response: " + response);
                                // Only SUCCESS is handled here; any other status is logged
                                // above and then ignored.
                                switch (status) {
                                    case IcityCallback.SUCCESS:
                                        // A null result from getObject fails every typed branch
                                        // below and lands in the final else.
                                        UserCacheInfoBean userCacheInfoBean =
                                                JsonUtils.getObject(response, UserCacheInfoBean.class);
                                        if (userCacheInfoBean != null && type == 1) {
                                            Intent intent = new Intent(mainActivity, WHhallh5Activity.class);
                                            intent.putExtra("comefrom", "QueneActivity");
                                            intent.putExtra("common_h5_title", "预约排队");
                                            mainActivity.startActivity(intent);
                                        } else if (userCacheInfoBean != null && type == 5) {
                                            Intent intent = new Intent(mainActivity, WHhallh5Activity.class);
                                            intent.putExtra("comefrom", "ConsultActivity");
                                            intent.putExtra("common_h5_title", "办事咨询");
                                            mainActivity.startActivity(intent);
                                        } else if (userCacheInfoBean != null && type == 6) {
                                            Intent intent = new Intent(mainActivity, WHhallh5Activity.class);
                                            intent.putExtra("comefrom", "AppraiseActivity");
                                            intent.putExtra("common_h5_title", "办事评议");
                                            mainActivity.startActivity(intent);
                                        } else if (userCacheInfoBean != null && type == 7) {
                                            Intent intent = new Intent(mainActivity, WHhallh5Activity.class);
                                            intent.putExtra("comefrom", "ComplaintActivity");
                                            intent.putExtra("common_h5_title", "办事投诉");
                                            mainActivity.startActivity(intent);
                                        } else {
                                            // A user who is not logged in is sent to the login
                                            // screen hosted by HomePageUserLoginFragment. A
                                            // logged-in user whose lookup gave no usable bean sees
                                            // the popup instead.
                                            if (!LoginUtils.isLogin(mainActivity)) {
                                                LoginUtils.jumptoLoginFromDetail(mainActivity, HomePageUserLoginFragment.class.getName());
                                            } else {
                                                // The popup is created once and shown again on
                                                // every call that reaches this point.
                                                if (loginPopup == null) {
                                                    loginPopup = new LoginPopupWindow(mainActivity);
                                                }
                                                loginPopup.showAtLocation(mainActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                            }
                                        }
                                        break;
                                }
                            }
                        };
                    }
                });
    }

    class GovServiceViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout layout;
    }

}
