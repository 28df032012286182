/*
 * Shows a single file-preview card whose colours, cover, status text and Open or Retry action
 * follow the task status held in cardData. onBindViewHolder passes cardData to Holder.bind, which
 * lays out the card and spins a loading icon while a task is stopping or a file is opening. While
 * the card is attached and the task is not finished, a coroutine collects status updates for the
 * task id, replaces cardData and calls notifyItemChanged(0), so bind runs again. The holder's
 * loading flag, job and spinner carry state across those rebinds, and detaching cancels the job
 * and the spinner.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.business.MqttSubscribe
import com.calverex.smart.ai.aiassistant.databinding.AiFilePreviewSkillItemBinding
import com.calverex.smart.ai.aiassistant.ui.data.TaskStatus
import com.calverex.smart.ai.aiassistant.util.ChatAttachmentOpenHelper
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.imageviewktx.loadImage
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class FilePreviewSkillAdapter(
    initialData: FilePreviewCardData
) : RecyclerView.Adapter<FilePreviewSkillAdapter.Holder>() {

    /**
     * Replaced only by setCardData; every bind reads the current value, so it alone decides what
     * the card shows.
     */
    private var cardData: FilePreviewCardData = initialData

    /**
     * Created on the first retry tap and then reused for later retries through this adapter.
     */
    private val aiBusiness by lazy { AIBusiness() }

    inner class Holder(private val binding: AiFilePreviewSkillItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // Container of the cover image, shown only when a preview is available
        private val parentView = binding.ivFilePreviewCover.parent as View
        /**
         * Guards against double taps: it is set when an open or retry starts and cleared by their
         * callbacks, and it survives rebinds, so a bind during an open keeps the loading icon
         * instead of showing Open again.
         */
        var loading = false
        /**
         * Status-collecting coroutine for this holder; it is replaced on attach and cancelled on
         * detach.
         */
        var job: Job? = null
        /**
         * Current rotation animator for the loading icon, or null when nothing is spinning.
         */
        private var spinner: ObjectAnimator? = null

        fun bind(data: FilePreviewCardData) {
            binding.tvFilePreviewName.text = data.name
            binding.ivFilePreviewCover.contentDescription = data.name
            val context = binding.root.context
            // Both flags matter only for STOP: a stopped task with a file URL is treated as a
            // preview result, and one without a URL is not.
            val previewSuccess = data.status == TaskStatus.STOP && data.fileUrl.isNotEmpty()
            val noPreview = data.status == TaskStatus.STOP && data.fileUrl.isEmpty()
            // SUCCESS, and STOP with a URL, show the cover container; FAILED and every other
            // status hide it.
            when (data.status) {
                TaskStatus.SUCCESS -> {
                    parentView.visibility = View.VISIBLE
                    binding.tvFilePreviewName.setTextColor(
                        ContextCompat.getColor(context, R.color.ai_file_preview_name_highlight)
                    )
                    binding.tvFilePreviewStatus.visibility = View.GONE
                    // With an empty cover no load is made, so the image view keeps whatever it
                    // already shows.
                    if (data.cover.isNotEmpty()) {
                        binding.ivFilePreviewCover.scaleType = ImageView.ScaleType.CENTER_CROP
                        binding.ivFilePreviewCover.loadImage(data.cover)
                    }
                }
                TaskStatus.FAILED -> {
                    parentView.visibility = View.GONE
                    binding.tvFilePreviewName.setTextColor(
                        ContextCompat.getColor(context, R.color.ai_file_preview_name_failed)
                    )
                    binding.tvFilePreviewStatus.visibility = View.GONE
                }
                TaskStatus.STOP -> {
                    parentView.visibility = if (previewSuccess) View.VISIBLE else View.GONE
                    binding.tvFilePreviewName.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (previewSuccess) R.color.ai_file_preview_name_highlight else R.color.ai_file_preview_name_normal
                        )
                    )
                    if (previewSuccess && data.cover.isNotEmpty()) {
                        binding.ivFilePreviewCover.scaleType = ImageView.ScaleType.CENTER_CROP
                        binding.ivFilePreviewCover.loadImage(data.cover)
                    }
                    // The status label appears only for a stopped task that still has a file, and
                    // it shows taskStatusName.
                    binding.tvFilePreviewStatus.visibility = if (previewSuccess) View.VISIBLE else View.GONE
                    binding.tvFilePreviewStatus.text = data.taskStatusName
                    if (noPreview) {
                        binding.tvFilePreviewName.text = data.name
                    }
                }
                else -> {
                    parentView.visibility = View.GONE
                    binding.tvFilePreviewName.setTextColor(
                        ContextCompat.getColor(context, R.color.ai_file_preview_name_normal)
                    )
                    binding.tvFilePreviewStatus.visibility = View.GONE
                }
            }
            // The root handler and both button listeners are cleared first, so a rebind never
            // keeps a handler bound to older data.
            binding.root.isClickable = false
            binding.root.setOnClickListener(null)
            // Open needs a non-empty fileUrl. For example, when isSuccess() is true but fileUrl is
            // empty, opening is false, and the action row shows only if isAvailable() is true.
            val opening = (data.isSuccess() || previewSuccess) && data.fileUrl.isNotEmpty()
            val isStopping = data.status == TaskStatus.STOPPING
            val isRetryable = data.isAvailable()
            val hasAction = opening || isRetryable
            binding.layoutFilePreviewActions.visibility = if (hasAction) View.VISIBLE else View.GONE
            binding.tvFilePreviewOpen.setOnClickListener(null)
            binding.tvFilePreviewRetry.setOnClickListener(null)
            // Re-enabled here because an in-flight retry disables the button, and a rebind can
            // arrive before the retry's callback does.
            binding.tvFilePreviewRetry.isEnabled = true
            binding.tvFilePreviewOpen.visibility = if (opening) View.VISIBLE else View.GONE
            binding.tvFilePreviewRetry.visibility = if (isRetryable) View.VISIBLE else View.GONE

            // With no action and no stopping state, the card is static: the spinner stops and
            // loading is reset, so a later bind starts clean.
            if (!hasAction && !isStopping) {
                binding.ivFilePreviewLoading.visibility = View.GONE
                stopSpinner()
                loading = false
                return
            }

            // STOPPING shows the action row with only the spinning icon and no buttons, even when
            // hasAction is false.
            if (isStopping) {
                binding.layoutFilePreviewActions.visibility = View.VISIBLE
                binding.tvFilePreviewOpen.visibility = View.GONE
                binding.tvFilePreviewRetry.visibility = View.GONE
                binding.ivFilePreviewLoading.visibility = View.VISIBLE
                startSpinner()
                loading = false
                return
            }

            binding.tvFilePreviewOpen.text = context.getString(R.string.ai_file_preview_open)
            // While an open is still running (loading is true), this block is skipped, so the
            // spinner and the hidden Open button set by the tap stay as they are.
            if (opening && !loading) {
                binding.tvFilePreviewOpen.visibility = View.VISIBLE
                binding.ivFilePreviewLoading.visibility = View.GONE
                stopSpinner()
            }

            // Without an Open action, any spinner is stopped and loading is cleared, which also
            // re-arms Retry on every rebind.
            if (!opening) {
                binding.ivFilePreviewLoading.visibility = View.GONE
                stopSpinner()
                loading = false
            }
            if (opening) {
                binding.tvFilePreviewOpen.setOnClickListener {
                    if (loading) {
                        return@setOnClickListener
                    }
                    // Example: name "report" with fileType "pdf" becomes "report.pdf", and an
                    // empty fileType leaves "report".
                    val safeName = if (data.fileType.isNotEmpty()) {
                        "${data.name}.${data.fileType}"
                    } else {
                        data.name
                    }
                    // The loading state is set before the open call, so a second tap is ignored
                    // until onFinish resets it.
                    loading = true
                    binding.tvFilePreviewOpen.visibility = View.GONE
                    binding.ivFilePreviewLoading.visibility = View.VISIBLE
                    startSpinner()
                    // onFinish restores the Open button and stops the spinner. onDownloadFailure
                    // shows a non-cancelable dialog naming the file, which only its confirm button
                    // closes.
                    ChatAttachmentOpenHelper.openAttachment(
                        view = binding.root,
                        url = data.fileUrl,
                        displayFileName = safeName,
                        onFinish = {
                            loading = false
                            binding.ivFilePreviewLoading.visibility = View.GONE
                            binding.tvFilePreviewOpen.visibility = View.VISIBLE
                            stopSpinner()
                        },
                        onDownloadFailure = {
                            ThingCommonDialog.Builder(context)
                                .setStyle(0)
                                .setCancelable(false)
                                .setMessage(context.getString(R.string.ai_file_preview_unsupported_type, data.name))
                                .setConfirmButton(
                                    context.getString(com.calverex.smart.base.R.string.confirm),
                                    object : IThingCommonDialog.OnClickListener {
                                        override fun onClick(dialog: IThingCommonDialog, which: Int) {
                                            dialog.dismiss()
                                        }
                                    }
                                )
                                .show()
                        }
                    )
                }
            }
            if (isRetryable) {
                binding.tvFilePreviewRetry.setOnClickListener {
                    if (loading) {
                        return@setOnClickListener
                    }
                    // Retry disables its own button and sets loading until the request answers,
                    // and both callbacks undo this.
                    loading = true
                    binding.tvFilePreviewRetry.isEnabled = false
                    aiBusiness.retryTask(
                        data.taskId,
                        data.taskType,
                        listener = object : Business.ResultListener<Boolean?> {
                            override fun onFailure(
                                bizResponse: BusinessResponse?,
                                bizResult: Boolean?,
                                apiName: String?
                            ) {
                                loading = false
                                binding.tvFilePreviewRetry.isEnabled = true
                                // The toast shows the server's error message, which is null when
                                // bizResponse is null.
                                ThingToast.showToast(context, bizResponse?.errorMsg)
                            }

                            override fun onSuccess(
                                bizResponse: BusinessResponse?,
                                bizResult: Boolean?,
                                apiName: String?
                            ) {
                                loading = false
                                binding.tvFilePreviewRetry.isEnabled = true
                            }
                        }
                    )
                }
            }
        }

        /**
         * Any previous animator is cancelled first, so repeated calls never leave two rotations
         * running. The icon then turns once per second at constant speed until stopSpinner is
         * called.
         */
        fun startSpinner() {
            spinner?.cancel()
            spinner = ObjectAnimator.ofFloat(binding.ivFilePreviewLoading, View.ROTATION, 0f, 360f).apply {
                duration = 1000L
                repeatCount = ObjectAnimator.INFINITE
                this.interpolator = LinearInterpolator()
                start()
            }
        }

        /**
         * Rotation is reset to 0 so the icon is upright the next time it is shown.
         */
        fun stopSpinner() {
            spinner?.cancel()
            spinner = null
            binding.ivFilePreviewLoading.rotation = 0f
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position is ignored because the adapter always has exactly one item.
        holder.bind(cardData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = AiFilePreviewSkillItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        // Once isFinished() is true no subscription is made, so a finished card gets no further
        // updates.
        if (cardData.isFinished()) return
        // The item's context must be a LifecycleOwner; otherwise this logs a warning and the card
        // never receives updates.
        val lifecycleOwner = holder.itemView.context as? LifecycleOwner
            ?: run {
                L.w("AI_LOG_FilePreviewSkillAdapter", "onViewAttachedToWindow skip: no LifecycleOwner in context")
                return
            }
        // A leftover job is cancelled so that reattaching never runs two collectors for the same
        // holder.
        holder.job?.cancel()
        // Follow the task's status updates while the card is on screen
        holder.job = lifecycleOwner.lifecycleScope.launch {
            // An error from the flow is logged and ends collection, and the card keeps its last
            // data.
            MqttSubscribe.filePreviewStatusFlow(cardData.taskId)
                .catch { e ->
                    L.e("AI_LOG_FilePreviewSkillAdapter", "FilePreviewStatusFlow error taskId=${cardData.taskId}: $e")
                }
                .collect { status ->
                    setCardData(status.toCardData())
                }
        }
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        // loading is not reset here, so a rebind after reattaching still sees an open that is in
        // flight.
        holder.job?.cancel()
        holder.job = null
        holder.stopSpinner()
    }

    private fun setCardData(cardData: FilePreviewCardData) {
        // Item 0 is the only item, so notifying it makes onBindViewHolder run again with the new
        // data.
        this.cardData = cardData
        notifyItemChanged(0)
    }

    /**
     * Always one card, whatever the data.
     */
    override fun getItemCount(): Int = 1
}
