/*
 * A fixed one-row adapter that inflates the upgrade layout and binds no data.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R

/**
 * The card for an answer this version cannot show: it asks the user to update the app.
 */
object UpgradeCard {

    /**
     * Each call returns a new adapter instance.
     */
    @JvmStatic
    fun createAdapter(): RecyclerView.Adapter<*> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_card_upgrade, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Nothing is bound except making the row visible, in case it was hidden.
            holder.itemView.visibility = View.VISIBLE
        }

        // Always exactly one row.
        override fun getItemCount(): Int = 1
    }
}
