package com.calverex.smart.device.list.dp.ui;

import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

/**
 * 变更滚动条的颜色
 */
class CustomContentSbLightManager$2 implements ColorSeekBar.ColorSeekBarListener {
    public CustomContentSbLightManager manager;

    /**
     * Progress is used directly as the hue in degrees. The name is refreshed before the gradient,
     * and both read the hue just stored.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onProgressChanged(int progress) {
        CustomContentSbLightManager.setHue(manager, progress);
        CustomContentSbLightManager.getNameView(manager).setText(CustomContentSbLightManager.getColorName(manager));
        CustomContentSbLightManager.refreshHueGradient(manager);
    }

    /**
     * On release, reports the new colour to a ConfirmReturnListener only.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onStopTrackingTouch() {
        if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
            ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                    .getPosition(), manager.getData());
        }
    }
}
