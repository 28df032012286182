/*
 * Shows recommended prompts from a card's JSON payload as a list of text rows, and sends the
 * chosen one to the assistant. createAdapter calls extractItems, which checks the card style with
 * isRecommendCard and reads data.cardData.list through parseItems. No adapter is built when that
 * yields nothing. On a click, the caller's click tracker runs first, then the row's text is posted
 * to the activity-scoped AIHomeViewModel.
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
import com.calverex.smart.ai.aiassistant.ui.data.RecommendItem
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.CardStyle
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.homepage.findActivity
import kotlin.jvm.JvmStatic
import com.calverex.smart.theme.R as ThemeR

/**
 * Holds a fixed list of parsed items; onItemClick receives the tapped item together with the
 * adapter position it was bound at.
 */
class RecommendActionSkillAdapter(
    private val items: List<RecommendItem>,
    private val onItemClick: (RecommendItem, Int) -> Unit
) : RecyclerView.Adapter<RecommendActionSkillAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the final row is flagged, e.g. with 3 items only position 2 gives true.
        val isLastItem = position == itemCount - 1
        holder.bind(items[position], position, onItemClick, isLastItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ai_item_recommend_action_skill, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.ivRecommendText)

        fun bind(
            item: RecommendItem,
            position: Int,
            onItemClick: (RecommendItem, Int) -> Unit,
            isLastItem: Boolean,
        ) {
            textView.text = item.text
            // The last item gets no bottom spacing
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Both branches assign the margin on every bind because holders are recycled: a
                // holder that was last and is rebound to a middle row must get its spacing back.
                // Views whose params are not MarginLayoutParams keep their margin.
                it.bottomMargin =
                    if (isLastItem) 0 else itemView.resources.getDimensionPixelSize(ThemeR.dimen.item_spacing)
                // Assigning the params back makes the view request a new layout so the changed
                // margin takes effect.
                itemView.layoutParams = it
            }
            // The listener is replaced on each bind, so a recycled holder only reports the item
            // and position of its latest bind.
            itemView.setOnClickListener {
                onItemClick(
                    item,
                    position,
                )
            }
        }
    }

    companion object {
        /**
         * Any input that is not a JSONArray, or an empty array, gives an empty list. Elements that
         * are not objects, or whose trimmed text is empty, are skipped, and order is kept, e.g.
         * [{"text":" a "}, "x", {"text":""}] yields one item with text "a".
         */
        fun parseItems(list: Any?): List<RecommendItem> {
            val array = list as? JSONArray ?: return emptyList()
            if (array.isEmpty()) return emptyList()
            val result = mutableListOf<RecommendItem>()
            for (i in 0 until array.size) {
                val text = array[i] as? JSONObject ?: continue
                val item = text.getString("text")?.trim().orEmpty()
                if (item.isEmpty()) {
                    continue
                }
                val skill = RecommendItem(
                    text = item,
                    rank = text.getIntValue("rank"),
                    skillName = text.getString("skillName").orEmpty(),
                    topicCode = text.getString("topicCode").orEmpty(),
                    draftText = text.getString("draftText").orEmpty()
                )
                result.add(skill)
            }
            return result
        }

        /**
         * Returns null when no items could be extracted, so the caller can skip the card.
         * trackRecommend runs once per created adapter, with the full list and before any click.
         */
        @JvmStatic
        fun createAdapter(
            context: Context?,
            custom: JSONObject?,
            trackRecommend: (List<RecommendItem>) -> Unit,
            trackRecommendClick: (RecommendItem) -> Unit,
        ): RecyclerView.Adapter<*>? {
            val items = extractItems(custom)
            if (items.isEmpty()) return null
            trackRecommend(items)
            return RecommendActionSkillAdapter(items) { item, _ ->
                trackRecommendClick(item)
                // A null context, or one that does not resolve to an AppCompatActivity, ends the
                // click here without posting anything.
                val activity = context?.findActivity() as? AppCompatActivity ?: return@RecommendActionSkillAdapter
                val viewModel = ViewModelProvider(activity)
                    .get(AIHomeViewModel::class.java)
                // Items from parseItems always have non-empty text, so draftText is used only when
                // an item's text is empty.
                viewModel.postTextRecord(item.text.ifEmpty { item.draftText })
            }
        }

        /**
         * True only when data.cardStyle, after trimming, equals the RECOMMEND style; a null
         * receiver or missing fields become an empty string before the comparison.
         */
        fun JSONObject?.isRecommendCard(): Boolean {
            val cardStyle = this?.getJSONObject("data")?.getString("cardStyle")?.trim().orEmpty()
            return cardStyle == CardStyle.RECOMMEND.style
        }

        /**
         * Follows data, then cardData, then list; a missing level at any step yields an empty
         * list.
         */
        private fun extractItems(custom: JSONObject?): List<RecommendItem> {
            if (!custom.isRecommendCard()) return emptyList()
            val data = custom?.getJSONObject("data") ?: return emptyList()
            val card = data.getJSONObject("cardData") ?: return emptyList()
            return parseItems(card.getJSONArray("list"))
        }
    }
}
