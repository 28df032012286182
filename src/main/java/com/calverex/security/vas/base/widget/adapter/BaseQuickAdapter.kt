package com.calverex.security.vas.base.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose subclasses create the holder of each view type and bind an item to it.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(data: List<T>?) : RecyclerView.Adapter<K>() {
    protected lateinit var mContext: Context
    protected lateinit var mLayoutInflater: LayoutInflater
    protected var mData: MutableList<T> = data?.toMutableList() ?: mutableListOf()

    private var onItemClick: ((BaseQuickAdapter<T, K>, View, Int) -> Unit)? = null

    val data: List<T>
        get() = mData

    protected abstract fun convert(helper: K?, item: T)

    protected abstract fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): K

    protected open fun getDefItemViewType(position: Int): Int = 0

    fun getItem(position: Int): T? = mData.getOrNull(position)

    fun setOnItemClickListener(listener: (BaseQuickAdapter<T, K>, View, Int) -> Unit) {
        onItemClick = listener
    }

    fun setNewData(data: List<T>?) {
        mData = data?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        mLayoutInflater = LayoutInflater.from(mContext)
        return onCreateDefViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        convert(holder, mData[position])
        onItemClick?.let { listener ->
            holder.itemView.setOnClickListener { view -> listener(this, view, holder.adapterPosition) }
        }
    }
}
