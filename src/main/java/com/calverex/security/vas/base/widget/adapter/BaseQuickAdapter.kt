/*
 * RecyclerView calls go through getItemViewType, onCreateViewHolder and onBindViewHolder here,
 * which answer header rows themselves and pass item rows on to getDefItemViewType,
 * onCreateDefViewHolder and convert after subtracting getHeaderLayoutCount. With a header, adapter
 * position 3 is item 2, and setData adds the count back when it notifies. The data list, header
 * and listeners are shared state read at each bind.
 */
package com.calverex.security.vas.base.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose subclasses create the holder of each view type and bind an item to it; an
 * optional header view sits above the items, and positions given to listeners are item positions.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(data: List<T>?) : RecyclerView.Adapter<K>() {
    /**
     * Set by onCreateViewHolder, so subclasses may use it and mLayoutInflater only once a holder
     * has been created.
     */
    protected lateinit var mContext: Context
    protected lateinit var mLayoutInflater: LayoutInflater
    /**
     * A copy of the given list; a null list starts empty.
     */
    protected var mData: MutableList<T> = data?.toMutableList() ?: mutableListOf()

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var headerView: View? = null
    private var recyclerView: RecyclerView? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }

    /**
     * The live list itself, so changes made through it are not announced to the RecyclerView.
     */
    val data: MutableList<T>
        get() = mData

    protected abstract fun convert(helper: K?, item: T)

    protected abstract fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): K

    protected open fun getDefItemViewType(position: Int): Int = 0

    fun getItem(position: Int): T? = mData.getOrNull(position)

    fun setOnItemClickListener(listener: (BaseQuickAdapter<T, K>, View, Int) -> Unit) {
        onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                listener(this@BaseQuickAdapter, view!!, position)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun setNewData(data: List<T>?) {
        mData = data?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun setData(index: Int, item: T) {
        mData[index] = item
        notifyItemChanged(index + getHeaderLayoutCount())
    }

    /**
     * Only one header is kept; a second call replaces the first.
     */
    fun addHeaderView(header: View) {
        headerView = header
        notifyDataSetChanged()
    }

    fun getHeaderLayoutCount(): Int = if (headerView == null) 0 else 1

    fun bindToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (recyclerView.adapter !== this) {
            recyclerView.adapter = this
        }
    }

    /** The view of [viewId] in the row at the adapter position (the header counted), if that row is laid out. */
    fun getViewByPosition(recyclerView: RecyclerView?, position: Int, viewId: Int): View? =
        (recyclerView ?: this.recyclerView)?.findViewHolderForLayoutPosition(position)?.itemView?.findViewById(viewId)

    override fun getItemCount(): Int = mData.size + getHeaderLayoutCount()

    /**
     * HEADER_VIEW must differ from every type getDefItemViewType returns, or item rows would be
     * built and skipped as the header.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < getHeaderLayoutCount()) HEADER_VIEW else getDefItemViewType(position - getHeaderLayoutCount())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        mLayoutInflater = LayoutInflater.from(mContext)
        // The header view is detached from any earlier parent before it is wrapped, since a view
        // can have only one parent; the cast to K is unchecked.
        if (viewType == HEADER_VIEW) {
            @Suppress("UNCHECKED_CAST")
            return BaseViewHolder(headerView!!.also { (it.parent as? ViewGroup)?.removeView(it) }) as K
        }
        return onCreateDefViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (holder.itemViewType == HEADER_VIEW) {
            return
        }
        // convert runs before the child listeners below, so ids a subclass adds in convert are
        // wired in this same bind.
        convert(holder, mData[position - getHeaderLayoutCount()])
        // Listeners present at bind time are attached; ones set later reach a row only when it is
        // bound again. Positions are read when the click happens, with the header subtracted.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { view ->
                listener.onItemClick(this, view, holder.adapterPosition - getHeaderLayoutCount())
            }
        }
        onItemChildClickListener?.let { listener ->
            for (id in holder.childClickViewIds) {
                holder.itemView.findViewById<View>(id)?.setOnClickListener { view ->
                    listener.onItemChildClick(this, view, holder.adapterPosition - getHeaderLayoutCount())
                }
            }
        }
    }

    companion object {
        const val HEADER_VIEW = 0x00000111
    }
}
