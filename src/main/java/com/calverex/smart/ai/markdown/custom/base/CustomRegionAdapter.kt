/*
 * Acts as the RecyclerView entry for CustomRegionBlock nodes. Each holder gets a fixed container
 * layout, and bindHolder fills it with the view of the renderer looked up by the node's
 * capability. The built view and the renderer's capability are cached in container tags. Rebinding
 * with the same capability reuses the view and only calls bind, while a different capability
 * clears the container and builds a new view. A node with an unregistered capability, no closing
 * fence and no content collapses the container and clears the cache.
 */
package com.calverex.smart.ai.markdown.custom.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.custom.CustomRegionRegistry
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import io.noties.markwon.Markwon

/**
 * RecyclerView 条目，用于展示自定义区域块
 *
 * - 当capability对应的renderer通过context创建了view: createView()的view填入容器
 * - 当createView()返回null：回退到LayoutInflater加载layoutRes
 * - 若capability未注册、无结束fence且无内容时，该项目使用的容器则隐藏
 *
 */
class CustomRegionAdapter : MarkwonAdapter.Entry<CustomRegionBlock, MarkwonAdapter.Holder>() {

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): MarkwonAdapter.Holder {
        val containerView = inflater.inflate(R.layout.item_custom_region, parent, false)
        return MarkwonAdapter.Holder(containerView)
    }

    override fun bindHolder(
        markwon: Markwon,
        holder: MarkwonAdapter.Holder,
        node: CustomRegionBlock
    ) {
        val container = holder.itemView.findViewById<ViewGroup>(R.id.custom_region_container)
        val hasRegisteredRenderer = CustomRegionRegistry.hasRenderer(node.capability)
        // The parser sets endFence only when it meets a closing line, storing it trimmed, so this
        // test tells whether the region was closed.
        val hasEndFence = node.endFence == ":::"
        val hasLiteral = node.hasContent

        // ---- 若capability無法辨識、無結束fence且無內容, 隱藏容器 ----
        if (!hasRegisteredRenderer && !hasEndFence && !hasLiteral) {
            container.removeAllViews()
            // Clearing both tags forces a fresh view the next time this holder binds a visible
            // region.
            container.setTag(R.id.tag_region_capability, null)
            container.setTag(R.id.tag_region_view, null)
            container.visibility = View.GONE
            return
        }

        // ---- 顯示容器 ----
        container.visibility = View.VISIBLE
        val renderer = CustomRegionRegistry.getRenderer(node.capability)
        // The cache key is the renderer's capability, not node.capability, so different node
        // capabilities that resolve to the same renderer reuse one view.
        val capability = renderer.capability

        // ---- 若capability改變, 重新建構view ----
        val cachedCapability = container.getTag(R.id.tag_region_capability) as? String
        val cachedView = if (cachedCapability == capability) {
            container.getTag(R.id.tag_region_view) as? View
        } else {
            container.removeAllViews()
            val v = renderer.createView(container.context)
                ?: LayoutInflater.from(container.context)
                    .inflate(renderer.layoutRes, container, false)
            container.addView(v)
            container.setTag(R.id.tag_region_capability, capability)
            container.setTag(R.id.tag_region_view, v)
            v
        }

        // ---- 綁定renderer內容 ----
        if (cachedView != null) {
            renderer.bind(markwon, cachedView, node)
        }
    }
}
