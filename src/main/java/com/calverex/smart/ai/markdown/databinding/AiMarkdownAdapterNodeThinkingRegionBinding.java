/*
 * Wraps a ConstraintLayout as a ViewBinding root; getRoot returns whatever view is currently
 * assigned to the public, non-final constraintRoot field, with no lookup.
 */
package com.calverex.smart.ai.markdown.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownAdapterNodeThinkingRegionBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout constraintRoot;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return constraintRoot;
    }
}
