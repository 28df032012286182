/*
 * Drives drag reordering of grid items through ItemTouchHelper, asking the layout manager for each
 * holder's item type. Type 99 items can't be picked up, and drops are accepted only over types 1
 * to 5. When not on a pad, the layout manager picks the drop target according to the dragged
 * item's type; on a pad, ItemTouchHelper's default is used. Each accepted move goes to swap with
 * both adapter positions, the layout manager is told whether a drag is active, and swiping is
 * turned off.
 */
package androidx.recyclerview.widget

import androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.calverex.basic.pad.ThingPadUtil

class DragCallback(
    private val layoutManager: IGridLayoutManager,
    private val swap:(Int, Int) -> Unit,
) : ItemTouchHelper.SimpleCallback(0,0) {
    /**
     * When false, getDragDirs returns 0 for every item, so no drag can start.
     */
    private var dragEnabled: Boolean = true

    override fun getDragDirs(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
    ): Int {
        // items of type 99 can't be dragged
        if (layoutManager.getItemType(viewHolder) != 99 &&
            dragEnabled
        ) {
            return UP or DOWN or LEFT or RIGHT
        }
        return 0
    }
    fun setDragEnabled(enabled: Boolean){
        this.dragEnabled = enabled
    }

    /**
     * Targets of type 99, or of any type outside 1 to 5, are refused, so dragged items never swap
     * with them.
     */
    override fun canDropOver(
        recyclerView: RecyclerView,
        current: ViewHolder,
        target: ViewHolder,
    ): Boolean {
        val type = layoutManager.getItemType(target)
        return type == 3
                || type == 2
                || type == 1
                || type == 4
                || type == 5
    }

    override fun chooseDropTarget(
        selectedViewHolder: ViewHolder,
        dropTargets: MutableList<ViewHolder>,
        curX: Int,
        curY: Int,
    ): ViewHolder? {
        // pad 统一使用默认界面的行为
        if (ThingPadUtil.isPad()){
            return super.chooseDropTarget(selectedViewHolder, dropTargets, curX, curY)
        }
        // Types 1, 4 and 5 share the device strategy. Any other type falls through to null, so no
        // target is chosen and nothing moves.
        when (layoutManager.getItemType(selectedViewHolder)) {
            1 -> {
                return layoutManager.chooseDropTargetDevice(selectedViewHolder, dropTargets, curX, curY)
            }
            2 -> {
                return layoutManager.chooseDropTargetRow(selectedViewHolder, dropTargets, curX, curY)
            }
            3 -> {
                return layoutManager.chooseDropTargetColumn(selectedViewHolder, dropTargets, curX, curY)
            }
            4,
            5 ->{
                return layoutManager.chooseDropTargetDevice(selectedViewHolder, dropTargets, curX, curY)
            }
        }
        return null
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder,
    ): Boolean {
        // Both positions come from the binding adapter. The method always returns true, which
        // tells ItemTouchHelper the move was accepted.
        swap(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSelectedChanged(
        viewHolder: ViewHolder?,
        actionState: Int,
    ) {
        super.onSelectedChanged(viewHolder, actionState)
        // On release ItemTouchHelper passes the idle state, which turns the dragging flag back
        // off.
        layoutManager.setDragging(actionState == ACTION_STATE_DRAG)
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // disable swipe
        return false
    }

    override fun onSwiped(
        viewHolder: ViewHolder,
        direction: Int,
    ) {
        // no operation
    }

}
