/*
 * A ViewHolder for one add-entry row. bind fills the name, icon, selection state and the optional
 * room and group markers from an AddEntryBean, and keeps the bean for clicks. Clicking an enabled
 * entry hands it to the view model's selectEntry. Clicking a disabled one shows a card-limit toast
 * built from the personal service's limit. The room, group and guide views are looked up with safe
 * calls, so the same holder works with layouts that lack them.
 */
package com.calverex.smart.add

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.personalcenter.api.PersonalService
import com.calverex.smart.uispecs.component.toast.ThingToast

internal class AddEntryViewHolder(
    itemView: View, private val viewModel: AddEntryViewModel
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The listener is set once and reads bean at click time, so a recycled holder acts on whatever
     * was bound last.
     */
    init {
        itemView.setOnClickListener { onClick() }
    }

    private val personalService by lazy {
        serviceOf(PersonalService::class)
    }

    var bean: AddEntryBean? = null

    fun bind(position: Int, size: Int, data: AddEntryBean) {
        bean = data
        logHome("bind data:${data.type},${data.name},${data.isEnable},${data.isSelected}")
        // The background is chosen by place in the list. A single row gets the full shape. With
        // size 3, position 0 gets top rounding, position 2 bottom rounding and position 1 the
        // middle rectangle.
        itemView.background = when {
            size == 1 -> itemView.context.getDrawable(R.drawable.add_entry_list_bg)
            position == 0 -> itemView.context.getDrawable(R.drawable.add_entry_bg_top_rounded)
            position == size - 1 -> itemView.context.getDrawable(R.drawable.add_entry_bg_bottom_rounded)
            else -> itemView.context.getDrawable(R.drawable.add_entry_bg_middle_rect)
        }
        itemView.findViewById<View>(R.id.status)
            .isSelected = data.isSelected

        itemView.findViewById<TextView>(R.id.name).text = data.name

        itemView.findViewById<SimpleDraweeView>(R.id.icon).setImageURI(data.icon)

        // here for room visibility
        itemView.findViewById<TextView>(R.id.room)?.apply {
            visibility = if (data.roomName.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        itemView.findViewById<TextView>(R.id.room)
            ?.run {
                text = data.roomName
            }

        itemView.findViewById<View>(R.id.group)?.let {
            it.visibility = if (data.isGroup) View.VISIBLE else View.GONE
        }

        // Only a GradientDrawable icon background is tinted. Color.parseColor throws on a string
        // it cannot parse.
        data.backgroundColor?.let {
            val drawable = itemView.findViewById<View>(R.id.icon).background
            if (drawable is GradientDrawable) {
                drawable.setColor(Color.parseColor(it))
            }
        }

        // Disabled entries are drawn at half opacity on every view, including the optional ones.
        val alpha = if (data.isEnable) 1.0F else 0.5F
        itemView.findViewById<View>(R.id.status).alpha = alpha
        itemView.findViewById<View>(R.id.name).alpha = alpha
        itemView.findViewById<View>(R.id.icon).alpha = alpha
        itemView.findViewById<View>(R.id.room)?.alpha = alpha
        itemView.findViewById<View>(R.id.group)?.alpha = alpha

        itemView.findViewById<View>(R.id.guide)?.alpha = alpha
    }

    private fun onClick() {
        bean?.let {
            if (it.isEnable) {
                viewModel.selectEntry(it)
            } else {
                logHome("can not click DATA_TYPE_DEVICE_ENTRY")
                // show toast.
                val percentAddDevice = personalService?.getCardLimit() ?: return
                val ctx = itemView.context
                val tip = ctx.getLimitText(
                    R.string.diyhome_adv_card_limit_toast,
                    percentAddDevice
                )
                tip?.let { tip ->
                    ThingToast.showToast(itemView.context, tip)
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when formatting fails, and then no toast is shown.
     */
    private fun Context.getLimitText(
        string: Int,
        percentAddDevice: Int
    ): String? {
        return try {
            this.getString(string, percentAddDevice)
        } catch (e: Exception) {
            null
        }
    }
}
