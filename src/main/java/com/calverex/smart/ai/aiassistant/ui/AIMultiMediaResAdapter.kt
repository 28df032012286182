/*
 * Shows attachment beans as 56 dp squares built in code, each with a thumbnail, a status label and
 * a corner delete mark. Taps go to onResOp with the position, the ResOp ordinal and the bean. The
 * query methods read currentList, so the owner can count attachments by type, see pending or
 * failed uploads and collect the URLs of finished ones.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean
import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.ui.data.ChatAttachmentType
import com.calverex.smart.ai.aiassistant.ui.data.ResOp
import com.calverex.smart.ai.aiassistant.ui.data.ResStatus
import com.calverex.smart.ai.aiassistant.ui.vm.UploadFileType
import java.io.File

/**
 * The attachments of the next question in the input bar: a picture's thumbnail or a file's name,
 * its upload state, a tap on the corner deletes it and a tap on a failed one retries it.
 */
class AIMultiMediaResAdapter(
    private val onResOp: (position: Int, op: Int, bean: AIOptionResBean) -> Unit,
) : ListAdapter<AIOptionResBean, AIMultiMediaResAdapter.ResHolder>(DIFF) {

    /**
     * Counts beans whose fileType equals type; 0 on an empty list.
     */
    fun countOfType(type: UploadFileType): Int = currentList.count { it.fileType == type }

    /**
     * Gives the URLs of Succeed beans in list order, or null instead of an empty list.
     */
    fun succeededPaths(): List<String>? =
        currentList.mapNotNull { (it.status as? ResStatus.Succeed)?.url }.takeIf { it.isNotEmpty() }

    /**
     * Gives one message per succeeded upload, with its URL as both bizUrl and publicUrl and the
     * path's last segment as its name. Other states are skipped, and an empty result becomes null.
     */
    fun succeededAttachments(): ArrayList<AttachmentMessage>? =
        currentList.mapNotNullTo(ArrayList()) { bean ->
            val url = (bean.status as? ResStatus.Succeed)?.url ?: return@mapNotNullTo null
            AttachmentMessage(
                bizUrl = url,
                publicUrl = url,
                attachmentType = if (bean.fileType == UploadFileType.FILE) ChatAttachmentType.FILE else ChatAttachmentType.IMAGE,
                displayFileName = File(bean.path).name,
                localPath = bean.path,
            )
        }.takeIf { it.isNotEmpty() }

    /**
     * Both Local and Uploading count as pending.
     */
    fun hasUploadingRes(): Boolean = currentList.any { it.status is ResStatus.Uploading || it.status is ResStatus.Local }

    fun hasFailedRes(): Boolean = currentList.any { it.status is ResStatus.Failed }

    /**
     * The label fills the frame like the thumbnail, so it is drawn over the picture. The 18 dp
     * delete mark is added last and pinned to the top-end corner, so it sits above both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResHolder {
        val density = parent.resources.displayMetrics.density
        val size = (56 * density).toInt()
        val frame = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setBackgroundColor(0xFFF0F2F5.toInt())
        }
        val thumb = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val label = TextView(parent.context).apply {
            textSize = 10f
            gravity = Gravity.CENTER
            maxLines = 3
        }
        val delete = TextView(parent.context).apply {
            text = "×"
            textSize = 14f
            gravity = Gravity.CENTER
        }
        frame.addView(thumb, FrameLayout.LayoutParams(size, size))
        frame.addView(label, FrameLayout.LayoutParams(size, size))
        frame.addView(delete, FrameLayout.LayoutParams((18 * density).toInt(), (18 * density).toInt(), Gravity.TOP or Gravity.END))
        return ResHolder(frame, thumb, label, delete)
    }

    override fun onBindViewHolder(holder: ResHolder, position: Int) {
        val bean = getItem(position)
        // Set on every bind so a recycled holder shows this bean's bitmap, not the last one's.
        holder.thumb.setImageBitmap(bean.bitmap)
        // Failed shows "!", a succeeded file shows its name, a succeeded picture shows nothing,
        // and any other state shows an ellipsis.
        holder.label.text = when (bean.status) {
            is ResStatus.Failed -> "!"
            is ResStatus.Succeed -> if (bean.fileType == UploadFileType.FILE) File(bean.path).name else ""
            else -> "…"
        }
        holder.delete.setOnClickListener {
            // Reads the position at tap time, because list updates can move the holder;
            // NO_POSITION means it is not bound, and the tap is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            onResOp(pos, ResOp.DELETE.ordinal, getItem(pos))
        }
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val current = getItem(pos)
            // Only a failed attachment reacts to a tap on the cell, asking the owner to retry it.
            if (current.status is ResStatus.Failed) {
                onResOp(pos, ResOp.RETRY.ordinal, current)
            }
        }
    }

    class ResHolder(
        itemView: FrameLayout,
        val thumb: ImageView,
        val label: TextView,
        val delete: TextView,
    ) : RecyclerView.ViewHolder(itemView)

    private companion object {
        /**
         * An attachment keeps its identity by id across submitted lists, and its cell rebinds when
         * equals reports a change.
         */
        val DIFF = object : DiffUtil.ItemCallback<AIOptionResBean>() {
            override fun areItemsTheSame(oldItem: AIOptionResBean, newItem: AIOptionResBean) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: AIOptionResBean, newItem: AIOptionResBean) = oldItem == newItem
        }
    }
}
