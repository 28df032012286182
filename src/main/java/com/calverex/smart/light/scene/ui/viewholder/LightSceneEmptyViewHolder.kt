/*
 * Binds the empty state of the scene list: either a presets panel that opens a mini-app URL
 * carrying the room id, or an empty-state image. On TV UI without presets, fillParent runs after a
 * post; it stretches the item to the RecyclerView's inner height and shifts the content upward to
 * clear a visible footer. If the RecyclerView has no usable height yet, a layout-change listener
 * is kept in layoutListener and retries the stretch on each later layout.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemEmptyBinding
import com.calverex.smart.light.scene.ui.entity.ILightSceneEmptyEntity
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import kotlin.jvm.JvmStatic

class LightSceneEmptyViewHolder (
    val binding: LightSceneHomeItemEmptyBinding
) : AbsLightSceneViewHolder<ILightSceneEmptyEntity>(binding.root) {

    interface Listener

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup): LightSceneEmptyViewHolder {
            val binding = LightSceneHomeItemEmptyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // On TV the item matches its parent from creation, so its first layout already fills
            // the list.
            if(LightHomeUtil.isTvUi(parent.context)){
                binding.root.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            return LightSceneEmptyViewHolder(binding)
        }

    }

    /**
     * Holds the last listener added, so a later fillParent removes it from the current parent
     * before adding a new one.
     */
    private var layoutListener: View.OnLayoutChangeListener? = null

    override fun update(item: ILightSceneEmptyEntity) {
        // The presets branch never calls fillParent, so TV stretching applies only to the empty
        // image.
        if (LightPresetsManager.shouldShowPresets()) {
            binding.ivEmpty.visibility = View.GONE
            binding.layoutPresets.visibility = View.VISIBLE
            // The click listener is set on every bind, so it uses the current item's room id.
            binding.layoutPresets.setOnClickListener {
                onOpenMiniApp(item)
            }
        } else {
            binding.ivEmpty.visibility = View.VISIBLE
            binding.layoutPresets.visibility = View.GONE
            // Posted so the root has a parent and measured sizes by the time fillParent runs.
            binding.root.post {
                fillParent()
            }
        }
    }

    private fun onOpenMiniApp(entity: ILightSceneEmptyEntity) {
        val context = binding.root.context
        val roomId = entity.roomId
        // The room id is appended to the nested url query.
        val url = "ThingSmart://miniApp?url=godzilla://MINI_APP_ID?roomId=$roomId"
        UrlRouter.open(context, url)
    }

    //fill page support for tv UI
    private fun fillParent(){
        // Outside TV UI the layout from inflation is left unchanged.
        if(!LightHomeUtil.isTvUi(binding.root.context)){
            return
        }
        binding.root.setPadding(0,0,0,0)
        val image = binding.ivEmpty
        val imageParams = image.layoutParams
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        image.layoutParams = imageParams
        // Tip text is restyled for TV; setTextSize with a float uses sp units.
        binding.tvEmptyTip.setTextColor(-0x1)
        binding.tvEmptyTip.setTextSize(14F)
        // Applied once now and again after the height is set, when the footer may have been
        // measured.
        adjustTranslationY()
        // Existing RecyclerView params are reused; any other params type is replaced.
        val rootParams = binding.root.layoutParams as? RecyclerView.LayoutParams
            ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.root.layoutParams = rootParams
        // Null while the item is not attached to a RecyclerView; then no height is applied and no
        // listener can be registered.
        val recyclerView = binding.root.parent as? RecyclerView

        // match the inner height of the RecyclerView
        val applyRecyclerHeight: () -> Unit = {
            val host = recyclerView
            if (host != null) {
                // Inner height, for example 800 - 40 - 40 = 720; zero or negative values skip the
                // update.
                val useHeight = (host.height - host.paddingTop - host.paddingBottom)
                    .takeIf { it > 0 }
                if (useHeight != null) {
                    // Layout is requested only when the height changes, because the layout
                    // listener calls this on every layout and an unconditional request would keep
                    // triggering it.
                    if (binding.root.layoutParams.height != useHeight) {
                        binding.root.layoutParams.height = useHeight
                        binding.root.requestLayout()
                    }
                    // Posted so the footer offset is recomputed after the new height is laid out.
                    binding.root.post {
                        adjustTranslationY()
                    }
                }
            }
        }

        applyRecyclerHeight()
        // Registers the retry listener only when the RecyclerView is missing or still has no inner
        // height.
        if (recyclerView == null || recyclerView.height <= recyclerView.paddingTop + recyclerView.paddingBottom) {
            layoutListener?.let {
                recyclerView?.removeOnLayoutChangeListener(it)
            }

            val listener = View.OnLayoutChangeListener {
                    _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                applyRecyclerHeight()
            }
            layoutListener = listener
            recyclerView?.addOnLayoutChangeListener(listener)
        }
    }

    /**
     * Walks up the ancestors and searches each one's subtree for the footer; the first visible
     * footer decides the offset, otherwise the shift is -10dp.
     */
    private fun adjustTranslationY() {
        val density = binding.root.resources.displayMetrics.density
        var targetTranslation = -10f * density
        var node: View? = binding.root.parent as? View
        while (node != null) {
            val triFooter = node.findViewById<View>(R.id.light_scene_footer)
            if (triFooter != null && triFooter.visibility == View.VISIBLE) {
                // The footer height falls back from the laid-out height to the measured height,
                // then to 20dp.
                val footerHeight = when {
                    triFooter.height > 0 -> triFooter.height
                    triFooter.measuredHeight > 0 -> triFooter.measuredHeight
                    else -> (20f * density).toInt()
                }
                val params = triFooter.layoutParams as? ViewGroup.MarginLayoutParams
                val margin = params?.bottomMargin ?: 0
                val extra = 4f * density
                // With density 2, a 40 px footer and a 16 px margin: -((40 + 16) / 2 + 8) = -36
                // px.
                targetTranslation = -((footerHeight + margin) / 2f + extra)
                break
            }
            node = node.parent as? View
        }
        // Only the content block is shifted; the root keeps its size and position.
        binding.llEmptyContent.translationY = targetTranslation
    }

}
