/*
 * Computes sizes for the ad image dialog. getScreenSize prefers the display metrics of the
 * Activity behind a context and otherwise uses the application screen size. adjustImageSize takes
 * that result, subtracts fixed margins and the close button's height, and fits the image at a
 * fixed aspect ratio.
 */
package com.calverex.smart.activitypush.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calverex.smart.ThingThemeUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.common.ktx.CommonKtxKt;
import com.calverex.stencil.utils.AppUtil;

public class ImageUtil {
    /**
     * Returns {width, height} in pixels; the context is used only to find an Activity.
     */
    public static int[] getScreenSize(Context context) {
        int[] sizes = new int[2];
        sizes[0] = AppUtil.getScreenWidth(MicroContext.getApplication());
        sizes[1] = AppUtil.getScreenHeight(MicroContext.getApplication());
        Activity activity = CommonKtxKt.resolveActivity(context);
        if (activity != null) {
            new StringBuilder().append(
                    "getActivityScreenWidthSize activity:").append(activity.getClass().getName()
            );
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            sizes[0] = displayMetrics.widthPixels;
            sizes[1] = displayMetrics.heightPixels;
        }
        new StringBuilder().append(
                "getActivityScreenWidthSize width:").append(sizes[0]
        ).append(",height:").append(sizes[1]);
        return sizes;
    }

    public static void adjustImageSize(View contentView, View imageView) {
        View content = contentView;
        // The close view must sit in a LinearLayout; any other parent type makes this cast throw.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        // Reserves room for the close button and its top margin plus 50dp, applied at both top and
        // bottom below.
        int verticalPadding = params.height + params.topMargin + ThingThemeUtil.dp2px(MicroContext.getApplication(), 50f);

        int horizontalPadding = ThingThemeUtil.dp2px(MicroContext.getApplication(), 50f);
        int[] screens = getScreenSize(contentView.getContext());
        int maxWidth = screens[0] - 2 * horizontalPadding;
        int maxHeight = screens[1] - 2 * verticalPadding;
        // fit the image into the available area at a width/height ratio of 0.7837
        int calculateWidth, calculateHeight = 0;
        // This first value is the height that maxWidth needs at the ratio. Example: maxWidth 780
        // gives 995; with maxHeight 1752 the else branch keeps height 995 and width 780, while
        // with maxHeight 900 the height becomes 900 and the width 705.
        calculateWidth = (int) (maxWidth / 0.7837);
        if (calculateWidth > maxHeight) {
            calculateHeight = maxHeight;
            calculateWidth = (int) (calculateHeight * 0.7837);
        } else {
            calculateHeight = calculateWidth;
            calculateWidth = maxWidth;
        }
        int finalWidth = calculateWidth, finalHeight = calculateHeight;
        // Only the layout params are edited; the new size applies when the view is next laid out.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
    }
}
