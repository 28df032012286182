/*
 * Wraps a FrameLayout as a ViewBinding root; getRoot returns whatever view is currently assigned
 * to the public, non-final frameRoot field.
 */
package com.calverex.smart.ai.markdown.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownAdapterNodeCustomRegionBinding implements ViewBinding {
    @NonNull
    public FrameLayout frameRoot;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return frameRoot;
    }
}
