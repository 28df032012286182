/*
 * Styles a Material BottomSheetDialog so its content appears as an inset floating card.
 * setupDialogContent gives the content 16dp margins with full width and wrapped height, clears the
 * window background and registers a show listener. On show, makeSheetTransparent strips the sheet
 * container's background and elevation and stops its parent from clipping.
 */
package com.calverex.smart.energy.card.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 能量插件底部弹窗辅助类
 */
object EnergyCardBottomSheetHelper {

    private fun makeSheetTransparent(dialog: BottomSheetDialog, di: DialogInterface) {
        // If the sheet view is not found, both safe-call blocks do nothing.
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.apply {
            // 去掉 Material 默认背景与阴影
            setBackgroundColor(Color.TRANSPARENT)
            elevation = 0f
        }
        // 父容器不裁剪子视图
        (dialog.findViewById<View>(R.id.design_bottom_sheet)
            ?.parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
    }

    /**
     * 配置底部弹窗内容边距与透明背景
     */
    fun setupDialogContent(context: Context, dialog: BottomSheetDialog, contentView: View) {
        // 设置内容边距
        val marginPx = (16 * context.resources.displayMetrics.density).toInt()
        // Existing FrameLayout params are reused and any other type is replaced; width and height
        // are forced either way.
        contentView.layoutParams = (contentView.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )).apply {
            setMargins(marginPx, marginPx, marginPx, marginPx)
            width = FrameLayout.LayoutParams.MATCH_PARENT
            height = FrameLayout.LayoutParams.WRAP_CONTENT
        }
        
        // 设置透明背景，避免 Material 默认白色底板
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // setOnShowListener replaces any show listener set on this dialog earlier.
        dialog.setOnShowListener { di ->
            makeSheetTransparent(dialog, di)
        }
    }
}
