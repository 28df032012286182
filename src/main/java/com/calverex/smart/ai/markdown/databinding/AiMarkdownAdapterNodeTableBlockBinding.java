/*
 * Wraps a HorizontalScrollView as a ViewBinding root; getRoot returns whatever view is currently
 * assigned to the public, non-final scrollRoot field.
 */
package com.calverex.smart.ai.markdown.databinding;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownAdapterNodeTableBlockBinding implements ViewBinding {
    @NonNull
    public HorizontalScrollView scrollRoot;

    @NonNull
    @Override
    public HorizontalScrollView getRoot() {
        return scrollRoot;
    }
}
