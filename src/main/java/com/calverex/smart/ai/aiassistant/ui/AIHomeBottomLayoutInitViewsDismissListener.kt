/*
 * On dismiss, shows the keyboard for the aiNewEdit field of the given layout, but only when
 * showKeyboard was true; otherwise dismissing has no effect.
 */
package com.calverex.smart.ai.aiassistant.ui

/**
 * 弹窗消失监听器
 * 
 * @param showKeyboard 是否显示键盘
 * @param layout 底部输入区域布局管理类引用
 */
class AIHomeBottomLayoutInitViewsDismissListener(
    private val showKeyboard: Boolean,
    private val layout: AIHomeBottomLayout
) : OnDismissListener {
    override fun onDismiss() {
        // 如果传入的showKeyboard为true，则显示键盘并聚焦到文本输入框
        if (showKeyboard) {
            val context = layout.binding.root.context
            layout.showKeyboardForView(context, layout.binding.aiNewEdit)
        }
    }
}
