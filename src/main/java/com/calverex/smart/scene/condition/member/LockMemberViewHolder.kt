/*
 * Fills one member row's cell from a LockDeviceMember with an avatar, a name and a checked or
 * unchecked image, and wires a tap on the cell to the checkMember callback with that member's id.
 */
package com.calverex.smart.scene.condition.member

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.condition.R
import com.calverex.smart.scene.condition.databinding.FamilyMemberItemBinding
import com.calverex.smart.scene.model.condition.LockDeviceMember

internal class LockMemberViewHolder(
    val binding: FamilyMemberItemBinding,
    val checkMember: (Long) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: LockDeviceMember) = with(binding.cell) {
        setShowIcon(true)
        setInfoType(3)
        refresh()
        // A null or empty avatar falls back to the default avatar drawable, and a null name shows
        // as empty text.
        if (item.memberAvatar.isNullOrEmpty()) {
            setIcon(R.drawable.ic_member_default_avatar)
        } else {
            setIcon(item.memberAvatar)
        }
        setTitle(item.memberName ?: "")
        setInfoFunctionButtonImage(ContextCompat.getDrawable(context,
            if (item.checked) R.drawable.ic_member_checked
            else R.drawable.ic_member_unchecked
        ))
        // The listener is replaced on every bind, so a recycled row reports the member it now
        // shows rather than an earlier one.
        setOnClickListener {
            onCheckClick(item, it)
        }
    }

    private fun onCheckClick(item: LockDeviceMember, view: View?) {
        checkMember(item.memberId)
    }
}
