/*
 * Binds the uipsecs_layout_family_dialog layout, whose root and three required children are all
 * LinearLayouts, into one object with final fields. inflate inflates the layout, adds it to a
 * parent when asked, and passes the root to bind. bind finds ll_content, ll_footer and ll_title in
 * that order and throws at the first one absent.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class UipsecsLayoutFamilyDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llFooter;

    @NonNull
    public final LinearLayout llTitle;

    private UipsecsLayoutFamilyDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llContent, @NonNull LinearLayout llFooter, @NonNull LinearLayout llTitle) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.llFooter = llFooter;
        this.llTitle = llTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent shapes the root's layout params even when not attached; it must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.uipsecs_layout_family_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported below.
        int id;
        // If ll_content and ll_footer resolve but ll_title does not, id is R.id.ll_title when the
        // break reaches the throw.
        missingId: {
            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.ll_footer;
            LinearLayout llFooter = ViewBindings.findChildViewById(rootView, id);
            if (llFooter == null) {
                break missingId;
            }

            id = R.id.ll_title;
            LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
            if (llTitle == null) {
                break missingId;
            }

            // The cast needs a LinearLayout root; any other root type throws ClassCastException
            // here.
            return new UipsecsLayoutFamilyDialogBinding((LinearLayout) rootView, llContent, llFooter,
                    llTitle);
        }
        // The id is turned into its resource name so the exception message identifies the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
