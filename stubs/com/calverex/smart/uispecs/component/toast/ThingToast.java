// Stand-in for the maker's UI kit toast (uispecs): shows a system toast, with an icon where asked.
package com.calverex.smart.uispecs.component.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverex.smart.uispecs.component.toast.core.ToastIcon;

public final class ThingToast {
    private ThingToast() {
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static Toast makeText(Context context, String message, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static void showWithIcon(Context context, String message, int iconRes) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * app.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(app);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showWithIcon(Context context, String message, ToastIcon icon) {
        showWithIcon(context, message, icon.getResId());
    }
}
