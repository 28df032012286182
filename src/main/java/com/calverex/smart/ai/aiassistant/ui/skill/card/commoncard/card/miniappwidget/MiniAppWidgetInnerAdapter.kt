/*
 * Hosts one mini app widget inside a RecyclerView by creating a single MiniAppWidgetHost from the
 * card data, the context object and the current viewport state. RecyclerView's callbacks drive the
 * host. Binding calls bindData, window attach and detach are forwarded as onAttach and onDetach,
 * and recycling forces a release. Each log line carries a tag built from this adapter's identity
 * hash and the widget URL, so several adapters in one chat can be told apart.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.ChatViewportState
import com.calverex.smart.android.common.utils.L

/**
 * Single-item RecyclerView adapter that hosts one mini app widget.
 */
internal class MiniAppWidgetInnerAdapter(
    private val cardData: MiniAppWidgetCardData,
    private val ctx: MiniAppWidgetCtx
) : RecyclerView.Adapter<MiniAppWidgetHost>(), ParentViewportAware {

    private val adapterId = identityHex(this)
    /**
     * For example, identity hash 0x1f gives "MiniAppWidgetInnerAdapter@1f_" followed by the widget
     * URL.
     */
    private val logTag = "$TAG@${adapterId}_${cardData.widgetUrl}"
    /**
     * Read only in onCreateViewHolder, so a state set later reaches only holders created after it.
     */
    private var viewportState = ChatViewportState()

    override fun setViewportState(state: ChatViewportState) {
        viewportState = state
    }

    /** Hex identity hash of [obj] for log output, or "null". */
    fun identityHex(obj: Any?): String {
        // identityHashCode ignores any overridden hashCode, so 255 prints as "ff" whatever the
        // object's equality.
        return if (obj == null) "null" else Integer.toHexString(System.identityHashCode(obj))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A fixed count of one means position is always 0 in onBindViewHolder.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MiniAppWidgetHost {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.mini_app_widget_inner_container, parent, false) as FrameLayout
        val host = MiniAppWidgetHost(rootView, cardData, ctx, viewportState)
        L.i(logTag, "onCreateViewHolder: new holder@${identityHex(host)}")
        return host
    }

    override fun onBindViewHolder(holder: MiniAppWidgetHost, position: Int) {
        L.i(logTag, "onBindViewHolder: holder@${identityHex(holder)} position=$position")
        holder.bindData()
    }

    override fun onViewAttachedToWindow(holder: MiniAppWidgetHost) {
        super.onViewAttachedToWindow(holder)
        L.i(logTag, "onViewAttachedToWindow: holder@${identityHex(holder)}")
        // This runs each time the view enters the window, which can happen many times for one
        // holder.
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: MiniAppWidgetHost) {
        super.onViewDetachedFromWindow(holder)
        L.i(logTag, "onViewDetachedFromWindow: holder@${identityHex(holder)}")
        holder.onDetach()
    }

    override fun onViewRecycled(holder: MiniAppWidgetHost) {
        super.onViewRecycled(holder)
        L.e(logTag, "onViewRecycled: holder@${identityHex(holder)}")
        // The holder is released when RecyclerView recycles it, with "recycled" passed as the
        // reason.
        holder.forceRelease("recycled")
    }

    companion object {
        private const val TAG = "MiniAppWidgetInnerAdapter"
    }
}
