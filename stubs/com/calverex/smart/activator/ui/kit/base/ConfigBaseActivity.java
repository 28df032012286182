// Stands in for the activator UI kit's page base: builds the page in order (layout, presenter,
// title bar, views, data).
package com.calverex.smart.activator.ui.kit.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.calverex.stencil.base.activity.BaseActivity;

public abstract class ConfigBaseActivity extends BaseActivity {

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initPresenter();

    public abstract void initTitleBar();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initSystemBarColor();
        initPresenter();
        initTitleBar();
        initView();
        initData();
    }

    /** A back icon at the start of the toolbar. */
    public ImageView setDisplayLeftFirstIcon(View.OnClickListener listener) {
        ImageView icon = new ImageView(this);
        icon.setImageResource(android.R.drawable.ic_menu_revert);
        icon.setFocusable(true);
        icon.setOnClickListener(listener);
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.addView(icon, 0, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT));
        }
        return icon;
    }
}
