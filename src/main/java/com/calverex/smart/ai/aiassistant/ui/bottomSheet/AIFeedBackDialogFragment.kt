/*
 * Shows a bottom-sheet dialog that collects negative feedback on one chat message: the user picks
 * one of four option views, types text, or both, and then submits. newInstance stores a request id
 * and the ChatMessage in the arguments, and onCreate reads them back. onViewCreated wires the
 * option clicks and the text watcher, while onStart sizes the sheet from its measured height and
 * adjusts it when the keyboard shows. Selection state lives in selectedViews and selectedIndex,
 * and the submit button is enabled whenever either of those or the text has content. On submit,
 * AIBusiness.feedback sends the request id, the value 2, selectedIndex and the text; on success
 * the message is marked DISLIKE and passed to the listener.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.databinding.AiFeedBackDialogBinding
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.uispecs.component.toast.ThingToast
import android.text.Editable
import android.text.TextWatcher
import android.content.DialogInterface
import kotlin.math.min

class AIFeedBackDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: AiFeedBackDialogBinding
    /**
     * 0 means no option is chosen; otherwise it holds the 1-based position of the chosen option,
     * so clicking the third view stores 3.
     */
    private var selectedIndex = 0;
    private var selectedOptions = mutableListOf<String>()

    /**
     * Views currently shown as selected; updateSubmitButton reads it to enable submit, and
     * onSubmitClicked reads it to collect labels.
     */
    private var selectedViews = mutableSetOf<TextView>()

    /**
     * When false, option clicks go through selectExclusive and set selectedIndex; when true,
     * toggleSelection allows several selected views and leaves selectedIndex unchanged.
     */
    private var multiSelect: Boolean = false

    /**
     * Assigned in onCreate, before any click handler can read it; it becomes an empty string when
     * the argument is missing.
     */
    private lateinit var requestId: String

    private var feedbackText: String = ""

    private var listener: OnFeedbackSubmittedListener? = null

    private var chatMessage: ChatMessage? = null

    companion object {
        private const val ARG_ITEMS = "arg_items"

        /**
         * The items string is stored under ARG_ITEMS and read back in onCreate as requestId; the
         * message uses the "chat_message" key, which onCreate also reads.
         */
        fun newInstance(items: String,chatMessage: ChatMessage): AIFeedBackDialogFragment {
            val fragment = AIFeedBackDialogFragment()
            val args = Bundle()
            args.putString(ARG_ITEMS, items)
            args.putParcelable("chat_message", chatMessage)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnFeedbackSubmittedListener {
        fun onFeedbackSubmitted(chatMessage: ChatMessage?)
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setListener(listener: OnFeedbackSubmittedListener): AIFeedBackDialogFragment {
        this.listener = listener
        return this
    }

    private fun clearSelection() {
        selectedViews.forEach {
            it.isSelected = false
        }
        selectedViews.clear()
    }

    private fun toggleSelection(tv: TextView) {
        tv.isSelected = !tv.isSelected
        if (tv.isSelected) {
            selectedViews.add(tv)
        } else {
            selectedViews.remove(tv)
        }
    }

    /**
     * In exclusive mode selectExclusive runs first, so tv.isSelected already shows the new state;
     * clicking the chosen option again clears it and resets selectedIndex to 0.
     */
    private fun onOptionSelected(tv: TextView, index: Int) {
        if (multiSelect) {
            toggleSelection(tv)
        } else {
            selectExclusive(tv)
            selectedIndex = if (tv.isSelected) index + 1 else 0
        }
    }

    /**
     * Clearing the others before selecting keeps at most one view in selectedViews.
     */
    private fun selectExclusive(tv: TextView) {
        if (tv.isSelected) {
            tv.isSelected = false
            selectedViews.remove(tv)
        } else {
            clearSelection()
            tv.isSelected = true
            selectedViews.add(tv)
        }
        updateSubmitButton()
    }

    /**
     * Example: no option chosen but the text is "ok" gives enabled; only spaces and no option
     * gives disabled.
     */
    private fun updateSubmitButton() {
        val enable = selectedViews.isNotEmpty() || feedbackText.isNotBlank()
        binding.btnSubmit.isEnabled = enable
    }

    private fun onOptionClicked(index: Int, v: View) {
        onOptionSelected(v as TextView, index)
    }

    /**
     * dismiss() is called right after the request starts and does not wait for its result.
     */
    private fun onSubmitClicked(v: View) {
        selectedOptions.clear()
        selectedViews.forEach {
            val label = it.text.toString()
            selectedOptions.add(label)
        }

        AIBusiness().apply {
            // Arguments are the request id, the fixed value 2, the 1-based option index (0 for
            // none) and the typed text.
            feedback(requestId, 2, selectedIndex, feedbackText, object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    businessResponse: BusinessResponse?,
                    data: Boolean?,
                    error: String?
                ) {

                }

                override fun onSuccess(
                    businessResponse: BusinessResponse?,
                    data: Boolean?,
                    error: String?
                ) {
                    ThingToast.showToast(
                        binding.root.context,
                        binding.root.context.getString(R.string.U),
                        0
                    )
                    // The message object is updated in place before the listener receives it.
                    chatMessage?.likeStatus = LikeStatus.DISLIKE
                    listener?.onFeedbackSubmitted(chatMessage)
                }
            })
        }

        dismiss()
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    // Peek height is capped at 80% of the screen; taller content starts collapsed.
    private fun applySheetPeekHeight(sheet: View, behavior: BottomSheetBehavior<View>) {
        // Example: on a 2000 px screen the cap is 1600; 1800 px of content gives peek 1600,
        // collapsed, while 1200 px gives peek 1200, expanded.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.80).toInt()
        val contentHeight = sheet.measuredHeight
        // Not hideable, so dragging down does not hide the sheet.
        behavior.isHideable = false
        behavior.peekHeight = min(contentHeight, maxHeight)
        behavior.state =
            if (contentHeight > maxHeight) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED

        sheet.setBackgroundResource(R.drawable.h)
    }

    /**
     * Takes the keyboard height beyond the system bars as the offset. Example: IME bottom 900 and
     * bar bottom 100 give 800; on a 2000 px screen the peek becomes 1600 − 800 = 800 and the sheet
     * expands. With no keyboard, the peek goes back to the same cap that applySheetPeekHeight
     * uses. Returning CONSUMED stops the insets from reaching the sheet's children.
     */
    private fun onInsetsChanged(
        behavior: BottomSheetBehavior<View>,
        sheet: View,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardOffset = if (ime.bottom > systemBars.bottom) ime.bottom - systemBars.bottom else 0

        if (keyboardOffset > 0) {
            val maxHeight = (resources.displayMetrics.heightPixels * 0.80).toInt()
            behavior.peekHeight = maxHeight - keyboardOffset
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            behavior.peekHeight = min(sheet.measuredHeight, (resources.displayMetrics.heightPixels * 0.80).toInt())
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Returning false leaves each touch unconsumed, so the sheet's own handling still runs.
     */
    private fun ignoreTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    private fun onDialogShown(dialog: DialogInterface) {
        val sheet =
            getDialog()?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.setOnTouchListener { view, event -> ignoreTouch(view, event) }
    }

    private fun initView() {
        // The list order sets the index that is sent, 1 to 4. Reordering this list changes what
        // the server receives.
        val options: List<TextView> = listOf(binding.tvOption1, binding.tvOption2, binding.tvOption3, binding.tvOption4)
        options.forEachIndexed { index, tv ->
            tv.isClickable = true
            tv.isFocusable = true
            // The index here is 0-based; onOptionSelected adds 1 before storing it.
            tv.setOnClickListener { onOptionClicked(index, it) }
        }
        binding.etFeedback.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // feedbackText is updated here, before afterTextChanged checks it in
                // updateSubmitButton.
                feedbackText = s?.toString() ?: ""
                // Shows the current length over 200, such as "12/200".
                binding.tvCount.text = "${s?.length ?: 0}/200"
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        binding.btnSubmit.setOnClickListener { onSubmitClicked(it) }
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.a)
        requestId = arguments?.getString(ARG_ITEMS) ?: ""
        chatMessage = arguments?.getParcelable("chat_message")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AiFeedBackDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        val sheet =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.let {
            val behavior = BottomSheetBehavior.from(sheet)

            // Posted so that it runs after layout, when measuredHeight holds the sheet's real
            // height.
            sheet.post {
                applySheetPeekHeight(sheet, behavior)
            }

            // Called again whenever the window insets change, such as when the keyboard opens or
            // closes.
            ViewCompat.setOnApplyWindowInsetsListener(sheet) { v, insets ->
                onInsetsChanged(behavior, sheet, v, insets)
            }

            behavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                // When expanded the sheet wraps its content; when collapsed its height is pinned
                // to the current peekHeight, so tall content stays at the capped size.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            val lp = bottomSheet.layoutParams
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            val lp = bottomSheet.layoutParams
                            lp.height = behavior.peekHeight
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        // Installs the touch listener each time the dialog is shown.
        dialog?.setOnShowListener { onDialogShown(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

}
