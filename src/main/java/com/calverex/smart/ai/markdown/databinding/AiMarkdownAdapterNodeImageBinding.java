/*
 * Wraps a LinearLayout as a ViewBinding root; getRoot returns whatever view is currently assigned
 * to the public, non-final linearRoot field.
 */
package com.calverex.smart.ai.markdown.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownAdapterNodeImageBinding implements ViewBinding {
    @NonNull
    public LinearLayout linearRoot;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return linearRoot;
    }
}
