package com.calverex.smart.device.list.dp.ui;

import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.uispecs.component.util.PercentUtils;

/**
 * 亮度滑动条监听
 */
class CustomContentSbLightManager$3 implements ColorSeekBar.ColorSeekBarListener {
    public CustomContentSbLightManager manager;

    /**
     * Brightness is stored as a fraction of the temperatureMin..temperatureMax range, offset the
     * same way as the text. The text and the fill layer read progress directly, not the stored
     * brightness, so their order does not matter.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onProgressChanged(int progress) {
        CustomContentSbLightManager.setBrightness(manager, PercentUtils.valueToPercent(progress +
                        CustomContentSbLightManager.getTemperatureMin(manager)
                , CustomContentSbLightManager.getTemperatureMin(manager),
                CustomContentSbLightManager.getTemperatureMax(manager)));
        CustomContentSbLightManager.handleTemperatureTextChange(manager, progress);
        CustomContentSbLightManager.handleTemperatureChange(manager, progress);
    }

    /**
     * On release, sends the bean position and a snapshot from getData() to a ConfirmReturnListener only.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onStopTrackingTouch() {
        if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
            ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                    .getPosition(), manager.getData());
        }
    }
}
