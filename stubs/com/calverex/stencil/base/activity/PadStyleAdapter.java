// Stand-in for the maker's stencil pad style hook (UI kit base library): wraps a page's content view on a pad.
package com.calverex.stencil.base.activity;

import android.content.Context;
import android.view.View;

public interface PadStyleAdapter {
    View modify(Context context, View child);
}
