package com.calverex.smart.camera.panelimpl.base.panelbase;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calverex.smart.camera.base.activity.BaseCameraActivity;
import com.calverex.smart.ipc.panel.api.base.basemvp.IBasePresenter;

/**
 * A camera page with a presenter: the page's layout is set and its presenter made before the
 * subclass's own views; the presenter goes with the page.
 */
public abstract class BaseCameraMVPActivity<P extends IBasePresenter> extends BaseCameraActivity {
    protected P mPresenter;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract IBasePresenter initPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = (P) initPresenter();
        initSystemBarColor();
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /** The device was taken out of its home; its recordings may still be looked at. */
    public boolean isRemovedDevice() {
        return TextUtils.equals(getIntent().getStringExtra("isRemoved"), "1");
    }

    public String getHomeId() {
        String homeId = getIntent().getStringExtra("homeId");
        return homeId == null ? "" : homeId;
    }

    public void setNavigationIcon(Drawable icon) {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    /** A "cancel" text at the start of the toolbar, in place of the back icon. */
    public TextView setDisplayHomeAsCancel(View.OnClickListener listener) {
        TextView cancel = setReturnTitle(getString(android.R.string.cancel));
        cancel.setOnClickListener(listener);
        return cancel;
    }
}
