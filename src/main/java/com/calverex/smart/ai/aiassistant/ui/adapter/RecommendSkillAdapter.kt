/*
 * Shows recommended prompts from a card's JSON payload as a list of plain strings and posts the
 * tapped one to the activity-scoped AIHomeViewModel. createAdapter calls extractItems, which
 * checks the card style with isRecommendCard and reads data.cardData.list through parseItems. It
 * returns null when there is nothing to show. It has no tracking callbacks.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.CardStyle
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.homepage.findActivity
import kotlin.jvm.JvmStatic
import com.calverex.smart.theme.R as ThemeR

/**
 * Holds a fixed list of trimmed, non-empty strings; onItemClick receives the tapped string.
 */
class RecommendSkillAdapter(
    private val items: List<String>,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<RecommendSkillAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the final row is flagged, e.g. with 4 items only position 3 gives true.
        val isLastItem = position == itemCount - 1
        holder.bind(items[position], onItemClick, isLastItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ai_item_recommend_skill, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.ivRecommendText)

        fun bind(content: String, onItemClick: (String) -> Unit, isLastItem: Boolean) {
            textView.text = content
            // The last item gets no bottom spacing
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The margin is set in both branches because recycled holders can move between the
                // last row and other rows.
                it.bottomMargin =
                    if (isLastItem) 0 else itemView.resources.getDimensionPixelSize(ThemeR.dimen.item_spacing)
                itemView.layoutParams = it
            }
            // The listener is replaced on each bind, so it always sends the text currently shown.
            itemView.setOnClickListener { onItemClick(content) }
        }
    }

    companion object {
        /**
         * Input that is not a JSONArray, or an empty array, yields an empty list. Each element is
         * read as a string and trimmed, and null or blank results are dropped, e.g. [" a ", null,
         * ""] yields ["a"].
         */
        fun parseItems(list: Any?): List<String> {
            val array = list as? JSONArray ?: return emptyList()
            if (array.isEmpty()) return emptyList()
            val result = mutableListOf<String>()
            for (i in 0 until array.size) {
                val item = array.getString(i)?.trim().orEmpty()
                if (item.isNotEmpty()) {
                    result.add(item)
                }
            }
            return result
        }

        @JvmStatic
        fun createAdapter(context: Context?, custom: JSONObject?): RecyclerView.Adapter<*>? {
            val items = extractItems(custom)
            if (items.isEmpty()) return null
            return RecommendSkillAdapter(items) { text ->
                val activity = context?.findActivity() as? AppCompatActivity ?: return@RecommendSkillAdapter
                val viewModel = ViewModelProvider(activity)
                    .get(AIHomeViewModel::class.java)
                viewModel.postTextRecord(text)
            }
        }

        /**
         * True only when data.cardStyle, after trimming, equals the RECOMMEND style; missing
         * fields become an empty string before the comparison.
         */
        fun JSONObject?.isRecommendCard(): Boolean {
            val cardStyle = this?.getJSONObject("data")?.getString("cardStyle")?.trim().orEmpty()
            return cardStyle == CardStyle.RECOMMEND.style
        }

        /**
         * Walks data, then cardData, then list; any missing level gives an empty list.
         */
        private fun extractItems(custom: JSONObject?): List<String> {
            if (!custom.isRecommendCard()) return emptyList()
            val data = custom?.getJSONObject("data") ?: return emptyList()
            val card = data.getJSONObject("cardData") ?: return emptyList()
            return parseItems(card.getJSONArray("list"))
        }
    }
}
