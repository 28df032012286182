/*
 * A RecyclerView view holder that adds nothing to its base class.
 */
package com.calverex.smart.add

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class VH(itemView: View) : RecyclerView.ViewHolder(itemView)
