/*
 * Debounces taps separately for each listener instance.
 */
package com.caldanor.baoji.base.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a tap coming within a second of the last one it took.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at -1000 lets the first tap through even when the clock reads 0.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted taps move lastClickTime: taps at 5000, 5600 and 6000 run, are skipped,
        // then run, since 6000 - 5000 = 1000.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
