/*
 * Matches member rows across lists: rows with equal memberId are the same item, and such a row is
 * rebound only when its checked flag differs, not on a name or avatar change alone.
 */
package com.calverex.smart.scene.condition.member

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.scene.model.condition.LockDeviceMember

internal object LockMemberDiff : DiffUtil.ItemCallback<LockDeviceMember>() {

    override fun areItemsTheSame(
      oldItem: LockDeviceMember,
      newItem: LockDeviceMember
    ): Boolean {
        return oldItem.memberId == newItem.memberId
    }

    override fun areContentsTheSame(
      oldItem: LockDeviceMember,
      newItem: LockDeviceMember
    ): Boolean {
        return oldItem.checked == newItem.checked
    }

}
