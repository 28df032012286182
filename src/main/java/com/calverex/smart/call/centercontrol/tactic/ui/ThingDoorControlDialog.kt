/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists locks, with each row
 * offering lock and unlock actions according to what that lock supports. Callers pass the list
 * through setLocks, which hands it to a ListAdapter that diffs it against the previous list, and
 * open the dialog with show. A tap on a row's action logs it, reports the row's current adapter
 * position and the string "lock" or "unlock" to the optional clickAction, and then dismisses the
 * dialog.
 */
package com.calverex.smart.call.centercontrol.tactic.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.call.centercontrol.tactic.bean.LockBean
import com.calverex.smart.call.centercontrol.tactic.databinding.CalverexCentercontrolDoorControlDialogLayoutBinding
import com.calverex.smart.call.centercontrol.tactic.databinding.CalverexCentercontrolDoorControlItemLayoutBinding
import com.calverex.smart.call.module.api.util.L

class ThingDoorControlDialog(private val context: Context, private val clickAction: ((position: Int, action: String) -> Unit)?) {

    private val tag = "ThingDoorControlDialog"
    /**
     * Declared before dialog because the dialog's initializer attaches it, and property
     * initializers run in declaration order. The lambda reads dialog only on a click, after
     * construction has finished. With a null clickAction, a tap just logs and dismisses.
     */
    private val lockAdapter = LockAdapter { pos, act ->
        L.i(tag, "Click action position: $pos, action: $act")
        clickAction?.invoke(pos, act)
        dialog.dismiss()
    }

    private val binding = CalverexCentercontrolDoorControlDialogLayoutBinding.inflate(LayoutInflater.from(context))

    private val dialog: Dialog = Dialog(context).apply {
        setContentView(binding.root)
        binding.rvLocks.layoutManager = LinearLayoutManager(this@ThingDoorControlDialog.context)
        binding.rvLocks.adapter = lockAdapter
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Makes the window background transparent, so the inflated layout's own background is what
        // appears around the content.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show() {
        dialog.show()
    }

    fun setLocks(list: List<LockBean>) {
        lockAdapter.submitList(list)
    }

    inner class LockDiff : DiffUtil.ItemCallback<LockBean>() {
        override fun areItemsTheSame(oldItem: LockBean, newItem: LockBean): Boolean {
            // Identity and content compare the same three fields, so any change counts as a
            // different item. For example, a lock that loses unlock support is treated as a
            // removal plus an insertion rather than an in-place update.
            return oldItem.name == newItem.name &&
                    oldItem.supportLock() == newItem.supportLock() &&
                    oldItem.supportUnLock() == newItem.supportUnLock()
        }

        override fun areContentsTheSame(oldItem: LockBean, newItem: LockBean): Boolean {
            return oldItem.name == newItem.name &&
                    oldItem.supportLock() == newItem.supportLock() &&
                    oldItem.supportUnLock() == newItem.supportUnLock()
        }
    }

    inner class LockViewHolder(val viewBinding: CalverexCentercontrolDoorControlItemLayoutBinding) : RecyclerView.ViewHolder(viewBinding.root)
    inner class LockAdapter(val clickAction: (position: Int, action: String) -> Unit) : ListAdapter<LockBean, LockViewHolder>(LockDiff()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockViewHolder {
            return LockViewHolder(CalverexCentercontrolDoorControlItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: LockViewHolder, position: Int) {
            getItem(position)?.let { lock ->
                with(holder.viewBinding) {
                    tvName.text = lock.name
                    tvOpen.isVisible = lock.supportUnLock()
                    tvClose.isVisible = lock.supportLock()
                    // Listeners are set on every bind because holders are recycled across rows.
                    // The position is read at click time, so it stays correct after later list
                    // updates, and taps on a row being removed (NO_POSITION) are ignored.
                    tvClose.setOnClickListener {
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) clickAction(pos, "lock")
                    }
                    tvOpen.setOnClickListener {
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) clickAction(pos, "unlock")
                    }
                }
            }
        }
    }
}
