/*
 * Shows a screen built in code whose only content is one text label, with no layout resource.
 */
package com.caldanor.baoji.main.government;

import android.os.Bundle;
import android.widget.TextView;

import com.caldanor.baoji.base.activity.BaseActivity;

/**
 * Plain stand-in for the hall map: the map renderer behind it is not rebuilt here, so it only
 * tells what it is.
 */
public class HallMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("大厅地图（地图未接入）");
        // Passing the bare label as the content view makes it fill the window.
        setContentView(text);
    }
}
