/*
 * Builds the paged content of a device's quick-control dialog on the base pager manager and binds
 * the item's control pages. It then adjusts the header layout that the base created. Without tabs,
 * every existing header child is hidden; when a name is asked for and a title exists, a centred
 * title view goes on top.
 */
package com.calverex.smart.homepage.light.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import com.calverex.smart.device.list.dp.DpControllerProvider;
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean;

import java.util.List;

/**
 * The pages of a light's quick-control dialog, under the light's name when showName is set; the
 * page titles stay only when there are tabs to choose between.
 */
public class LightShortcutViewManager extends ContentViewpagerManager {

    public LightShortcutViewManager(Context context, HomeItemUIBean itemBean, List<ContentViewPagerBean> beans,
                                    boolean showName, IDialogListener listener, boolean showTabs) {
        super(context, beans, listener);
        DpControllerProvider.bindPages(this, itemBean);
        LinearLayout layout = (LinearLayout) a;
        if (!showTabs) {
            // Runs before the name view is added, so that view stays visible.
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (showName && itemBean.getTitle() != null) {
            TextView name = new TextView(context);
            name.setText(itemBean.getTitle());
            name.setGravity(Gravity.CENTER);
            // Index 0 puts the name above the tab children.
            layout.addView(name, 0);
        }
    }
}
