/*
 * Holds the MiniAppRefreshHeadLayout at the root of a pull-to-refresh header layout; getRoot
 * returns whatever view is currently assigned to the public rootView field.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zenlanex.smart.gzlminiapp.core.pullrefresh.MiniAppRefreshHeadLayout;

public final class MiniappCustomRefreshHeaderBinding implements ViewBinding {
    @NonNull
    public MiniAppRefreshHeadLayout rootView;

    @Override
    @NonNull
    public MiniAppRefreshHeadLayout getRoot() {
        return rootView;
    }
}
