package com.calverex.smart.message.base.activity.message;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.Iterator;
import java.util.List;

/**
 * Passes a menu click to each registered listener in list order and stops at the first that
 * handles it. Returns false when none handle it or the list is null or empty.
 */
class BaseMessageActivity$1 implements Toolbar.OnMenuItemClickListener {
    public BaseMessageActivity activity;

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem item) {
        List data = BaseMessageActivity.getMenuClickListeners(activity);
        if (data != null && data.size() > 0) {
            Iterator result = data.iterator();
            while (result.hasNext()) {
                if (((Toolbar.OnMenuItemClickListener) result.next()).onMenuItemClick(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
