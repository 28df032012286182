/*
 * Shows a consent dialog for the AI assistant's agreements and reports the user's choice through a
 * Boolean callback. ensurePrivacy loads agreements from the activity-scoped AiAssistantVM, then
 * checkPrivacyElseShow builds tappable agreement titles, wires the checkbox, confirm button and
 * close icon, and shows the dialog. The confirm button stays disabled until the checkbox is
 * checked. Confirming calls updateAgreement and, on success, dismisses the dialog and invokes the
 * callback with true, while the close icon dismisses and invokes it with false. The instance
 * observes the activity lifecycle and dismisses the dialog on destroy.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.vm.AiAssistantVM
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.theme.R as ThemeR
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uicommoncomponents.R as CommonR
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.ThingImageView
import com.calverex.smart.widget.common.button.ThingCommonButton
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 隐私协议管理
 */
class AiAssistantPrivacy : DefaultLifecycleObserver, CompoundButton.OnCheckedChangeListener {

    private val activity: FragmentActivity
    private val viewModelLazy: Lazy<AiAssistantVM>

    /**
     * Inflated once with no parent and reused by the dialog, so text and listeners set on it
     * persist between shows.
     */
    private val customViewLazy = lazy { activity.layoutInflater.inflate(R.layout.T, null) }
    private val customView by customViewLazy

    private val dialogLazy =
        lazy {
            ThingCommonDialog.Builder(activity)
                .setStyle(1)
                .setTitle(activity.getString(R.string.x1))
                .setShowCloseButton(true)
                .setCustomView(customView)
                .setCanceledOnTouchOutside(false)
                .setConfirmButton(activity.getString(R.string.O1))
                .build()
        }

    private val dialog by dialogLazy

    private val closeClickListenerLazy =
        lazy {
            // Closing reports false after dismissing and does not change any agreement state.
            View.OnClickListener {
                dialog.dismiss()
                this.callback.invoke(false)
            }
        }

    private val closeClickListener by closeClickListenerLazy
    private val confirmClickListenerLazy =
        lazy {
            View.OnClickListener {
                agreeAgreement()
            }
        }

    private val confirmClickListener by confirmClickListenerLazy

    private val callback: (Boolean) -> Unit

    /**
     * Registering here ties onDestroy to the activity. The viewModels delegate is lazy, so the
     * view model is resolved only on first read.
     */
    constructor(activity: FragmentActivity, callback: (Boolean) -> Unit) {
        this.activity = activity
        this.callback = callback
        this.viewModelLazy = activity.viewModels<AiAssistantVM>()
        activity.lifecycle.addObserver(this)
    }

    private fun getViewModel(): AiAssistantVM = this@AiAssistantPrivacy.viewModelLazy.value

    /**
     * Progress shows when collection starts. Each emission hides it and rebuilds and shows the
     * dialog, so a flow that emits more than once shows the dialog again each time. The emitted
     * value is ignored and the agreements are read back from the view model.
     */
    fun ensurePrivacy() {
        activity.lifecycleScope.launch {
            val viewModel = getViewModel()
            viewModel.agreementsFlow().onStart { ProgressUtils.showProgress(activity) }.collect {
                ProgressUtils.hideProgress()
                checkPrivacyElseShow()
            }
        }
    }

    /**
     * The two coroutines run independently: the first reports true at once, and the second
     * collects agreementsFlow with an empty body only to trigger a reload, so the callback does
     * not wait for it.
     */
    private fun refreshData() {
        activity.lifecycleScope.launch {
            dialog.dismiss()
            callback.invoke(true)
        }
        activity.lifecycleScope.launch {
            getViewModel().agreementsFlow().collect { }
        }
    }

    /**
     * 同意协议
     */
    fun agreeAgreement() {
        activity.lifecycleScope.launch {
            // The flow emits a Result. On failure the toast shows the exception message and the
            // dialog stays open, so the user can confirm again.
            getViewModel().updateAgreement(true).onStart { ProgressUtils.showProgress(activity) }
                .collect {
                    ProgressUtils.hideProgress()
                    it.onSuccess {
                        refreshData()
                    }
                    it.onFailure {
                        ThingToast.showToast(activity, it.message)
                    }
                }
        }
    }

    fun checkPrivacyElseShow() {
        val stringBuilder =
            SpannableStringBuilder(activity.getString(R.string.P1))
        // With no agreements it returns before wiring or showing anything, so the callback is not
        // invoked on this path.
        val agreements = getViewModel().agreements()?:return
        for (i in agreements.indices) {
            val bean = agreements[i]
            var name = bean.agreementName?:""
            // Only the start is checked. For example, "Terms" becomes "《Terms》", and a null name
            // becomes "《》".
            if (!name.startsWith("《")) {
                name = "《$name》"
            }
            stringBuilder.append(name)
            // The span covers the name just appended. For example, with a 10-character prefix and
            // a 7-character name the length is 17, so the span runs from 10 to 17.
            stringBuilder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // An agreement without a link is still styled as a link, but tapping it
                        // does nothing.
                        val link = bean.link ?: return
                        UrlRouter.open(
                            activity,
                            link,
                            bundleOf(
                                "Title" to bean.agreementName,
                            ),
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                },
                stringBuilder.length - name.length,
                stringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            stringBuilder.setSpan(
                ForegroundColorSpan(
                    activity.resources.getColor((ThemeR.color.j0)),
                ),
                stringBuilder.length - name.length,
                stringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        customView.findViewById<TextView>(R.id.L5).apply {
            text = stringBuilder
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        customView.findViewById<CheckBox>(R.id.M1).apply {
            setOnCheckedChangeListener(this@AiAssistantPrivacy)
        }

        // The button is disabled again on every show. post defers the color change to a later turn
        // of the message queue.
        findConfirmButton(dialog)?.apply {
            isEnabled = false
            post {
                setTextColor(ThingTheme.M1().n1)
            }
            setOnClickListener(confirmClickListener)
        }

        findImageView(dialog)?.apply {
            setOnClickListener(closeClickListener)
        }

        dialog.show()
    }

    /**
     * Any Throwable during the lookup yields null, so the close listener is simply not attached.
     */
    private fun findImageView(dialog: ThingCommonDialog): View? {
        return try {
            dialog.getContentView()?.findViewById<ThingImageView>(CommonR.id.e)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Keeps the confirm button's enabled state equal to the checkbox state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        findConfirmButton(dialog)?.apply {
            isEnabled = isChecked
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        dialog.dismiss()
    }

    private fun findConfirmButton(dialog: ThingCommonDialog): ThingCommonButton? {
        return try {
            dialog.getContentView()?.findViewById<ThingCommonButton>(CommonR.id.H)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
