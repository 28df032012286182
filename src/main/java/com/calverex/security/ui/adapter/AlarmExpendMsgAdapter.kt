/*
 * Shows each message as one plain text row holding its short local time, two spaces and its
 * content. openLoadAnimation turns the fade on with any non-zero type, and isFirstOnly picks
 * whether a row fades only the first time its position is reached or on every bind.
 */
package com.calverex.security.ui.adapter

import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.base.adapter.entity.MultiItemEntity
import java.text.DateFormat
import java.util.Date

/**
 * The alarm's messages, each with its time, shown with a fade as they come in.
 */
class AlarmExpendMsgAdapter : RecyclerView.Adapter<AlarmExpendMsgAdapter.Holder>() {
    private var data: List<MultiItemEntity> = emptyList()
    private var animationType = 0
    private var firstOnly = true
    /**
     * Highest position faded so far, reset to -1 by setNewData. With positions 0 to 4 faded,
     * binding 2 again skips the fade while binding 5 fades.
     */
    private var lastAnimated = -1

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun openLoadAnimation(type: Int) {
        animationType = type
    }

    fun isFirstOnly(firstOnly: Boolean) {
        this.firstOnly = firstOnly
    }

    fun setNewData(data: List<MultiItemEntity>) {
        this.data = ArrayList(data)
        lastAnimated = -1
        notifyDataSetChanged()
    }

    fun getData(): List<MultiItemEntity> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply { setPadding(0, 8, 0, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // An item that is not an AlarmMessageBean still binds, as an empty row; a null content
        // leaves the time alone.
        val message = data[position] as? AlarmMessageBean
        holder.text.text = message?.let {
            DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it.time)) + "  " + (it.content ?: "")
        } ?: ""
        if (animationType != 0 && (!firstOnly || position > lastAnimated)) {
            holder.text.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
            lastAnimated = maxOf(lastAnimated, position)
        }
    }

    override fun getItemViewType(position: Int): Int = data[position].itemType

    override fun getItemCount(): Int = data.size
}
