/*
 * Builds WHh5Activity with a comefrom extra, then uses ShadowWebView to read the URL its WebView
 * loaded and the JsBridge registered as PayJavaScriptInterface. The user fields set on
 * MyApplication before opening decide the query the page URL carries, and no server is started
 * here.
 */
package com.caldanor.baoji.main.government.whactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.caldanor.baoji.AppTestSupport;
import com.caldanor.baoji.R;
import com.caldanor.baoji.base.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The H5 page: its URL per comefrom, its history and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class WHh5ActivityTest {
    private static WHh5Activity open(String comefrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHh5Activity.class).putExtra("comefrom", comefrom);
        return Robolectric.buildActivity(WHh5Activity.class, intent).setup().get();
    }

    private static ShadowWebView webView(WHh5Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_shedule));
    }

    @Test
    public void dealPageCarriesTheEncodedUserNameAndBackWalksTheHistory() {
        // The name is set in plain form, and the URL must carry it percent-encoded between &
        // separators, with phone and userId at the end.
        MyApplication.get().setRealName("张三");
        MyApplication.get().setLoginPhone("13800000001");
        MyApplication.get().setUserId("1001");
        WHh5Activity activity = open("DealActivity");
        String url = webView(activity).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://gov-portal.example/icity/mobile/onlineConsulting/onlineConsulting?"));
        assertTrue(url, url.contains("&userName=%E5%BC%A0%E4%B8%89&") && url.contains("&phone=13800000001&userId=1001"));

        // With history available, the back icon steps the WebView back once and keeps the activity
        // open.
        webView(activity).setCanGoBack(true);
        activity.findViewById(R.id.back_iv).performClick();
        assertEquals(1, webView(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bridgeOpensTheItemDetailAndTheSchedulePage() throws Exception {
        // The access token is appended to the intelligence page URL as access_token.
        MyApplication.get().setAccessToken("token-1001");
        WHh5Activity activity = open("IntelligenceActivity");
        assertEquals("https://gov-portal.example/icity/mobile/intelligent/intelligent?access_token=token-1001",
                webView(activity).getLastLoadedUrl());
        WHh5Activity.JsBridge bridge = (WHh5Activity.JsBridge) webView(activity).getJavascriptInterface("PayJavaScriptInterface");
        bridge.sendDetailData("户籍迁移", "item-7", "C7");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("flag"));
        assertEquals("C7", detail.getStringExtra("code"));

        // onBridgeThread runs JumpNextWindow away from the main thread, as page script calls
        // arrive. The URL changes only after the main looper is idled, so the load is posted to
        // the main thread.
        AppTestSupport.onBridgeThread(bridge::JumpNextWindow);
        assertFalse("loaded on the main thread only", webView(activity).getLastLoadedUrl().endsWith("/eventSchedule.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView(activity).getLastLoadedUrl().endsWith("/icity/eventSchedule/eventSchedule.html"));
    }
}
