/*
 * Binds a ConstraintLayout root holding two ConstraintLayouts, a FrameLayout, an ImageView, an
 * IconFontView and two TextViews. bind resolves these seven children in a fixed order, casting the
 * root in between, and throws at the first one that is absent. The root is stored twice, as
 * rootView and actionLayout. inflate inflates the layout, optionally adds it to the parent and
 * then delegates to bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class ItemSpacePageDoorLockViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Set from the same root view as rootView by bind, so changes to either affect one object.
     */
    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final IconFontView iconFont;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ConstraintLayout lockLayout;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final ConstraintLayout stateLayout;

    @NonNull
    public final TextView statusView;

    /**
     * Parameter order differs from field declaration order; the first argument becomes the root,
     * and bind supplies the cast root as both first and fourth arguments.
     */
    public ItemSpacePageDoorLockViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout lockLayout, @NonNull ConstraintLayout stateLayout, @NonNull ConstraintLayout actionLayout, @NonNull FrameLayout frame, @NonNull ImageView image, @NonNull IconFontView iconFont, @NonNull TextView nameView, @NonNull TextView statusView) {
        this.rootView = rootView;
        this.lockLayout = lockLayout;
        this.stateLayout = stateLayout;
        this.actionLayout = actionLayout;
        this.frame = frame;
        this.image = image;
        this.iconFont = iconFont;
        this.nameView = nameView;
        this.statusView = statusView;
    }

    @NonNull
    public static ItemSpacePageDoorLockViewBinding bind(@NonNull View view) {
        // i tracks the ID being resolved; for example, if both ConstraintLayouts are found but the
        // FrameLayout is not, i still holds the FrameLayout's ID when the exception is built.
        int i = R.id.b;
        ConstraintLayout lockLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (lockLayout != null) {
            i = R.id.e;
            ConstraintLayout stateLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
            if (stateLayout != null) {
                // The root is cast only after the first two lookups succeed, so a wrong root type
                // with those children missing reports a missing ID rather than ClassCastException.
                ConstraintLayout actionLayout = (ConstraintLayout) view;
                i = R.id.l;
                FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frame != null) {
                    i = R.id.r;
                    ImageView image = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (image != null) {
                        i = R.id.t;
                        // IconFontView is a project view class; a view of another type at this ID
                        // causes ClassCastException rather than the missing-view exception.
                        IconFontView iconFont = (IconFontView) ViewBindings.findChildViewById(view, i);
                        if (iconFont != null) {
                            i = R.id.X;
                            TextView nameView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (nameView != null) {
                                i = R.id.Y;
                                TextView statusView = (TextView) ViewBindings.findChildViewById(view, i);
                                if (statusView != null) {
                                    // The cast root is passed twice, filling both rootView and
                                    // actionLayout.
                                    return new ItemSpacePageDoorLockViewBinding(actionLayout, lockLayout, stateLayout, actionLayout, frame, image, iconFont, nameView, statusView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup among the seven lands here; getResourceName converts the numeric ID in i
        // into a readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpacePageDoorLockViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.l, parent, false);
        // A null parent with attachToParent true throws NullPointerException here, before bind
        // runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
