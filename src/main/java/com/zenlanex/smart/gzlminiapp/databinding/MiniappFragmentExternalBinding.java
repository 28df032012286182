/*
 * Holds the AddOnRootView at the root of a fragment layout; getRoot returns whatever view is
 * currently assigned to the public rootView field.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.panel.common.api.addon.AddOnRootView;

public final class MiniappFragmentExternalBinding implements ViewBinding {
    @NonNull
    public AddOnRootView rootView;

    @Override
    @NonNull
    public AddOnRootView getRoot() {
        return rootView;
    }
}
