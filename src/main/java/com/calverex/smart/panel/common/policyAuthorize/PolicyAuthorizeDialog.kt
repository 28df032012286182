/*
 * A consent dialog that lists device privacy policies as tappable links and enables its confirm
 * button only while the agreement checkbox is ticked. Callers hand it the policy list and a
 * listener through the setters before showing it, because the view is built from them in
 * onCreateView. onCreateDialog sizes the window and handles the back key, onCreateView binds the
 * views and calls renderPolicyList, and tapping a link opens that policy's URL through
 * openPolicyPage. Confirm reports onAgree and then dismisses, back dismisses and then reports
 * onBack, and the close icon finishes the host activity without notifying the listener.
 */
package com.calverex.smart.panel.common.policyAuthorize

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.R
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.widget.common.button.ThingCommonButton

import java.util.ArrayList

class PolicyAuthorizeDialog : DialogFragment() {

    /**
     * The host's hooks: onBack fires after the dialog has already been dismissed by the back key,
     * and onAgree fires from the confirm button just before dismissal.
     */
    interface DialogListener {
        fun onBack()
        fun onAgree()
    }

    /**
     * Read only once, by renderPolicyList while the view is created; if it is null or empty, the
     * title, explanation and links stay blank.
     */
    private var policyInfos: ArrayList<DevicePrivatePolicyInfo>? = null
    private var dialogListener: DialogListener? = null
    private var authorizeCallback: PanelCommonService.AuthorizeCallback? = null
    private var titleView: TextView? = null
    private var explainView: TextView? = null
    private var closeIcon: ImageView? = null
    private var confirmButton: ThingCommonButton? = null
    private var checkBox: CheckBox? = null
    private var contentLayout: LinearLayout? = null

    fun setPolicyInfos(policyInfos: ArrayList<DevicePrivatePolicyInfo>) {
        this.policyInfos = policyInfos
    }

    fun setDialogListener(listener: DialogListener) {
        this.dialogListener = listener
    }

    fun setAuthorizeCallback(callback: PanelCommonService.AuthorizeCallback) {
        this.authorizeCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing waits until the dialog is shown and then posts once more, so the content has been
        // measured; if content measures 900 px against a 600 px maximum, the height is capped at
        // 600, otherwise it wraps.
        dialog.setOnShowListener { dialogInterface ->
            val window = dialog.window
            val maxHeight = activity?.resources?.getDimension(R.dimen.dialog_max_height)?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT
            val width = activity?.resources?.getDimension(R.dimen.dialog_width)?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT
            val contentView = dialog.findViewById<ViewGroup>(android.R.id.content)
            contentView?.post {
                val height = if (contentView.measuredHeight > maxHeight) maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT
                window?.setLayout(width, height)
            }
        }
        // Outside taps do nothing, so the dialog is left only by the back key, the close icon or
        // the confirm button.
        dialog.setCanceledOnTouchOutside(false)
        // Only the key-up of back is consumed; the key-down returns false, and consuming the up
        // event keeps the default cancel from running beside dismiss and onBack.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                dialogListener?.onBack()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.calverex.smart.panel.commons.R.layout.panel_dialog_policy_authorize, container, false)
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        titleView = view.findViewById(com.calverex.smart.panel.commons.R.id.tv_title)
        explainView = view.findViewById(com.calverex.smart.panel.commons.R.id.tv_explain)
        closeIcon = view.findViewById(com.calverex.smart.panel.commons.R.id.iv_close)
        confirmButton = view.findViewById(com.calverex.smart.panel.commons.R.id.btn_confirm)
        checkBox = view.findViewById(com.calverex.smart.panel.commons.R.id.cb_agree)
        contentLayout = view.findViewById(com.calverex.smart.panel.commons.R.id.ll_policy_content)

        activity?.resources?.getColor(com.calverex.smart.theme.R.color.icon_color)?.let {
            closeIcon?.setColorFilter(it, PorterDuff.Mode.SRC_IN)
        }

        // Closing abandons the whole screen: the activity is finished and neither listener method
        // is called.
        closeIcon?.setOnClickListener {
            dismiss()
            activity?.finish()
        }

        confirmButton?.setOnClickListener {
            dialogListener?.onAgree()
            dismiss()
        }
        // Confirm starts disabled and follows the checkbox state, so agreeing requires ticking the
        // box first.
        confirmButton?.isEnabled = false

        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            confirmButton?.isEnabled = isChecked
        }

        renderPolicyList()

        return view
    }

    /**
     * The first entry supplies the title and explanation, and every entry with a title adds one
     * link after the shared agree-prefix text in one TextView; entries with a null title are
     * skipped, and a link whose entry has no URL does nothing when tapped.
     */
    private fun renderPolicyList() {
        val infos = policyInfos
        if (infos.isNullOrEmpty()) return
        val infoList = infos as List<DevicePrivatePolicyInfo>
        titleView?.text = infoList[0].getTitle()
        explainView?.text = infoList[0].getExplain() ?: ""

        val label = TextView(activity)
        val prefixText = getString(com.calverex.smart.panel.commons.R.string.panel_license_agree)
        val prefixSpan = SpannableString(prefixText).apply {
            setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.policy_text_size)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        var policySpan = SpannableString("")

        for (info in infoList) {
            info.getTitle()?.let { title ->
                val displayText = if (title.startsWith("\u300A")) title else "\u300A$title\u300B"
                SpannableString(displayText).apply {
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            info.getUrl()?.let {
                                openPolicyPage(info.getTitle(), it)
                            }
                        }

                        override fun updateDrawState(tp: TextPaint) {
                            super.updateDrawState(tp)
                            // Clears the highlight background the base span may set, so a pressed
                            // link keeps a transparent background.
                            tp.bgColor = Color.TRANSPARENT
                        }
                    }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(resources.getColor(com.calverex.smart.theme.R.color.link_color)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.policy_text_size)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Each link is appended in list order with no separator between them.
                    policySpan = SpannableString(TextUtils.concat(policySpan, this))
                }
            }
        }

        label.text = SpannableString(TextUtils.concat(prefixSpan, policySpan))
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        label.movementMethod = LinkMovementMethod.getInstance()
        // The lineHeight setter exists only from API 28; older devices keep the default line
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            label.lineHeight = resources.getDimension(R.dimen.policy_line_height).toInt()
        }
        contentLayout?.addView(label)
    }

    /**
     * Opens the URL through the router with the policy title under Title and needTaken set to 0.
     */
    private fun openPolicyPage(title: String?, url: String?) {
        UrlRouter.open(context, url, Bundle().apply {
            putString("Title", title)
            putString("needTaken", "0")
        })
    }
}
