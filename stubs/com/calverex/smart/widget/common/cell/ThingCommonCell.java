// Stand-in for the UI kit's list cell: an optional icon, a title and a function button at the end.
package com.calverex.smart.widget.common.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ThingCommonCell extends LinearLayout {

    /** Info types: 0 none, 1 text, 2 arrow, 3 function button. */
    public static final int INFO_TYPE_FUNCTION_BUTTON = 3;

    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView functionButton;
    private final ImageView mainFunctionButton;
    private boolean showIcon;
    private boolean showMainFunctionButton;
    private int infoType;

    public ThingCommonCell(Context context) {
        this(context, null);
    }

    public ThingCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(40), dp(40)));
        mainFunctionButton = new ImageView(context);
        LayoutParams mainParams = new LayoutParams(dp(24), dp(24));
        mainParams.setMarginEnd(dp(12));
        addView(mainFunctionButton, mainParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.setMarginStart(dp(12));
        addView(titleView, titleParams);
        functionButton = new ImageView(context);
        addView(functionButton, new LayoutParams(dp(24), dp(24)));
        mainFunctionButton.setVisibility(View.GONE);
        refresh();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A button before the title, such as a delete button in an edit list. */
    public boolean getShowMainFunctionButton() {
        return showMainFunctionButton;
    }

    public void setShowMainFunctionButton(boolean show) {
        showMainFunctionButton = show;
        mainFunctionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public Drawable getMainFunctionButtonImage() {
        return mainFunctionButton.getDrawable();
    }

    public void setMainFunctionButtonImage(Drawable drawable) {
        mainFunctionButton.setImageDrawable(drawable);
    }

    public void setOnMainFunctionButtonClickListener(View.OnClickListener listener) {
        mainFunctionButton.setOnClickListener(listener);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
        functionButton.setVisibility(infoType == INFO_TYPE_FUNCTION_BUTTON ? View.VISIBLE : View.GONE);
    }

    /** Applies the icon and info settings made since the last refresh. */
    public void refresh() {
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        functionButton.setVisibility(infoType == INFO_TYPE_FUNCTION_BUTTON ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int resId) {
        Glide.with(iconView).clear(iconView);
        iconView.setImageResource(resId);
    }

    public void setIcon(String url) {
        Glide.with(iconView).load(url).into(iconView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setInfoFunctionButtonImage(Drawable drawable) {
        functionButton.setImageDrawable(drawable);
    }

    public void setInfoFunctionButtonImage(int resId) {
        functionButton.setImageResource(resId);
    }

    public Drawable getInfoFunctionButtonImage() {
        return functionButton.getDrawable();
    }
}
