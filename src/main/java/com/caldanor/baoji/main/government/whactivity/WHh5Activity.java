/*
 * Shows a government-portal web page inside a WebView, picking the page from the "comefrom" extra
 * passed in the launching Intent. onCreate reads the extras, buildUrl turns them and the user's
 * session data from MyApplication into a URL, and initViews then configures the WebView and loads
 * that URL. The back arrow and the hardware back key both step back through the page's history
 * before closing the screen. Scripts on the page can call into JsBridge to load another page or to
 * open InvestmentDetailActivity.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.view.NoDoubleClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WHh5Activity extends BaseActivity{

    private String title;
    private ProgressBar loadingProgress;
    private WebView webView;
    private String pwd;
    private String comeFrom;
    // Stays null until buildUrl matches a known "comefrom" value; initViews loads whatever this
    // holds.
    private String url = null;
    private String eventId;
    private ImageView backButton;
    private TextView titleView;
    private TextView hintView;
    // Set only by the consultation and message branches of buildUrl, then added to their URLs.
    private String encodedUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        Intent intent = getIntent();
        title = intent.getStringExtra("common_h5_title");
        comeFrom = intent.getStringExtra("comefrom");
        eventId=intent.getStringExtra("id");
        pwd=intent.getStringExtra("pwd");
        // buildUrl must run before initViews, because initViews loads url as its last step.
        buildUrl();
        initViews();

    }


    /**
     * 初始化控件
     */
    private void initViews() {
        backButton= findViewById(R.id.back_iv);
        titleView= findViewById(R.id.title_new);
        // Clicks only arrive after onCreate returns, so webView, assigned further down, is set by
        // the time this listener runs.
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Steps back through the page's history first and finishes the activity only when
                // there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                    if (hintView != null) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                }else {
                    finish();
                }
            }
        });
        titleView.setText(title);
        loadingProgress = findViewById(R.id.loading);
        webView = findViewById(R.id.webview_shedule);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启js支持
        // 启用localStorage 和 essionStorage
        webSettings.setDomStorageEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode fits pages built for a wider layout to the
        // screen width.
        webSettings.setUseWideViewPort( true );
        webSettings.setLoadWithOverviewMode( true );
        webSettings.setDisplayZoomControls(false);
        DisplayMetrics metrics = new   DisplayMetrics() ;
        getWindowManager().getDefaultDisplay().getMetrics( metrics);
        @SuppressWarnings("unused")
        int densityDpi = metrics. densityDpi;
        webSettings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.MEDIUM);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden by the setting above.
        webSettings.setBuiltInZoomControls( true );
        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置自适应屏幕，两者合用
        webView.setWebChromeClient( new  WebChromeClient());
        // Every navigation, including goBack, hides the page and shows the spinner until it
        // finishes, so half-drawn pages are never shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap

                    favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgress.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

            }
        });
        // Page JavaScript reaches JsBridge through the global name PayJavaScriptInterface; only
        // its @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new JsBridge(), "PayJavaScriptInterface");
        MyApplication.get().logger.e(url);
        webView.loadUrl(url);
    }

    /**
     * 根据不同的页面生成不同的url
     */
    private void buildUrl( ){
        // Comparing on the literal means a null comeFrom matches nothing and url stays null.
        if ("ProgressAskActivity".equals(comeFrom)){//进度询问
            url="https://gov-portal.example/icity/mobile/eventSchedule/eventDetail?receiveNum="+eventId+"&pwd="+pwd;
        }else if ("IntelligenceActivity".equals(comeFrom)){//智慧服务
            url="https://gov-portal.example/icity/mobile/intelligent/intelligent?access_token="+ MyApplication.get().getAccessToken();
        }else if ("HallActivity".equals(comeFrom)){//item/hall
            // Pulls the access token, banner region id and user id from the application singleton
            // at build time, so the page sees the values current when this screen opens.
            url="https://gov-portal.example/icity/mobile/item/hall?access_token="+MyApplication.get().getAccessToken()+
                    "&region_id="+MyApplication.get().getBannerRegionId() +"&userid="+MyApplication.get().getUserId_2();
        }else if ("DealActivity".equals(comeFrom)){//咨询
            try {
                // Encodes the real name as UTF-8 form data so spaces and non-ASCII characters
                // survive in the query, for example "Li Ming" becomes "Li+Ming".
                encodedUserName = URLEncoder.encode(MyApplication.get().getRealName(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url="http://gov-portal.example/icity/mobile/onlineConsulting/onlineConsulting?where=&limit=10&page=1&params=&userName="+ encodedUserName +
                    "&region_code="+MyApplication.get().getBannerRegionId()+"&phone="+MyApplication.get().getLoginPhone()+
                    "&userId="+MyApplication.get().getUserId_2();
        }else if ("AgencyActivity".equals(comeFrom)){//留言

            try {
                encodedUserName = URLEncoder.encode(MyApplication.get().getRealName(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url="http://gov-portal.example/icity/mobile/onlineComplaint/onlineComplaint?&where=&limit=10&page=1&params=&userName="+ encodedUserName +
                    "&region_code="+MyApplication.get().getBannerRegionId()+"&phone="+MyApplication.get().getLoginPhone()+
                    "&userId="+MyApplication.get().getUserId_2();

        }else if("QueneActivity".equals(comeFrom)){//排队
            url="https://203.0.113.10:8080/icityH/order/app-reserve.html?user_token="+MyApplication.get().getAccessToken();
        }else if("Evaluation".equals(comeFrom)){//评价

        }else if("Complaint".equals(comeFrom)){//投诉

        }
    }

    // The WebView calls these methods on a background thread, not the UI thread.
    class JsBridge{
        @JavascriptInterface
        public void JumpNextWindow() {//调节JSbridge接口，达到调用webview点击按钮进入后续界面的功能
            // WebView may only be used on the UI thread, so the new page load is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("http://192.168.1.125:8020/icity/eventSchedule/eventSchedule.html");
                }
            });
        }
        @JavascriptInterface
        public void sendDetailData(String title,String id,String code){
            Intent intent=new Intent(WHh5Activity.this,InvestmentDetailActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("code",code);
            intent.putExtra("id",id);
            intent.putExtra("flag","3");
            intent.putExtra("fromIntelligence","true");
            context.startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after stepping back in the page history; with no
        // history left the default handling runs.
        if(keyCode== KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
            webView.goBack();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
