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

    public void initView(Bundle savedInstanceState) {
    }

    public abstract void initData();

    public abstract IBasePresenter initPresenter();

    /** A camera page opened without its camera has nothing to show: it closes. */
    public void checkDevId() {
        if (TextUtils.isEmpty(mDevId)) {
            finish();
        }
    }

    /** The page's own theme, set before its views are made; 0 keeps the manifest's. */
    public int getThemeResId() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        if (getThemeResId() != 0) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        checkDevId();
        setContentView(getLayoutId());
        mPresenter = (P) initPresenter();
        mPresenter.attachView(this);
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
