// Stand-in for the mini app engine: a page's navigation bar: back or home button, title, loading mark.
package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack

class GZLNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val backButton = TextView(context).apply { text = "<" }
    private val homeButton = TextView(context).apply { text = "\u2302" }
    private val leftImage = ImageView(context)
    private val loading = ProgressBar(context)
    val titleView = TextView(context)
    private var capsuleView: GZLCapsuleView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        backButton.visibility = GONE
        homeButton.visibility = GONE
        leftImage.visibility = GONE
        loading.visibility = GONE
        addView(backButton)
        addView(homeButton)
        addView(leftImage)
        addView(loading)
        addView(titleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun changeTopMargin() {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = 0
            layoutParams = it
        }
    }

    fun onPageDetach() {
        capsuleView = null
    }

    fun bindCapsuleView(capsule: GZLCapsuleView) {
        capsuleView = capsule
    }

    fun setOnHomeClickListener(listener: View.OnClickListener?) {
        homeButton.setOnClickListener(listener)
    }

    fun setOnBackClickListener(listener: View.OnClickListener?) {
        backButton.setOnClickListener(listener)
    }

    fun showNavigationBarLoading(callBack: VoidCallBack?) {
        loading.visibility = VISIBLE
        callBack?.onSuccess()
    }

    fun hideNavigationBarLoading(callBack: VoidCallBack?) {
        loading.visibility = GONE
        callBack?.onSuccess()
    }

    fun showBackButton() {
        backButton.visibility = VISIBLE
    }

    fun hideBackButton() {
        backButton.visibility = GONE
    }

    fun showHomeButton() {
        homeButton.visibility = VISIBLE
    }

    @JvmOverloads
    fun hideHomeButton(callBack: VoidCallBack? = null) {
        homeButton.visibility = GONE
        callBack?.onSuccess()
    }

    fun setTitleCenter() {
        titleView.gravity = Gravity.CENTER
    }

    fun setTitleLeft() {
        titleView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
        titleView.text = title
        callBack?.onSuccess()
    }

    fun getNavigationBarTitle(): CharSequence? = titleView.text

    fun setLeftImage(uri: String?) {
        leftImage.visibility = if (uri.isNullOrEmpty()) GONE else VISIBLE
        leftImage.tag = uri
    }

    fun setRootViewBackground(color: Int) {
        setBackgroundColor(color)
    }

    fun setNavigationBarColorAnim(
        frontColor: String?,
        backgroundColor: String?,
        animation: AnimPropObject?,
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?,
    ) {
        try {
            frontColor?.let {
                val color = Color.parseColor(it)
                titleView.setTextColor(color)
                backButton.setTextColor(color)
                homeButton.setTextColor(color)
            }
            backgroundColor?.let { setBackgroundColor(Color.parseColor(it)) }
            onSuccess?.invoke()
        } catch (e: IllegalArgumentException) {
            onFail?.invoke()
        }
    }
}
