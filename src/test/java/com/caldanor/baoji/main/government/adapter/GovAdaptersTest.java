/*
 * Exercises the government adapters through a real MainActivity under Robolectric. Grid taps are
 * checked by the intent they start, list adapters by the text of the rows they build, and the
 * image adapter against a local HTTP server. Test data is JSON parsed with JsonUtils, in the shape
 * the server sends.
 */
package com.caldanor.baoji.main.government.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aep.cloud.utils.SignatureUtils;
import com.caldanor.baoji.R;
import com.caldanor.baoji.base.json.JsonUtils;
import com.caldanor.baoji.main.common.MainActivity;
import com.caldanor.baoji.main.common.NewsActivity;
import com.caldanor.baoji.main.government.HallMapActivity;
import com.caldanor.baoji.main.government.bean.GovListBean;
import com.caldanor.baoji.main.government.bean.GovProgressBean;
import com.caldanor.baoji.main.government.bean.HomeValue;
import com.caldanor.baoji.main.government.whactivity.WHhallh5Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The grids and lists, bound and tapped the way the app's screens do. */
@RunWith(RobolectricTestRunner.class)
public class GovAdaptersTest {
    /**
     * JUnit builds a new test object for each test, so every test gets a fresh activity with fresh
     * click listeners.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Clicks the laid-out child at position and returns the next intent the activity started, or
     * null if the tap started nothing.
     */
    private Intent tap(int gridId, int position) {
        ((GridView) activity.findViewById(gridId)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void servicePositionsZeroToThreeOpenTheirPagesAndASecondQuickTapIsIgnored() {
        // Positions 0, 1 and 3 open the web page with different comefrom values, while position 2
        // opens HallMapActivity directly.
        Intent guide = tap(R.id.gov_service_gv, 0);
        assertEquals("HallActivity", guide.getStringExtra("comefrom"));
        assertEquals("办事指南", guide.getStringExtra("common_h5_title"));
        assertEquals("ProgressActivity", tap(R.id.gov_service_gv, 1).getStringExtra("comefrom"));
        assertEquals(HallMapActivity.class.getName(), tap(R.id.gov_service_gv, 2).getComponent().getClassName());
        assertEquals("IntelligenceActivity", tap(R.id.gov_service_gv, 3).getStringExtra("comefrom"));

        // The clock has not moved since the first tap at position 0, so this tap falls inside the
        // one-second window and is dropped. The taps at positions 1 to 3 passed, which shows that
        // each item's taps are timed separately.
        assertNull(tap(R.id.gov_service_gv, 0));
        // Moving the clock by 1000 ms makes now - lastClickTime equal MIN_CLICK_DELAY_TIME, which
        // is enough for the next tap to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("HallActivity", tap(R.id.gov_service_gv, 0).getStringExtra("comefrom"));
    }

    @Test
    public void searchGridsOpenTheSignedAppOfThePosition() {
        // Position 3 is the fourth item, and titles count from 1, so the titles are 查询应用4 and
        // 便民应用4.
        assertSignedApp(tap(R.id.gov_search_app_gv, 3), "SearchApp", "查询应用4", "YOUR_APP_KEY_04");
        assertSignedApp(tap(R.id.gov_search_app_two_gv, 3), "SearchAppTwo", "便民应用4", "YOUR_APP_KEY_12");
    }

    private static void assertSignedApp(Intent tap, String comefrom, String title, String appKey) {
        assertEquals(comefrom, tap.getStringExtra("comefrom"));
        assertEquals(title, tap.getStringExtra("common_h5_title"));
        // Builds the web page from the tapped intent and reads the URL its WebView loaded last.
        WHhallh5Activity page = Robolectric.buildActivity(WHhallh5Activity.class, tap).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_shedule)).getLastLoadedUrl();
        // The URL must end with appKey, a numeric timestamp and a signature, in that order.
        Matcher signed = Pattern.compile("\\?appKey=(\\w+)&timestamp=(\\d+)&signature=(\\w+)$").matcher(url);
        assertTrue(url, signed.find());
        assertEquals(appKey, signed.group(1));
        // The signature is recomputed from the same key and timestamp with the shared secret, so
        // any change to the signing inputs fails here.
        assertEquals(SignatureUtils.getAppSignature(appKey, signed.group(2), "YOUR_APP_SECRET"), signed.group(3));
    }

