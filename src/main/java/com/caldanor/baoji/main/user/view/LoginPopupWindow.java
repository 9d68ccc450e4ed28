/*
 * Popup that shows the renew-sign-in message in a padded black-on-white label, sized to its text.
 */
package com.caldanor.baoji.main.user.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.baoji.R;

/**
 * Tells a signed-in user whose sign-in the server no longer knows that it must be renewed. A touch
 * outside closes it.
 */
public class LoginPopupWindow extends PopupWindow {
    public LoginPopupWindow(Activity activity) {
        super(activity);
        TextView message = new TextView(activity);
        message.setText(R.string.login_renew);
        message.setTextColor(Color.BLACK);
        // The padding is 48 raw pixels on every side, not scaled for density.
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets outside touches dismiss the window on older platforms, and
        // focusable makes it take touches and the back key first.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
