// Stand-in for the maker's stencil base activity (UI kit base library): toolbar, toasts, loading and system bars.
package com.calverex.stencil.base.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon;
import com.calverex.smart.utils.ActivityStackUtil;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.stencil.app.Constant;
import com.calverex.stencil.utils.ActivityUtils;
import com.calverex.stencil.utils.PadUtil;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    protected Toolbar mToolBar;
    /** The title bar's colour; white unless the page's theme says otherwise. */
    protected int mTitleBarColor = Color.WHITE;
    private TextView rightTextView;
    private ImageView rightIconView;

    public BaseActivity() {
        SavedStateHandleSupport.enableSavedStateHandles(this);
    }

    /** What a view model factory needs to build a view model with a saved state handle. */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        MutableCreationExtras extras = new MutableCreationExtras();
        if (getApplication() != null) {
            extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getApplication());
        }
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getIntent().getExtras());
        }
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.addActivity(this);
        ActivityStackUtil.add(this);
        Log.d(TAG, "onCreate " + getPageName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSystemBarColor();
        if (isSystemBarsPadding()) {
            setSystemBarsPadding(findViewById(android.R.id.content));
        }
    }

    @Override
    public void setContentView(View view) {
        PadStyleAdapter adapter = PadUtil.isPad() ? getCustomPadStyleAdapter() : null;
        super.setContentView(adapter != null ? adapter.modify(this, view) : view);
    }

    @Override
    public void setContentView(int layoutResID) {
        PadStyleAdapter adapter = PadUtil.isPad() ? getCustomPadStyleAdapter() : null;
        if (adapter == null) {
            super.setContentView(layoutResID);
        } else {
            setContentView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    protected void onDestroy() {
        ProgressUtils.hideLoading();
        Constant.removeActivity(this);
        ActivityStackUtil.remove(this);
        super.onDestroy();
    }

    /** A key the page handles before the activity's own handling; true when it did. */
    public boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onPanelKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public boolean needLogin() {
        return true;
    }

    public PadStyleAdapter getCustomPadStyleAdapter() {
        return null;
    }

    public boolean isSystemBarsPadding() {
        return false;
    }

    /** Pads the view by the system bars, so content stays clear of them when drawn edge to edge. */
    public void setSystemBarsPadding(View view) {
        if (view == null) {
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
        view.requestApplyInsets();
    }

    public void initSystemBarColor() {
        CommonUtil.initSystemBarColor(this);
    }

    /** Finds the page's toolbar (id toolbar) and makes it the page's title bar. */
    public void initToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            mToolBar = (Toolbar) view;
            mToolBar.setTitle(getTitle());
        }
    }

    public Toolbar getToolBar() {
        if (mToolBar == null) {
            initToolbar();
        }
        return mToolBar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

    public void setDisplayHomeAsUpEnabled() {
        setDisplayHomeAsUpEnabled(null);
    }

    public void setDisplayHomeAsUpEnabled(View.OnClickListener listener) {
        setDisplayHomeAsUpEnabled(ToolbarIcon.BACK.getResId(), listener);
    }

    public void setDisplayHomeAsUpEnabled(int iconRes) {
        setDisplayHomeAsUpEnabled(iconRes, null);
    }

    public void setDisplayHomeAsUpEnabled(int iconRes, View.OnClickListener listener) {
        setDisplayHomeAsUpEnabled(iconRes, true, listener);
    }

    /** Shows the back icon; without a listener a tap goes back. tint: tint it with the toolbar's title colour. */
    public void setDisplayHomeAsUpEnabled(int iconRes, boolean tint, View.OnClickListener listener) {
        Toolbar toolbar = getToolBar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(iconRes);
        if (!tint && toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setTintList(null);
        }
        toolbar.setNavigationOnClickListener(listener != null ? listener : v -> onBackPressed());
    }

    public void setDisplayHomeAsCancel() {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            setReturnTitle(getString(R.string.cancel)).setOnClickListener(v -> onBackPressed());
        }
    }

    /** A text at the start of the toolbar, in place of the back icon. */
    public TextView setReturnTitle(String text) {
        TextView view = new TextView(this);
        view.setId(R.id.Z1);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        }
        return view;
    }

    private TextView rightText() {
        if (rightTextView == null) {
            rightTextView = new TextView(this);
            rightTextView.setId(R.id.P1);
            rightTextView.setGravity(Gravity.CENTER_VERTICAL);
            Toolbar toolbar = getToolBar();
            if (toolbar != null) {
                toolbar.addView(rightTextView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
        }
        return rightTextView;
    }

    /** A red "save" text at the end of the toolbar. */
    public TextView setDisplayRightRedSave(View.OnClickListener listener) {
        TextView view = rightText();
        view.setText(R.string.action_save);
        view.setTextColor(Color.RED);
        view.setOnClickListener(listener);
        return view;
    }

    public ImageView setDisplayRightIconFirst(int iconRes, View.OnClickListener listener) {
        return setDisplayRightIconSecond(iconRes, listener);
    }

    public ImageView setDisplayRightIconSecond(int iconRes, View.OnClickListener listener) {
        if (rightIconView == null) {
            rightIconView = new ImageView(this);
            rightIconView.setId(R.id.G);
            Toolbar toolbar = getToolBar();
            if (toolbar != null) {
                toolbar.addView(rightIconView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
        }
        rightIconView.setImageResource(iconRes);
        rightIconView.setImageTintList(ColorStateList.valueOf(Color.DKGRAY));
        rightIconView.setOnClickListener(listener);
        return rightIconView;
    }

    /** Shows the menu on the page's toolbar; its item clicks go to listener. */
    public void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(menuRes);
            toolbar.setOnMenuItemClickListener(listener);
        }
    }

    public void hideTitleBarLine() {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.setElevation(0f);
        }
    }

    public void hideToolBarView() {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showToast(int resId) {
        ThingToast.showToast(this, getString(resId));
    }

    public void showToast(String message) {
        ThingToast.showToast(this, message);
    }

    public void showLoading() {
        ProgressUtils.showLoading(this);
    }

    public void hideLoading() {
        ProgressUtils.hideLoading();
    }

    public void finishActivity() {
        ActivityUtils.finishActivity(this);
    }
}
