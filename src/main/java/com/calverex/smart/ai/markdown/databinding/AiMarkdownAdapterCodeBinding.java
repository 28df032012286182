/*
 * Wraps a CardView as a ViewBinding root; getRoot returns whatever view is currently assigned to
 * the public cardRoot field.
 */
package com.calverex.smart.ai.markdown.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AiMarkdownAdapterCodeBinding implements ViewBinding {
    @NonNull
    public CardView cardRoot;

    @NonNull
    @Override
    public CardView getRoot() {
        return cardRoot;
    }
}
