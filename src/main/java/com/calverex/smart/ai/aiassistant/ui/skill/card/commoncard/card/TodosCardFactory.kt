package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R

/**
 * The to-do card: one row for each entry of the card's list (its title, or the entry itself when
 * it is plain text).
 */
object TodosCardFactory {

    @JvmStatic
    fun createAdapter(data: JSONObject?): RecyclerView.Adapter<*>? {
        // No data, or no "list" array, means no card.
        val list = data?.getJSONArray("list") ?: return null
        // A JSON object gives its title, and an object without a title gives its own JSON text.
        // Any other entry gives its toString, and null entries are dropped. For example, ["Buy
        // milk", {"title":"Call"}, null] gives two rows.
        val todos = list.mapNotNull { (it as? JSONObject)?.getString("title") ?: it?.toString() }
        // An empty or all-null list yields null rather than an empty card.
        if (todos.isEmpty()) return null
        return TodoAdapter(todos)
    }

    /**
     * Internal, so hasTodos() can check a skill's adapter by type.
     */
    internal class TodoAdapter(private val todos: List<String>) : RecyclerView.Adapter<TodoAdapter.Holder>() {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.tv_todo_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_card_todo, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.title.text = todos[position]
        }

        override fun getItemCount(): Int = todos.size
    }
}
