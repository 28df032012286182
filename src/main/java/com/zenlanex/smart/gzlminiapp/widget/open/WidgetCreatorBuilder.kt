package com.zenlanex.smart.gzlminiapp.widget.open

import android.content.Context

/** What a mini app widget is made of: its pages and the size of the view that shows it. */
class WidgetCreatorBuilder private constructor() {
    private val deployBuilders = mutableListOf<WidgetDeployCreatorBuilder>()
    private var hostContext: Context? = null
    private var viewWidth = 0
    private var viewHeight = 0

    fun addDeployBuilder(builder: WidgetDeployCreatorBuilder) = apply { deployBuilders.add(builder) }

    fun getDeployBuilders(): List<WidgetDeployCreatorBuilder> = deployBuilders

    fun setWidth(width: Int) = apply { viewWidth = width }

    fun getWidth(): Int = viewWidth

    fun setHeight(height: Int) = apply { viewHeight = height }

    fun getHeight(): Int = viewHeight

    fun setContext(context: Context) = apply { hostContext = context }

    fun getContext(): Context = checkNotNull(hostContext) { "no context set" }

    companion object {
        @JvmStatic
        fun create() = WidgetCreatorBuilder()
    }
}
