/*
 * Adapts a SimpleList of UI beans to RecyclerView rows. getItemViewType maps each item's class to
 * view type 1 for an entry, 2 for an empty state and 3 for an error, and onCreateViewHolder turns
 * that number into the matching holder. Entry rows inflate the caller's itemLayoutRes, while the
 * other two types use fixed layouts. Any other bean class throws.
 */
package com.calverex.smart.add

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.SimpleList
import com.calverex.smart.home.adv.api.bean.BaseUIBean
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.bean.add.EmptyAddEntryBean
import com.calverex.smart.home.adv.api.bean.add.ErrorAddEntryBean

internal class AddEntryAdapter(
    val context: Context,
    val viewModel: AddEntryViewModel,
    val list: SimpleList<BaseUIBean<Any>>,
    @LayoutRes val itemLayoutRes: Int
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Created from the adapter's context on the first call to onCreateViewHolder.
     */
    private val inflaterLazy = lazy { createInflater(this) }

    private val inflater: LayoutInflater
        get() = inflaterLazy.value

    private val createInflater: (AddEntryAdapter) -> LayoutInflater = {
        LayoutInflater.from(it.context)
    }

    override fun getItemCount(): Int = list.getItemCount()

    override fun getItemViewType(position: Int): Int {
        // For a list of [AddEntryBean, ErrorAddEntryBean], the types are 1 and 3. Any other class
        // throws IllegalArgumentException.
        return when (val data = list.getItem(position)) {
            is AddEntryBean -> {
                1 // add
            }

            is EmptyAddEntryBean -> {
                2 // empty
            }

            is ErrorAddEntryBean -> {
                3 // error
            }

            else -> throw IllegalArgumentException("unknown data type:${data.javaClass.name}")
        }
    }

    /**
     * The holder's class follows from the item's view type, so each cast matches. Entry holders
     * also get the list size, and error holders are not bound here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is AddEntryViewHolder -> {
                val itemCount = getItemCount()
                val item = list.getItem(position) as AddEntryBean
                holder.bind(position, itemCount, item)
            }

            is EmptyEntryViewHolder -> {
                holder.bind(list.getItem(position) as EmptyAddEntryBean)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // These numbers must match the ones returned by getItemViewType.
        when (viewType) {
            1 -> { // add
                val view = inflater.inflate(itemLayoutRes, parent, false)
                return AddEntryViewHolder(view, viewModel)
            }

            2 -> { // empty
                val view =
                    inflater.inflate(R.layout.home_adv_recycler_item_add_entry_empty, parent, false)
                return EmptyEntryViewHolder(view, viewModel)
            }

            3 -> { // error
                val view =
                    inflater.inflate(R.layout.home_adv_recycler_item_add_entry_error, parent, false)
                return ErrorEntryViewHolder(view, viewModel)
            }

            else -> throw IllegalArgumentException("invalid view type:$viewType")
        }
    }
}
