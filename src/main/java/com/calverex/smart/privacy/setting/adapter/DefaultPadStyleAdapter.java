/*
 * Wraps a page view for wide screens. A new vertical LinearLayout, centered horizontally, takes
 * the view with the given id out of the page and puts it on top. The page itself goes below it,
 * sized to a fixed share of the screen's long edge and the full height. modify works out the sizes
 * and passes them to addCenteredView, which does the final add and sets the background.
 */
package com.calverex.smart.privacy.setting.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calverex.smart.theme.R;
import com.calverex.stencil.base.activity.PadStyleAdapter;

public class DefaultPadStyleAdapter implements PadStyleAdapter {

    @Override
    public View modify(Context context, @NonNull final View child) {
        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        final View flToolbar = child.findViewById(com.calverex.smart.R.id.a);
        // The view is moved only if it is found and attached. It must be removed from its old
        // parent first because a view can have only one parent, and addView would throw otherwise.
        if (flToolbar != null && flToolbar.getParent() != null) {
            ViewGroup parentView = (ViewGroup) flToolbar.getParent();
            parentView.removeView(flToolbar);
            container.addView(flToolbar);
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The long and short edges are taken whatever the orientation. Multiplying before dividing
        // keeps 375/1024 from truncating to 0; for a 1536x2048 screen, w = 2048*375/1024 = 750
        // pixels.
        final int widthPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        final int heightPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        final int w = widthPixels * 375 / 1024;
        addCenteredView(context, container, child, w, heightPixels);
        return container;
    }

    public void addCenteredView(Context context, final LinearLayout container,
                                @NonNull View child, int w, int h) {
        final LinearLayout.LayoutParams lp;
        // Both branches end with width w and MATCH_PARENT height, so the child always gets the
        // same size whatever params it arrived with.
        if (child.getLayoutParams() == null) {
            lp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new LinearLayout.LayoutParams(child.getLayoutParams());
            lp.width = w;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        lp.gravity = Gravity.CENTER;
        container.setBackgroundColor(context.getResources().getColor(R.color.Q));
        container.addView(child, lp);
    }
}
