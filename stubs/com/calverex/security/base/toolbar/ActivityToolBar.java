// Stand-in for the maker's security toolbar (security UI library): back image, centred title, right image or text.
package com.calverex.security.base.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityToolBar extends FrameLayout {
    private final ImageView leftImageView;
    private final TextView centerTitleView;
    private final ImageView rightImageView;
    private final TextView rightTextView;
    private final LinearLayout faqAndCloseView;
    private Drawable navigationIcon;

    public ActivityToolBar(Context context) {
        this(context, null);
    }

    public ActivityToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = dip2px(context, 48);
        leftImageView = new ImageView(context);
        leftImageView.setId(com.calverex.security.base.R.id.toolbar_left_image);
        leftImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftImageView.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        addView(leftImageView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        centerTitleView = new TextView(context);
        centerTitleView.setTextSize(17f);
        centerTitleView.setTextColor(0xFF333333);
        addView(centerTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout end = new LinearLayout(context);
        end.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = new TextView(context);
        rightTextView.setTextColor(0xFF333333);
        end.addView(rightTextView);
        rightImageView = new ImageView(context);
        rightImageView.setVisibility(GONE);
        end.addView(rightImageView, new LinearLayout.LayoutParams(size, size));
        faqAndCloseView = new LinearLayout(context);
        faqAndCloseView.setVisibility(GONE);
        end.addView(faqAndCloseView);
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCenterTitle(String title) {
        centerTitleView.setText(title);
    }

    public void setCenterTitleColor(int color) {
        centerTitleView.setTextColor(color);
    }

    public void setLeftImageRes(int resId) {
        leftImageView.setImageResource(resId);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        leftImageView.setOnClickListener(listener);
    }

    public Drawable getNavigationIcon() {
        return navigationIcon;
    }

    public void setNavigationIcon(Drawable icon) {
        navigationIcon = icon;
        leftImageView.setImageDrawable(icon);
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public LinearLayout getFaqAndCloseView() {
        return faqAndCloseView;
    }

    public void setRightImageResource(Drawable drawable) {
        rightImageView.setImageDrawable(drawable);
        rightImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightImageResource(int resId) {
        rightImageView.setImageResource(resId);
        rightImageView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setRightImageColorFilter(int color, PorterDuff.Mode mode) {
        rightImageView.setColorFilter(color, mode);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }
}
