/*
 * Builds the start screen's three grids from string-array resources. Each array entry becomes one
 * GovAppBean with the shared icon and goes to its grid's adapter in array order. An item's
 * position in the grid therefore equals its index in the array.
 */
package com.caldanor.baoji.main.common;

import android.os.Bundle;
import android.widget.GridView;

import com.caldanor.baoji.R;
import com.caldanor.baoji.base.activity.BaseActivity;
import com.caldanor.baoji.main.government.adapter.GovSearchAppAdapter;
import com.caldanor.baoji.main.government.adapter.GovSearchAppTwoAdapter;
import com.caldanor.baoji.main.government.adapter.GovServiceAdapter;
import com.caldanor.baoji.main.government.bean.GovAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the service grid and the two search-app grids.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the grids are looked up, or findViewById returns null.
        setContentView(R.layout.activity_main);

        GovServiceAdapter serviceAdapter = new GovServiceAdapter(this);
        serviceAdapter.setData(apps(R.array.gov_service_titles));
        ((GridView) findViewById(R.id.gov_service_gv)).setAdapter(serviceAdapter);

        GovSearchAppAdapter searchAppAdapter = new GovSearchAppAdapter(this);
        searchAppAdapter.setData(apps(R.array.gov_search_app_titles));
        ((GridView) findViewById(R.id.gov_search_app_gv)).setAdapter(searchAppAdapter);

        GovSearchAppTwoAdapter searchAppTwoAdapter = new GovSearchAppTwoAdapter(this);
        searchAppTwoAdapter.setData(apps(R.array.gov_search_app_two_titles));
        ((GridView) findViewById(R.id.gov_search_app_two_gv)).setAdapter(searchAppTwoAdapter);
    }

    /**
     * Example: an array of seven titles yields seven beans, which take grid positions 0 to 6 in
     * the same order.
     */
    private List<GovAppBean> apps(int titlesId) {
        List<GovAppBean> apps = new ArrayList<>();
        for (String title : getResources().getStringArray(titlesId)) {
            apps.add(new GovAppBean(title, R.drawable.gov_app_icon));
        }
        return apps;
    }
}
