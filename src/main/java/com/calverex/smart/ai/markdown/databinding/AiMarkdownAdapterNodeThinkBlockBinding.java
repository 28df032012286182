/*
 * Wraps a ClipHeightFrameLayout as a ViewBinding root; getRoot returns whatever view is currently
 * assigned to the public, non-final clipRoot field, typed as that subclass.
 */
package com.calverex.smart.ai.markdown.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.ai.markdown.think.ClipHeightFrameLayout;

public final class AiMarkdownAdapterNodeThinkBlockBinding implements ViewBinding {
    @NonNull
    public ClipHeightFrameLayout clipRoot;

    @NonNull
    @Override
    public ClipHeightFrameLayout getRoot() {
        return clipRoot;
    }
}
