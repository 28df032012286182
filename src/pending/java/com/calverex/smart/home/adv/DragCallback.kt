/*
 * Drives drag-to-reorder for a RecyclerView laid out by SimpleStaggeredLayoutManager, with swiping
 * turned off. The integer that the manager's w returns for a holder decides three things: whether
 * the holder may be dragged, whether it can take a drop, and which of g, h or i picks the target.
 * Each accepted move is handed to swap as a pair of adapter positions. Every change of
 * ItemTouchHelper's action state is forwarded to b as a drag or not-drag flag.
 */
package com.calverex.smart.home.adv

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleStaggeredLayoutManager

class DragCallback(
    private val layoutManager: SimpleStaggeredLayoutManager,
    private val swap: (Int, Int) -> Unit
) : ItemTouchHelper.SimpleCallback(0, 0) {

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    // Only items of layout types 1, 2 and 3 accept a drop
    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = layoutManager.w(target).run {
        this == 3 || this == 2 || this == 1
    }

    /**
     * Picks the drop target with the layout manager's strategy for the selected item's layout type.
     */
    override fun chooseDropTarget(
        selected: RecyclerView.ViewHolder,
        dropTargets: MutableList<RecyclerView.ViewHolder>,
        curX: Int, curY: Int
    ): RecyclerView.ViewHolder? {
        // Any other value returns null, so no target is chosen and the dragged item keeps its
        // place.
        return when (layoutManager.w(selected)) {
            1 -> layoutManager.g(selected, dropTargets, curX, curY)
            2 -> layoutManager.h(selected, dropTargets, curX, curY)
            3 -> layoutManager.i(selected, dropTargets, curX, curY)
            else -> null
        }
    }

    override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Items of layout type 4 cannot be dragged
        if (layoutManager.w(viewHolder) == 4) {
            return 0
        }
        // Items may move in all four directions, because a staggered grid reorders both across and
        // down.
        return ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning true tells ItemTouchHelper the move happened, so swap must update the adapter
        // to match these positions.
        swap(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // b gets true when a drag starts and false for every other state, including idle, where
        // the holder passed in is null.
        layoutManager.b(actionState == ItemTouchHelper.ACTION_STATE_DRAG)
    }
}
