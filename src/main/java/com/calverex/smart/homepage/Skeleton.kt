/*
 * Keeps at most one skeleton view in a singleton. setConfig stores a template config.
 * attachSkeleton then builds the view through the provider named by that config and adds it to the
 * parent. release removes the view again, while clear only drops the references, so setConfig must
 * run before attachSkeleton.
 */
package com.calverex.smart.homepage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.dpcore.bean.DSLTemplate
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.core.ThingProviderManager

/** skeleton manager */
object Skeleton {

    private var view: View? = null

    private var config: DSLTemplate.Config? = null

    fun setConfig(config: DSLTemplate.Config?) {
        this.config = config
    }

    fun attachSkeleton(context: Context, parent: ViewGroup) {
        // Only one skeleton exists at a time, so later attaches are ignored until release or clear
        // runs.
        if (view != null) return
        ThingProviderManager.getInstance()
            .getProvider(config?.name)?.let {
                it.initialize(context, null, ExtParam(config?.config))
                val adapter = it.getAdapter() as RecyclerView.Adapter<RecyclerView.ViewHolder>

                createSkeletonView(adapter, parent)
                    .also { skeletonView ->
                        view = skeletonView
                        if (skeletonView != null) {
                            parent.addView(skeletonView)
                        }
                    }

            }
    }

    private fun detachView(view: View) {
        view.parent?.let {
            it as ViewGroup
        }.also {
            it?.removeView(view)
        }
    }

    fun release() {
        view?.let {
            detachView(it)
        }
        view = null
        config = null
    }

    fun clear() {
        view = null
        config = null
    }
}
