/*
 * Opens InvestmentDetailActivity with different extras and checks the page it loads, its buttons
 * and the requests it makes to a server started for each test. open turns alternating key and
 * value strings into intent extras, and openDetail gives the usual item with flag 3. pageUrl and
 * started read what the WebView loaded and which activity was started. Evaluations are read from
 * the activity's evaluations field by reflection, and waits on toasts cover answers that arrive
 * later. SENT and stopServerAt from AppTestSupport show which requests went out and stop the
 * server at a named one.
 */
package com.caldanor.baoji.main.government.whactivity;

import static com.caldanor.baoji.AppTestSupport.KNOWN_TOKEN;
import static com.caldanor.baoji.AppTestSupport.SENT;
import static com.caldanor.baoji.AppTestSupport.signIn;
import static com.caldanor.baoji.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.baoji.AppTestSupport;
import com.caldanor.baoji.R;
import com.caldanor.baoji.main.user.login.LoginPwdActivity;

import icity.IcityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Item detail: its page and buttons, and its evaluations and favourites against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentDetailActivityTest {
    private IcityServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static InvestmentDetailActivity openDetail() {
        return open("flag", "3", "id", "item-7", "code", "C7", "item_name", "户籍迁移", "iscollection", "0");
    }

    /**
     * Extras go in key and value pairs, with index i as the key and i + 1 as its value, so an odd
     * count throws ArrayIndexOutOfBoundsException on the last key. For example, open("flag", "1",
     * "code", "C7") puts flag=1 and code=C7.
     */
    private static InvestmentDetailActivity open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(InvestmentDetailActivity.class, intent).setup().get();
    }

    private static String pageUrl(InvestmentDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webview_investment_detail)).getLastLoadedUrl();
    }

    private static String started(InvestmentDetailActivity detail) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start
        // in order. With no start left it gives null, and getComponent then throws
        // NullPointerException.
        return shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void infoSubtypeShowsItsPageWithoutHeadAndBottom() {
        // With flag 1 the subType picks the page: fw gives the convenience detail and 7 gives the
        // law detail, both with the code as itemCode. The head and bottom bars are hidden and the
        // title extra is shown.
        InvestmentDetailActivity detail = open("flag", "1", "subType", "fw", "code", "C7", "title", "便民服务");
        assertEquals("http://service-hall.example/icitymobile/infoNews/convenienceDetail?itemCode=C7", pageUrl(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.head).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
        assertEquals("便民服务", ((TextView) detail.findViewById(R.id.infor_title)).getText().toString());
        assertEquals("http://service-hall.example/icitymobile/infoNews/lawDetail?itemCode=C7",
                pageUrl(open("flag", "1", "subType", "7", "code", "C7")));
    }

    @Test
    public void flagTwoShowsTheItemWithLoginStatusAndHighlightedCollect() {
        // The user is signed in before opening, and the test expects status=2 in the URL and the
        // highlighted collect colour even though no iscollection extra is passed.
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = open("flag", "2", "code", "C7", "title", "户籍迁移");
        assertEquals("http://service-hall.example/icity/mobile/item/detail?itemCode=C7&status=2", pageUrl(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
        assertEquals(0xFFF7AB00, ((TextView) detail.findViewById(R.id.collect_tv)).getCurrentTextColor());
    }

    @Test
    public void onlineLoggedInOpensTheApplicationForTheItem() {
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_invetmentdetail_online).performClick();
        Intent online = shadowOf(detail).getNextStartedActivity();
        assertEquals(OnLineCheckActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("item-7", online.getStringExtra("item_id"));
        assertEquals("C7", online.getStringExtra("item_code"));
        assertEquals("户籍迁移", online.getStringExtra("item_name"));
    }

    @Test
    public void onlineAskAndEvaluateOpenTheLoginScreenWhenLoggedOut() {
        // No signIn here, so each of the three buttons must start LoginPwdActivity. started takes
        // each intent off the queue, so each loop pass sees only its own start.
        InvestmentDetailActivity detail = openDetail();
        for (int button : new int[]{R.id.tv_invetmentdetail_online, R.id.tv_ask, R.id.tv_invetmentdetail_evaluate}) {
            detail.findViewById(button).performClick();
            assertEquals(LoginPwdActivity.class.getName(), started(detail));
        }
    }

    @Test
    public void shareBridgeAndBack() {
        InvestmentDetailActivity detail = openDetail();
        detail.findViewById(R.id.tv_investment_share).performClick();
        assertEquals("暂未实现分享功能，敬请期待！", ShadowToast.getTextOfLatestToast());

        // The bridge is looked up under the name PayJavaScriptInterface and its methods are called
        // directly, as page script would call them. getId is expected to give 10, and
        // JumpNextWindow(1) to toast the place activity's name.
        InvestmentDetailActivity.JavascriptBridge bridge = (InvestmentDetailActivity.JavascriptBridge) shadowOf(
                (WebView) detail.findViewById(R.id.webview_investment_detail)).getJavascriptInterface("PayJavaScriptInterface");
        assertEquals("10", bridge.getId());
        bridge.JumpNextWindow(1);
        assertEquals("InvestmentDetailPlaceActivity", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.iv_investmentdetail_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The evaluations the screen loaded, once they came. */
    private static List<HashMap<String, Object>> loadedEvaluations(InvestmentDetailActivity detail) throws Exception {
        // The wait treats a non-null field as the end of the load, so an empty list afterwards
        // means the answer held no evaluations.
        waitFor(() -> evaluations(detail) != null);
        return evaluations(detail);
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, Object>> evaluations(InvestmentDetailActivity detail) {
        try {
            Field field = InvestmentDetailActivity.class.getDeclaredField("evaluations");
            field.setAccessible(true);
            return (List<HashMap<String, Object>>) field.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void toastShows(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writtenEvaluationShowsUpInTheItemsEvaluations() throws Exception {
        // The evaluation is written through a WriteEvaluateActivity built from the intent the
        // detail started, so the item travels from the detail's extras into the request. A fresh
        // detail screen then loads it back.
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = openDetail();
        assertEquals(Collections.emptyList(), loadedEvaluations(detail));

        detail.findViewById(R.id.tv_invetmentdetail_evaluate).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals("户籍迁移", write.getStringExtra("item_name"));
        WriteEvaluateActivity writer = Robolectric.buildActivity(WriteEvaluateActivity.class, write).setup().get();
        ((RadioButton) writer.findViewById(R.id.rb_good)).setChecked(true);
        ((EditText) writer.findViewById(R.id.et_write_evaluate_content)).setText("办理很快");
        writer.findViewById(R.id.tv_write_evaluate_finish).performClick();
        toastShows("评价成功");
        assertTrue(writer.isFinishing());

        List<HashMap<String, Object>> evaluations = loadedEvaluations(openDetail());
        assertEquals(1, evaluations.size());
        assertEquals("办理很快", evaluations.get(0).get("evaluate_content"));
        // Checking rb_good is expected to be stored as star level 4.
        assertEquals("4", evaluations.get(0).get("star_level"));
        assertEquals("item-7", evaluations.get(0).get("item_id"));
    }

    @Test
    public void evaluationIsNotSentEmptyAndTheServersRefusalIsShown() throws Exception {
        // The writer is built without signing in and with only item_id. The first press has empty
        // content and must not send insertGuideEvaluation. The second press, with content, gets
        // the server's not-logged-in message, and the writer stays open.
        WriteEvaluateActivity writer = Robolectric.buildActivity(WriteEvaluateActivity.class,
                new Intent().putExtra("item_id", "item-7")).setup().get();
        writer.findViewById(R.id.tv_write_evaluate_finish).performClick();
        assertEquals("评价内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(SENT.contains("insertGuideEvaluation"));

        ((EditText) writer.findViewById(R.id.et_write_evaluate_content)).setText("办理很快");
        writer.findViewById(R.id.tv_write_evaluate_finish).performClick();
        toastShows("未登录");
        assertFalse(writer.isFinishing());
    }

    @Test
    public void evaluationsShowTheServersMessageOrTheErrorToast() throws Exception {
        // Opening while logged out shows the message the evaluation request returns. Stopping the
        // server at getStarLevelEvaluationByItem gives the fetch error toast instead.
        openDetail();
        toastShows("未登录");

        AppTestSupport.stopServerAt = "getStarLevelEvaluationByItem";
        openDetail();
        toastShows("服务器异常,获取资讯列表失败！");
    }

    @Test
    public void collectThenUncollectThroughTheServer() throws Exception {
        // The item opens without iscollection, so the first tap collects it, and server.favourites
        // shows what the server stored for the token.
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = open("flag", "3", "id", "item-7", "code", "C7", "item_name", "户籍迁移");
        TextView collect = (TextView) detail.findViewById(R.id.collect_tv);

        detail.findViewById(R.id.collect_item).performClick();
        toastShows("收藏成功");
        assertEquals(0xFFF7AB00, collect.getCurrentTextColor());
        assertEquals(Collections.singleton("C7"), server.favourites(KNOWN_TOKEN));

        // A second screen opened with iscollection 0 still treats the item as not collected. Each
        // tap there is answered as already collected and leaves the plain colour.
        // ShadowToast.reset clears the old toast so the wait sees this tap's own.
        InvestmentDetailActivity again = openDetail();
        for (int tap = 0; tap < 2; tap++) {
            ShadowToast.reset();
            again.findViewById(R.id.collect_item).performClick();
            toastShows("该事项已收藏");
            assertEquals(0xFFFFFFFF, ((TextView) again.findViewById(R.id.collect_tv)).getCurrentTextColor());
        }

        // The first screen, which did the collect, now uncollects it, and the server's set is
        // empty again.
        detail.findViewById(R.id.collect_item).performClick();
        toastShows("取消收藏成功");
        assertEquals(0xFFFFFFFF, collect.getCurrentTextColor());
        assertEquals(Collections.emptySet(), server.favourites(KNOWN_TOKEN));
    }

    @Test
    public void collectAndUncollectShowTheErrorWhenTheTimeCannotBeFetched() throws Exception {
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = openDetail();
        InvestmentDetailActivity collected = open("flag", "3", "id", "item-7", "code", "C7", "iscollection", "1");
        // Both screens' evaluation loads are awaited first, so the server stops only after they
        // are done and only getDateTime meets the stopped server. Each failure must also close the
        // progress dialog.
        loadedEvaluations(detail);
        loadedEvaluations(collected);
        AppTestSupport.stopServerAt = "getDateTime";
        detail.findViewById(R.id.collect_item).performClick();
        toastShows("服务器异常,收藏失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        collected.findViewById(R.id.collect_item).performClick();
        toastShows("服务器异常,取消收藏失败！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectLoggedOutOpensTheLoginScreenAndSendsNothing() throws Exception {
        InvestmentDetailActivity detail = openDetail();
        detail.findViewById(R.id.collect_item).performClick();
        assertEquals(LoginPwdActivity.class.getName(), started(detail));
        waitFor(() -> SENT.contains("getStarLevelEvaluationByItem"));
        // SENT must hold exactly the evaluation request, so the logged-out collect tap sends
        // nothing, not even getDateTime. Copying both sides into ArrayList compares them as lists
        // whatever type SENT has.
        assertEquals(new ArrayList<>(Collections.singletonList("getStarLevelEvaluationByItem")), new ArrayList<>(SENT));
    }
}
