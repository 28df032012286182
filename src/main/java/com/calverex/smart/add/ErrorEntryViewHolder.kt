/*
 * Backs the error row, whose reset button calls refreshFilterState to request the current tab
 * again with its stored condition.
 */
package com.calverex.smart.add

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R

internal class ErrorEntryViewHolder(itemView: View, val viewModel: AddEntryViewModel) :
    RecyclerView.ViewHolder(itemView) {

    private val resetButton: View = itemView.findViewById(R.id.reset)

    init {
        resetButton.setOnClickListener {
            viewModel.refreshFilterState()
        }
    }
}
