/*
 * Shows a message's attachments as one horizontal, scrollable strip in which image thumbnails and
 * file entries keep the order of the input list. The view is a vertical LinearLayout holding one
 * RecyclerView, and setContentImgs or setData replace the adapter's whole row list and then
 * refresh it. Each row is bound by an image or file holder chosen by view type. Tapping a
 * thumbnail previews all images in the current rows, and tapping a file entry passes its URL, name
 * and local path to ChatAttachmentOpenHelper.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiRightImageItemBinding
import com.calverex.smart.ai.aiassistant.databinding.AiUploadFileResultItemBinding
import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.ui.data.ChatAttachmentType
import com.calverex.smart.ai.aiassistant.ui.data.ChatFileAttachmentViewData
import com.calverex.smart.ai.aiassistant.ui.data.toChatFileAttachmentViewData
import com.calverex.smart.ai.aiassistant.util.ChatAttachmentOpenHelper
import com.calverex.smart.ai.markdown.utils.PreviewImgsUtils
import com.calverex.smart.common.ktx.dp

/**
 * 横向条：图片缩略图 + 文件条目按原顺序横向排列（rows 与 attachments 成员一一对应）。
 */
class RightImagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
    }

    /**
     * Must stay above recyclerView: properties and init blocks run in source order, and the
     * RecyclerView initializer below can only hand over this adapter because it already exists.
     */
    private val adapter = RightStripAdapter()

    /**
     * Puts a 10dp gap before every item but the first, so spacing appears only between neighbours
     * and never at the strip's leading edge.
     */
    private class RightImagesGuideDecoration : RecyclerView.ItemDecoration() {
        private val spacing = 10.dp
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing
            }
        }
    }

    /**
     * Built and added as a child during construction; the item animator is removed so the full
     * rebinds from notifyDataSetChanged play no change animations.
     */
    val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The qualified this is needed because inside apply a bare adapter would name the
        // RecyclerView's own adapter property.
        adapter = this@RightImagesView.adapter
        addItemDecoration(RightImagesGuideDecoration())
    }.also { it.itemAnimator = null }.also { addView(it) }

    /**
     * Builds one row per attachment in input order, so positions match the attachments one to one;
     * an empty list clears the strip.
     */
    fun setContentImgs(attachments: List<AttachmentMessage>) {
        adapter.rows = attachments.map { att ->
            when (att.attachmentType) {
                ChatAttachmentType.IMAGE -> RightStripRow.ImageRow(att.publicUrl)
                ChatAttachmentType.FILE -> RightStripRow.FileRow(att.toChatFileAttachmentViewData())
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun setData(urls: List<String>) {
        adapter.rows = urls.map { RightStripRow.ImageRow(it) }
        adapter.notifyDataSetChanged()
    }

    private sealed class RightStripRow {
        data class ImageRow(val url: String) : RightStripRow()
        data class FileRow(val file: ChatFileAttachmentViewData) : RightStripRow()
    }

    private class RightStripAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<RightStripRow> = emptyList()

        override fun getItemCount(): Int = rows.size

        override fun getItemViewType(position: Int): Int = when (rows[position]) {
            is RightStripRow.ImageRow -> VIEW_TYPE_IMAGE
            is RightStripRow.FileRow -> VIEW_TYPE_FILE
        }

        /**
         * Collects image URLs in row order and skips file rows, so indices count images only: rows
         * [image A, file F, image B] give [A, B].
         */
        fun getImageUrls(): List<String> = rows.mapNotNull { row ->
            when (row) {
                is RightStripRow.ImageRow -> row.url
                is RightStripRow.FileRow -> null
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == VIEW_TYPE_IMAGE) {
                ImageStripHolder(
                    AiRightImageItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else {
                FileStripHolder(
                    AiUploadFileResultItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                is RightStripRow.ImageRow -> (holder as ImageStripHolder).bind(row.url, this)
                is RightStripRow.FileRow -> (holder as FileStripHolder).bind(row.file)
            }
        }

        companion object {
            private const val VIEW_TYPE_IMAGE = 0
            private const val VIEW_TYPE_FILE = 1
        }
    }

    private class ImageStripHolder(
        private val binding: AiRightImageItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The holder keeps the adapter rather than a URL list so that a tap reads the rows as they
         * are at tap time, not at bind time.
         */
        fun bind(url: String, adapter: RightStripAdapter) {
            Glide.with(binding.ivImage.context)
                .load(url)
                .placeholder(R.drawable.ai_image_placeholder)
                .error(R.drawable.ai_image_placeholder)
                .into(binding.ivImage)
            binding.root.setOnClickListener {
                val urlList = adapter.getImageUrls()
                if (urlList.isEmpty()) {
                    return@setOnClickListener
                }
                // The preview index counts images only: in [A, F, B] a tap on B opens at 1, not
                // adapter position 2. indexOf returns the first match, so a repeated URL opens at
                // its first copy, and a miss (-1) is raised to 0.
                val index = urlList.indexOf(url).coerceAtLeast(0)
                PreviewImgsUtils.previewImages(binding.root.context, urlList, index)
            }
        }
    }

    private class FileStripHolder(
        private val binding: AiUploadFileResultItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChatFileAttachmentViewData) {
            // A blank display name falls back to a generic file label for display only; the open
            // action below still receives the raw displayFileName.
            binding.tvFileName.text =
                item.displayFileName.takeIf { it.isNotBlank() }
                    ?: binding.root.context.getString(R.string.ai_assistant_file)
            binding.root.setOnClickListener {
                ChatAttachmentOpenHelper.openAttachment(
                    binding.root,
                    item.publicUrl,
                    item.displayFileName,
                    item.localPath,
                )
            }
        }
    }
}
