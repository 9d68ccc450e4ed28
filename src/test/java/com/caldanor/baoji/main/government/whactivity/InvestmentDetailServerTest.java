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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Item detail's evaluations and favourites, and writing an evaluation, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentDetailServerTest {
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentDetailActivity.class)
                .putExtra("flag", "3").putExtra("id", "item-7").putExtra("code", "C7")
                .putExtra("item_name", "户籍迁移").putExtra("iscollection", "0");
        return Robolectric.buildActivity(InvestmentDetailActivity.class, intent).setup().get();
    }

    /** The evaluations the screen loaded, once they came. */
    private static List<HashMap<String, Object>> loadedEvaluations(InvestmentDetailActivity detail) throws Exception {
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
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = openDetail();
        assertEquals(Collections.emptyList(), loadedEvaluations(detail));

        detail.findViewById(R.id.tv_invetmentdetail_evaluate).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        WriteEvaluateActivity writer = Robolectric.buildActivity(WriteEvaluateActivity.class, write).setup().get();
        ((RadioButton) writer.findViewById(R.id.rb_good)).setChecked(true);
        ((EditText) writer.findViewById(R.id.et_write_evaluate_content)).setText("办理很快");
        writer.findViewById(R.id.tv_write_evaluate_finish).performClick();
        toastShows("评价成功");
        assertTrue(writer.isFinishing());

        List<HashMap<String, Object>> evaluations = loadedEvaluations(openDetail());
        assertEquals(1, evaluations.size());
        assertEquals("办理很快", evaluations.get(0).get("evaluate_content"));
        assertEquals("4", evaluations.get(0).get("star_level"));
        assertEquals("item-7", evaluations.get(0).get("item_id"));
    }

    @Test
    public void evaluationIsNotSentEmptyAndTheServersRefusalIsShown() throws Exception {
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
        openDetail();
        toastShows("未登录");

        AppTestSupport.stopServerAt = "getStarLevelEvaluationByItem";
        openDetail();
        toastShows("服务器异常,获取资讯列表失败！");
    }

    @Test
    public void collectThenUncollectThroughTheServer() throws Exception {
        signIn(KNOWN_TOKEN);
        InvestmentDetailActivity detail = openDetail();
        TextView collect = (TextView) detail.findViewById(R.id.collect_tv);

        detail.findViewById(R.id.collect_item).performClick();
        toastShows("收藏成功");
        assertEquals(0xFFF7AB00, collect.getCurrentTextColor());
        assertEquals(Collections.singleton("C7"), server.favourites(KNOWN_TOKEN));

        detail.findViewById(R.id.collect_item).performClick();
        toastShows("取消收藏成功");
        assertEquals(0xFFFFFFFF, collect.getCurrentTextColor());
        assertEquals(Collections.emptySet(), server.favourites(KNOWN_TOKEN));
    }

    @Test
    public void collectLoggedOutOpensTheLoginScreenAndSendsNothing() throws Exception {
        InvestmentDetailActivity detail = openDetail();
        detail.findViewById(R.id.collect_item).performClick();
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> SENT.contains("getStarLevelEvaluationByItem"));
        assertEquals(new ArrayList<>(Collections.singletonList("getStarLevelEvaluationByItem")), new ArrayList<>(SENT));
    }
}
