/*
 * Turns drags into SceneSortViewModel.moveScene calls, with swiping disabled, so the view model's
 * lists carry the new order.
 */
package com.calverex.smart.scene.home.sort

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.model.constant.SceneType

/**
 * Long-press drag reorders the scenes of one type in the view model.
 */
class SceneManageItemTouchHelper(sceneType: SceneType, viewModel: SceneSortViewModel) :
    ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Grid layouts drag in all four directions; any other layout manager drags only up and
            // down.
            val drag = if (recyclerView.layoutManager is androidx.recyclerview.widget.GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            return makeMovementFlags(drag, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // moveScene ignores out-of-range positions, such as NO_POSITION (-1), yet true is
            // still returned.
            viewModel.moveScene(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
    })
