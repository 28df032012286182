/*
 * Supplies a RecyclerView with scene and automation cells from a fixed list, picking the cell
 * layout by each item's type. getItemViewType maps a null type to 1. onCreateViewHolder turns 1
 * into a scene cell sized to a shared card width and any other value into an automation cell.
 * onBindViewHolder hands the item and callbacks to whichever holder came back. The card width is
 * computed once, when the companion object is first loaded, from the application's window width.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardAutoBinding
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardSceneBinding
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.dp

class SceneItemAdapter(
    private val items: List<SceneInstanceItem>,
    private val launchDetailCallback: (Int, SceneInstanceItem) -> Unit,
    private val executeSceneCallback: (Int, SceneInstanceItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // A missing type falls back to 1, so untyped items render as scene cells; any value
        // returned here must match the branches in onCreateViewHolder.
        return items[position].type ?: 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only scene cells receive the execute callback; automation cells get just the detail
        // callback.
        when (holder) {
            is SceneItemViewHolder -> holder.bind(
                items[position],
                launchDetailCallback,
                executeSceneCallback
            )

            is AutomationItemViewHolder -> holder.bind(items[position], launchDetailCallback)
        }

        L.i(TAG, "onBindViewHolder position: $position list.size:${items.size}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val binding = AiSkillCardSceneBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // Inflating with the parent but without attaching gives the root layout params, so
                // its width can be overwritten here; every scene cell gets the same fixed width.
                SceneItemViewHolder(binding).apply {
                    "onCreateViewHolder, cell width: ${binding.root.layoutParams.width}"
                    itemView.layoutParams.width = cardWidth
                }
            }

            else -> {
                val binding = AiSkillCardAutoBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                AutomationItemViewHolder(binding)
            }
        }
    }

    override fun getItemCount() = items.size


    companion object {
        private const val TAG = "AI_SceneItemAdapter"

        private fun getScreenWidth(context: Context): Int {
            // API 30 and later read the current window bounds, while older versions fill
            // DisplayMetrics from the default display; both paths yield 0 when no WindowManager is
            // returned.
            val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.currentWindowMetrics
                windowMetrics?.bounds?.width() ?: 0
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
            "getScreenWidth: $width"
            return width
        }

        /**
         * Computed once per process. For example, a 1080 px window with 40f.dp giving 120 px
         * yields (1080 - 120) / 2 = 480 px per card; later window size changes are not picked up.
         */
        private val cardWidth = (getScreenWidth(MicroContext.getApplication()) - 40f.dp) / 2

    }
}
