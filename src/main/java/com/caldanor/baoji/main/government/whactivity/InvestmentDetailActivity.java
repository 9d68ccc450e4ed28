/*
 * Shows one service item or information article in a WebView and lets a logged-in user favorite
 * it, evaluate it or start an online application. onCreate reads the intent extras, picks the page
 * URL and decides whether the head and bottom bars show, then calls initViews, which loads that
 * URL, and loadData, which fetches evaluations. isCollection is shared state: it sets the favorite
 * icon at start, decides whether a tap on the favorite item adds or removes, and is rewritten when
 * the server confirms either change. Adding and removing a favorite each take two requests: first
 * the server time, then a token built from it.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.http.IcityCallback;
import com.caldanor.baoji.base.json.JsonUtils;
import com.caldanor.baoji.base.utils.TokenUtils;
import com.caldanor.baoji.base.utils.ToastUtils;
import com.caldanor.baoji.main.government.bean.WHCollectionBean;
import com.caldanor.baoji.main.user.bean.WHBaseBean;
import com.caldanor.baoji.main.user.login.LoginPwdActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the click listener for its own back, share, favorite, online, ask and evaluate views.
 * Every action that needs an account checks MyApplication's login flag first and opens
 * LoginPwdActivity when the user is not logged in.
 */
public class InvestmentDetailActivity extends BaseActivity implements View.OnClickListener {
    private String baiduUrl = "https://www.baidu.com/";
    private String logoUrl = "http://service-hall.example/icity/Image/Logo/icity.png";
    private WebView webView;
    private TextView collectTextView;
    private RelativeLayout backLayout;

