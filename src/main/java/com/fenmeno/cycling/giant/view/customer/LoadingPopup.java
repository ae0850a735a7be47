/*
 * Shows a small popup of fixed size in the center of the window, inflated from a loading layout
 * whose text view carries a message. Both show methods do nothing when the popup is already
 * showing, but the message overload still updates the text first.
 */
package com.fenmeno.cycling.giant.view.customer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmeno.cycling.giant.R;
import com.fenmeno.cycling.giant.view.customer.circleprogress.Utils;

public class LoadingPopup extends PopupWindow {

    TextView tv;

    public LoadingPopup(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_loading, null);
        tv = (TextView) view.findViewById(R.id.tv_message);
        setContentView(view);
        // 120 by 76 dp are converted to pixels, and a transparent drawable is set as the
        // background.
        setWidth((int) (Utils.dp2px(activity.getResources(), 120)));
        setHeight((int) (Utils.dp2px(view.getResources(), 76)));
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void showPopupWindow(View view, String message) {
        tv.setText(message);
        if (!isShowing()) {
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
