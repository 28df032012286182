/*
 * A single-row adapter that shows either the generated media or a status line. The image appears
 * only for a successful, unexpired task that has a URL to load.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.MediaGenCardData
import com.calverex.smart.ai.aiassistant.ui.data.TaskStatus
import com.calverex.smart.common.ktx.imageviewktx.loadImage

/**
 * A generated picture (or a video's cover) with its prompt; until the task succeeds the card shows
 * its status, and its fail reason when it failed.
 */
class ImageGenCardAdapter(private val data: MediaGenCardData) : RecyclerView.Adapter<ImageGenCardAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_media_gen)
        val prompt: TextView = itemView.findViewById(R.id.tv_media_gen_prompt)
        val status: TextView = itemView.findViewById(R.id.tv_media_gen_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_card_media_gen, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.prompt.text = data.prompt
        // Prefers the cover, which is what a video shows, and falls back to the file URL when the
        // cover is empty.
        val url = data.cover.ifEmpty { data.fileUrl }
        // All three conditions must hold. For example, SUCCESS with both cover and fileUrl empty
        // still shows the status line.
        if (data.getStatus() == TaskStatus.SUCCESS && !data.isExpired() && url.isNotEmpty()) {
            // Both views are set on every bind, so a recycled holder never keeps the other state's
            // visibility.
            holder.image.visibility = View.VISIBLE
            holder.image.loadImage(url)
            holder.status.visibility = View.GONE
        } else {
            holder.image.visibility = View.GONE
            holder.status.visibility = View.VISIBLE
            // Shows the fail reason when it is present, otherwise the raw task status text.
            holder.status.text = data.failReason.ifEmpty { data.taskStatus }
        }
    }

    /**
     * Always one row, because the whole card is one item.
     */
    override fun getItemCount(): Int = 1
}
