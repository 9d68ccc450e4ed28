/*
 * Shows a screen built in code that holds one label with the item's name.
 */
package com.caldanor.baoji.main.government.whactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.caldanor.baoji.base.activity.BaseActivity;

/**
 * Online application of an item, titled with the item it was opened for (extras item_id,
 * item_code, item_name).
 */
public class OnLineCheckActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // An absent item_name extra gives null, which TextView shows as empty text.
        title.setText(getIntent().getStringExtra("item_name"));
        setContentView(title);
    }
}
