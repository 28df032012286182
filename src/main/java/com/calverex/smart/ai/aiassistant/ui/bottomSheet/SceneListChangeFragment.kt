/*
 * Builds its own adapter over the scenes given to newInstance. Picks are kept in an
 * insertion-ordered set, so the chat message lists scenes in the order they were tapped. Each tap
 * edits the set and then redraws the whole list. If anything is picked, onDismiss sends the names
 * as a user message to AIChatActivity.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.scene.model.NormalScene

/**
 * The scene picker: the home's scenes, at most [selectNum] picked (one pick replaces the other
 * when only one may be); on closing, the picks go to the chat as the user's answer.
 */
class SceneListChangeFragment : SkillListSheetFragment() {
    /**
     * Int.MAX_VALUE means there is no limit unless newInstance sets one.
     */
    private var selectNum = Int.MAX_VALUE
    private var scenes: List<NormalScene> = emptyList()
    /**
     * linkedSetOf keeps tap order, and adding a scene that is already in the set does nothing.
     */
    private val selected = linkedSetOf<NormalScene>()

    override fun title(): String = getString(R.string.ai_scene_list_change_title)

    override fun createAdapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ai_scene_list_change_item, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val scene = scenes[position]
            // The root of the item layout must be a CheckedTextView, or this cast throws.
            val row = holder.itemView as CheckedTextView
            row.text = scene.name
            row.isChecked = scene in selected
            row.setOnClickListener {
                // Tapping a picked scene unpicks it. With a limit of 1, a tap replaces the pick.
                // Otherwise a scene is added only below the limit: with a limit of 3 and three
                // picks, a fourth tap does nothing.
                when {
                    scene in selected -> selected.remove(scene)
                    selectNum == 1 -> {
                        selected.clear()
                        selected.add(scene)
                    }
                    selected.size < selectNum -> selected.add(scene)
                }
                // The whole list is redrawn so that, in single-pick mode, the replaced row loses
                // its check as well.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = scenes.size
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Nothing is sent when no scene is picked.
        if (selected.isNotEmpty()) {
            (activity as? AIChatActivity)?.onSendMessage(
                ChatMessage(content = selected.joinToString { it.name.orEmpty() }, isLeft = false)
            )
        }
    }

    companion object {
        /**
         * Limit and scenes are set as plain fields, not arguments.
         */
        fun newInstance(selectNum: Int, scenes: List<NormalScene>) = SceneListChangeFragment().apply {
            this.selectNum = selectNum
            this.scenes = scenes
        }
    }
}
