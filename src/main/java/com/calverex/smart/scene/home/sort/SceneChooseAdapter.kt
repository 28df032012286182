/*
 * Binds NormalSceneChooseItem rows into a caller-chosen layout whose root must be a
 * CheckedTextView. Each row shows the scene name and checked flag, and a tap forwards the scene
 * id. SceneChooseDiff matches rows by scene id and treats them as unchanged when the checked flag
 * and name agree.
 */
package com.calverex.smart.scene.home.sort

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.model.manage.NormalSceneChooseItem

/**
 * Whole-house scene rows: a tap toggles the scene's selection.
 */
abstract class SceneChooseAdapter(
    private val rowLayout: Int,
    private val onSceneClick: (String) -> Unit
) : ListAdapter<NormalSceneChooseItem, RecyclerView.ViewHolder>(SceneChooseDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(rowLayout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as CheckedTextView).apply {
            text = item.normalScene.name.orEmpty()
            isChecked = item.checked
            setOnClickListener { onSceneClick(item.normalScene.id) }
        }
    }
}

object SceneChooseDiff : DiffUtil.ItemCallback<NormalSceneChooseItem>() {
    override fun areItemsTheSame(oldItem: NormalSceneChooseItem, newItem: NormalSceneChooseItem) =
        oldItem.normalScene.id == newItem.normalScene.id

    override fun areContentsTheSame(oldItem: NormalSceneChooseItem, newItem: NormalSceneChooseItem) =
        oldItem.checked == newItem.checked && oldItem.normalScene.name == newItem.normalScene.name
}
