/*
 * Handles the video layout data point ipc_video_layout, reported as VIDEO_LAYOUT, on top of
 * EnumDpOperator, and overrides toDpValue so a VideoLayoutMode is turned into its own DP value
 * string.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.VideoLayoutMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpVideoLayout extends EnumDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_video_layout";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.VIDEO_LAYOUT;
    }

    public DpVideoLayout(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }

    @Override
    public String toDpValue(Object t) {
        // Anything that is not a VideoLayoutMode, null included, fails the instanceof test and
        // throws a RuntimeException instead of being converted.
        if (!(t instanceof VideoLayoutMode))
            throw new RuntimeException(new Throwable("segment fault."));
        VideoLayoutMode cc = (VideoLayoutMode) t;
        return cc.getDpValue();
    }
}
