/*
 * Renders a chat conversation in a RecyclerView with two row kinds chosen by ChatMessage.isLeft:
 * assistant rows (LeftViewHolder) and user rows (RightViewHolder). Assistant rows render markdown
 * into a MarkdownRecyclerView, keep a thinking-step header in sync, and build a ThinkDialogState
 * that is pushed to ThinkDialogViewModel when one is given and is otherwise cached on the message.
 * They also attach skill, source and recommendation adapters, a permission-guide link, and copy
 * and feedback buttons. User rows pick a card, bubble, image strip and retry buttons. The host
 * owns the messages list and must set originHeight, topOffset, bottomPadding, streaming and the
 * listeners before binding, because every bind reads them live. Each bind first resizes the last
 * row, then runs the one-shot first-item animation, then binds content according to the payload.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiChatLeftBinding
import com.calverex.smart.ai.aiassistant.databinding.AiChatRightBinding
import com.calverex.smart.ai.aiassistant.inter.OnFeedBackClickListener
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.ThinkDialogFragment
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.data.PermissionGuideKind
import com.calverex.smart.ai.aiassistant.ui.data.PermissionGuideUiState
import com.calverex.smart.ai.aiassistant.ui.data.ThinkDialogRawBlock
import com.calverex.smart.ai.aiassistant.ui.data.ThinkDialogState
import com.calverex.smart.ai.aiassistant.ui.data.hasTodos
import com.calverex.smart.ai.aiassistant.ui.data.todosSkillName
import com.calverex.smart.ai.aiassistant.ui.right.message.card.RightMessageCardFactory
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SourceBean
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget.ParentViewportAware
import com.calverex.smart.ai.aiassistant.ui.skill.debug.SkillDebug
import com.calverex.smart.ai.aiassistant.ui.skill.source.SourceCard
import com.calverex.smart.ai.aiassistant.ui.vm.ThinkDialogViewModel
import com.calverex.smart.ai.aiassistant.util.findActivity
import com.calverex.smart.ai.aiassistant.util.isContextValid
import com.calverex.smart.ai.aiassistant.util.isDarkTheme
import com.calverex.smart.ai.markdown.MarkdownRecyclerView
import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.custom.ThinkingStep
import com.calverex.smart.ai.markdown.custom.ThinkingStepState
import com.calverex.smart.ai.markdown.custom.parseStep
import com.calverex.smart.ai.markdown.custom.utils.CustomRegionTextAnalyzer
import com.calverex.smart.ai.markdown.custom.utils.VibeRegionUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.uispecs.component.toast.ThingToast
import org.commonmark.node.Node

/**
 * Adapter over the caller's mutable message list. addMessage, addTopMoreMessages, prependMessages
 * and updateMessage change the list and send the matching notifications, so outside code that
 * changes messages directly must notify on its own.
 */
