/*
 * Adds a left-swipe gesture to the history list: swiping a chat row opens a popup menu with rename
 * and delete, and the choice goes to the given OnSwipeMenuItemClickListener. Rename opens a dialog
 * whose edit field holds the current title, and only a changed, non-blank name is passed on.
 */
package com.calverex.smart.ai.aiassistant.history.utils

import android.widget.EditText
import android.widget.PopupMenu
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.HistoryChatAdapter
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog

/**
 * A chat row swiped to the left springs back and offers rename and delete.
 */
internal fun setupSwipeMenu(
    recyclerView: RecyclerView,
    adapter: HistoryChatAdapter,
    listener: OnSwipeMenuItemClickListener,
) {
    // No drag directions and only left swipes; onMove refuses every move.
    ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only chat rows can be swiped; group, loading and empty rows, and a holder with no
            // position, return 0.
            return if (adapter.chatItemAt(viewHolder.bindingAdapterPosition) != null) ItemTouchHelper.LEFT else 0
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.bindingAdapterPosition
            // Rebinding the swiped row brings it back into view, since the swipe only opens a menu
            // and removes nothing.
            adapter.notifyItemChanged(position)
            val chat = adapter.chatItemAt(position) ?: return
            // A row without a chat id shows no menu.
            val chatId = chat.chatId ?: return
            showSwipeMenu(viewHolder, chatId, chat.title.orEmpty(), listener)
        }
    }).attachToRecyclerView(recyclerView)
}

internal fun showSwipeMenu(
    viewHolder: RecyclerView.ViewHolder,
    chatId: Long,
    title: String,
    listener: OnSwipeMenuItemClickListener,
) {
    val context = viewHolder.itemView.context
    PopupMenu(context, viewHolder.itemView).apply {
        // Item ids: 1 rename, 2 delete; any id other than 2 opens the rename dialog.
        menu.add(0, 1, 0, R.string.ai_assistant_history_rename)
        menu.add(0, 2, 1, R.string.ai_assistant_history_delete)
        setOnMenuItemClickListener { item ->
            if (item.itemId == 2) {
                listener.onDeleteClick(chatId)
            } else {
                val input = EditText(context).apply { setText(title) }
                ThingCommonDialog.Builder(context)
                    .setTitle(context.getString(R.string.ai_assistant_history_rename))
                    .setCustomView(input)
                    .setConfirmButton(context.getString(com.calverex.smart.base.R.string.p2), object : IThingCommonDialog.OnClickListener {
                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                            dialog.dismiss()
                            val name = input.text.toString().trim()
                            // The name is trimmed first, so ' Trip ' for a chat titled 'Trip'
                            // sends nothing, nor does a blank name.
                            if (name.isNotEmpty() && name != title) {
                                listener.onRenameConfirm(chatId, name)
                            }
                        }
                    })
                    .setCancelButton(context.getString(com.calverex.smart.base.R.string.f), object : IThingCommonDialog.OnClickListener {
                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                            dialog.dismiss()
                        }
                    })
                    .show()
            }
            // True marks the menu click as handled.
            true
        }
        show()
    }
}
