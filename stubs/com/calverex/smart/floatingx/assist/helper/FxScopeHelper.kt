// Stand-in for the maker's floating window library (floatingx): a draggable view floating in a container.
package com.calverex.smart.floatingx.assist.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calverex.smart.floatingx.assist.FxDisplayMode
import com.calverex.smart.floatingx.listener.IFxTouchListener
import com.calverex.smart.floatingx.listener.IFxViewLifecycle
import com.calverex.smart.floatingx.listener.control.IFxConfigControl
import com.calverex.smart.floatingx.listener.control.IFxScopeControl
import com.calverex.smart.floatingx.view.FxViewHolder

class FxScopeHelper private constructor(private val builder: Builder) {

    /** Floats the view in container. */
    fun k(container: ViewGroup): IFxScopeControl = ScopeControl(builder, container)

    /** Floats the view over the content of activity. */
    fun j(activity: Activity): IFxScopeControl =
        ScopeControl(builder, activity.findViewById<ViewGroup>(android.R.id.content)!!)

    class Builder {
        internal var x = 0f
        internal var y = 0f
        internal var layoutRes = 0
        internal var edgeLeft = 0f
        internal var edgeTop = 0f
        internal var edgeRight = 0f
        internal var edgeBottom = 0f
        internal var enabled = true
        internal var tag = ""

        /** Where the view starts, in px. */
        fun f(x: Float, y: Float) = apply { this.x = x; this.y = y }

        fun e(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        /** Margins (px) the view keeps from the container's edges: left, top, right, bottom. */
        fun c(left: Float, top: Float, right: Float, bottom: Float) = apply {
            edgeLeft = left; edgeTop = top; edgeRight = right; edgeBottom = bottom
        }

        fun c(left: Int, top: Float, right: Float, bottom: Float) = c(left.toFloat(), top, right, bottom)

        /** Whether the view shows, and the tag it is known by. */
        fun d(enable: Boolean, tag: String) = apply { this.enabled = enable; this.tag = tag }

        fun a(): FxScopeHelper = FxScopeHelper(this)
    }

    private class ScopeControl(private val builder: Builder, private val container: ViewGroup) :
        IFxScopeControl, IFxConfigControl {
        private var view: View? = null
        private var holder: FxViewHolder? = null
        private val pending = ArrayList<(FxViewHolder) -> Unit>()
        private var lifecycle: IFxViewLifecycle? = null
        private var touchListener: IFxTouchListener? = null
        private var mode = FxDisplayMode.Normal
        private var snapToEdge = true
        private var dragOutside = false
        private var x = builder.x
        private var y = builder.y

        override fun show() {
            if (!builder.enabled) return
            val v = view ?: create()
            v.visibility = View.VISIBLE
            lifecycle?.a(View.VISIBLE)
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun create(): View {
            val v = LayoutInflater.from(container.context).inflate(builder.layoutRes, container, false)
            v.tag = builder.tag
            container.addView(v, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            view = v
            place(x, y, false)
            lifecycle?.c(v)
            val h = FxViewHolder(v)
            holder = h
            lifecycle?.d(h)
            pending.forEach { it(h) }
            pending.clear()
            v.setOnTouchListener(DragListener())
            return v
        }

        override fun cancel() {
            view?.let {
                it.visibility = View.GONE
                lifecycle?.a(View.GONE)
                container.removeView(it)
            }
            view = null
            holder = null
        }

        override fun b(): IFxConfigControl = this

        override fun d(block: (FxViewHolder) -> Unit) {
            val h = holder
            if (h != null) block(h) else pending.add(block)
        }

        override fun a(x: Float, y: Float, animate: Boolean) = place(x, y, animate)

        private fun place(px: Float, py: Float, animate: Boolean) {
            var nx = px
            var ny = py
            val v = view
            if (v != null && !dragOutside && container.width > 0) {
                nx = nx.coerceIn(builder.edgeLeft, maxOf(builder.edgeLeft, container.width - v.width - builder.edgeRight))
                ny = ny.coerceIn(builder.edgeTop, maxOf(builder.edgeTop, container.height - v.height - builder.edgeBottom))
            }
            x = nx
            y = ny
            if (v == null) return
            if (animate) {
                v.animate().translationX(nx).translationY(ny).setDuration(200).start()
            } else {
                v.translationX = nx
                v.translationY = ny
            }
        }

        override fun f(enable: Boolean) {
            snapToEdge = enable
        }

        override fun e(enable: Boolean) {
            dragOutside = enable
        }

        override fun b(mode: FxDisplayMode) {
            this.mode = mode
        }

        override fun c(lifecycle: IFxViewLifecycle) {
            this.lifecycle = lifecycle
        }

        override fun d(listener: IFxTouchListener) {
            touchListener = listener
        }

        override fun a(x: Int, y: Int, animate: Boolean) = place(x.toFloat(), y.toFloat(), animate)

        private inner class DragListener : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var startX = 0f
            private var startY = 0f
            private var dragging = false

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (mode == FxDisplayMode.DisplayOnly) return true
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX; downY = event.rawY; startX = x; startY = y; dragging = false
                        touchListener?.onDown()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - downX
                        val dy = event.rawY - downY
                        val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                        if (mode == FxDisplayMode.Normal && (dragging || dx * dx + dy * dy > slop * slop)) {
                            dragging = true
                            place(startX + dx, startY + dy, false)
                            touchListener?.b(event, x, y)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (dragging && snapToEdge && container.width > 0) {
                            val left = x + v.width / 2 < container.width / 2
                            place(if (left) builder.edgeLeft else container.width.toFloat(), y, true)
                        } else if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) {
                            v.performClick()
                        }
                        touchListener?.onUp()
                    }
                }
                return true
            }
        }
    }
}