class ChatAdapter(
    val messages: MutableList<ChatMessage>,
    private val thinkDialogViewModel: ThinkDialogViewModel?,
    private val viewportState: ChatViewportState,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_LEFT = 0
        private const val TYPE_RIGHT = 1
        /**
         * Payload sent by notifyLastItemLayout. A bind with this payload still runs
         * updateMinHeight and animateFirstItem but skips the content bind for both row kinds.
         */
        private const val PAYLOAD_LAST_ITEM_LAYOUT = "payload_last_item_layout"
        /**
         * Left rows with this payload go through updateContent, which is a full bind. Right rows
         * rebind for any payload other than PAYLOAD_LAST_ITEM_LAYOUT.
         */
        private const val PAYLOAD_UPDATE_CONTENT = "updateContent"
        /**
         * Feedback codes passed to OnFeedBackClickListener. REMOVE is sent when the tapped button
         * already matches the message's likeStatus.
         */
        private const val FEEDBACK_TYPE_HELPFUL = 1
        private const val FEEDBACK_TYPE_UNHELPFUL = 2
        private const val FEEDBACK_TYPE_REMOVE = 3
        /**
         * Joins eventId, sessionId and user uid in buildFeedbackId.
         */
        private const val FEEDBACK_ID_SEPARATOR = "#"
    }

    /**
     * Viewport height set by the host. The last non-history row uses it as its minimum height: a
     * left row gets originHeight - topOffset and a right row gets the full value. For example,
     * 1800 and 200 give 1600 for a left row and 1800 for a right row.
     */
    var originHeight = 0
    private var extraOffset = 0
    private var topOffset = 0
    /**
     * One-shot switch read in animateFirstItem, which turns it off once it plays an animation.
     */
    private var animateFirstItem = false
    /**
     * Bottom padding applied to the last left row only. Every other left row has its bottom
     * padding reset to 0.
     */
    private var bottomPadding = 0
    /**
     * Adapter-wide flag read on every left bind. While true, the loading indicator follows only
     * whether content is empty, the thinking header stays hidden, and vibe regions are removed
     * from the displayed text.
     */
    var streaming = false
    private var retryListener: OnMessageRetryListener? = null
    private var feedBackListener: OnFeedBackClickListener? = null
    var permissionGuideCallback: ((PermissionGuideKind, String, Boolean) -> Unit)? =
        null

    /**
     * Takes effect at the next bind of position 0, and only if that row is a right row.
     */
    fun setAnimateFirstItem(animate: Boolean) {
        animateFirstItem = animate
    }

    /**
     * Stored only. Rows already on screen keep their old minimum height until they are rebound,
     * for example through notifyLastItemLayout.
     */
    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    fun setBottomPadding(padding: Int) {
        bottomPadding = padding
    }

    fun setExtraOffset(offset: Int) {
        extraOffset = offset
    }

    /**
     * Read when a retry button is clicked, so it can be set at any time.
     */
    fun setRetryListener(listener: OnMessageRetryListener) {
        retryListener = listener
    }

    /**
     * Each LeftViewHolder copies this listener when it is created, so this must be called before
     * rows are created. Holders that already exist keep the listener they were given.
     */
    fun setFeedListener(listener: OnFeedBackClickListener) {
        feedBackListener = listener
    }

    /**
     * Removes image syntax first, then turns each link into its label. If the order were reversed,
     * "![a](b)" would match the link pattern and leave "!a". Both patterns are lazy, so "see
     * [docs](u) ![pic](p)" becomes "see docs ".
     */
    fun stripMarkdown(text: String): String {
        return text
            .replace(Regex("!\\[(.*?)\\]\\((.*?)\\)"), "")
            .replace(Regex("\\[(.*?)\\]\\((.*?)\\)"), "\$1")
    }

    /**
     * One row per message, with no header or footer rows.
     */
    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int {
        return if (messages[position].isLeft) TYPE_LEFT else TYPE_RIGHT
    }

    /**
     * LeftViewHolder receives the adapter's feedBackListener as it stands at this moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_LEFT) {
            val binding = AiChatLeftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LeftViewHolder(binding, feedBackListener)
        } else {
            val binding = AiChatRightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            RightViewHolder(binding)
        }
    }

    /**
     * After the insert, the previous last row is also notified, because updateMinHeight gives the
     * extra minimum height and bottom padding only to whichever row is last. That row has to
     * shrink back. The callback runs synchronously after both notifications.
     */
    fun addMessage(message: ChatMessage, onMessageAdded: (() -> Unit)?) {
        val prevLastIndex = messages.size - 1
        messages.add(message)
        notifyItemInserted(messages.size - 1)
        notifyItemChanged(prevLastIndex)
        onMessageAdded?.invoke()
    }

    /**
     * 在顶部插入更多消息，保持用户当前查看的位置不跳动。
     *
     * @param recyclerView 目标消息列表。
     * @param layoutManager RecyclerView 的线性布局管理器。
     * @param chats 需要插入到顶部的历史消息。
     */
    fun addTopMoreMessages(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        chats: List<ChatMessage>
    ) {
        // The anchor row and its pixel offset are captured before the insert, while positions
        // still refer to the old list.
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(firstVisiblePosition)
        // Local value that shadows the topOffset field: the anchor view's top in pixels, or 0 when
        // no view is laid out at that position.
        val topOffset = firstView?.top ?: 0

        val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)

                // Runs synchronously inside notifyItemRangeInserted below, so the observer must be
                // registered before the insert. The old first visible row has moved down by
                // chats.size; for example, first visible 3 with 20 inserted gives position 23.
                layoutManager.scrollToPosition(firstVisiblePosition + chats.size)

                // The first scroll only brings the anchor into range. After the next layout pass,
                // the posted block restores its exact pixel position plus the base margin
                // dimension, so the content stays in place.
                recyclerView.post {
                    val baseMargin = recyclerView.context.resources.getDimensionPixelSize(
                        com.calverex.smart.base.R.dimen.y
                    )
                    layoutManager.scrollToPositionWithOffset(
                        firstVisiblePosition + chats.size,
                        topOffset + baseMargin
                    )
                }
                // The observer removes itself on its first callback, so each call restores the
                // position for one insert only.
                recyclerView.adapter?.unregisterAdapterDataObserver(this)
            }
        }

        recyclerView.adapter?.registerAdapterDataObserver(adapterDataObserver)
        // History goes in at index 0 in its given order, which shifts every existing row down by
        // chats.size.
        messages.addAll(0, chats)
        notifyItemRangeInserted(0, chats.size)
    }

    /**
     * 将历史消息前插批量插入到列表首部。
     */
    fun prependMessages(chats: List<ChatMessage>) {
        // Unlike addTopMoreMessages, this does a full refresh and keeps no scroll anchor, so the
        // visible content can jump.
        messages.addAll(0, chats)
        notifyDataSetChanged()
    }

    /**
     * A plain bind is sent through the payload overload with no payloads, which leads to a full
     * content bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Sizing and the first-item animation run on every bind, including payload-only binds.
        // This is how PAYLOAD_LAST_ITEM_LAYOUT refreshes layout without re-rendering.
        val message = messages[position]
        updateMinHeight(holder, position, message)

        animateFirstItem(holder, position)

        if (holder is LeftViewHolder) {
            if (payloads.isNotEmpty()) {
                // Only the first payload is looked at. An unrecognised payload falls back to a
                // full bind.
                when (payloads[0]) {
                    PAYLOAD_UPDATE_CONTENT -> holder.updateContent(message)
                    PAYLOAD_LAST_ITEM_LAYOUT -> return
                    else -> holder.bind(message)
                }
            } else {
                holder.bind(message)
            }
        } else if (holder is RightViewHolder) {
            if (payloads.firstOrNull() != PAYLOAD_LAST_ITEM_LAYOUT) {
                holder.bindMessage(message)
            }
        }
    }

    /**
     * Animates only a right row at position 0 while the one-shot flag is set. The R.id.f2 tag
     * stays on the view, so a view that has animated once is skipped. In that case the flag stays
     * set, and nothing plays until some other view sits at position 0.
     */
    private fun animateFirstItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0 && animateFirstItem && holder is RightViewHolder) {
            val targetView = holder.binding.messageLayout

            if ("firstItemAnim" != targetView.getTag(R.id.f2)) {

                animateFirstItem = false

                // Starts 10 px below and fully transparent, then slides into place while fading in
                // over 500 ms.
                targetView.translationY = 10f
                targetView.alpha = 0f

                targetView.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(500)
                    .start()

                targetView.setTag(R.id.f2, "firstItemAnim")
            }
        }
    }

    /**
     * Holders are recycled, so every branch writes the minimum height and padding explicitly. A
     * row that was last before must drop its enlarged size when it is bound at an earlier
     * position.
     */
    private fun updateMinHeight(holder: RecyclerView.ViewHolder, position: Int, message: ChatMessage) {
        if (holder is LeftViewHolder) {
            // Only the live last row is stretched, and history rows are never stretched. The top
            // offset is subtracted so the row fits under the top area.
            if (position == itemCount - 1 && !message.isHistory) {
                holder.binding.aiChatLeftRoot.minimumHeight = (originHeight - topOffset)
            }else{
                holder.binding.aiChatLeftRoot.minimumHeight = 0
                // Keeps the existing top padding and zeroes left, right and bottom padding.
                holder.binding.aiChatLeftRoot.setPadding(0, holder.binding.aiChatLeftRoot.paddingTop, 0, 0)
            }


            // Applies to the last row even when it is history, and it overrides the bottom padding
            // that was zeroed just above.
            if (position == itemCount - 1) {
                holder.binding.aiChatLeftRoot.setPadding(0, holder.binding.aiChatLeftRoot.paddingTop, 0, bottomPadding)
            }
        } else if (holder is RightViewHolder) {
            if (position == itemCount - 1 && !message.isHistory) {
                L.i("ChatAdapter", "onLastItemHeight: rvOriginHeight=$originHeight position=$position size=(${messages.size}) itemCount=$itemCount")
                // A right row takes the full originHeight without subtracting topOffset.
                holder.binding.messageRoot.minimumHeight = originHeight
                listenViewMinHeight(holder.binding.messageRoot)
            }else{
                holder.binding.messageRoot.minimumHeight = 0
            }
        }
    }

    /**
     * Diagnostic only. It logs the measured height against the minimum height on the next layout
     * pass, then unregisters itself so it fires once.
     */
    private fun listenViewMinHeight(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                L.i("ChatAdapter", "onLastItemHeight: listenerViewMinHeight height=${view.height}, minimumHeight=${view.minimumHeight}")
                if(view.viewTreeObserver.isAlive){
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * Rebinds the last row with the layout payload so new originHeight, topOffset or bottomPadding
     * values apply without re-rendering its content. It does nothing on an empty list.
     */
    fun notifyLastItemLayout() {
        val lastIndex = messages.lastIndex
        if(lastIndex >= 0){
            notifyItemChanged(lastIndex, PAYLOAD_LAST_ITEM_LAYOUT)
        }
    }

    /**
     * 更新指定下标的消息对象，并通知对应 item 重新绑定。
     *
     * @param index 目标消息下标。
     * @param message 新消息对象。
     */
    fun updateMessage(index: Int, message: ChatMessage) {
        // An out-of-range index is ignored without any error.
        if (index !in messages.indices) return
        messages[index] = message
        // Sent with no payload, so the row gets a full rebind.
        notifyItemChanged(index)
    }

    /**
     * Scrolling is stopped first so no further binds happen during the reset. Only attached
     * children are visited, so holders in the recycler cache or pool keep their callbacks.
     */
    fun resetLeftViewHolders(recyclerView: RecyclerView) {
        recyclerView.stopScroll()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is LeftViewHolder) {
                holder.resetViews()
            }
        }
    }

    /**
     * Builds the copy text. The analyzer normalizes the text and reports custom regions, and every
     * line inside a THINK, STEP, THINKING or VIBE region is dropped. Region line numbers are
     * 1-based and inclusive, and an open region runs to the end of the text. For example, with 5
     * lines, startLine 2 and endLine 3 hide indices 1 and 2, while startLine 4 with no endLine
     * hides indices 3 and 4.
     */
    fun extractVisibleText(text: String): String {
        val analysis = CustomRegionTextAnalyzer.analyze(text)
        val normalizedText = analysis.normalizedText
        val lines = normalizedText.split('\n')
        val filteredCapabilities = setOf(
            CustomCapability.THINK.capability,
            CustomCapability.STEP.capability,
            CustomCapability.THINKING.capability,
            CustomCapability.VIBE.capability
        )
        val hiddenLineIndices = analysis.regions
            .filter { it.capability in filteredCapabilities }
            .flatMap { region ->
                val start = (region.startLine - 1).coerceAtLeast(0)
                // endLine is clamped to the last index, so a region that claims lines past the end
                // cannot go out of range.
                val end = (region.endLine ?: lines.size).minus(1).coerceAtMost(lines.lastIndex)
                // A region that starts after the text ends gives start greater than end and hides
                // nothing.
                if (start > end) emptyList() else (start..end).toList()
            }
            .toSet()
        // With nothing to hide, the normalized text is returned trimmed, without being split and
        // joined again.
        if (hiddenLineIndices.isEmpty()) {
            return analysis.normalizedText.trim()
        }
        // Removing lines can leave stacks of blank lines. Three or more newlines in a row collapse
        // to a single blank line before trimming.
        return lines
            .filterIndexed { index, _ -> index !in hiddenLineIndices }
            .joinToString("\n")
            .replace(Regex("\\n{3,}"), "\n\n")
            .trim()
    }

    /**
     * Inner class, so it reads streaming, thinkDialogViewModel, viewportState and
     * permissionGuideCallback from the adapter at the moment of use. Its feedBackListener is a
     * copy taken at construction.
     */
    inner class LeftViewHolder(
        val binding: AiChatLeftBinding,
        private val feedBackListener: OnFeedBackClickListener?,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Feedback id of the message last rendered here. When it changes, the markdown view is
         * cleared so appendMarkdown does not continue the previous message's text in a recycled
         * holder.
         */
        private var messageRequestId: String? = null

        /**
         * Recomputed on every like or dislike click, and holds the code most recently sent.
         */
        private var likeFeedbackType = FEEDBACK_TYPE_HELPFUL
        private var dislikeFeedbackType = FEEDBACK_TYPE_UNHELPFUL

        /**
         * The container always becomes visible. The GIF load is skipped when isItemVisible() is
         * false.
         */
        private fun showLoadingIndicator() {
            binding.aiChatLeftLoading.visibility = View.VISIBLE
            if (isItemVisible()) {
                Glide.with(binding.aiChatLeftLoadingImage)
                    .asGif()
                    .load(R.drawable.R)
                    .into(binding.aiChatLeftLoadingImage)
            }
        }

        private fun hideLoadingIndicator() {
            binding.aiChatLeftLoading.visibility = View.GONE
            if (isItemVisible()) {
                Glide.with(binding.aiChatLeftLoadingImage).clear(binding.aiChatLeftLoadingImage)
            }
        }

        /**
         * Despite its name, this returns itemView.isContextValid(), not whether the row is on
         * screen. Every Glide call and every markdown callback in this holder is gated on it.
         */
        private fun isItemVisible(): Boolean {
            return itemView.isContextValid()
        }

        /**
         * Opens only when the message has an eventId, the state (taken from the ViewModel first,
         * then from the message) has hasThink set, and the host is a FragmentActivity. A dialog
         * already shown under the same per-event tag blocks a second one, for example after a
         * double tap.
         */
        private fun openThinkDialog(message: ChatMessage) {
            val eventId = message.eventId ?: return
            val state = thinkDialogViewModel?.getState(eventId) ?: message.thinkDialogState
            if (state?.hasThink != true) {
                return
            }
            val activity = itemView.findActivity() as? FragmentActivity ?: return
            val tag = ThinkDialogFragment.tagOf(eventId)
            if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
                return
            }
            ThinkDialogFragment.newInstance(eventId).show(activity.supportFragmentManager, tag)
        }

        /**
         * Returns false without touching views when the context is invalid. While streaming, the
         * header is hidden and the result only reports whether a step exists. Otherwise a missing
         * step or a step with a null state hides the header, and any other step shows its message
         * with a spinner or a done icon.
         */
        private fun updateThinkingStep(message: ChatMessage): Boolean {
            if (!isItemVisible()) {
                return false
            }
            val step = message.thinkingStepInfo
            if (streaming) {
                binding.aiChatThinkingLayout.visibility = View.GONE
                Glide.with(binding.aiChatThinkingLoading).clear(binding.aiChatThinkingLoading)
                return step != null
            }

            if (step == null || step.state == null) {
                binding.aiChatThinkingLayout.visibility = View.GONE
                Glide.with(binding.aiChatThinkingLoading).clear(binding.aiChatThinkingLoading)
                return false
            }

            binding.aiChatThinkingLayout.visibility = View.VISIBLE
            binding.aiChatThinkingText.text = step.message

            if (step.state == ThinkingStepState.GENERATING || step.state == ThinkingStepState.GENERATING_VIBE) {
                binding.aiChatThinkingLoading.visibility = View.VISIBLE
                binding.aiChatThinkingDone.visibility = View.GONE
                // The R.id.E4 tag records that the spinner GIF is already loading, so repeated
                // binds during generation do not restart it.
                if (binding.aiChatThinkingLoading.getTag(R.id.E4) as? String != "thinking_loading") {
                    binding.aiChatThinkingLoading.setTag(R.id.E4, "thinking_loading")
                    Glide.with(binding.aiChatThinkingLoading)
                        .asGif()
                        .load(R.drawable.R)
                        .into(binding.aiChatThinkingLoading)
                }
            } else {
                binding.aiChatThinkingDone.visibility = View.VISIBLE
                // The tag is cleared so the next generating state loads the GIF again.
                binding.aiChatThinkingLoading.setTag(R.id.E4, null)
                binding.aiChatThinkingLoading.visibility = View.GONE
                Glide.with(binding.aiChatThinkingLoading).clear(binding.aiChatThinkingLoading)
            }
            return true
        }

        /**
         * Arguments left null mean "keep the existing value". After submitting, the message caches
         * the ViewModel's stored state when it has one, not the local copy, so later reads see
         * what the ViewModel holds.
         */
        private fun applyThinkDialogState(
            message: ChatMessage,
            previewNodes: List<Node>? = null,
            previewSignature: String? = null,
            rawThinkBlocks: List<ThinkDialogRawBlock>? = null,
            hasThink: Boolean? = null,
            forceCreate: Boolean = false
        ) {
            val nextState = buildThinkDialogState(
                message = message,
                previewNodes = previewNodes,
                previewSignature = previewSignature,
                rawThinkBlocks = rawThinkBlocks,
                hasThink = hasThink,
                forceCreate = forceCreate
            ) ?: return
            thinkDialogViewModel?.submitState(nextState)
            message.thinkDialogState = thinkDialogViewModel?.getState(nextState.eventId) ?: nextState
        }

        /**
         * Returns null when the message has no eventId, or when no state exists yet and
         * forceCreate is false. In this holder, forceCreate is true only when the think-block
         * callback reports at least one block, so that callback is the only one here that creates
         * a state; the others only update it.
         */
        private fun buildThinkDialogState(
            message: ChatMessage,
            previewNodes: List<Node>?,
            previewSignature: String?,
            rawThinkBlocks: List<ThinkDialogRawBlock>?,
            hasThink: Boolean?,
            forceCreate: Boolean
        ): ThinkDialogState? {
            val eventId = message.eventId ?: return null
            val existingState = thinkDialogViewModel?.getState(eventId) ?: message.thinkDialogState
            if (!forceCreate && existingState == null) {
                return null
            }

            val resolvedPreviewNodes = previewNodes ?: existingState?.previewNodes.orEmpty()
            val resolvedPreviewSignature = previewSignature ?: existingState?.previewSignature.orEmpty()
            val resolvedRawThinkBlocks = rawThinkBlocks ?: existingState?.rawThinkBlocks.orEmpty()
            // hasThink is resolved in this order: the explicit argument, the existing state, then
            // whether any preview nodes or raw blocks exist.
            val resolvedHasThink = hasThink
                ?: existingState?.hasThink
                ?: (resolvedPreviewNodes.isNotEmpty() || resolvedRawThinkBlocks.isNotEmpty())

            val stepInfo = message.thinkingStepInfo
            // The title follows the current thinking step's message and falls back to the previous
            // title, then to empty.
            val resolvedTitle = stepInfo?.message ?: existingState?.title.orEmpty()

            // When hasThink resolves to false, the preview nodes, signature and raw blocks are
            // emptied, while the typed contents are always carried over. For example, an existing
            // state with two blocks updated with hasThink=false keeps no blocks.
            return ThinkDialogState(
                eventId = eventId,
                title = resolvedTitle,
                previewNodes = if (resolvedHasThink) resolvedPreviewNodes else emptyList(),
                previewSignature = if (resolvedHasThink) resolvedPreviewSignature else "",
                rawThinkBlocks = if (resolvedHasThink) resolvedRawThinkBlocks else emptyList(),
                typedContents = existingState?.typedContents.orEmpty(),
                typedPreviewSignature = existingState?.typedPreviewSignature.orEmpty(),
                hasThink = resolvedHasThink,
                isTerminal = message.isFinish || message.isInterrupted || message.isHistory
            )
        }

        /**
         * 只保留最后一个推荐技能，其余技能按需全部或仅第一个展示。
         *
         * @param skills 当前消息中待展示的技能列表。
         * @param showAllOtherSkills 是否展示全部非推荐技能。
         * @return 实际展示的技能列表。
         */
        private fun splitRecommendSkills(
            skills: List<MessageItem.SkillMessage>,
            showAllOtherSkills: Boolean
        ): List<MessageItem.SkillMessage> {
            // The result puts the last RecommendSkillAdapter skill first, then the regular skills.
            // For example, [A, R1, B, R2] gives [R2, A] when showAllOtherSkills is false and [R2,
            // A, B] when it is true.
            val recommendedSkills = skills.filter { it.skillAdapter is RecommendSkillAdapter }
            val regularSkills = skills.filterNot { it.skillAdapter is RecommendSkillAdapter }
            val lastRecommended = recommendedSkills.takeLast(1)
            val regularToShow = if (showAllOtherSkills) regularSkills else regularSkills.take(1)
            return lastRecommended + regularToShow
        }

        /**
         * Cards appear only once the message is finished. The skill adapters come from the message
         * items themselves, so the same adapter instances are attached again on each bind.
         */
        private fun bindSkillList(message: ChatMessage) {
            val rvSkill = binding.aiChatLeftRecycler
            val skillMessages = message.skill
            val source: SourceBean? = message.source

            if (message.isFinish) {
                val parentAdapter = ConcatAdapter()

                // Skill 卡片
                if (!skillMessages.isNullOrEmpty()) {
                    // SkillDebug.pagerIsDebug decides whether all regular skills are shown or only
                    // the first.
                    splitRecommendSkills(skillMessages, SkillDebug.pagerIsDebug).forEach {
                        (it.skillAdapter as? ParentViewportAware)?.setViewportState(viewportState)
                        it.skillAdapter?.let(parentAdapter::addAdapter)
                    }
                }

                // Source 卡片
                source?.let { src ->
                    val groups = SourceCard.toMessageSources(src)
                    // A source adapter is added only when the conversion produces at least one
                    // group.
                    if (groups.isNotEmpty()) {
                        parentAdapter.addAdapter(SourceCard.createAdapter(groups))
                    }
                }

                if (parentAdapter.adapters.isEmpty()) {
                    rvSkill.visibility = View.GONE
                } else {
                    // A new layout manager is set on every bind, and old decorations are removed
                    // first so they do not pile up on recycled rows.
                    rvSkill.layoutManager = LinearLayoutManager(rvSkill.context, LinearLayoutManager.VERTICAL, false)
                    clearItemDecorations(rvSkill)
                    // The decoration is built from the same adapter list as the ConcatAdapter, so
                    // the two stay in step.
                    rvSkill.addItemDecoration(SkillItemDecoration(parentAdapter.adapters))
                    rvSkill.adapter = parentAdapter
                    parentAdapter.notifyDataSetChanged()
                    rvSkill.visibility = View.VISIBLE
                }
            } else {
                rvSkill.visibility = View.GONE
            }
        }

        /**
         * 绑定推荐技能列表，仅保留最后一个推荐操作技能。
         *
         * @param message 当前 item 对应的聊天消息。
         */
        private fun bindRecommendSkills(message: ChatMessage) {
            val rv = binding.aiChatRecommendLeftRecycler
            // 推荐技能仅在列表最后一个 item 上展示。
            val position = bindingAdapterPosition
            // Only the last row shows recommendations. NO_POSITION is let through, so a holder
            // whose position is unknown still binds.
            if (position != RecyclerView.NO_POSITION && position != this@ChatAdapter.itemCount - 1) {
                rv.visibility = View.GONE
                return
            }
            val recommendSkills = message.recommendSkill
            if (recommendSkills.isNullOrEmpty()) {
                rv.visibility = View.GONE
                return
            }
            val recommendSkill = message.recommendSkill
            if (message.isFinish) {
                val adapter = ConcatAdapter()
                if (!recommendSkill.isNullOrEmpty()) {
                    // Only RecommendActionSkillAdapter items are kept, and only the last of them.
                    recommendSkill.filter { it.skillAdapter is RecommendActionSkillAdapter }.takeLast(1).forEach { skill: MessageItem.SkillMessage ->

                        skill.skillAdapter?.let { adapt ->
                            adapter.addAdapter(adapt)
                        }
                    }
                }

                if (adapter.adapters.isEmpty()) {
                    rv.visibility = View.GONE
                }else {
                    // The entrance animation plays only when the list goes from GONE to visible,
                    // so rebinding a list that is already shown does not replay it.
                    val wasNotVisible = rv.visibility == View.GONE

                    rv.layoutManager = LinearLayoutManager(
                        rv.context,
                        LinearLayoutManager.VERTICAL, false
                    )
                    clearItemDecorations(rv)
                    rv.addItemDecoration(
                        SkillItemDecoration(
                            adapter.adapters
                        )
                    )
                    rv.adapter = adapter
                    adapter.notifyDataSetChanged()

                    rv.visibility = View.VISIBLE

                    if (wasNotVisible) {
                        playLayoutAnimation(rv)
                    }
                }
            } else {
                rv.visibility = View.GONE
            }
        }

        /**
         * 刷新左侧思考入口可见性、图标和点击状态。
         */
        private fun updateThinkDialogButton(message: ChatMessage) {
            // The arrow needs both a think state and a visible header, so it reads
            // message.thinkDialogState and must run after applyThinkDialogState. The header stays
            // clickable whenever hasThink is set, even while the arrow is hidden.
            val hasThink = message.thinkDialogState?.hasThink == true
            val showButton = hasThink && binding.aiChatThinkingLayout.visibility == View.VISIBLE

            if (showButton) {
                binding.aiChatThinkingArrow.visibility = View.VISIBLE

                val iconTint = if (isDarkTheme()) Color.WHITE else Color.BLACK
                binding.aiChatThinkingArrow.setColorFilter(iconTint)
            } else {
                binding.aiChatThinkingArrow.visibility = View.GONE
            }
            binding.aiChatThinkingLayout.isEnabled = hasThink
        }

        /**
         * Binding order matters. Loading state is set first, then either the interrupted-empty
         * view or the full content path, which covers the header, think state, markdown callbacks,
         * rendering, the stop step, cards, the hint and the action buttons. The like state and
         * click handlers are bound last for every message.
         */
        fun bind(message: ChatMessage) {
            // Messages whose eventId starts with "task_event_" never show the loading indicator or
            // the thinking header.
            val isAsyncTaskMessage = message.eventId?.startsWith("task_event_") == true

            // While streaming, the loader shows only until content arrives. Otherwise it shows
            // when showStatus is set or content is empty.
            if (isAsyncTaskMessage) {
                hideLoadingIndicator()
                binding.aiChatThinkingLayout.visibility = View.GONE

            } else if (streaming) {
                if (message.content.isEmpty()) {
                    showLoadingIndicator()
                } else {
                    hideLoadingIndicator()
                }
            } else if (message.showStatus || message.content.isEmpty()) {
                showLoadingIndicator()
            } else {
                hideLoadingIndicator()
            }

            // Finished or interrupted messages always hide the loader, whichever branch above ran.
            if (message.isFinish || message.isInterrupted) {
                hideLoadingIndicator()
            }

            // An interrupted message with no content shows only the interrupted label. Cards,
            // feedback, copy and the permission hint are hidden.
            if (message.content.isEmpty() && message.isInterrupted) {
                binding.aiChatLeftInterrupted.visibility = View.VISIBLE
                binding.aiChatLeftRecycler.visibility = View.GONE
                binding.aiChatLeftLike.visibility = View.GONE
                binding.aiChatLeftDislike.visibility = View.GONE
                binding.aiChatLeftText.visibility = View.GONE
                binding.aiChatLeftCopy.visibility = View.GONE
                binding.aiChatCalendarPermissionHint.visibility = View.GONE
            } else {
                binding.aiChatLeftInterrupted.visibility = View.GONE
                if (message.content.isEmpty()) {
                    binding.aiChatLeftText.visibility = View.GONE
                } else {
                    binding.aiChatLeftText.visibility = View.VISIBLE
                }
                if (!isAsyncTaskMessage) {
                    updateThinkingStep(message)
                }

                applyThinkDialogState(message)
                updateThinkDialogButton(message)

                // Set again on each bind so the click opens the dialog for the message currently
                // bound.
                binding.aiChatThinkingLayout.setOnClickListener {
                    openThinkDialog(message)
                }

                // These callbacks close over this bind's message and replace the ones from earlier
                // binds. They only take the last STEP region, and only once it is closed and
                // non-blank. A parsed step with a blank message is ignored.
                binding.aiChatLeftText.setCustomRegionCapabilities(
                    capabilities = setOf(CustomCapability.STEP.capability),
                ) { regions ->
                    if (!isItemVisible()) return@setCustomRegionCapabilities
                    val stepRegion = regions.lastOrNull {
                        it.capability == CustomCapability.STEP.capability
                    } ?: return@setCustomRegionCapabilities
                    if (stepRegion.content.isBlank() || !stepRegion.isClosed) return@setCustomRegionCapabilities
                    val stepInfo = stepRegion.content.parseStep()
                    if (stepInfo.message.isNotBlank()) {
                        message.thinkingStepInfo = stepInfo
                        if (!isAsyncTaskMessage) {
                            updateThinkingStep(message)
                        }
                        applyThinkDialogState(message)
                        updateThinkDialogButton(message)
                    }
                }

                // START sets a GENERATING step using string d and marks the think block as
                // generating. END sets a COMPLETED step using string e. Either event then
                // refreshes the dialog state and the arrow.
                binding.aiChatLeftText.setThinkBlockLifecycleChanged { event ->
                    if (!isItemVisible()) return@setThinkBlockLifecycleChanged
                    if (event.type == MarkdownRecyclerView.ThinkBlockLifecycleType.START) {
                        message.thinkingStepInfo = ThinkingStep(
                            itemView.context.getString(com.calverex.smart.ai.aiassistant.R.string.d),
                            ThinkingStepState.GENERATING
                        )
                        binding.aiChatLeftText.setThinkBlockGenerating(true)
                        if (!isAsyncTaskMessage) {
                            updateThinkingStep(message)
                        }
                    } else if (event.type == MarkdownRecyclerView.ThinkBlockLifecycleType.END) {
                        message.thinkingStepInfo = ThinkingStep(itemView.context.getString(com.calverex.smart.ai.aiassistant.R.string.e), ThinkingStepState.COMPLETED)
                        binding.aiChatLeftText.setThinkBlockGenerating(false)
                        if (!isAsyncTaskMessage) {
                            updateThinkingStep(message)
                        }
                    }
                    applyThinkDialogState(message)
                    updateThinkDialogButton(message)
                }

                // Each block's content is parsed with the view's markwon, and the block signatures
                // are joined with newlines. An empty list clears the preview of an existing state
                // without creating a new one.
                binding.aiChatLeftText.setThinkBlockChanged { thinkBlocks ->
                    if (!isItemVisible()) return@setThinkBlockChanged
                    val thinkNodes = thinkBlocks.map { block ->
                        binding.aiChatLeftText.markwon.parse(block.content)
                    }
                    val thinkSignature = thinkBlocks
                        .joinToString(separator = "\n") { block -> block.previewSignature }
                    val rawThinkBlocks = thinkBlocks.map { block ->
                        ThinkDialogRawBlock(
                            position = block.position,
                            content = block.content,
                            previewSignature = block.previewSignature,
                            isClosed = block.isClosed
                        )
                    }

                    applyThinkDialogState(
                        message = message,
                        previewNodes = thinkNodes,
                        previewSignature = thinkSignature,
                        rawThinkBlocks = rawThinkBlocks,
                        hasThink = thinkBlocks.isNotEmpty(),
                        forceCreate = thinkBlocks.isNotEmpty()
                    )
                    updateThinkDialogButton(message)
                }

                var msgId = buildFeedbackId(message)

                // The feedback id doubles as the markdown view's request id.
                binding.aiChatLeftText.setMessageRequestId(msgId)

                if (messageRequestId != msgId) {
                    messageRequestId = msgId
                    // A new message in this holder starts with the arrow hidden and empty content,
                    // until its own callbacks fire.
                    binding.aiChatThinkingArrow.visibility = View.GONE
                    binding.aiChatLeftText.clearContent()
                }

                // Checked only for finished messages, so it is false while streaming.
                val stepRegionRendered = message.isFinish &&
                    binding.aiChatLeftText.isStepRegionRendered(message.content)
                // Vibe regions are stripped from the text only while streaming.
                val displayContent = if (streaming) {
                    VibeRegionUtils.removeVibeRegions(message.content)
                } else {
                    message.content
                }

                // Finished or interrupted messages are re-rendered from scratch with the full
                // text. A GENERATING_VIBE step with no rendered step region replaces the text
                // instead of appending to it. Every other case goes through appendMarkdown.
                if (message.isFinish || message.isInterrupted) {
                    binding.aiChatLeftText.clearContent()
                    binding.aiChatLeftText.setMarkdownText(displayContent)
                } else if (
                    message.thinkingStepInfo?.state == ThinkingStepState.GENERATING_VIBE &&
                    !stepRegionRendered
                ) {
                    binding.aiChatLeftText.setMarkdownText(displayContent)
                } else {
                    binding.aiChatLeftText.appendMarkdown(displayContent)
                }

                // When a message ends while its step is still GENERATING, or is interrupted after
                // COMPLETED, the step is replaced by a STOP step using string E0. For example,
                // interrupting mid-think turns GENERATING into STOP, while a normal finish on
                // COMPLETED stays unchanged.
                if ((message.isFinish || message.isInterrupted) && !stepRegionRendered && message.thinkingStepInfo != null) {
                    val currentState = message.thinkingStepInfo!!.state
                    val isGenerating = currentState == ThinkingStepState.GENERATING
                    val isInterruptedCompleted = message.isInterrupted && currentState == ThinkingStepState.COMPLETED

                    if (isGenerating || isInterruptedCompleted) {
                        message.thinkingStepInfo = ThinkingStep(
                            itemView.context.getString(com.calverex.smart.ai.aiassistant.R.string.E0),
                            ThinkingStepState.STOP
                        )
                        if (!isAsyncTaskMessage) {
                            updateThinkingStep(message)
                        }
                        applyThinkDialogState(message)
                        updateThinkDialogButton(message)
                    }
                }

                bindSkillList(message)
                bindRecommendSkills(message)

                val permissionGuide = message.permissionGuide
                val skills = message.skill

                // The hint appears only when the message has an eventId and skills, and the
                // pending guide belongs to that same event.
                if (message.eventId != null &&
                    !skills.isNullOrEmpty() &&
                    permissionGuide != null &&
                    message.eventId == permissionGuide.eventId
                ) {
                    binding.aiChatCalendarPermissionHint.visibility = View.VISIBLE
                    setPermissionGuideHintText(binding.aiChatCalendarPermissionHint, message, permissionGuide)
                } else {
                    binding.aiChatCalendarPermissionHint.visibility = View.GONE
                }

                // Copy and feedback are hidden while a reply is still in progress, and for async
                // task messages that have no text.
                if ((!message.isFinish && !message.isInterrupted) || (isAsyncTaskMessage && message.content.isEmpty())) {
                    binding.aiChatLeftLike.visibility = View.GONE
                    binding.aiChatLeftDislike.visibility = View.GONE
                    binding.aiChatLeftCopy.visibility = View.GONE
                } else {
                    binding.aiChatLeftLike.visibility = View.VISIBLE
                    binding.aiChatLeftDislike.visibility = View.VISIBLE
                    binding.aiChatLeftCopy.visibility = View.VISIBLE
                }
            }

            // The chosen button gets its filled icon and color j0, the other button color g. With
            // NONE, both get color g and the unfilled icons.
            if (message.likeStatus == LikeStatus.LIKE) {
                binding.aiChatLeftLike.setImageResource(R.drawable.l)
                binding.aiChatLeftLike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.j0
                    )
                )
                binding.aiChatLeftDislike.setImageResource(R.drawable.i)
                binding.aiChatLeftDislike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.g
                    )
                )
            } else if (message.likeStatus == LikeStatus.DISLIKE) {
                binding.aiChatLeftLike.setImageResource(R.drawable.j)
                binding.aiChatLeftLike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.g
                    )
                )
                binding.aiChatLeftDislike.setImageResource(R.drawable.g)
                binding.aiChatLeftDislike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.j0
                    )
                )
            } else if (message.likeStatus == LikeStatus.NONE) {
                binding.aiChatLeftDislike.setImageResource(R.drawable.i)
                binding.aiChatLeftDislike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.g
                    )
                )
                binding.aiChatLeftLike.setImageResource(R.drawable.j)
                binding.aiChatLeftLike.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        com.calverex.smart.theme.R.color.g
                    )
                )
            }

            binding.aiChatLeftCopy.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    com.calverex.smart.theme.R.color.g
                )
            )
            binding.aiChatLeftCopy.setOnClickListener {

                // The copied text has hidden regions removed first, then markdown links and images
                // stripped.
                val copyText = stripMarkdown(extractVisibleText(message.content))
                val clipboard =
                    itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("AI Assistant", copyText)
                clipboard.setPrimaryClip(clip)
                ThingToast.showToast(
                    itemView.context,
                    itemView.context.getString(com.calverex.smart.ai.aiassistant.R.string.d2)
                )
            }

            // Tapping dislike when the message is already disliked sends REMOVE, otherwise
            // UNHELPFUL. likeStatus is not changed here, so the icons update only when the message
            // is rebound with a new status.
            binding.aiChatLeftDislike.setOnClickListener {
                val msgId = buildFeedbackId(message)
                dislikeFeedbackType = if (message.likeStatus == LikeStatus.DISLIKE) {
                    FEEDBACK_TYPE_REMOVE
                } else {
                    FEEDBACK_TYPE_UNHELPFUL
                }
                // eventId.toString() gives the text "null" when eventId is null.
                feedBackListener?.onDislikeClick(msgId, dislikeFeedbackType, message, message.eventId.toString())
            }

            binding.aiChatLeftLike.setOnClickListener {
                val msgId = buildFeedbackId(message)
                likeFeedbackType = if (message.likeStatus == LikeStatus.LIKE) {
                    FEEDBACK_TYPE_REMOVE
                } else {
                    FEEDBACK_TYPE_HELPFUL
                }
                feedBackListener?.onLikeClick(msgId, likeFeedbackType, message)
            }
        }

        /**
         * Produces "eventId#sessionId#uid", with any null part written as "null". For example,
         * "e1", "s9" and no user give "e1#s9#null".
         */
        private fun buildFeedbackId(message: ChatMessage): String {
            return message.eventId.toString() + FEEDBACK_ID_SEPARATOR +
                    message.sessionId.toString() + FEEDBACK_ID_SEPARATOR +
                    ThingHomeSdk.getUserInstance().user?.uid.toString()
        }

        private fun setPermissionGuideHintText(
            textView: TextView,
            message: ChatMessage,
            permissionGuide: PermissionGuideUiState
        ) {
            // Double-checks that the guide belongs to this message, since bind's own check could
            // be bypassed by other callers.
            if (permissionGuide.eventId != message.eventId) {
                return
            }
            val skillName = message.skill?.firstOrNull()?.todosSkillName().orEmpty()
            val hasTodos = message.skill?.firstOrNull()
                ?.hasTodos() == true
            val context = textView.context
            val kind = permissionGuide.kind
            // Each kind maps to a pair of guide and link strings. Because the when is used as an
            // expression it must be exhaustive, so a new kind needs its own branch.
            val (guideResId, linkResId) = when (kind) {
                PermissionGuideKind.CALENDAR -> R.string.R1 to R.string.S1
                PermissionGuideKind.NOTIFICATION -> R.string.Y1 to R.string.Z1
            }
            val fullText = context.getString(guideResId)
            val linkText = context.getString(linkResId)
            val startIndex = fullText.indexOf(linkText)
            // If the link text is not found inside the guide text, the full text is shown with no
            // clickable part.
            if (startIndex < 0) {
                textView.text = fullText
                return
            }
            val spannable = SpannableString(fullText)
            val linkColor = ContextCompat.getColor(context, com.calverex.smart.theme.R.color.j0)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    permissionGuideCallback?.invoke(kind, skillName, hasTodos)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }
            }
            // The span covers exactly the link substring. For example, a link of length 6 found at
            // index 30 spans 30 to 36.
            spannable.setSpan(
                clickableSpan,
                startIndex,
                startIndex + linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = spannable
            // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the link
            // would not respond.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Content updates are a full bind, because bind already chooses between appending and
         * replacing the markdown.
         */
        fun updateContent(message: ChatMessage) {
            bind(message)
        }

        /**
         * Unregisters all three markdown callbacks so closures from earlier binds stop changing
         * their messages, then clears the content, the loader and the header.
         */
        fun resetViews() {
            binding.aiChatLeftText.setCustomRegionCapabilities(emptySet(), null)
            binding.aiChatLeftText.setThinkBlockLifecycleChanged(null)
            binding.aiChatLeftText.setThinkBlockChanged(null)
            binding.aiChatLeftText.clearContent()

            hideLoadingIndicator()
            binding.aiChatThinkingLayout.visibility = View.GONE

            if (isItemVisible()) {
                Glide.with(binding.aiChatThinkingLoading).clear(binding.aiChatThinkingLoading)
            }
        }

        /**
         * Decorations are copied into a list first, because removing them by index while counting
         * would shift the remaining indices.
         */
        private fun clearItemDecorations(recyclerView: RecyclerView) {
            val decorations = mutableListOf<RecyclerView.ItemDecoration>()
            for (index in 0 until recyclerView.itemDecorationCount) {
                decorations.add(recyclerView.getItemDecorationAt(index))
            }
            decorations.forEach(recyclerView::removeItemDecoration)
        }

        /**
         * Children slide up 24 dp while fading in over 350 ms with a decelerating curve, for
         * example 72 px at density 3. Each child starts 0.15 of the duration, about 52 ms, after
         * the previous one.
         */
        fun playLayoutAnimation(recyclerView: RecyclerView) {
            val density = recyclerView.context.resources.displayMetrics.density
            val slideUpPx = 24 * density

            val translate = TranslateAnimation(0f, 0f, slideUpPx, 0f)
            val alpha = AlphaAnimation(0f, 1f)

            val animSet = AnimationSet(true).apply {
                addAnimation(translate)
                addAnimation(alpha)
                duration = 350
                interpolator = DecelerateInterpolator(1.5f)
            }

            recyclerView.layoutAnimation = LayoutAnimationController(animSet, 0.15f)
            recyclerView.scheduleLayoutAnimation()
        }
    }

    /**
     * Binds a user message. Content goes into either a full-width card container or a card inside
     * the bubble layout, and every branch resets the other container because views are recycled.
     */
    inner class RightViewHolder(val binding: AiChatRightBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindMessage(message: ChatMessage) {
            // The factory may return no card, or a card that produces no view. In that case both
            // card containers stay hidden and the text bubble is used.
            val rightCard = RightMessageCardFactory.createCard(binding.root.context, message)
            val resolvedContent = rightCard?.createView(message)
            val isFullCard = RightMessageCardFactory.isFullCard(message)

            if (isFullCard) {
                if (resolvedContent != null) {
                    binding.fullCardContainer.visibility = View.VISIBLE
                    // Old card views are removed before adding, so a recycled holder never shows
                    // two cards.
                    binding.fullCardContainer.removeAllViews()
                    binding.fullCardContainer.addView(resolvedContent)
                } else {
                    binding.fullCardContainer.visibility = View.GONE
                }
                binding.cardBubble.root.visibility = View.GONE
            } else {
                if (resolvedContent != null) {
                    binding.cardBubble.root.visibility = View.VISIBLE
                    binding.cardBubble.cardContainer.removeAllViews()
                    binding.cardBubble.cardContainer.addView(resolvedContent)
                } else {
                    binding.cardBubble.root.visibility = View.GONE
                }
                binding.fullCardContainer.visibility = View.GONE
            }

            // The status indicator is toggled both next to the text and inside the card bubble.
            if (message.showStatus) {
                binding.messageStatus.visibility = View.VISIBLE
                binding.cardBubble.cardStatus.visibility = View.VISIBLE
            } else {
                binding.messageStatus.visibility = View.GONE
                binding.cardBubble.cardStatus.visibility = View.GONE
            }

            if (message.contentImgs.isEmpty()) {
                binding.imagesLayout.visibility = View.GONE
                binding.contentImages.visibility = View.GONE
            } else {
                binding.contentImages.setContentImgs(message.contentImgs)
                binding.contentImages.visibility = View.VISIBLE
                binding.imagesLayout.visibility = View.VISIBLE
            }

            // Hide text bubble if content is empty or if a bubble card is shown.
            if (message.content.isEmpty() || (!isFullCard && resolvedContent != null)) {
                binding.messageBubble.visibility = View.GONE
            } else {
                binding.messageText.setText(message.content)
                binding.messageBubble.visibility = View.VISIBLE
            }

            // When a bubble card is shown, its own retry button is used. Otherwise text retry wins
            // whenever there is text, image retry is used only for image-only messages, and
            // nothing shows when there is neither.
            if (message.retryStatus) {
                if (!isFullCard && resolvedContent != null) {
                    binding.textRetry.visibility = View.GONE
                    binding.imageRetry.visibility = View.GONE
                    binding.cardBubble.cardRetry.visibility = View.VISIBLE
                } else if (message.contentImgs.isNotEmpty() && message.content.isNotEmpty()) {
                    binding.textRetry.visibility = View.VISIBLE
                    binding.imageRetry.visibility = View.GONE
                } else if (message.contentImgs.isNotEmpty() && message.content.isEmpty()) {
                    binding.textRetry.visibility = View.GONE
                    binding.imageRetry.visibility = View.VISIBLE
                } else if (message.contentImgs.isEmpty() && message.content.isNotEmpty()) {
                    binding.textRetry.visibility = View.VISIBLE
                    binding.imageRetry.visibility = View.GONE
                } else {
                    binding.textRetry.visibility = View.GONE
                    binding.imageRetry.visibility = View.GONE
                }
            } else {
                binding.textRetry.visibility = View.GONE
                binding.imageRetry.visibility = View.GONE
                binding.cardBubble.cardRetry.visibility = View.GONE
            }

            // All three retry buttons share one handler that reports this bind's message.
            listOf(
                binding.textRetry,
                binding.imageRetry,
                binding.cardBubble.cardRetry
            ).forEach {
                it.setOnClickListener {
                    notifyRetry(message)
                }
            }
        }

        /**
         * The position is read at click time, so it reflects any inserts since binding. It is
         * NO_POSITION when the holder is no longer bound to an item.
         */
        private fun notifyRetry(message: ChatMessage) {
            val position = bindingAdapterPosition
            retryListener?.onRetry(message, position)
        }
    }
}
