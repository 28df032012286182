/*
 * Overlay view that inflates its own layout, finds two buttons by id and reports which one was
 * clicked to an optional listener. show attaches the view to the activity's content container at
 * match-parent size; dismiss detaches it from whatever parent it has. A click on either button
 * first notifies the listener, if one is set, and then dismisses, so the overlay closes even with
 * no listener.
 */
package com.calverex.smart.splash.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.splash.R;

/**
 * 无障碍服务即将开启提升使用友好性弹框
 */
public class AccessibilityReminderView extends FrameLayout implements View.OnClickListener {

    public OnAccessibilityReminderListener listener;

    public interface OnAccessibilityReminderListener {
        /**
         * 点击知道啦
         */
        void onConfirm();

        /**
         * 点击下次再说
         */
        void onSkip();
    }

    public AccessibilityReminderView(@NonNull Context context) {
        this(context, null);
    }

    public AccessibilityReminderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityReminderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // attachToRoot is true, so the inflated tree becomes a child of this FrameLayout and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.f, this, true);

        LinearLayout btnConfirm = findViewById(R.id.c);
        LinearLayout btnSkip = findViewById(R.id.b);

        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(this);
        }
        if (btnSkip != null) {
            btnSkip.setOnClickListener(this);
        }
    }

    public void setListener(OnAccessibilityReminderListener listener) {
        this.listener = listener;
    }

    /**
     * 显示弹窗
     */
    public void show(Activity activity) {
        // If the activity has no content container, nothing is added and the view stays detached.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            parent.addView(this, params);
        }
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        // Does nothing when the view has no parent, so calling dismiss twice has no effect.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before removal, so during onConfirm or onSkip the view is still
        // attached to its parent.
        if (v.getId() == R.id.c) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v.getId() == R.id.b) {
            if (listener != null) {
                listener.onSkip();
            }
            dismiss();
        }
    }
}