    private TextView shareView;
    private ShareListener shareListener;
    private String pageUrl;
    private RelativeLayout bottomLayout, headLayout;
    private String pageTitle;
    private TextView titleText;
    private TextView evaluateView;
    private TextView onlineView;
    /**
     * Chooses which family of URLs and which title style is used. "1" routes by subType, "2", "3"
     * and "4" all open the item detail page with a login status, and null hands the choice to
     * category.
     */
    private String flag;
    private String category;
    private String itemId;
    private String itemCode;
    private ArrayList<HashMap<String, Object>> evaluations;
    private TextView askView;
    private String itemName;
    /**
     * "2" when logged in and "1" otherwise. It is read once in onCreate, so logging in later does
     * not change the status already put into pageUrl.
     */
    private String loginStatus;
    private WHCollectionBean collectionBean;
    private LinearLayout collectItem;
    private String subType;
    /**
     * "1" means the item is already favorited. Any other value, null included, counts as not
     * favorited. It becomes "1" after a confirmed add and "0" after a confirmed remove.
     */
    private String isCollection;
    private ProgressBar loadingBar;
    private String resultMessage;
    private String deptId;
    /**
     * Holds the state field of the last addFavorite reply. 1 means success.
     */
    private int collectState;
    private String appName = "爱城市";
    private Boolean returnOnDestroy = false; //是否在ondestroy时setresult

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);

        // The status is fixed here, before any URL is built, because the flag "2" to "4" and
        // category "dept" URLs append it.
        if (MyApplication.get().getIsLogin()) {
            loginStatus = "2";
        } else {
            loginStatus = "1";
        }
        flag = getIntent().getStringExtra("flag");
        pageTitle = getIntent().getStringExtra("title");
        itemId = getIntent().getStringExtra("id");
        subType = getIntent().getStringExtra("subType");
        itemCode = getIntent().getStringExtra("code");
        category = getIntent().getStringExtra("cat");
        itemName = getIntent().getStringExtra("item_name");
        isCollection = getIntent().getStringExtra("iscollection");
        // The value is false when the "ifback" extra is missing.
        returnOnDestroy = getIntent().getBooleanExtra("ifback", false);

        // Only an empty name is replaced. A null name stays null and reaches the title and the
        // request parameters as null.
        if ("".equals(itemName)) {
            itemName = "undefined";
        }
        // deptId is only written to the log further down.
        deptId = getIntent().getStringExtra("dept_id");

        // 下面的分支会隐藏这两个布局，需先取得视图
        bottomLayout = findViewById(R.id.bottom);
        headLayout = findViewById(R.id.head);

        // Example: flag "1", subType "cj" and code "A12" give the proDetail page with
        // itemCode=A12, and both bars are hidden. The subTypes "0", "1" and "" keep the bars and
        // open the item detail page without a status. A subType that matches no branch, or a null
        // subType, leaves pageUrl null.
        if (flag != null) {
            if (flag.equals("1")) {
                if (subType != null) {
                    if (subType.equals("3")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("cj")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/proDetail?itemCode=" + itemCode;
                    } else if (subType.equals("fw")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/convenienceDetail?itemCode=" + itemCode;
                    } else if (subType.equals("pt")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("5")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("6")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("7")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/lawDetail?itemCode=" + itemCode;
                    } else if (subType.equals("0")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("1")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    }
                }

            } else if (flag.equals("2")) {
                pageUrl = "http://service-hall.example/icity/mobile/item/detail?itemCode=" + itemCode + "&status=" + loginStatus;
            } else if (flag.equals("3")) {
                pageUrl = "http://service-hall.example/icity/mobile/item/detail?itemCode=" + itemCode + "&status=" + loginStatus;
            } else if (flag.equals("4")) {
                pageUrl = "http://service-hall.example/icity/mobile/item/detail?itemCode=" + itemCode + "&status=" + loginStatus;
            }
        } else if (category != null) {
            if (category.equals("dept")) {
                pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode + "&status=" + loginStatus;
            } else {
                if (subType != null) {
                    if (subType.equals("3")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("cj")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/proDetail?itemCode=" + itemCode;
                    } else if (subType.equals("fw")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/convenienceDetail?itemCode=" + itemCode;
                    } else if (subType.equals("pt")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("5")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("6")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("7")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        pageUrl = "http://service-hall.example/icitymobile/infoNews/lawDetail?itemCode=" + itemCode;
                    } else if (subType.equals("0")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("1")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("")) {
                        pageUrl = "http://service-hall.example/icitymobile/item/detail?itemCode=" + itemCode;
                    }
                }

                // These values are only logged in the non-"dept" category branch.
                MyApplication.get().logger.e("ID----" + itemId);
                MyApplication.get().logger.e("code" + itemCode);
                MyApplication.get().logger.e("标题----" + pageTitle);
                MyApplication.get().logger.e("部门id----" + deptId);

            }
        }

        // The order matters: pageUrl must be final before initViews, because initViews loads it
        // right away. loadData runs last.
        MyApplication.get().logger.e("onCreate: " + pageUrl);
        initViews();
        loadData();
    }

    /**
     * Binds the views, sets the title and favorite look, sets up the WebView and loads pageUrl,
     * then attaches the bottom-bar listeners.
     */
    private void initViews() {
        collectTextView = findViewById(R.id.collect_tv);
        bottomLayout = findViewById(R.id.bottom);
        headLayout = findViewById(R.id.head);
        loadingBar = findViewById(R.id.loading);
        titleText = findViewById(R.id.infor_title);
        collectItem = findViewById(R.id.collect_item);
        collectItem.setOnClickListener(this);

        // Title source: flags "1" and "2" use the title extra, "3" a fixed label, and "4" the item
        // code. With no flag the item name is used.
        if (flag != null) {
            if (flag.equals("1")) {
                titleText.setText(pageTitle);
            } else if (flag.equals("2")) {
                titleText.setText(pageTitle);
                // Flag "2" always shows the highlighted favorite icon, whatever isCollection says.
                // The next tap still follows isCollection.
                Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                collectTextView.setCompoundDrawables(null, drawable, null, null);
                collectTextView.setTextColor(0xFFF7AB00);
            } else if (flag.equals("3")) {
                titleText.setText("详情");
            } else if (flag.equals("4")) {
                titleText.setText(itemCode);
            }

        } else {
            titleText.setText(itemName);
        }
        // The highlight is the attention drawable plus the amber colour 0xFFF7AB00.
        // removeCollection restores the other drawable and white text.
        if ("1".equals(isCollection)) {
            Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            collectTextView.setCompoundDrawables(null, drawable, null, null);
            collectTextView.setTextColor(0xFFF7AB00);
        } else {
            collectItem.setClickable(true);
        }

        shareListener = new ShareListener();

        backLayout = findViewById(R.id.iv_investmentdetail_back);
        backLayout.setOnClickListener(this);

        shareView = findViewById(R.id.tv_investment_share);
        shareView.setOnClickListener(this);
        webView = findViewById(R.id.webview_investment_detail);

        // A plain WebChromeClient is set so the page can use browser UI hooks such as script
        // dialogs.
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge added after loadUrl. DOM storage
        // is enabled for pages that keep state in localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport together with overview mode scales the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//设置默认缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//首先使自适应屏幕大小,然后使自适应屏幕宽度
        // The spinner and the WebView swap on each navigation. The page is hidden from
        // onPageStarted until onPageFinished, and this repeats for every in-page navigation or
        // redirect.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        //加载需要显示的网页
        MyApplication.get().logger.e(pageUrl);

        webView.loadUrl(pageUrl);
        // The page script reaches JavascriptBridge under the name PayJavaScriptInterface.
        webView.addJavascriptInterface(new JavascriptBridge(), "PayJavaScriptInterface");

        evaluateView = findViewById(R.id.tv_invetmentdetail_evaluate);
        evaluateView.setOnClickListener(this);

        onlineView = findViewById(R.id.tv_invetmentdetail_online);
        onlineView.setOnClickListener(this);

        askView = findViewById(R.id.tv_ask);
        askView.setOnClickListener(this);
    }

    /**
     * Its only job is to start the evaluation request.
     */
    private void loadData() {
        loadEvaluations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_investmentdetail_back:
                finish();
                break;
            // Passes the item id, code and name to OnLineCheckActivity under the keys that
            // activity reads.
            case R.id.tv_invetmentdetail_online:
                if (MyApplication.get().getIsLogin()) {
                    Intent intent = new Intent(InvestmentDetailActivity.this, OnLineCheckActivity.class);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("item_code", itemCode);
                    intent.putExtra("item_name", itemName);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(InvestmentDetailActivity.this, LoginPwdActivity.class));
                }
                break;
            // The branch follows the current isCollection. A second tap after a confirmed add
            // therefore removes the favorite.
            case R.id.collect_item:
                if (MyApplication.get().getIsLogin()) {
                    if (!"1".equals(isCollection)) {
                        addCollection();
                    } else {
                        removeCollection();
                    }
                } else {
                    startActivity(new Intent(InvestmentDetailActivity.this, LoginPwdActivity.class));
                }
                break;
            // Sharing only shows a "not yet available" toast. shareListener is never handed to a
            // share call here.
            case R.id.tv_investment_share:
                ToastUtils.showShortToast(InvestmentDetailActivity.this,"暂未实现分享功能，敬请期待！");
                break;
            // A logged-in user's tap takes no further action here.
            case R.id.tv_ask:
                if (!MyApplication.get().getIsLogin()) {
                    startActivity(new Intent(InvestmentDetailActivity.this, LoginPwdActivity.class));
                }
                break;
            // WriteEvaluateActivity receives the item id and name, not the code.
            case R.id.tv_invetmentdetail_evaluate:
                if (!MyApplication.get().getIsLogin()) {
                    startActivity(new Intent(InvestmentDetailActivity.this, LoginPwdActivity.class));
                } else {
                    Intent intent = new Intent(InvestmentDetailActivity.this, WriteEvaluateActivity.class);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("item_name", itemName);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests up to 1000 evaluations on page 1 for the user's region, with evaluate_type "1,3".
     * No call follows the IcityCallback construction, so sending the request is left to that
     * class. A progress dialog opens now and is closed in both callbacks.
     */
    private void loadEvaluations() {
        showProgressDialog(R.string.progressing);
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("page", "1");
        params.put("limit", "1000");
        params.put("region_id", MyApplication.get().getRegisterid());
        params.put("evaluate_type", "1,3");

        new IcityCallback(true, InvestmentDetailActivity.this, "https://service-hall.example/icity/c/api.icity/getStarLevelEvaluationByItem", params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                InvestmentDetailActivity.this.closeProgressDialog();
                ToastUtils.showShortToast(InvestmentDetailActivity.this, "服务器异常,获取资讯列表失败！");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onIcityResponse(int status, String content) {
                InvestmentDetailActivity.this.closeProgressDialog();
                try {
                    HashMap<String, Object> map = JsonUtils.getObject(content, HashMap.class);
                    // The state is turned into a string and compared with "1.0", which is how a
                    // numeric 1 prints once parsed as a double. A missing state becomes "null" and
                    // goes to the message toast.
                    String state = map.get("state") + "";
                    if ("1.0".equals(state)) {
                        // The unchecked cast assumes data is a JSON array of objects. A different
                        // shape throws and lands in the catch below.
                        evaluations = (ArrayList<HashMap<String, Object>>) map.get("data");
                    } else {
                        ToastUtils.showShortToast(InvestmentDetailActivity.this, map.get("message") + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Three steps: get the server time, combine it with the access token through
     * TokenUtils.encryptToken, then call addFavorite. The progress dialog stays open across the
     * first two requests and is closed in the error callbacks or on a SUCCESS reply.
     */
    private void addCollection() {
        showProgressDialog(R.string.progressing);

        OkHttpUtils.get().url("https://service-hall.example/icity/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                InvestmentDetailActivity.this.closeProgressDialog();
                ToastUtils.showShortToast(InvestmentDetailActivity.this, "服务器异常,收藏失败");
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> params = new HashMap<>();
                // If encryption throws, the token stays "" and addFavorite is still sent with it.
                String token = "";
                try {
                    token = TokenUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // addFavorite names the item by code (sxbm), id (sxid) and name (sxmc), and the
                // user by ucid.
                params.put("validation", "1");
                params.put("access_token", token);
                params.put("sxbm", itemCode);
                params.put("sxid", itemId);
                params.put("sxmc", itemName);
                params.put("ucid", MyApplication.get().getUcid());
                new IcityCallback(true, InvestmentDetailActivity.this, "https://service-hall.example/icity/c/api.inlcity/addFavorite", params) {
                    @Override
                    public void onIcityError(Call call, Exception e) {
                        InvestmentDetailActivity.this.closeProgressDialog();
                        MyApplication.get().logger.e("onIcityError:" + e.toString());
                        ToastUtils.showShortToast(InvestmentDetailActivity.this, "服务器异常,收藏失败");
                    }

                    @Override
                    public void onIcityResponse(int status, String content) {
                        // Only IcityCallback.SUCCESS has its body parsed. Any other status skips
                        // parsing and leaves the icon and isCollection unchanged.
                        switch (status) {
                            case IcityCallback.SUCCESS:
                                InvestmentDetailActivity.this.closeProgressDialog();
                                MyApplication.get().logger.e("response:" + content);
                                collectionBean = JsonUtils.getObject(content, WHCollectionBean.class);

                                // The checks run in order: first a "not logged in" message, then
                                // any state other than 1 (its server message is shown), then
                                // success. Example: state 0 with another message shows that
                                // message; state 1 sets isCollection to "1" and highlights the
                                // icon.
                                if (null != collectionBean) {
                                    collectState = collectionBean.getState();
                                    resultMessage = collectionBean.getMessage();
                                    if (null != resultMessage && "未登录".equals(resultMessage)) {
                                        Toast.makeText(InvestmentDetailActivity.this, "您当前尚未登录", Toast.LENGTH_LONG).show();
                                    } else if (collectState != 1) {
                                        Toast.makeText(InvestmentDetailActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                                    } else {
                                        isCollection = "1";
                                        Toast.makeText(InvestmentDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                                        Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                                        collectTextView.setCompoundDrawables(null, drawable, null, null);
                                        collectTextView.setTextColor(0xFFF7AB00);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                };
            }
        });


    }

    /**
     * Same time-then-token sequence as addCollection, but it calls delFavorite and names the item
     * only by itemCode, plus the ucid.
     */
    private void removeCollection() {
        showProgressDialog(R.string.progressing);

        OkHttpUtils.get().url("https://service-hall.example/icity/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                InvestmentDetailActivity.this.closeProgressDialog();
                ToastUtils.showShortToast(InvestmentDetailActivity.this.context, "服务器异常,取消收藏失败！");
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> params = new HashMap<>();
                // As in addCollection, a failed encryption sends an empty access_token.
                String token = "";
                try {
                    token = TokenUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("validation", "1");
                params.put("access_token", token);
                params.put("itemCode", itemCode);
                params.put("ucid", MyApplication.get().getUcid());
                new IcityCallback(true, InvestmentDetailActivity.this.context, "https://service-hall.example/icity/c/api.inlcity/delFavorite", params) {
                    @Override
                    public void onIcityError(Call call, Exception e) {
                        InvestmentDetailActivity.this.closeProgressDialog();
                        ToastUtils.showShortToast(InvestmentDetailActivity.this.context, "服务器异常,取消收藏失败！");
                    }

                    @Override
                    public void onIcityResponse(int status, String content) {
                        // Unlike addCollection, the dialog closes for every status before the body
                        // is parsed.
                        InvestmentDetailActivity.this.closeProgressDialog();
                        WHBaseBean baseBean = JsonUtils.getObject(content, WHBaseBean.class);
                        // Three outcomes: an unparsable body gives an error toast, state 0 shows
                        // the server message, and state 1 resets isCollection to "0" and restores
                        // the plain icon and white text. Any other state changes nothing.
                        if (baseBean == null) {
                            ToastUtils.showShortToast(InvestmentDetailActivity.this.context, "服务器异常,取消收藏失败！");
                        } else if (baseBean.getState() == 0) {
                            ToastUtils.showShortToast(InvestmentDetailActivity.this.context, baseBean.getMessage());
                        } else if (baseBean.getState() == 1) {
                            isCollection = "0";
                            ToastUtils.showShortToast(InvestmentDetailActivity.this.context, "取消收藏成功");
                            Drawable drawable = getResources().getDrawable(R.drawable.invesment_detail_collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                            collectTextView.setCompoundDrawables(null, drawable, null, null);
                            collectTextView.setTextColor(0xFFFFFFFF);
                        }
                    }
                };
            }
        });


    }

    /**
     * Callback for share results. It toasts on completion or cancellation and logs only the error
     * code on failure.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.showLongToast(InvestmentDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            MyApplication.get().logger.e(uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtils.showLongToast(InvestmentDetailActivity.this, "取消分享");
        }

    }

    class JavascriptBridge {
        @JavascriptInterface
        public void JumpNextWindow(int dialogId) {
            ToastUtils.showShortToast(InvestmentDetailActivity.this, "InvestmentDetailPlaceActivity");

        }

        @JavascriptInterface
        public String getId() {

            return "10";
        }

        @JavascriptInterface
        public void getUserinfo() {

        }
    }

    /**
     * When the "ifback" extra was true, the activity reports RESULT_CANCELED as it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (returnOnDestroy) {
            setResult(RESULT_CANCELED);
        }
    }
}
