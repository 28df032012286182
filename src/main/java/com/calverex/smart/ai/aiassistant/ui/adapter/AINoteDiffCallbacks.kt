package com.calverex.smart.ai.aiassistant.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.ai.aiassistant.ui.data.AiNoteViewData

class AINoteFuncResultDiffCallback : DiffUtil.ItemCallback<AiNoteViewData>() {
    override fun areItemsTheSame(oldItem: AiNoteViewData, newItem: AiNoteViewData): Boolean = oldItem.note.id == newItem.note.id

    override fun areContentsTheSame(oldItem: AiNoteViewData, newItem: AiNoteViewData): Boolean = oldItem == newItem
}

class AINoteSelectDiffCallback : DiffUtil.ItemCallback<AiNoteViewData>() {
    override fun areItemsTheSame(oldItem: AiNoteViewData, newItem: AiNoteViewData): Boolean = oldItem.note.id == newItem.note.id

    override fun areContentsTheSame(oldItem: AiNoteViewData, newItem: AiNoteViewData): Boolean = oldItem == newItem
}
