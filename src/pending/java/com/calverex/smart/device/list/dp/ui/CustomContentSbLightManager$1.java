package com.calverex.smart.device.list.dp.ui;

import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

/**
 * 饱和度滑动条监听
 */
class CustomContentSbLightManager$1 implements ColorSeekBar.ColorSeekBarListener {
    public CustomContentSbLightManager manager;

    /**
     * Called while dragging. It recomputes the saturation and its percentage text.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onProgressChanged(int progress) {
        CustomContentSbLightManager.handleSaturationChange(manager, progress);

    }

    /**
     * Called when a drag ends. Only a ConfirmReturnListener is told, with the bean's position and
     * a fresh snapshot from getData(). A null listener or any other listener type is ignored.
     */
    @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
    public void onStopTrackingTouch() {
        if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
            ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                    .getPosition(), manager.getData());
        }
    }
}
