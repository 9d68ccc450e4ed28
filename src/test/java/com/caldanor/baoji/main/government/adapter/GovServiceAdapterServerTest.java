/*
 * Drives MainActivity's service grid against a server started fresh for each test, and checks
 * where taps on positions 4, 5 and 6 lead for the access token the app holds. setUp starts the
 * server before it builds the activity, and tearDown stops it. tap clicks a grid child, waits for
 * an activity start, then takes that start. A known token opens the consult, appraise and
 * complaint pages. An unknown token opens the login page or the login popup, and a stopped server
 * gives the error toast.
 */
package com.caldanor.baoji.main.government.adapter;

import static com.caldanor.baoji.AppTestSupport.KNOWN_TOKEN;
import static com.caldanor.baoji.AppTestSupport.signIn;
import static com.caldanor.baoji.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.caldanor.baoji.AppTestSupport;
import com.caldanor.baoji.R;
import com.caldanor.baoji.base.app.MyApplication;
import com.caldanor.baoji.main.common.MainActivity;

import icity.IcityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Service grid positions 4 to 6: the user check against the server before the page opens. */
@RunWith(RobolectricTestRunner.class)
public class GovServiceAdapterServerTest {
    private IcityServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * peekNextStartedActivity only looks, so the wait leaves the intent queued.
     * getNextStartedActivity then removes it, so the next tap waits for its own start instead of
     * seeing this one.
     */
    private Intent tap(int position) throws InterruptedException {
        ((GridView) activity.findViewById(R.id.gov_service_gv)).getChildAt(position).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void knownUserOpensTheConsultAppraiseAndComplaintPages() throws Exception {
        signIn(KNOWN_TOKEN);
        assertEquals("ConsultActivity", tap(4).getStringExtra("comefrom"));
        assertEquals("AppraiseActivity", tap(5).getStringExtra("comefrom"));
        assertEquals("ComplaintActivity", tap(6).getStringExtra("comefrom"));
    }

    @Test
    public void unknownUserLoggedOutOpensTheLoginPage() throws Exception {
        // The token is set but signIn is not called, so the user counts as logged out and the
        // check is expected to send them to the login page, not the popup.
        MyApplication.get().setAccessToken("token-unknown");
        assertEquals("login", tap(4).getStringExtra("comefrom"));
    }

    @Test
    public void unknownUserLoggedInGetsTheLoginPopupOnEveryTap() throws Exception {
        signIn("token-unknown");
        GridView grid = (GridView) activity.findViewById(R.id.gov_service_gv);
        grid.getChildAt(5).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        popup().dismiss();

        // Two seconds of virtual time pass before the second tap, so the popup must come back on a
        // later tap and not only on the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid.getChildAt(5).performClick();
        waitFor(() -> popup().isShowing());
    }

    @Test
    public void serverStoppedBeforeTheUserCheckShowsTheServerErrorToast() throws Exception {
        signIn(KNOWN_TOKEN);
        // The test expects the server error toast with stopServerAt set to execute, while SENT
        // still shows that getDateTime went out before it.
        AppTestSupport.stopServerAt = "execute";
        ((GridView) activity.findViewById(R.id.gov_service_gv)).getChildAt(6).performClick();
        String error = activity.getString(R.string.common_error_server);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.SENT.contains("getDateTime"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
