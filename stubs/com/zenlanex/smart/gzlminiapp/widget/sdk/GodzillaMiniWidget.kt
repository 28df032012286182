// Stand-in for the mini app widget engine: a widget made of mini app pages. No JS runtime stands
// behind it, so each page shows its mini app and path, and tells its lifecycle it is ready.
package com.zenlanex.smart.gzlminiapp.widget.sdk

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget

class GodzillaMiniWidget private constructor(
    private val context: Context,
    private val width: Int,
    private val height: Int,
    val deploys: List<GodzillaMiniWidgetDeploy>,
    val style: Int,
) : IGZLMiniWidget {
    private var view: View? = null

    override fun getView(): View? {
        if (view == null) {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            for (deploy in deploys) {
                val page = TextView(context)
                page.text = "${deploy.miniAppId}/${deploy.pagePath}"
                layout.addView(page)
                deploy.lifecycleCallback?.apply {
                    onCreate()
                    onRender()
                    onAllReady()
                }
            }
            layout.minimumWidth = width.coerceAtLeast(0)
            layout.minimumHeight = height.coerceAtLeast(0)
            view = layout
        }
        return view
    }

    override fun getContentHeight(): Int = height

    class Builder(private val context: Context) {
        private var width = 0
        private var height = 0
        private var style = 0
        private val deploys = mutableListOf<GodzillaMiniWidgetDeploy>()

        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }

        fun addDeploy(deploy: GodzillaMiniWidgetDeploy) = apply { deploys.add(deploy) }

        fun setStyle(style: Int) = apply { this.style = style }

        fun build() = GodzillaMiniWidget(context, width, height, deploys.toList(), style)
    }
}
