/*
 * Tab item whose icon follows the home's security mode. ArmedTabModeListener feeds mode changes
 * through the companion functions into setModeView. That picks one of three lazily built state
 * drawables or restores the default icon and title. Each builder reads the armed flag through
 * isArmed when it is first built.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.calverex.sdk.security.enums.ModeType
import com.calverex.smart.appshell.widget.TabItemView

/**
 * 布防页面标签
 */
class ArmedTabView(context: Context) : TabItemView(context) {

    private var defaultIcon: Drawable? = null
    private var normalColor: Int = 0
    private var checkedColor: Int = 0

    /**
     * Each lazy runs its builder at most once, so an icon is built when its mode is first shown
     * and then reused.
     */
    private val disarmedDrawable: Lazy<StateListDrawable> = lazy(ArmedTabDisarmedDrawable(this, context))
    private val stayDrawable: Lazy<StateListDrawable> = lazy(ArmedTabStayDrawable(this, context))
    private val awayDrawable: Lazy<StateListDrawable> = lazy(ArmedTabAwayDrawable(this, context))

    private var armed: Boolean = false

    private lateinit var title: String

    private val listener = lazy { ArmedTabModeListener(this@ArmedTabView) }
    private fun setModeView(modeType: ModeType?) {
        // UNDEFINE, null and any unlisted mode all fall back to the default view.
        when (modeType) {
            ModeType.MODE_AWAY -> showAwayView()
            ModeType.UNDEFINE -> updateDefaultView()
            ModeType.MODE_DISARMED -> showDisarmedView()
            ModeType.MODE_STAY -> showStayView()
            else -> updateDefaultView()
        }
    }

    fun updateDefaultView(){
        // title is lateinit, so calling this before it is assigned throws
        // UninitializedPropertyAccessException.
        setTitle(title)
        setTitleColor(normalColor, checkedColor)
        setIconDrawable(defaultIcon)
    }

    fun showAwayView(){
        // The mode views swap only the icon and title colours. The title text stays whatever was
        // set last.
        setTitleColor(normalColor, checkedColor)
        setIconDrawable(awayDrawable.value)
    }

    fun showDisarmedView(){
        setTitleColor(normalColor, checkedColor)
        setIconDrawable(disarmedDrawable.value)
    }

    fun showStayView(){
        setTitleColor(normalColor, checkedColor)
        setIconDrawable(stayDrawable.value)
    }
    companion object {
        /**
         * These let the listener and the drawable builders reach the private armed flag and
         * setModeView.
         */
        fun isArmed(view: ArmedTabView): Boolean{
            return view.armed
        }
        fun applyDefaultView(view: ArmedTabView){
            view.updateDefaultView()
        }

        fun applyMode(view: ArmedTabView, mode: ModeType?){
            view.setModeView(mode)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
