package com.calverex.smart.device.list.api.dp.ui

import android.content.Context
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/**
 * Shows a device's quick-control dialog; the listener gets the changed values on confirm.
 */
interface IDpDialogMaker {

    fun makeDialog(
        context: Context,
        uiBean: HomeItemUIBean,
        data: List<ContentViewPagerBean>,
        listener: FamilyDialogUtils.ConfirmReturnListener
    ): ShortcutDialog
}
