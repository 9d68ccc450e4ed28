/*
 * Shows one web page in a WebView, chosen by the "comefrom" extra, and lets that page call back
 * into the app through a JavaScript bridge. onCreate reads the extras and calls initUrl to build
 * the address, which may carry the access token or a signed app key. It then calls initViews,
 * which configures the WebView and loads that address. The page-load callback records the current
 * URL in currentUrl, which JsBridge checks before a page may write login data. onActivityResult
 * routes file-chooser results back to the page and pops web history when a detail screen returns.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aep.cloud.utils.SignatureUtils;
import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.base.utils.StatusBarUtils;
import com.caldanor.baoji.base.utils.LoginUtils;
import com.caldanor.baoji.base.view.NoDoubleClickListener;
import com.caldanor.baoji.main.user.view.LoginPopupWindow;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WHhallh5Activity extends BaseActivity {
	private WebView webView;
	private String comeFrom,choiceCityCode;
	private ImageView  backButton;
	// Set only by initUrl; stays null when "comefrom" matches none of its branches.
	private String url = null;
	private TextView  titleView;
	private String pageTitle;
	private RelativeLayout  webViewContainer;
	private ProgressBar  loadingBar;
	private LoginPopupWindow loginPopup;
	// Kept as a field so onActivityResult can reach the pending upload callbacks it stores.
	private FileChooserChromeClient chromeClient;
	// 登录页所在的源，只有它的页面可以通过 zhlogin 写入用户
	private static final String LOGIN_ORIGIN = "https://portal.example/";
	// 当前页面地址，页面开始加载时在主线程记下，桥接线程读取
	private volatile String currentUrl;
	// initUrl must run before initViews, because initViews ends by loading url; the URL is logged
	// only after masking its tokens.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whh5_normal);
		Intent intent = getIntent();
		// 标题
		pageTitle = intent.getStringExtra("common_h5_title");
		comeFrom = intent.getStringExtra("comefrom");

		String choiceCityName = MyApplication.get().getChoiceCityName();
		List<String> openCityListCode = MyApplication.get().getOpenCityListCode();
		List openCityList = MyApplication.get().getOpenCityList();
		for (int i = 0; i < openCityList.size(); i++) {
			if (choiceCityName == openCityList.get(i)){
				choiceCityCode = openCityListCode.get(i);
			}
		}

		initUrl();
		MyApplication.get().logger.e(maskToken(url));
		initViews();
	}

	// 日志中隐藏令牌
	private static String maskToken(String s) {
		if (s == null) {
			return null;
		}
		// Keeps the parameter name and replaces its value up to the next '&', e.g.
		// "a?user_token=abc&x=1" becomes "a?user_token=***&x=1".
		return s.replaceAll("(user_token|access_token)=[^&]*", "$1=***");
	}

	private void initViews() {
		webViewContainer = findViewById(R.id.webview_main);
		backButton = findViewById(R.id.back_iv);
		titleView = findViewById(R.id.title_new);
		// Same rule as the hardware back key in onKeyDown: step back through web history first,
		// and close the screen only when there is none.
		backButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else {
					finish();
				}
			}
		});
		StatusBarUtils.initMarginTopWithStatusBarHeight(findViewById(R.id.title_height_rl),this);
		titleView.setText(pageTitle);
		loadingBar = findViewById(R.id.loading);
		webView = findViewById(R.id.webview_shedule);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must stay enabled for the ICYbridge calls in JsBridge to reach the app.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSettings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
		webSettings.setDisplayZoomControls(false);// 隐藏默认的缩放栏
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenDensity = dm.densityDpi;
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认放大、缩小。中等
		webSettings.setBuiltInZoomControls(true);// 网页允许缩放
		webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
		webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//通过设置WebSettings改变HTML自适应屏幕的方式
		chromeClient = new FileChooserChromeClient(WHhallh5Activity.this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded before anything else, so that bridge calls made while this page is
				// loading are checked against the new address rather than the previous one.
				currentUrl = url;
				// An empty address closes the screen, but the lines below still run for this call.
				if ("".equals(url)){
					finish();
				}
				// The WebView is hidden while a page loads and shown again in onPageFinished, so
				// only the progress bar is visible in between.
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
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in-app; the URL is handed to any app that can view it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);//系统浏览器打开
				startActivity(intent);
			}
		});
		// Pages reach JsBridge.bridgeToNative through the global name "ICYbridge".
		webView.addJavascriptInterface(new JsBridge(this), "ICYbridge");
		webView.loadUrl(url);
	}
	// Each branch matches one caller name and builds its address. Most append the access token and
	// the banner region id as query parameters, and the two SearchApp branches add a signed app
	// key instead.
	private void initUrl() {
		if ("ProgressAskActivity".equals(comeFrom)) {//进度问询
			url ="http://gov-service.example/icity/mobile/progress/progress";
			MyApplication.get().logger.e("进度11查询: "+ url);
		}else if ("IntelligenceActivity".equals(comeFrom)) {//智能应答
			url =  "http://203.0.113.10:8080/icityH/robot/index.html?regionCode="+MyApplication.get().getBannerRegionId();

		}else if ("HallActivity".equals(comeFrom)) {//办事指南
			url = "https://203.0.113.10:8080/icityH/handle/app-guide.html?user_token="+MyApplication.get().getAccessToken()+"&regionCode="+MyApplication.get().getBannerRegionId();
			MyApplication.get().logger.e("办事指南: "+ maskToken(url));


		}else if ("DealActivity".equals(comeFrom)) {
			url = "https://gov-service.example/icity/mobile/item/hallList?access_token="+MyApplication.get().getAccessToken()+"&region_id="+MyApplication.get().getBannerRegionId();


		}else if ("AgencyActivity".equals(comeFrom)) {
			url = "https://gov-service.example/icity/mobile/agency/agencyList?access_token="+MyApplication.get().getAccessToken()+"&regionCode="+MyApplication.get().getBannerRegionId();

		}else if ("login".equals(comeFrom)) {//登录
			// The login page lives under LOGIN_ORIGIN, the only origin JsBridge accepts "zhlogin"
			// data from, and it is opened with an empty user_token.
			url = LOGIN_ORIGIN + "icity/mobile/login/login?user_token=";

		} else if ("GovApp".equals(comeFrom)) {//首页热门主题选择
			// Position defaults to 0 when the extra is absent.
			int position =  getIntent().getIntExtra("position",0);
			String[] stringArray =
					getResources().getStringArray(R.array.home_page_hot_theme_list_title);
			// Position 8 opens the category page. Every other position indexes the hot-theme title
			// array, so it must lie within that array's length.
			if (position==8) {
				url = "http://203.0.113.10:8080/icityH/handle/subject_category.html";
				MyApplication.get().logger.e("initUrl77: "+ url);

			}else {

				try {
					String theme_temp = URLEncoder.encode(stringArray[position], "utf-8");
					theme_temp = URLEncoder.encode(theme_temp, "utf-8");
					theme_temp = URLEncoder.encode(theme_temp, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				url = "https://203.0.113.10:8080/icityH/handle/guide-lists.html?department_id=&search_message=&type=0&ly=1&theme=" + stringArray[position]+"&regionCode="+MyApplication.get().getBannerRegionId()+"&user_token="+MyApplication.get().getAccessToken();

				MyApplication.get().logger.e(stringArray[position]+"::"+ maskToken(url));
			}

		}else if ("moreTheme".equals(comeFrom)) {//全部主题
			url = "https://203.0.113.10:8080/icityH/handle/subject_category.html?regionCode="+MyApplication.get().getBannerRegionId()+"&user_token="+MyApplication.get().getAccessToken();
			MyApplication.get().logger.e("initUrl77: "+ maskToken(url));

		}else if ("ProgressActivity".equals(comeFrom)) {
			url = "http://203.0.113.10:8080/icityH/progress/index.html";
		}else if ("ConsultActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/interaction/consult/index.html?user_token="+MyApplication.get().getAccessToken()+"&regionCode="+MyApplication.get().getBannerRegionId()+"&ly=1";
		}else if ("AppraiseActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/interaction/evaluation/index.html?user_token="+MyApplication.get().getAccessToken()+"&regionCode="+MyApplication.get().getBannerRegionId()+"&ly=1";
		}else if ("ComplaintActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/interaction/complain/index.html?user_token="+MyApplication.get().getAccessToken()+"&regionCode="+MyApplication.get().getBannerRegionId()+"&ly=1";
		}else if ("MyBusinessActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/center/bussiness/index.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("MyConsultActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/center/myConsult/index.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("MyComplainActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/center/myComplain/index.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("MyEvaluateActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/center/myEvaluation/index.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("MyOrderActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/center/myOrder/index.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("QueneActivity".equals(comeFrom)) {
			url = "https://203.0.113.10:8080/icityH/order/app-reserve.html?user_token="+MyApplication.get().getAccessToken();
		}else if ("SearchApp".equals(comeFrom)) {
			// Positions 0 to 10 each select one app key. Any other position leaves appKey and
			// Signature empty, and those empty values still go into the URL.
			int position =  getIntent().getIntExtra("position",0);
			String appKey="";
			String Signature = "";
			// The timestamp is milliseconds since the epoch. The same string is both signed and
			// sent, so the server can recompute the signature from the query.
			String  timestamp = String.valueOf(new Date().getTime());
			if(position==0){
				appKey="YOUR_APP_KEY_01";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==1){
				appKey="YOUR_APP_KEY_02";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==2){
				appKey="YOUR_APP_KEY_03";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==3){
				appKey="YOUR_APP_KEY_04";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==4){
				appKey="YOUR_APP_KEY_05";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==5){
				appKey="YOUR_APP_KEY_06";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==6){
				appKey="YOUR_APP_KEY_07";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==7){
				appKey="YOUR_APP_KEY_08";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==8){
				appKey="YOUR_APP_KEY_09";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==9){
				appKey="YOUR_APP_KEY_10";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==10){
				appKey="YOUR_APP_KEY_11";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}
			url = "https://h5-platform.example/webapp/h5/index?appKey="+appKey+"&timestamp="+timestamp+"&signature="+Signature;
		}else if ("SearchAppTwo".equals(comeFrom)) {
			// Uses the same scheme as "SearchApp", but position 0 here maps to the key that
			// position 8 maps to there, and only positions 0 to 7 are recognised.
			int position =  getIntent().getIntExtra("position",0);
			String appKey="";
			String Signature = "";
			String  timestamp = String.valueOf(new Date().getTime());
			if(position==0){
				appKey="YOUR_APP_KEY_09";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==1){
				appKey="YOUR_APP_KEY_10";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==2){
				appKey="YOUR_APP_KEY_11";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==3){
				appKey="YOUR_APP_KEY_12";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==4){
				appKey="YOUR_APP_KEY_13";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==5){
				appKey="YOUR_APP_KEY_14";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==6){
				appKey="YOUR_APP_KEY_15";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}else if(position==7){
				appKey="YOUR_APP_KEY_16";
				Signature = SignatureUtils.getAppSignature(appKey,timestamp,appSecret);
			}
			url = "https://h5-platform.example/webapp/h5/index?appKey="+appKey+"&timestamp="+timestamp+"&signature="+Signature;
		}

	}
	// As a field initializer, this is assigned when the activity is constructed, before onCreate
	// calls initUrl.
	private String appSecret = "YOUR_APP_SECRET";


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;//是否被持有，默认false
		// The back key is consumed only when the page has history to pop; otherwise BaseActivity's
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			isConsumed = true; //修改标记，已经处理了事件
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 is the detail screen that the "matters" bridge call starts. Result 0 is
		// RESULT_CANCELED, the code an activity returns when it finishes without setting a result,
		// and it makes the WebView step back a page.
		if (requestCode == 0 && resultCode == 0 && webView.canGoBack()) {//webiew 从detail回来自动返回上一个页面
			webView.goBack();
		}
		// Request code 1 carries a file-chooser result. It is delivered to whichever of the two
		// callbacks chromeClient currently holds.
		if (requestCode==1){
			if (null != chromeClient.uploadMessage) {
				Uri result;
				// Cancelling, or getting no data, is reported to the page as a null value so that
				// its chooser can finish.
				if (intent == null || resultCode != RESULT_OK){
					result = null;
				}else {
					result = intent.getData();
				}
				if (result != null) {
					String path =FilePathUtils.getPath(this.getApplicationContext(), result);
					Uri uri = Uri.fromFile(new File(path));
					chromeClient.uploadMessage.onReceiveValue(uri);
				} else {
					chromeClient.uploadMessage.onReceiveValue(null);
				}
			}
			if (null != chromeClient.filePathCallback) {
				Uri result;
				if (intent == null || resultCode != RESULT_OK){
					result = null;
				}else {
					result = intent.getData();
				}
				if (result != null) {
					String path =FilePathUtils.getPath(this.getApplicationContext(), result);
					Uri uri = Uri.fromFile(new File(path));
					// The newer callback form takes an array, so the single picked file is wrapped
					// in a one-element array.
					chromeClient.filePathCallback.onReceiveValue(new Uri[]{uri});
				} else {
					chromeClient.filePathCallback.onReceiveValue(null);
				}
			}
			// Both callbacks are cleared so that a later chooser starts with none pending.
			chromeClient.uploadMessage = null;
			chromeClient.filePathCallback = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView is destroyed before the activity's own teardown.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	// Receives messages that page script sends through "ICYbridge". Each message is a JSON object
	// whose "type" selects an action, and some types carry a "data" field that holds a second JSON
	// string.
	public class JsBridge{
		private Context context;
		public JsBridge(Context context) {
			this.context = context;
		};
		/**
		 * Called on a WebView background thread, not the main thread, which is why showing the
		 * popup goes through runOnUiThread.
		 */
		@JavascriptInterface
		public void bridgeToNative(String json) {
			MyApplication.get().logger.e("bridgeToNative: "+ json);
			try {
				JSONObject jsonObj = new JSONObject(json);
				String type = jsonObj.getString("type");
					// For type "login", the two branches depend on LoginUtils.isLogin: a user who
					// is not logged in is sent to the login screen together with this class name,
					// and a logged-in user sees LoginPopupWindow centred over the page.
					if ("login".equals(type)&&!LoginUtils.isLogin(WHhallh5Activity.this)) {
						LoginUtils.jumptoLoginFromDetail(WHhallh5Activity.this,WHhallh5Activity.class.getName());
					}
					else if ("login".equals(type)&&LoginUtils.isLogin(WHhallh5Activity.this)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginPopup = new LoginPopupWindow(WHhallh5Activity.this);
								loginPopup.showAtLocation(webViewContainer, Gravity.CENTER, 0, 0);
							}
						});
					}else if ("zhlogin".equals(type) && currentUrl != null && currentUrl.startsWith(LOGIN_ORIGIN)) {
						// This branch is reached only while the current page is under
						// LOGIN_ORIGIN. Its "data" value is itself a JSON string, so it is parsed
						// a second time.
						String data = jsonObj.getString("data");
						JSONObject jsonObjdata = new JSONObject(data);
						MyApplication.get().setLoginPhone(jsonObjdata.getString("phone"));
						MyApplication.get().setUserId(jsonObjdata.getString("uid"));
						MyApplication.get().setNickName(jsonObjdata.getString("account"));
						MyApplication.get().setRealName(jsonObjdata.getString("name"));
						MyApplication.get().setUserCard(jsonObjdata.getString("cardno"));
						// The setters run in order, so a missing key throws before this line.
						// Fields set before the failure keep their new values, the login flag is
						// not set, and the screen stays open.
						MyApplication.get().setIsLogin(true);
						finish();
					}
					else if ("close".equals(type)) {
					    finish();
				    }
					else if ("matters".equals(type)) {//办事指南详情
						// Opens the detail screen for request code 0. When that screen comes back
						// with result 0, onActivityResult moves the WebView back one page.
						String data = jsonObj.getString("data");
						JSONObject jsonObjdata = new JSONObject(data);
						Intent intent = new Intent(WHhallh5Activity.this, InvestmentDetailActivity.class);
						intent.putExtra("title", jsonObjdata.getString("title"));
						intent.putExtra("code", jsonObjdata.getString("code"));
						intent.putExtra("id",jsonObjdata.getString("id"));
						intent.putExtra("item_name", jsonObjdata.getString("name"));
						intent.putExtra("flag", "3");
						intent.putExtra("ifback", true);
						intent.putExtra("iscollection", ""+jsonObjdata.getString("collection"));
						startActivityForResult(intent, 0);
				   }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} }
}
