// Stand-in for the maker's UI kit toolbar (widget library): a left action, a centred title and right actions.
package com.calverex.smart.widget.common.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.widget.common.toolbar.bean.TextType;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType;
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean;

public class ThingCommonToolbar extends FrameLayout {
    private final LinearLayout left;
    private final LinearLayout right;
    private final TextView title;
    private int actionColor = 0xFF333333;

    public ThingCommonToolbar(Context context) {
        this(context, null);
    }

    public ThingCommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        actionColor = theme.getColor(0, actionColor);
        theme.recycle();
        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        title = new TextView(context);
        title.setTextSize(17f);
        title.setTextColor(actionColor);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    private View actionView(ToolbarBean bean) {
        View view;
        if (bean.type == ToolbarActionType.Icon) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(bean.resId);
            image.setColorFilter(actionColor);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            image.setPadding(pad, pad, pad, pad);
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(bean.text != null ? bean.text : getContext().getString(bean.resId));
            text.setTextColor(actionColor);
            if (bean.textType == TextType.Bold) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, 0, pad, 0);
            text.setGravity(Gravity.CENTER_VERTICAL);
            view = text;
        }
        view.setOnClickListener(bean.listener);
        return view;
    }

    public void setLeftAction(ToolbarBean bean) {
        left.removeAllViews();
        left.addView(actionView(bean), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addAction(ToolbarBean bean) {
        right.addView(actionView(bean), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ThingCommonToolbar addRightAction(ToolbarBean bean) {
        addAction(bean);
        return this;
    }

    public ThingCommonToolbar addLeftAction(ToolbarBean bean) {
        setLeftAction(bean);
        return this;
    }

    public ThingCommonToolbar setTitleRes(int resId) {
        return setTitleText(resId);
    }

    /** The right-hand actions, to add to. */
    public ThingCommonToolbar actions() {
        return this;
    }

    public void removeAllActions() {
        right.removeAllViews();
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public ThingCommonToolbar setTitleText(int resId) {
        title.setText(resId);
        return this;
    }

    /** A back arrow on the left that runs the listener. */
    public ThingCommonToolbar setBackClickListener(View.OnClickListener listener) {
        setLeftAction(new ToolbarBean(ToolbarActionType.Icon, androidx.appcompat.R.drawable.abc_ic_ab_back_material, listener));
        return this;
    }

    /** The back arrow on the left; until a listener is set it leaves the toolbar's activity. */
    public ThingCommonToolbar showBackIcon() {
        return setBackClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
        });
    }

    /** Colour of the title and of the actions' icons and texts. */
    public void setActionColor(int color) {
        actionColor = color;
        title.setTextColor(color);
    }
}
