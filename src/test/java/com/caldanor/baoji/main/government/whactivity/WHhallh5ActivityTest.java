/*
 * Builds WHhallh5Activity with comefrom, title and position extras, and checks the page it loads
 * and how back walks the WebView history. It also checks how ICYbridge JSON messages and the
 * WebView's file chooser and download callbacks drive the activity. open returns the controller,
 * and tests call get for the activity. bridge calls bridgeToNative on another thread and then
 * idles the main looper, so work the bridge posts has run before the asserts. pageStarted feeds a
 * URL to the WebView client, and zhlogin signs in only after the login page itself has started.
 */
package com.caldanor.baoji.main.government.whactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldanor.baoji.AppTestSupport;
import com.caldanor.baoji.R;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.main.user.view.LoginPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The hall H5 page: its URL per comefrom, its history, its bridge and its files. */
@RunWith(RobolectricTestRunner.class)
public class WHhallh5ActivityTest {
    private static ActivityController<WHhallh5Activity> open(String comefrom, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHhallh5Activity.class)
                .putExtra("comefrom", comefrom).putExtra("common_h5_title", "标题").putExtra("position", position);
        return Robolectric.buildActivity(WHhallh5Activity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview_shedule);
    }

    private static String url(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static void bridge(WHhallh5Activity activity, String json) throws InterruptedException {
        WHhallh5Activity.JsBridge bridge = (WHhallh5Activity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("ICYbridge");
        AppTestSupport.onBridgeThread(() -> bridge.bridgeToNative(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pageStarted(WHhallh5Activity activity, String url) {
        shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), url, null);
    }

    @Test
    public void govAppOpensTheThemeOfItsPositionOrAllThemes() {
        // For GovApp the position picks the theme: 2 opens the guide list with theme 教育科研, while 8
        // opens the subject category page. The title bar must get a positive top margin.
        WHhallh5Activity activity = open("GovApp", 2).get();
        assertTrue(url(activity), url(activity).contains("guide-lists.html?") && url(activity).contains("&theme=教育科研&"));
        assertEquals("标题", ((TextView) activity.findViewById(R.id.title_new)).getText().toString());
        assertTrue(((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.title_height_rl).getLayoutParams()).topMargin > 0);

        assertTrue(url(open("GovApp", 8).get()).endsWith("/handle/subject_category.html"));
    }

    @Test
    public void backAndTheBackKeyWalkThePageHistoryThenClose() {
        WHhallh5Activity activity = open("ProgressActivity", 0).get();
        assertTrue(url(activity).endsWith("/icityH/progress/index.html"));
        shadowOf(webView(activity)).setCanGoBack(true);
        // The back key and the back icon each step back once while history remains, which gives
        // two goBack calls and no finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.findViewById(R.id.back_iv).performClick();
        assertEquals(2, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView(activity)).setCanGoBack(false);
        // This tap comes within a second of the previous icon tap, so it is ignored even with no
        // history left. After one second of looper time, the next tap finishes the activity.
        activity.findViewById(R.id.back_iv).performClick();
        assertFalse("a second tap within a second is ignored", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeLoginOpensTheLoginPageOrThePopupWhenLoggedIn() throws Exception {
        WHhallh5Activity activity = open("HallActivity", 0).get();
        assertTrue(url(activity).startsWith("https://203.0.113.10:8080/icityH/handle/app-guide.html?user_token="));
        // When logged out, the login message starts the login page with comefrom set to login and
        // from naming this activity. Once isLogin is true, the same message shows a
        // LoginPopupWindow instead.
        bridge(activity, "{\"type\":\"login\"}");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("comefrom"));
        assertEquals(WHhallh5Activity.class.getName(), login.getStringExtra("from"));

        MyApplication.get().setIsLogin(true);
        bridge(activity, "{\"type\":\"login\"}");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof LoginPopupWindow);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void bridgeZhloginFromTheLoginPageSignsTheUserInAndCloses() throws Exception {
        WHhallh5Activity activity = open("login", 0).get();
        assertEquals("https://portal.example/icity/mobile/login/login?user_token=", url(activity));
        // The data field is itself a JSON string inside the message, so its quotes are escaped
        // twice.
        String user = "{\"type\":\"zhlogin\",\"data\":\"{\\\"phone\\\":\\\"13800000001\\\",\\\"uid\\\":\\\"1001\\\","
                + "\\\"account\\\":\\\"zhang\\\",\\\"name\\\":\\\"张三\\\",\\\"cardno\\\":\\\"610300\\\"}\"}";
        // While the started page is not the login URL the message is ignored, so the user stays
        // logged out and the page stays open. After the login page itself starts, the same message
        // stores user id, phone and real name, marks the user logged in and closes.
        pageStarted(activity, "http://203.0.113.10:8080/icityH/progress/index.html");
        bridge(activity, user);
        assertFalse(MyApplication.get().getIsLogin());
        assertFalse(activity.isFinishing());

        pageStarted(activity, url(activity));
        bridge(activity, user);
        MyApplication app = MyApplication.get();
        assertTrue(app.getIsLogin());
        assertEquals("1001", app.getUserId_2());
        assertEquals("13800000001", app.getLoginPhone());
        assertEquals("张三", app.getRealName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeClosesThePage() throws Exception {
        WHhallh5Activity activity = open("HallActivity", 0).get();
        bridge(activity, "{\"type\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeMattersOpensTheItemAndComingBackGoesBackAPage() throws Exception {
        WHhallh5Activity activity = open("HallActivity", 0).get();
        // matters starts InvestmentDetailActivity for a result, with flag 3 and the code and
        // collection passed on. When that result comes back, even cancelled, the WebView steps
        // back one page.
        bridge(activity, "{\"type\":\"matters\",\"data\":\"{\\\"title\\\":\\\"户籍迁移\\\",\\\"code\\\":\\\"C7\\\","
                + "\\\"id\\\":\\\"item-7\\\",\\\"name\\\":\\\"户籍迁移\\\",\\\"collection\\\":\\\"1\\\"}\"}");
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InvestmentDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("C7", detail.intent.getStringExtra("code"));
        assertEquals("3", detail.intent.getStringExtra("flag"));
        assertEquals("1", detail.intent.getStringExtra("iscollection"));

        shadowOf(webView(activity)).setCanGoBack(true);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNothingBackToThePage() {
        WHhallh5Activity activity = open("HallActivity", 0).get();
        WebView webView = webView(activity);
        Uri picked = Uri.parse("content://com.example.files/picked/12");
        // The fake cursor answers the DATA column at index 0 with a file path, so the picked
        // content Uri comes back to the page as that path's file Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/Download/id.jpg";
            }

            @Override
            public void close() {
            }
        });
        Uri[][] received = new Uri[1][];
        // The page callback writes into a one-element array because a lambda can capture only
        // effectively final locals.
        ValueCallback<Uri[]> page = value -> received[0] = value;

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser starts with request code 1, and an OK result with the picked Uri yields the
        // file Uri as the only element.
        assertEquals(1, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Uri.parse("file:///sdcard/Download/id.jpg"), received[0][0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        // History is enabled before the cancel, so zero goBack calls shows that a cancelled pick,
        // unlike a returning detail screen, does not step back. The page gets null.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        assertEquals("a cancelled pick stays on the page", 0, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void downloadOpensTheSystemViewer() {
        WHhallh5Activity activity = open("HallActivity", 0).get();
        // A download the WebView starts is handed to an ACTION_VIEW intent for its URL.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("http://gov.example/form.pdf", "", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://gov.example/form.pdf", view.getDataString());
    }
}
