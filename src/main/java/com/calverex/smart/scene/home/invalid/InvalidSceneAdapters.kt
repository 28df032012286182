/*
 * RecyclerView adapters for invalid scenes; each row is a half-transparent TextView showing the
 * scene's name. InvalidSceneAdapter creates and binds the rows and routes a tap to its abstract
 * onClick. The manual subclass hands the whole scene to its listener, while the automation
 * subclass hands over only the scene id. InvalidSceneDiff lets ListAdapter work out updates: rows
 * are matched by id and redrawn when the name or outOfWork changes.
 */
package com.calverex.smart.scene.home.invalid

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.model.NormalScene

interface OnInvalidManualClickListener {
    fun onManualSceneClick(normalScene: NormalScene)
}

interface OnInvalidAutomationClickListener {
    fun onAutomationSceneClick(sceneId: String)
}

class InvalidSceneViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

/**
 * An invalid scene's card: its name, greyed.
 */
abstract class InvalidSceneAdapter : ListAdapter<NormalScene, InvalidSceneViewHolder>(InvalidSceneDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvalidSceneViewHolder {
        val view = TextView(parent.context)
        val padding = UIUtil.dp2px(parent.context, 16f)
        view.setPadding(padding, padding, padding, padding)
        // Half alpha is what greys the row out.
        view.alpha = 0.5f
        // The view is built in code rather than inflated against the parent, so its layout params
        // are set here; the full-width row makes the whole line tappable.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return InvalidSceneViewHolder(view)
    }

    override fun onBindViewHolder(holder: InvalidSceneViewHolder, position: Int) {
        val scene = getItem(position)
        holder.view.text = scene.name
        // The click lambda captures the scene bound at this moment; rebinding the holder to
        // another position replaces the listener.
        holder.view.setOnClickListener { onClick(scene) }
    }

    abstract fun onClick(scene: NormalScene)
}

class InvalidManualAdapter(private val listener: OnInvalidManualClickListener) : InvalidSceneAdapter() {
    override fun onClick(scene: NormalScene) = listener.onManualSceneClick(scene)
}

class InvalidAutomationAdapter(private val listener: OnInvalidAutomationClickListener) : InvalidSceneAdapter() {
    override fun onClick(scene: NormalScene) = listener.onAutomationSceneClick(scene.id)
}

private object InvalidSceneDiff : DiffUtil.ItemCallback<NormalScene>() {
    override fun areItemsTheSame(oldItem: NormalScene, newItem: NormalScene) = oldItem.id == newItem.id

    /**
     * Only name and outOfWork are compared, so other changes to a scene with the same id do not
     * redraw its row.
     */
    override fun areContentsTheSame(oldItem: NormalScene, newItem: NormalScene) =
        oldItem.name == newItem.name && oldItem.outOfWork == newItem.outOfWork
}
