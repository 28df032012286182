/*
 * Marks the end of the list with a static row for HomeUILastTip items. NaTipDelegate inflates the
 * layout into a plain holder and binds nothing.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUILastTip;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;

public class NaLastDelegate extends NaTipDelegate {

    public NaLastDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUILastTip.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_last_tip;
    }
}
