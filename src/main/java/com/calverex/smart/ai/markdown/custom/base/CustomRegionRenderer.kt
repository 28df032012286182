package com.calverex.smart.ai.markdown.custom.base

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import io.noties.markwon.Markwon

/**
 * 自訂區域渲染器介面，用於處理 :::capability ... ::: 區塊的 UI 渲染
 *
 * 每個自訂區域具有 xml 布局，並綁定區塊內容
 */
interface CustomRegionRenderer {

    /** 此渲染器支援的capability名稱，（例如："vibe"）。 */
    val capability: String

    /** XML 布局資源 */
    @get:LayoutRes
    val layoutRes: Int

    /**
     * 可選：透過context建立 view（適用於非xml作業）。
     *
     * 若回傳 null, 回退到以 [layoutRes] 填充布局。
     *
     * @param context 上下文
     * @return 建立的view，若沒有建立則為null
     */
    fun createView(context: Context): View? = null

    /**
     * 將已填充的view綁定到 literal 中定義的資料
     *
     * @param view 已填充的自訂區域布局 view
     * @param node 來自 commonmark 解析器的原始 [CustomRegionBlock]. 渲染器解析 node.literal
     *             並提供渲染內容
     */
    fun bind(markwon: Markwon, view: View, node: CustomRegionBlock)

}