    @Test
    public void govListShowsItsRowsOpensTheDetailAndKeepsItsOwnListOnSetData() {
        // Arrays.asList is fixed-size, so the parsed rows are copied into a resizable ArrayList.
        ArrayList<GovListBean> items = new ArrayList<>(Arrays.asList(JsonUtils.getObject(
                "[{\"id\":12,\"name\":\"户籍迁移\",\"orgName\":\"公安局\"},{\"id\":13,\"name\":\"结婚登记\",\"orgName\":\" \"}]",
                GovListBean[].class)));
        GovListAdapter adapter = new GovListAdapter(activity, items);
        View row = adapter.getView(0, null, null);
        assertEquals("户籍迁移", text(row, R.id.gov_list_right_title));
        assertEquals("所属部门：公安局", text(row, R.id.gov_list_right_des));
        // The second item's orgName is a single space, and the row treats it as absent.
        assertEquals("所属部门：未知", text(adapter.getView(1, null, null), R.id.gov_list_right_des));

        // A row tap starts the detail screen for a result with request code 104, passing the
        // numeric id 12 as the string "12".
        row.performClick();
        ShadowActivity.IntentForResult news = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(104, news.requestCode);
        assertEquals("12", news.intent.getStringExtra("id"));
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, news.intent).setup().get();
        assertEquals("http://zwfwzx.baoji.gov.cn/icity/app/gov/govDetails_2.1.1.15.html?id=12",
                shadowOf((WebView) page.findViewById(R.id.webview_shedule)).getLastLoadedUrl());

        // Passing the list the adapter already holds must leave 2 rows: clearing the held list
        // before adding would give 0, and appending would give 4.
        adapter.setData(items);
        assertEquals(2, adapter.getCount());

        // In search mode performClick returns false, meaning the row has no click listener.
        adapter.setSearch(true);
        assertFalse(adapter.getView(1, null, null).performClick());
        // Reusing the row that had a listener checks that binding in search mode removes that
        // listener.
        assertFalse("a recycled row loses its tap", adapter.getView(1, row, null).performClick());
    }

    @Test
    public void progressRecordShowsOneChildRowPerCourseEntry() {
        GovProgressBean record = JsonUtils.getObject("{\"ITEM_NAME\":\"户籍迁移\",\"LAW_TIME\":\"5\",\"TIME_LIMIT\":\"3\",\"COURSELIST\":["
                + "{\"CURRENT_NODE_NAME\":\"受理\",\"USER_NAME\":\"王五\",\"SEND_TIME\":\"2026-12-01\"},"
                + "{\"CURRENT_NODE_NAME\":\"审核\",\"USER_NAME\":\"赵六\",\"SEND_TIME\":\"2026-12-02\"}]}", GovProgressBean.class);
        // One record with two course entries must give two child rows under gov_progress_people.
        View row = new GovProgressAdapter(activity, Arrays.asList(record)).getView(0, null, null);
        assertEquals("户籍迁移", text(row, R.id.tv_gov_progress_title));
        // The row wraps the raw texts: LAW_TIME 5 becomes 5个工作日 and TIME_LIMIT 3 becomes 预计3办结.
        assertEquals("5个工作日", text(row, R.id.gov_progress_time));
        assertEquals("预计3办结", text(row, R.id.tv_gov_finish_time));
        LinearLayout people = (LinearLayout) row.findViewById(R.id.gov_progress_people);
        assertEquals(2, people.getChildCount());
        // Child 1 is the second course entry, and its node name gets a colon and a space appended.
        assertEquals("审核: ", text(people.getChildAt(1), R.id.tv_gov_progress_people_type));
        assertEquals("赵六", text(people.getChildAt(1), R.id.tv_gov_progress_people_name));
        assertEquals("2026-12-02", text(people.getChildAt(1), R.id.tv_gov_progress_people_time));
    }

    @Test
    public void homeValuePictureLoadsScaledABlankOneKeepsThePlaceholderAndATapOpensTheLink() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // when building the image URL.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/img/banner.png", exchange -> {
            try (InputStream png = activity.getResources().openRawResource(R.drawable.gov_app_icon)) {
                byte[] body = png.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        pictures.start();
        try {
            List<HomeValue> values = Arrays.asList(JsonUtils.getObject("[{\"imageUrl\":\"http://127.0.0.1:"
                    + pictures.getAddress().getPort() + "/img/banner.png\",\"linkUrl\":\"http://gov.example/news/1\"},"
                    + "{\"imageUrl\":\"\",\"linkUrl\":\"http://gov.example/news/2\"}]", HomeValue[].class));
            HomeValueAdapter adapter = new HomeValueAdapter(activity);
            adapter.setData(values);
            ImageView loaded = (ImageView) adapter.getView(0, null, null);
            // The entry with an empty imageUrl keeps the placeholder, a bitmap 48 pixels wide.
            Bitmap placeholder = ((BitmapDrawable) ((ImageView) adapter.getView(1, null, null)).getDrawable()).getBitmap();
            assertEquals(48, placeholder.getWidth());

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // The download runs off the main thread, so up to 100 rounds advance the main looper
            // by 100 ms and sleep 20 ms until the bitmap reaches screen width.
            for (int i = 0; i < 100 && ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth() != width; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(width, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
            // The loaded picture is scaled to screen width with a height of width / 6 in integer
            // division, so a 480-pixel screen gives 80.
            assertEquals(width / 6, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getHeight());

            // A tap on the image opens NewsActivity with that entry's linkUrl as loadUrl.
            loaded.performClick();
            Intent news = shadowOf(activity).getNextStartedActivity();
            assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
            assertEquals("http://gov.example/news/1", news.getStringExtra("loadUrl"));
        } finally {
            // stop(0) shuts the picture server down at once, even after a failed assertion.
            pictures.stop(0);
        }
    }
}
