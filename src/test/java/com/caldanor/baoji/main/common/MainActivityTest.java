/*
 * Starts MainActivity against the test server and checks, in order, the titles that each of its
 * three grids shows. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.caldanor.baoji.main.common;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.caldanor.baoji.AppTestSupport;
import com.caldanor.baoji.R;

import icity.IcityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start (the README's start command runs it): the main screen and what its grids show. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheServiceGridAndBothSearchGrids() throws Exception {
        IcityServer server = AppTestSupport.startServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<String> services = shown(activity, R.id.gov_service_gv, "Service grid");
            List<String> searchApps = shown(activity, R.id.gov_search_app_gv, "Search apps");
            List<String> searchAppsTwo = shown(activity, R.id.gov_search_app_two_gv, "Search apps two");

            // The services must appear as seven titles in array order. Each search grid is checked
            // by its count and one title: 11 with 查询应用1 first, and 8 with 便民应用8 last.
            assertEquals(Arrays.asList("办事指南", "进度查询", "大厅地图", "智能机器人", "办事咨询", "办事评议", "办事投诉"), services);
            assertEquals(11, searchApps.size());
            assertEquals("查询应用1", searchApps.get(0));
            assertEquals(8, searchAppsTwo.size());
            assertEquals("便民应用8", searchAppsTwo.get(7));
        } finally {
            server.stop();
        }
    }

    private static List<String> shown(MainActivity activity, int gridId, String name) {
        GridView grid = (GridView) activity.findViewById(gridId);
        List<String> titles = new ArrayList<>();
        // Reads only the child views the grid has laid out, so the counts hold only while every
        // item is laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.gov_app_item_tv)).getText().toString());
        }
        // Prints each grid's titles to standard output, joined with bars.
        System.out.println(name + ": " + String.join(" | ", titles));
        return titles;
    }
}
