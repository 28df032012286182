/*
 * Binds NormalSceneChooseItem rows to SceneSortViewHolder items built from each row's scene, and
 * hands the delete callback to every holder; SceneChooseDiff matches rows by scene id.
 */
package com.calverex.smart.scene.home.sort

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.databinding.SceneSortItemBinding
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.manage.NormalSceneChooseItem

/**
 * Sortable scene rows, each with a delete button.
 */
class LegacySceneSortAdapterCompatV6(
    private val onSceneDelete: (NormalScene) -> Unit
) : ListAdapter<NormalSceneChooseItem, RecyclerView.ViewHolder>(SceneChooseDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SceneSortViewHolder(SceneSortItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), onSceneDelete)

    /**
     * Every holder comes from onCreateViewHolder, so the cast holds; the item's checked flag is
     * not bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SceneSortViewHolder).bindScene(getItem(position).normalScene)
    }
}
