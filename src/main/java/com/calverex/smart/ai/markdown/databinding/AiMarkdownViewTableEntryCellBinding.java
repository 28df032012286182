/*
 * Wraps a TextView as a ViewBinding root; getRoot returns whatever view is currently assigned to
 * the public textRoot field.
 */
package com.calverex.smart.ai.markdown.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownViewTableEntryCellBinding implements ViewBinding {
    @NonNull
    public TextView textRoot;

    @NonNull
    @Override
    public TextView getRoot() {
        return textRoot;
    }
}
