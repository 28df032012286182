/*
 * Shows one NormalScene as a list row for sorting scenes, with its name on one truncated line, a
 * drag icon and a delete button that passes the scene to a callback.
 */
package com.calverex.smart.scene.home.sort

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.R as HomeR
import com.calverex.smart.scene.home.databinding.SceneSortItemBinding
import com.calverex.smart.scene.model.NormalScene

class SceneSortViewHolder internal constructor(
    private val binding: SceneSortItemBinding,
    private val onSceneDelete: (NormalScene) -> Unit
) :
    RecyclerView.ViewHolder(binding.getRoot()) {
    /**
     * Each call sets every cell property again, so a recycled row keeps nothing from a previous
     * scene.
     */
    fun bindScene(scene: NormalScene) {
        binding.cell.apply {
            showMainFunctionButton = true
            mainFunctionButtonImage =
                ContextCompat.getDrawable(context, HomeR.drawable.scene_ic_sort_delete)
            // titleView is nullable, so these steps are skipped when it is absent.
            titleView?.maxLines = 1
            titleView?.ellipsize = TextUtils.TruncateAt.END
            title = scene.name.orEmpty()
            infoType = 3
            setInfoFunctionButtonImage(HomeR.drawable.scene_ic_sort_drag)
            // Rebinding replaces this listener, so a click always deletes the scene the row
            // currently shows.
            setOnMainFunctionButtonClickListener(
                View.OnClickListener { onSceneDelete(scene) }
            )
        }
    }

}
