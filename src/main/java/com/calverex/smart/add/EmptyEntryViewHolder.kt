/*
 * Fills the placeholder row for an empty result with the hint text from its bean. It also shows a
 * reset button that reopens the filter dialog; the button is visible only when the bean is marked
 * as empty because of a filter.
 */
package com.calverex.smart.add

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.add.EmptyAddEntryBean

internal class EmptyEntryViewHolder(itemView: View, val viewModel: AddEntryViewModel) :
    RecyclerView.ViewHolder(itemView) {

    private val resetButton: View = itemView.findViewById(R.id.reset)
    private val hintView: TextView = itemView.findViewById(R.id.hint)

    init {
        resetButton.setOnClickListener {
            viewModel.openFilter()
        }
    }

    fun bind(data: EmptyAddEntryBean) {
        hintView.text = data.hint
        if (data.isFilter) {
            resetButton.visibility = View.VISIBLE
        } else {
            resetButton.visibility = View.GONE
        }
    }
}
