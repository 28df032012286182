/*
 * Large-screen variant of NewMessageCenterActivity that forwards its screen size, orientation,
 * video layout and pad style queries to a CameraPanelStyleDelegator and serves as its own fake
 * configurator. The delegator is built at the start of onCreate and is used by every forwarding
 * method, so none of them may run earlier. The safe-area size is taken from LargeScreenUtil, with
 * its first two values swapped in pad landscape.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.calverex.smart.camera.base.pad.CameraPanelStyleDelegator;
import com.calverex.smart.camera.base.pad.FakeConfigurator;
import com.calverex.smart.camera.base.pad.FakeConfiguratorGetter;
import com.calverex.smart.ipc.panel.api.base.utils.LargeScreenUtil;
import com.calverex.stencil.base.activity.PadStyleAdapter;

import org.jetbrains.annotations.NotNull;

public class NewMessageCenterActivityHD extends NewMessageCenterActivity implements FakeConfiguratorGetter, FakeConfigurator {

    public CameraPanelStyleDelegator panelStyleDelegator;

    @Override
    public PadStyleAdapter getCustomPadStyleAdapter() {
        return panelStyleDelegator.getCustomPadStyleAdapter();
    }

    @Override
    public boolean isDefaultScreenOrientation() {
        return panelStyleDelegator.isDefaultScreenOrientation();
    }

    @Override
    public RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean isFullScreen) {
        return panelStyleDelegator.getLayoutParamsForVideoView(isFullScreen);
    }

    @Override
    public FakeConfigurator getFakeConfigurator() {
        return this;
    }

    @Override
    public void fakeConfigurationChanged(boolean landscape) {

    }

    @Override
    public int getScreenHeight() {
        return panelStyleDelegator.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return panelStyleDelegator.getScreenWidth();
    }

    @Override
    public void switchToPortrait() {
        panelStyleDelegator.switchToPortrait();
    }

    @Override
    public void switchToLandscape() {
        panelStyleDelegator.switchToLandscape();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegator is created and started before super.onCreate, so overrides called during
        // the superclass's creation already have it; before this line the field is null.
        panelStyleDelegator = new CameraPanelStyleDelegator(this, this);
        panelStyleDelegator.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isPadLandscape() {
        return panelStyleDelegator.isPadLandscape();
    }

    @Override
    public boolean operateWindowFullScreenFlag() {
        return panelStyleDelegator.operateWindowFullScreenFlag();
    }

    @Override
    @NonNull
    public int[] getSafeAreaSize(@NotNull Context context) {
        // The array returned by LargeScreenUtil is swapped in place and returned as is.
        int[] padSafeArea = LargeScreenUtil.getPadSafeArea(context);
        // length / 2 - 1 > 0 holds only for four or more entries; e.g. length 4 gives 1 and swaps
        // elements 0 and 1, while length 2 gives 0 and leaves the array as it is.
        if (panelStyleDelegator.isPadLandscape() && padSafeArea.length / 2 - 1 > 0) {
            int temp = padSafeArea[1];
            padSafeArea[1] = padSafeArea[0];
            padSafeArea[0] = temp;
        }
        return padSafeArea;
    }


}
