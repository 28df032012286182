/*
 * View binding for a ConstraintLayout root that holds an alarm tip view and a scrolling view
 * pager. Both inflate overloads inflate the layout resource and attach it to the parent only when
 * asked. They then pass the root to bind, which looks up both children by ID. bind builds the
 * binding only when both children are found, and throws otherwise.
 */
package com.calverex.smart.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.message.R;
import com.calverex.smart.message.base.activity.remind.view.AlarmRemindTipView;
import com.calverex.smart.uispecs.component.ScrollViewPager;

/**
 * 消息Fragment变量
 *
 */
public final class FragmentMessageTabBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final AlarmRemindTipView alarmRemindTip;

    @NonNull
    public final ScrollViewPager viewPager;

    public FragmentMessageTabBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout containerLayout, @NonNull AlarmRemindTipView alarmRemindTip, @NonNull ScrollViewPager viewPager) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.alarmRemindTip = alarmRemindTip;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }


    @NonNull
    public static FragmentMessageTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMessageTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the view is added only through the explicit
        // addView below, and only when the caller requests it.
        View root = inflater.inflate(R.layout.d, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMessageTabBinding bind(@NonNull View rootView) {

        // The root is itself the container, so rootView and containerLayout end up referring to
        // the same object.
        ConstraintLayout containerLayout = (ConstraintLayout) rootView;

        // id is reassigned before each lookup so the exception names whichever view was missing.
        // For example, if the tip view is found but the pager is not, the message shows the
        // pager's ID.
        int id = R.id.R0;
        AlarmRemindTipView alarmRemindTip = (AlarmRemindTipView) ViewBindings.findChildViewById(rootView, id);
        if (alarmRemindTip != null) {
            id = R.id.I1;
            ScrollViewPager viewPager = (ScrollViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null) {
                return new FragmentMessageTabBinding(containerLayout, containerLayout, alarmRemindTip, viewPager);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
