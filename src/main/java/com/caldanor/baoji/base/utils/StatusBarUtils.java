/*
 * Moves a title bar below the system status bar after the window is set to draw behind it.
 */
package com.caldanor.baoji.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class StatusBarUtils {
    /**
     * Lets the page draw under a translucent status bar and moves the title bar down by the
     * status bar's height.
     */
    public static void initMarginTopWithStatusBarHeight(View titleBar, Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A zero id means the platform has no such resource, and the margin then becomes 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // titleBar must already sit in a layout that gives it margin params, or this cast fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        params.topMargin = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setLayoutParams(params);
    }
}
