// Stand-in for the maker's camera base library: the base screen of the camera pages, which reads the camera's device id from its intent.
package com.calverex.smart.camera.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calverex.smart.camera.base.utils.CameraUIThemeUtils;
import com.calverex.smart.camera.utils.event.CameraNotifyEvent;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.stencil.base.activity.BaseActivity;

public abstract class BaseCameraActivity extends BaseActivity implements CameraNotifyEvent {

    protected String mDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDevId = getIntent().getStringExtra("extra_camera_uuid");
        initTheme();
        super.onCreate(savedInstanceState);
        // The base page sets up its window at once, so pages may style it before their content.
        getWindow().getDecorView();
    }

    /** Sets the page's theme before the window is made: the camera pages' current theme. */
    public void initTheme() {
        setTheme(CameraUIThemeUtils.getCurrentThemeResId());
    }

    /** The camera's events for pages that follow them; the base page ignores them. */
    @Override
    public void onEventMainThread(CameraNotifyModel model) {
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** Opens the page of the intent; a null intent opens nothing. */
    public void gotoActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    public boolean isDefaultScreenOrientation() {
        return true;
    }

    /** The video view's size: the whole page in full screen, else the page's width at 16:9. */
    public RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean isFullScreen) {
        int height = isFullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : getScreenWidth() * 9 / 16;
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    public void switchToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void switchToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public boolean isPadLandscape() {
        return false;
    }

    public boolean operateWindowFullScreenFlag() {
        return true;
    }

    /** The width and height the page may use. */
    public int[] getSafeAreaSize(Context context) {
        return new int[]{getScreenWidth(), getScreenHeight()};
    }
}
