/*
 * Renders chat-app cards in a list that DiffUtil compares by appChatId, binding an icon, a status
 * label and a retry button for each item. The card forwards taps to onCardClick. The retry button
 * is shown only for failed items and calls onEditClick with the card view. Holders are recycled,
 * so bind sets every view it touches in both branches, including clearing the icon load and the
 * enlarged touch area.
 */
package com.calverex.smart.scene.home.tab.app

import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.tab.app.bean.AppChatItem
import com.calverex.smart.scene.home.tab.app.bean.isCompleted
import com.calverex.smart.scene.home.tab.app.bean.isFailed

class SceneAppAdapter(
    private val onCardClick: (AppChatItem) -> Unit,
    private val onEditClick: (AppChatItem, View) -> Unit
) : ListAdapter<AppChatItem, SceneAppAdapter.AppCardViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppCardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.scene_app_card_item, parent, false)
        return AppCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppCardViewHolder, position: Int) {
        holder.bind(getItem(position), onCardClick, onEditClick)
    }

    class AppCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statusText: TextView = ViewCompat.requireViewById(itemView, R.id.O0)
        private val iconView: ImageView = ViewCompat.requireViewById(itemView, R.id.C)
        private val retryButton: ImageView = ViewCompat.requireViewById(itemView, R.id.B)

        private fun expandClickArea(view: View, extraPaddingDp: Int) {
            val parentView = view.parent as? View ?: return
            // The post defers the work until after layout, so the button's hit rect has its
            // laid-out bounds rather than empty or stale ones.
            parentView.post { applyTouchDelegate(view, extraPaddingDp, parentView) }
        }

        fun bind(
            item: AppChatItem,
            onCardClick: (AppChatItem) -> Unit,
            onEditClick: (AppChatItem, View) -> Unit
        ) {
            val iconUrl = item.iconUrl.orEmpty()
            if (iconUrl.isNotBlank()) {
                iconView.isVisible = true
                // Converts 10 dp to pixels for the screen density; at density 3 the radius is 30
                // px.
                val cornerRadiusPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    iconView.context.resources.displayMetrics
                ).toInt()
                Glide.with(iconView)
                    .load(iconUrl)
                    .transform(CenterCrop(), RoundedCorners(cornerRadiusPx))
                    .into(iconView)
            } else {
                // Invisible keeps the icon's space in the layout. Clearing cancels any pending
                // load from a previous item, so a recycled card does not show an old icon.
                iconView.isInvisible = true
                Glide.with(iconView).clear(iconView)
            }
            // Completed items show the name in one colour. Other items prefer the status
            // description and fall back to the name when the description is null or empty.
            if (item.isCompleted()) {
                statusText.text = item.miniappName.orEmpty()
                statusText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.w
                    )
                )
            } else {
                val displayText = item.statusDesc?.takeIf { it.isNotEmpty() }
                    ?: item.miniappName.orEmpty()
                statusText.text = displayText
                statusText.setTextColor(
                    ContextCompat.getColor(itemView.context, com.calverex.smart.theme.R.color.y)
                )
            }

            // The listener is set on every bind, so it captures the current item rather than the
            // first item this holder showed.
            itemView.setOnClickListener {
                onCardClick(item)
            }

            if (item.isFailed()) {
                retryButton.isVisible = true
                retryButton.setOnClickListener {
                    onEditClick(item, itemView)
                }
                expandClickArea(retryButton, extraPaddingDp = 12)
            } else {
                // Clearing the listener and the parent's touch delegate stops a recycled card from
                // keeping a retry target after its item is no longer failed.
                retryButton.isVisible = false
                retryButton.setOnClickListener(null)
                (retryButton.parent as? View)?.touchDelegate = null
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppChatItem>() {
            override fun areItemsTheSame(oldItem: AppChatItem, newItem: AppChatItem): Boolean {
                // Identity depends only on appChatId. Content uses equals, so a change in any
                // field rebinds the row without moving it.
                return oldItem.appChatId == newItem.appChatId
            }

            override fun areContentsTheSame(oldItem: AppChatItem, newItem: AppChatItem): Boolean {
                return oldItem == newItem
            }
        }

        private fun applyTouchDelegate(view: View, extraPaddingDp: Int, parentView: View) {
            // This is checked again when the posted runnable runs, because the holder may have
            // been rebound to a non-failed item in the meantime.
            if (view.visibility != View.VISIBLE) return
            val hitRect = Rect()
            view.getHitRect(hitRect)
            val extraSpace = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                extraPaddingDp.toFloat(),
                view.context.resources.displayMetrics
            ).toInt()
            // Grows the hit rect by the padding on all four sides; a 24x24 px button with 12 dp at
            // density 3 (36 px) becomes 96x96 px. A parent holds one TouchDelegate, so this
            // replaces any earlier one.
            hitRect.top -= extraSpace
            hitRect.bottom += extraSpace
            hitRect.left -= extraSpace
            hitRect.right += extraSpace
            parentView.touchDelegate = TouchDelegate(hitRect, view)
        }
    }
}
