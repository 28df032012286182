/*
 * Fills each camera row with the camera's name, its room (wrapped in the shared-camera text when
 * the camera is shared) and one button whose text, colour, background and enabled state follow the
 * row's flags. The button's clicks are registered as child clicks on the adapter, so the page's
 * listener decides what a tap does.
 */
package com.calverex.security.vas.setting.ipc

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calverex.security.vas.R
import com.calverex.security.vas.base.widget.adapter.BaseQuickAdapter
import com.calverex.security.vas.base.widget.adapter.BaseViewHolder
import com.calverex.security.vas.setting.ipc.bean.BindVideoCameraBean

/**
 * The home's cameras that an AI plan can take: name, room, and the open button (the plan a camera
 * has, or the seconds left while one is being opened).
 */
class BindAICameraAdapter(data: List<BindVideoCameraBean>) : BaseQuickAdapter<BindVideoCameraBean, BaseViewHolder>(data) {

    /**
     * Inflated against the parent without attaching it, so the list itself adds the row.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder =
        BaseViewHolder(mLayoutInflater.inflate(R.layout.vas_ai_bind_camera_item, parent, false))

    override fun convert(helper: BaseViewHolder?, item: BindVideoCameraBean) {
        helper ?: return
        helper.setText(R.id.vas_ai_camera_name, item.name)
        helper.setText(R.id.vas_ai_camera_room,
            if (item.isShared) mContext.getString(R.string.vas_ai_camera_shared, item.roomName) else item.roomName)
        val button = helper.getView<TextView>(R.id.R1)
        helper.addOnClickListener(R.id.R1)
        // Counting is tested before opened, so a row that is both still shows the disabled
        // countdown.
        when {
            item.isCount -> {
                // For countDown 5 the button reads "5(", then the S2 string, then ")".
                button.text = "${item.countDown}(${mContext.getString(R.string.S2)})"
                button.isEnabled = false
                button.setTextColor(ContextCompat.getColor(mContext, R.color.J))
                button.setBackgroundResource(R.drawable.G)
            }
            item.isOpened -> {
                // Falls back to the raw type key when langMap has no text for it.
                button.text = item.langMap[item.type] ?: item.type
                button.isEnabled = true
                button.setTextColor(ContextCompat.getColor(mContext, R.color.J))
                button.setBackgroundResource(R.drawable.G)
            }
            else -> {
                button.text = mContext.getString(R.string.vas_ai_camera_open)
                button.isEnabled = true
                button.setTextColor(Color.parseColor("#566FF2"))
                button.setBackgroundResource(R.drawable.F)
            }
        }
    }
}
