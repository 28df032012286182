package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

/** Click listener for the permission result dialog - intentionally no-op. */
class PermissionResultClickListener : IThingCommonDialog.OnClickListener {
    /**
     * The which index is ignored, so every button behaves the same.
     */
    override fun onClick(dialog: IThingCommonDialog, which: Int) = Unit
}
