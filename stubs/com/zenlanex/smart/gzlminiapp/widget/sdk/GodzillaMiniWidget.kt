// Stand-in for the mini app widget engine: a widget made of mini app pages. No JS runtime stands
// behind it, so each page shows its mini app and path, tells its lifecycle it is ready, and opens
// its mini app when tapped (route miniApp). The last snapshot of the same pages shows until they
// are drawn, and a new one is saved after.
package com.zenlanex.smart.gzlminiapp.widget.sdk

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.api.router.UrlRouter
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.cache.LoadCache

class GodzillaMiniWidget private constructor(
    private val context: Context,
    private val width: Int,
    private val height: Int,
    val deploys: List<GodzillaMiniWidgetDeploy>,
    val style: Int,
) : IGZLMiniWidget {
    private var view: View? = null
    val cacheConfig = CacheConfig()

    class CacheConfig(var isCacheEnabled: Boolean = true, var snapshotDelay: Long = 300L)

    fun getContext(): Context = context

    override fun getView(): View? {
        if (view == null) {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            LoadCache.loadCachedDrawable(this)?.let { layout.background = it }
            for (deploy in deploys) {
                val page = TextView(context)
                page.text = "${deploy.miniAppId}/${deploy.pagePath}"
                page.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("miniAppId", deploy.miniAppId)
                    UrlRouter.execute(UrlRouter.makeBuilder(it.context, "miniApp", bundle))
                }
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
            LoadCache.saveSnapshot(this, layout)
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
