/*
 * Holds the fenced-activity layout's root LinearLayout and six of its child views in final fields.
 * inflate builds the layout, optionally attaches it, and passes it to bind, which finds each child
 * by ID in a fixed order and constructs the binding only when every lookup succeeds.
 */
package com.calverex.smart.ai.markdown.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ai.markdown.R;
import com.calverex.smart.ai.markdown.view.CodePreviewNativeView;
import com.calverex.smart.widget.ThingImageView;

public final class AiMarkdownFencedActivityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final CodePreviewNativeView codePreview;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ThingImageView imageViewFirst;

    @NonNull
    public final ThingImageView imageViewSecond;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final Toolbar toolbar;

    public AiMarkdownFencedActivityBinding(@NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar,
            @NonNull CodePreviewNativeView codePreview, @NonNull ThingImageView imageViewFirst,
            @NonNull ThingImageView imageViewSecond, @NonNull LinearLayout contentLayout,
            @NonNull TextView titleView) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.codePreview = codePreview;
        this.imageViewFirst = imageViewFirst;
        this.imageViewSecond = imageViewSecond;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
    }

    /**
     * Stores the current ID in id before each lookup so a failed lookup can report which view was
     * missing; the root is cast to LinearLayout, so any other root type throws ClassCastException.
     */
    @NonNull
    public static AiMarkdownFencedActivityBinding bind(@NonNull View rootView) {
        int id;
        // Any break from this labeled block means the lookup for the ID now held in id returned
        // null; getting through it returns the binding instead.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.code_preview;
            CodePreviewNativeView codePreview = (CodePreviewNativeView) ViewBindings.findChildViewById(rootView, id);
            if (codePreview == null) {
                break missingId;
            }

            id = R.id.image_view_first;
            ThingImageView imageViewFirst = (ThingImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewFirst == null) {
                break missingId;
            }

            id = R.id.image_view_second;
            ThingImageView imageViewSecond = (ThingImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewSecond == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new AiMarkdownFencedActivityBinding((LinearLayout) rootView, toolbar, codePreview, imageViewFirst, imageViewSecond, contentLayout, titleView);
        }
        // Resolves the integer ID to its resource name so the exception names the missing view
        // rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AiMarkdownFencedActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflated root is attached nowhere and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AiMarkdownFencedActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root itself, which bind expects;
        // the parent still supplies layout params.
        View root = inflater.inflate(R.layout.ai_markdown_fenced_activity, parent, false);
        // Attaching happens by hand after inflation, so parent must be non-null whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
