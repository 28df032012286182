/*
 * Hosts a floating agent ball as an overlay tied to this FrameLayout, built through FxScopeHelper
 * and kept in the IFxScopeControl field. The overlay exists only while the view is attached, has
 * been laid out and the config's c() returns true. updateAgentVisibility builds it once or tears
 * it down, and is called from attach, layout and setAgentInfo. The start position comes from
 * AICacheUtils, with defaults for unset coordinates, and dock changes and side-button taps write
 * the position back. Touch-up snaps the ball horizontally, and clicks and drag start and end go to
 * the listener.
 */
package com.calverex.smart.panel.common.ai

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.floatingx.assist.FxDisplayMode
import com.calverex.smart.floatingx.assist.helper.FxScopeHelper
import com.calverex.smart.floatingx.listener.IFxTouchListener
import com.calverex.smart.floatingx.listener.IFxViewLifecycle
import com.calverex.smart.floatingx.listener.control.IFxScopeControl
import com.calverex.smart.panel.common.ai.utils.AICacheUtils
import com.calverex.smart.panel.commons.R
import com.calverex.smart.uispecs.component.dialog.style.a

/**
 * FloatingAgent Overlay Container
 * Directly manages FxView lifecycle.
 */
class FloatingAgentContainerView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Horizontal inset used by the default X, the snapped resting positions and the
         * side-button offsets.
         */
        private val EDGE_MARGIN = a(15)
    }

    private var agentConfig: FloatingAgentConfig? = null

    fun setAgentInfo(config: FloatingAgentConfig?) {
        // Compared with equals. When the view is not attached, onAttachedToWindow does the update
        // instead. A different config that still qualifies keeps the current overlay, because a
        // new one is only built when none exists.
        if (agentConfig != config) {
            agentConfig = config
            if (isAttachedToWindow) updateAgentVisibility()
        }
    }

    /**
     * Null hides the view with id R.id.c, and true or false shows it and sets its selected state;
     * it is kept so createAgentUi can apply it to an overlay built later.
     */
    private var darkMode: Boolean? = null

    fun setDarkMode(darkMode: Boolean?) {
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode
            // Applies right away only when an overlay exists; otherwise the stored value is used
            // when the overlay is created.
            scopeControl?.d {
                val lineView = it.b<View>(R.id.c)
                if (darkMode != null) {
                    lineView.visibility = View.VISIBLE
                    lineView.isSelected = darkMode
                } else {
                    lineView.visibility = View.GONE
                }
            }
        }
    }

    private var scopeControl: IFxScopeControl? = null
    private var dockMonitor: ViewDockMonitor? = null
    /**
     * Set on first layout and never cleared, because the default Y depends on height.
     */
    private var laidOut = false

    interface FloatingAgentListener {

        /**
         * 悬浮球点击回调
         */
        fun onAgentClick(config: FloatingAgentConfig)
        
        /**
         * 拖拽状态变化回调
         * @param isDragging true 表示开始拖拽，false 表示结束拖拽
         */
        fun onDragStateChanged(isDragging: Boolean)
    }

    private var listener: FloatingAgentListener? = null

    fun setOnAgentClickListener(listener: FloatingAgentListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAgentVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detach always releases the overlay and dock monitor; laidOut stays true, so reattaching
        // can rebuild at once.
        scopeControl?.let {
            dismissAgentUi(it)
            scopeControl = null
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Must be set before updateAgentVisibility runs, or no overlay would ever be created.
        laidOut = true
        updateAgentVisibility()
    }

    private fun createAgentUi(agentConfig: FloatingAgentConfig): IFxScopeControl {

        val agentBallSize = context.resources.getDimensionPixelSize(R.dimen.a)
        val defaultBottomSpace = a(108)

        // A coordinate equal to Float.MIN_VALUE counts as unset. X then falls back to EDGE_MARGIN,
        // and Y to height minus ball size minus a(108); for example, height 1920 and ball 150 give
        // 1770 minus a(108).
        val (defaultPositionX, defaultPositionY)= AICacheUtils.c.a().d()
        var _defaultPositionX = defaultPositionX
        var _defaultPositionY = defaultPositionY
        if (_defaultPositionX == Float.MIN_VALUE) {
            _defaultPositionX = EDGE_MARGIN.toFloat()
        }
        if (_defaultPositionY == Float.MIN_VALUE) {
            _defaultPositionY = (height - agentBallSize - defaultBottomSpace).toFloat()
        }
        
        val fxTouchListener = object : IFxTouchListener {

            override fun onDown() {
                super.onDown()
                // Keeps parent views from intercepting the drag until onUp releases it.
                this@FloatingAgentContainerView.requestDisallowInterceptTouchEvent(true)
                listener?.onDragStateChanged(true)
            }

            override fun onUp() {
                super.onUp()
                this@FloatingAgentContainerView.requestDisallowInterceptTouchEvent(false)
                val dockLocation = IntArray(2)
                dockMonitor?.b(dockLocation)
                val xy = IntArray(2)
                val selfWidth = this@FloatingAgentContainerView.width
                this@FloatingAgentContainerView.getLocationOnScreen(xy)
                // Subtracting this view's screen location turns the location filled in by
                // dockMonitor into coordinates relative to this container.
                val x = dockLocation[0] - xy[0]
                val y = dockLocation[1] - xy[1]

                // Snap the ball horizontally to the nearest resting position
                val realX =   if (x<=0){
                    0
                }else if (x<selfWidth / 2- agentBallSize /2){
                    EDGE_MARGIN
                }else if (x< selfWidth- agentBallSize){
                    selfWidth- agentBallSize -EDGE_MARGIN
                }else{
                    selfWidth- agentBallSize
                }
                
                // With width 1080 and ball 150, x=-5 gives 0, x=200 (below 465) gives EDGE_MARGIN,
                // x=600 (below 930) gives 930 minus EDGE_MARGIN, and x=1000 gives 930; y is kept
                // as dropped.
                scopeControl?.b()?.a(realX, y, true)
                listener?.onDragStateChanged(false)
            }
        }

        
        // Each time the overlay becomes visible, it is moved back to the cached position using the
        // same fallbacks as the initial position.
        val fxVisibilityListener = object : IFxViewLifecycle {
            override fun a(visibility: Int) {
                super.a(visibility)
                if (visibility == View.VISIBLE) {
                    val (defaultPositionX, defaultPositionY )= AICacheUtils.c.a().d()

                    var _defaultPositionX = defaultPositionX
                    var _defaultPositionY = defaultPositionY
                    if (_defaultPositionX == Float.MIN_VALUE) {
                        _defaultPositionX = EDGE_MARGIN.toFloat()
                    }
                    if (_defaultPositionY == Float.MIN_VALUE) {
                        _defaultPositionY = (height - agentBallSize - defaultBottomSpace).toFloat()
                    }
                    scopeControl?.a(_defaultPositionX, _defaultPositionY,false)
                }
            }
        }


        val newScopeControl = FxScopeHelper.Builder()
            .f(_defaultPositionX, _defaultPositionY)
            .e(R.layout.m)
            .c(a(75),0f,0f,0f)
            .d(true, "activityFx")
            .a()
            .k(this@FloatingAgentContainerView)

        // Configuration is applied before show() is called.
        val newConfigControl = newScopeControl.b()
        
        newConfigControl.f(false)
        newConfigControl.e(false)
        newConfigControl.b(FxDisplayMode.Normal)
        newScopeControl.show()

        newScopeControl.d{
            val iv_main = it.b<View>(R.id.h)
            val iv_left = it.b<View>(R.id.n)
            val iv_right = it.b<View>(R.id.w)

            it.b<View>(R.id.c).requestLayout()

            // The monitor follows the view with id R.id.c against this container. Every callback
            // swaps which icon is shown and saves the new position through refreshAgentLocation.
            val monitor = ViewDockMonitor(it.b<View>(R.id.c),this@FloatingAgentContainerView, object : ViewDockMonitor.ViewDockListener {
                override fun a(dockState: Int, viewLocation: IntArray) {
                    
                    // Dock states 1 and 2 show the matching side icon instead of the main one
                    if (dockState == 1 || dockState == 2) {
                        iv_main.visibility = View.GONE
                        iv_left.visibility = if (dockState == 1) View.VISIBLE else View.GONE
                        iv_right.visibility = if (dockState == 2) View.VISIBLE else View.GONE
                        refreshAgentLocation()
                    }else{
                        iv_main.visibility = View.VISIBLE
                        iv_left.visibility = View.GONE
                        iv_right.visibility = View.GONE
                        refreshAgentLocation()
                    }

                }

            })
            // Stored so onUp, the side buttons, refreshAgentLocation and dismissAgentUi can reach
            // it; the click handlers return early while it is null.
            monitor.c()
            dockMonitor = monitor

            // Same dark-mode rule as setDarkMode, applied to whatever value was stored before the
            // overlay existed.
            val lineView = it.b<View>(R.id.c)
            val currentDarkMode = darkMode
            if (currentDarkMode != null) {
                lineView.visibility = View.VISIBLE
                lineView.isSelected = currentDarkMode
            } else {
                lineView.visibility = View.GONE
            }

            val iv_main1 = it.b<SimpleDraweeView>(R.id.h)
            // A null or empty icon URL keeps the layout's own image.
            val iconUrl = agentConfig.d()?.icon
            if (!TextUtils.isEmpty(iconUrl)) {
                iv_main1.setImageURI(iconUrl)
            }
            
            // Moves the ball EDGE_MARGIN to the right of the docked location and caches that
            // position; the R.id.x handler below mirrors this with EDGE_MARGIN to the left.
            it.b<View>(R.id.o).setOnClickListener {
                val dockMonitor = dockMonitor ?:return@setOnClickListener

                val xy = IntArray(2)
                this@FloatingAgentContainerView.getLocationOnScreen(xy)
                val dockLocation = IntArray(2)
                dockMonitor.b(dockLocation)
                val realX = dockLocation[0]-xy[0] + EDGE_MARGIN

                newScopeControl.a(realX.toFloat(), (dockLocation[1]-xy[1]).toFloat(),true)
                AICacheUtils.c.a().h(realX.toFloat(), (dockLocation[1]-xy[1]).toFloat())
            }

            it.b<View>(R.id.x).setOnClickListener {
                val dockMonitor = dockMonitor ?:return@setOnClickListener
                val xy = IntArray(2)
                this@FloatingAgentContainerView.getLocationOnScreen(xy)
                val dockLocation = IntArray(2)
                dockMonitor.b(dockLocation)
                val realX = dockLocation[0]-xy[0] - EDGE_MARGIN

                newScopeControl.a(realX.toFloat(), (dockLocation[1]-xy[1]).toFloat(),true)
                AICacheUtils.c.a().h(realX.toFloat(), (dockLocation[1]-xy[1]).toFloat())

            }

            // Reports the config captured when this overlay was built, not any config set later.
            iv_main1.setOnClickListener {
                listener?.onAgentClick(agentConfig)
            }

            // Visibility and touch listeners are attached last, after the dock monitor exists.
            newScopeControl.b().c(fxVisibilityListener)
            newScopeControl.b().d(fxTouchListener)
        }

        return newScopeControl
    }

    /**
     * Clearing dockMonitor makes refreshAgentLocation and the side-button handlers return early
     * afterwards; callers clear scopeControl themselves.
     */
    private fun dismissAgentUi(scopeControl: IFxScopeControl) {
        scopeControl.cancel()
        dockMonitor?.d()
        dockMonitor = null
    }

    private fun updateAgentVisibility() {
        // agentConfig!! below cannot fail, since shouldShow is true only when agentConfig?.c()
        // returned true.
        val shouldShow = isAttachedToWindow && laidOut && agentConfig?.c() == true

        if (shouldShow) {
            if (scopeControl == null) {
                scopeControl = createAgentUi(agentConfig!!)
            }
        } else {
            scopeControl?.let {
                dismissAgentUi(it)
                scopeControl = null
            }
        }
    }

    /**
     * Saves the docked location relative to this container; for example, a dock at screen (900,
     * 1500) with the container at (0, 200) stores (900, 1300).
     */
    private fun refreshAgentLocation() {
        val dockMonitor = dockMonitor?:return
        val xy = IntArray(2)
        this@FloatingAgentContainerView.getLocationOnScreen(xy)
        val dockLocation = IntArray(2)
        dockMonitor.b(dockLocation)
        val realX = dockLocation[0] - xy[0].toFloat()
        val realY = (dockLocation[1] - xy[1]).toFloat()
        AICacheUtils.c.a().h(realX, realY)
    }
}
