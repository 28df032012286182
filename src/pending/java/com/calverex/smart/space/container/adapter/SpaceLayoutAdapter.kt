/*
 * Feeds a list of layout UI models to a RecyclerView and hands view holder creation and binding to
 * controllers, looked up by each item's itemViewType in the ItemViewControllerHandler map. The
 * view type returned for an item is the key used again at creation and at binding, so its
 * controller must be registered before the list is submitted. When no controller matches, creation
 * falls back to DefaultViewHolder and binding does nothing. Given a LifecycleOwner, the adapter
 * observes it and unregisters itself on destroy.
 */
package com.calverex.smart.space.container.adapter

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.api.controller.IItemViewController
import com.calverex.smart.space.api.model.ISpaceLayoutUIModel
import com.calverex.smart.space.container.controller.ItemViewControllerHandler

/**
 * With a null diffCallback, SpaceLayoutDiffCallback is used to compare submitted lists.
 */
class SpaceLayoutAdapter(
    diffCallback: DiffUtil.ItemCallback<ISpaceLayoutUIModel<*>>?,
    private val itemViewControllerHandler: ItemViewControllerHandler,
    private val lifecycleOwner: LifecycleOwner?,
    private val longClickListener: ((View) -> Boolean)?,
    private val isEditMode: Boolean,
) : ListAdapter<ISpaceLayoutUIModel<*>, RecyclerView.ViewHolder>(
    diffCallback ?: SpaceLayoutDiffCallback()
), DefaultLifecycleObserver {
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemViewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)
        // An empty payload list means a full rebind, so it goes to the two-argument overload;
        // otherwise the controller gets the payloads for a partial update.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            itemViewControllerHandler.getControllerMap()[item.itemViewType]?.bindViewHolderWithPayloads(
                holder,
                position,
                item,
                payloads
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is one controller per view type, so the long-click listener and edit mode are
        // pushed into it again on each holder creation; controllers that are not
        // BaseItemViewController skip this step.
        return (itemViewControllerHandler.getControllerMap()[viewType]?.apply {
            apply {
                (this as? BaseItemViewController<*, *>)?.setLongClickListener(longClickListener)
                (this as? BaseItemViewController<*, *>)?.setEditMode(isEditMode)
            }
        } as? IItemViewController<*, *>)?.onCreateViewHolder(parent) ?: DefaultViewHolder(parent)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    /**
     * Removing the observer here keeps the owner's lifecycle from holding this adapter after
     * destruction.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        super.onDestroy(owner)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        itemViewControllerHandler.getControllerMap()[item.itemViewType]?.bindViewHolder(holder, item)
    }
}
