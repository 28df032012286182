// Stand-in for the camera base library's large-screen style of a camera page: the screen size and
// orientation of the page's window; on a pad the page keeps its window and, in landscape, the video
// fills it. The configurator hears each orientation switch.
package com.calverex.smart.camera.base.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calverex.stencil.base.activity.PadStyleAdapter;
import com.calverex.stencil.utils.PadUtil;

public class CameraPanelStyleDelegator {

    private final Activity activity;
    private final FakeConfiguratorGetter configuratorGetter;

    public CameraPanelStyleDelegator(Activity activity, FakeConfiguratorGetter configuratorGetter) {
        this.activity = activity;
        this.configuratorGetter = configuratorGetter;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public PadStyleAdapter getCustomPadStyleAdapter() {
        return null;
    }

    public boolean isDefaultScreenOrientation() {
        return !PadUtil.isPad();
    }

    public RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean fullScreen) {
        int height = fullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : getScreenWidth() * 9 / 16;
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isPadLandscape() {
        return PadUtil.isPad()
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void switchToPortrait() {
        switchTo(false);
    }

    public void switchToLandscape() {
        switchTo(true);
    }

    private void switchTo(boolean landscape) {
        if (PadUtil.isPad()) {
            FakeConfigurator configurator = configuratorGetter.getFakeConfigurator();
            if (configurator != null) {
                configurator.fakeConfigurationChanged(landscape);
            }
            return;
        }
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean operateWindowFullScreenFlag() {
        return !PadUtil.isPad();
    }
}
