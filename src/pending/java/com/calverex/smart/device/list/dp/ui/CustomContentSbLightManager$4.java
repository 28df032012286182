package com.calverex.smart.device.list.dp.ui;

import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.ColorTemperatureUtils;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

/**
 * 色温滑动条监听
 */
class CustomContentSbLightManager$4 implements ColorSeekBar.ColorSeekBarListener {
    public CustomContentSbLightManager manager;

    /**
     * Added to the zero-based slider progress to get the absolute colour temperature.
     */
    public int offset;


    /**
     * Hue and saturation are derived from the new temperature, so getData() reports a colour that
     * matches it. No text or drawable is updated here.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onProgressChanged(int progress) {
        CustomContentSbLightManager.setTemperature(manager, progress + offset);
        float[] hsv = ColorTemperatureUtils.d(CustomContentSbLightManager.getTemperature(manager));
        CustomContentSbLightManager.setHue(manager, hsv[0]);
        CustomContentSbLightManager.setSaturation(manager, hsv[1]);
    }

    /**
     * On release, only a ConfirmReturnListener receives the position and the snapshot.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onStopTrackingTouch() {
        if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
            ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                    .getPosition(), manager.getData());
        }
    }
}
