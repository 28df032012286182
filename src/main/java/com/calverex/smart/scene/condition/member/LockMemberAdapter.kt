/*
 * Renders LockDeviceMember items in a RecyclerView. It diffs each submitted list with
 * LockMemberDiff and gives every row a LockMemberViewHolder that reports taps through checkMember.
 */
package com.calverex.smart.scene.condition.member

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.condition.databinding.FamilyMemberItemBinding
import com.calverex.smart.scene.model.condition.LockDeviceMember

internal class LockMemberAdapter(
    val checkMember: (Long) -> Unit
) :

    ListAdapter<LockDeviceMember, RecyclerView.ViewHolder>(LockMemberDiff) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = FamilyMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LockMemberViewHolder(binding, checkMember)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder builds a LockMemberViewHolder for every
        // viewType.
        val viewHolder = (holder as LockMemberViewHolder)
        viewHolder.bind(item)
    }

}
