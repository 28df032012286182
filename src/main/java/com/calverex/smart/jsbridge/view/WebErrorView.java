/*
 * Builds the error view for the web container: a RelativeLayout painted with the theme background
 * colour that inflates the web_error_view layout and adds it centred, sized to its content.
 */
package com.calverex.smart.jsbridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calverex.smart.theme.R;

public class WebErrorView extends RelativeLayout {

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.theme_background));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false, so the inflated view is not added here; addView below adds it
        // with the centred wrap-content params instead.
        View view =  layoutInflater.inflate(com.calverex.smart.jsbridge.R.layout.web_error_view, this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }
}
