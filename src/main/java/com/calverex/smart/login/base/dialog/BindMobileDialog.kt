/*
 * Runs a two-step phone-binding dialog: the user first types a mobile number, then enters a
 * six-digit verification code. show() inflates the layout, binds views, wires listeners and opens
 * at step 1. The next button passes the number to the mobile listener and stays loading until the
 * caller answers with onCodeSent(), showError() or stopLoading(). onCodeSent() switches to step 2
 * and starts a 60-second resend countdown. The countdown ticks on a Timer thread and posts each
 * tick to the main looper; the shared step field decides which button the error and loading calls
 * act on.
 */
package com.calverex.smart.login.base.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.calverex.smart.login.ui.utils.AccountUtils
import com.calverex.smart.login.ui.widget.InputView
import com.calverex.smart.login.ui.widget.VerifyCodeView
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.R
import com.calverex.smart.uispecs.component.dialog.CustomDialog
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton
import com.calverex.smart.uispecs.component.toast.ThingToast
import java.util.Timer
import java.util.TimerTask

/**
 * The constructor is private, so instances come only from create(). Each setter returns this so
 * listeners can be chained before show().
 */
class BindMobileDialog private constructor() {
    private var dialog: CustomDialog? = null

    // 关闭按钮
    private var closeButton: ImageView? = null
    // 返回按钮（步骤2时显示）
    private var backButton: ImageView? = null
    private var nextButton: LoadingButton? = null
    private var verifyButton: LoadingButton? = null

    // 验证码输入框
    private var codeInput: VerifyCodeView? = null
    private var mobileHintText: TextView? = null
    private var resendText: TextView? = null
    private var titleView: TextView? = null

    // 第一页：手机号输入框
    private var mobileInput: TextInputEditText? = null

    // 第二页：验证码页
    private var codeGroup: View? = null
    // 第一页视图引用
    private var mobileInputGroup: View? = null

    // 60秒倒计时
    private var countdownTimer: Timer? = null
    /**
     * Changed only by startCountdown() and by the tick runnable, which runs on the main thread
     * through mainHandler, so reads in updateResendText() see a consistent value.
     */
    private var countdownSeconds = 0

    // 当前步骤 1=手机号输入 2=验证码
    private var step = 1

    // 记录输入的手机号
    var mobile: String = ""
        private set

    /**
     * The mobile listener receives the number with spaces removed. The code listener receives only
     * a six-character code.
     */
    private var mobileSubmitListener: ((String) -> Unit)? = null
    private var codeSubmitListener: ((String) -> Unit)? = null
    private var resendListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var backListener: (() -> Unit)? = null

    // Handler for main thread
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        fun create(): BindMobileDialog = BindMobileDialog()
    }


    fun setMobileSubmitListener(listener: (String) -> Unit): BindMobileDialog {
        mobileSubmitListener = listener
        return this
    }

    fun setCodeSubmitListener(listener: (String) -> Unit): BindMobileDialog {
        codeSubmitListener = listener
        return this
    }

    fun setResendListener(listener: () -> Unit): BindMobileDialog {
        resendListener = listener
        return this
    }

    fun setCancelListener(listener: () -> Unit): BindMobileDialog {
        cancelListener = listener
        return this
    }

    fun setBackListener(listener: () -> Unit): BindMobileDialog {
        backListener = listener
        return this
    }
    /**
     * Must run after bindViews(). Every view is reached with ?., so if this ran first it would
     * attach nothing and raise no error.
     */
    private fun initListeners() {
        // 关闭按钮：点击关闭弹窗
        closeButton?.setOnClickListener { dismiss() }
        // 返回按钮（步骤2时）：返回上一步
        backButton?.setOnClickListener {
            // Back only acts on step 2. Returning to step 1 only toggles visibility, so the typed
            // number is still there.
            if (step == 2) {
                setStep(1)
                backListener?.invoke()
            }
        }

        // 格式化手机号显示（3-4-4格式带空格）
        mobileInput?.addTextChangedListener(object : TextWatcher {
            // s.replace() in afterTextChanged fires this watcher again. The flag makes those
            // nested callbacks return at once instead of formatting again.
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isFormatting) return
                // Runs on user edits only. The reformat step keeps the same digits, so skipping it
                // during formatting leaves the button state correct.
                refreshNextEnabled()
            }
            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                isFormatting = true
                // Spaces are stripped and the result is cut to 11 characters. For example,
                // "1381234567899" becomes "13812345678".
                val rawInput = s.toString().replace(" ", "")
                val maxLength = 11
                val digitsOnly = if (rawInput.length > maxLength) rawInput.substring(0, maxLength) else rawInput

                // The digits are grouped 3-4-4. For example, "13812345678" becomes "138 1234 5678"
                // (13 characters), and "1381" becomes "138 1".
                val formatted = when {
                    digitsOnly.isEmpty() -> ""
                    digitsOnly.length <= 3 -> digitsOnly
                    digitsOnly.length <= 7 -> "${digitsOnly.substring(0, 3)} ${digitsOnly.substring(3)}"
                    else -> "${digitsOnly.substring(0, 3)} ${digitsOnly.substring(3, 7)} ${digitsOnly.substring(7)}"
                }

                // Text that is already formatted is left alone, so the cursor does not jump.
                if (formatted != s.toString()) {
                    val cursorPos = mobileInput?.selectionStart ?: 0
                    // Counts the digits before the cursor, then adds back the spaces that will
                    // precede them. For example, typing the fourth digit gives "1381" with the
                    // cursor at 4. That is 4 digits, which falls in the 4–7 range, so the cursor
                    // moves to 5, right after the "1" in "138 1".
                    var newCursor = s.subSequence(0, minOf(cursorPos, s.length)).toString().replace(" ", "").length

                    // 调整光标位置因为添加了空格
                    newCursor = when {
                        newCursor <= 3 -> newCursor
                        newCursor <= 7 -> newCursor + 1 // 光标前有一个空格
                        else -> newCursor + 2 // 光标前有两个空格
                    }

                    s.replace(0, s.length, formatted)
                    // Clamped so the selection never passes the end of the new text.
                    mobileInput?.setSelection(minOf(newCursor, formatted.length))
                }
                isFormatting = false
            }
        })
        // Does no validity check here. It relies on the button being enabled only when
        // refreshNextEnabled() found a valid number.
        nextButton?.setOnClickListener {
            val mobile = inputMobile()
            nextButton?.setLoading(true)
            mobileSubmitListener?.invoke(mobile)
        }

        // 第二步：验证码输入页监听
        codeInput?.setInputCompleteListener(object : InputView.InputCompleteListener {
            override fun onInputDeleted() {
                verifyButton?.setEnabled(false)
            }

            // Verify is enabled only at exactly six characters, and any deletion disables it.
            override fun onInputComplete() {
                val code = codeInput?.inputContent ?: ""
                if (code.length == 6) {
                    verifyButton?.setEnabled(true)
                } else {
                    verifyButton?.setEnabled(false)
                }
            }
        })
        verifyButton?.setOnClickListener {
            val code = codeInput?.inputContent ?: ""
            // The length is checked again, so a tap on a stale enabled button cannot submit a
            // partial code.
            if (code.length == 6) {
                verifyButton?.setLoading(true)
                codeSubmitListener?.invoke(code)
            }
        }

        // "重新获取验证码"（可点击）
        resendText?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun show(context: Context): BindMobileDialog {

        if (context is Activity) {
            // On a finishing activity, no dialog is created and the views stay null, so later
            // calls on this instance do nothing.
            if (context.isFinishing) return this
        }

        dialog = CustomDialog(context, R.style.Dialog_Common)

        // Each show() builds a new dialog and rebinds views. The mobile and countdown fields are
        // not reset, only the step.
        val view = View.inflate(context, com.calverex.smart.login.R.layout.login_dialog_bind_mobile, null)

        bindViews(view)
        initListeners()

        // 默认显示步骤1：输入手机号
        setStep(1)

        dialog?.setContentView(view)

        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.Dialog_Animation)

            val params = attributes

            // 279dp is converted to pixels. At density 3.0 this gives 837 px.
            params.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                279f,
                context.resources.displayMetrics
            ).toInt()

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT

            attributes = params
        }

        // Neither the back key nor an outside tap closes the dialog. The close button goes through
        // dismiss(), which also stops the timer.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()

        return this
    }

    // 显示错误提示
    fun showError(errorMsg: String){
        // Uses the button of the current step as the context for the toast. Both buttons come from
        // the same inflated view.
        val context = if (step == 1) nextButton?.context else verifyButton?.context
        context?.let { ctx ->
            ThingToast.showToast(ctx, errorMsg, Toast.LENGTH_SHORT)
        }
        if (step == 1) {
            nextButton?.setLoading(false)
        } else {
            verifyButton?.setLoading(false)
            // On a failed code, the entry is cleared and verify is disabled until six new
            // characters are entered.
            codeInput?.clearInput()
            verifyButton?.setEnabled(false)
        }
    }

    // 设置当前步骤
    private fun setStep(step: Int) {
        // A value other than 1 or 2 is stored but changes no views.
        this.step = step

        val context = titleView?.context

        if (step == 1) {
            titleView?.text = context?.getString(com.calverex.smart.login.R.string.login_bind_mobile_title)
            mobileInputGroup?.visibility = View.VISIBLE
            codeGroup?.visibility = View.GONE
            backButton?.visibility = View.GONE
        } else if (step == 2) {
            titleView?.text = context?.getString(com.calverex.smart.base.R.string.enter_verification_code)
            mobileInputGroup?.visibility = View.GONE
            codeGroup?.visibility = View.VISIBLE
            backButton?.visibility = View.VISIBLE
            // Focus moves to the code field so the user can type at once on entering step 2.
            codeInput?.requestInputFocus()
        }
    }

    // 验证码已发送后切换到步骤2
    fun onCodeSent(mobile: String) {
        // The countdown starts before the page switches. Its first tick is posted immediately with
        // zero delay.
        this.mobile = mobile
        nextButton?.setLoading(false)
        // 更新提示文本
        setMobileHint(mobile)
        // 启动倒计时
        startCountdown()
        setStep(2)
    }

    // 启动重新获取验证码倒计时
    private fun startCountdown() {
        // The previous timer is cancelled so only one countdown runs. restartCountdown() depends
        // on this.
        countdownTimer?.cancel()
        countdownSeconds = 60
        countdownTimer = Timer()
        // The first tick runs at once and shows 59s, then one tick per second. At zero the timer
        // cancels itself, and that final update makes the resend text clickable.
        countdownTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                mainHandler.post {
                    countdownSeconds--
                    updateResendText()
                    if (countdownSeconds <= 0) {
                        countdownTimer?.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    // 更新提示文本
    private fun setMobileHint(mobile: String?) {
        val context = mobileHintText?.context
        // The number is inserted into the string resource as a format argument.
        val text = context?.getString(com.calverex.smart.login.R.string.login_verify_code_sent, mobile)
        mobileHintText?.text = text
    }

    // 更新重新获取验证码文本
    private fun updateResendText() {
        val context = resendText?.context ?: return

        val originalText = context.getString(com.calverex.smart.login.R.string.login_getcode_resend)
        // For example, with 42 seconds left the text reads "<resend text> (42s)".
        val countdownText = if (countdownSeconds > 0) {
            "${originalText} (${countdownSeconds}s)"
        } else {
            originalText
        }

        if (countdownSeconds > 0) {
            // 倒计时中：不可点击
            resendText?.text = countdownText
            resendText?.isEnabled = false
        } else {
            // 可点击：显示主题色文本
            val spannableString = SpannableStringBuilder()
            spannableString.append(countdownText)
            // The span covers originalText.length characters. At zero the displayed text is
            // exactly originalText, so the whole text is clickable.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    resendListener?.invoke()
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The link underline is removed, so only colour marks the text as clickable.
                    ds.isUnderlineText = false
                }
            }, 0, originalText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // 使用 ThingTheme.getColor - 主题化颜色
            val primaryColor = ThingTheme.getColor(context, com.calverex.smart.theme.R.color.primary_color)
            spannableString.setSpan(ForegroundColorSpan(primaryColor), 0, originalText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            resendText?.text = spannableString
            resendText?.isEnabled = true
        }
    }

    /**
     * Called on every user edit of the number field.
     */
    private fun refreshNextEnabled() {
        val mobile = inputMobile()
        nextButton?.setEnabled(isValidMobile(mobile))
    }

    /**
     * The cancel listener fires on every dismiss(), whether from the close button or from the
     * caller.
     */
    fun dismiss() {
        countdownTimer?.cancel()
        countdownTimer = null
        dialog?.dismiss()
        dialog = null
        cancelListener?.invoke()
    }

    // 获取输入的手机号（不含空格）
    private fun inputMobile(): String {
        // Returns "" when the field or its text is null.
        val rawText = mobileInput?.text?.toString() ?: return ""
        return rawText.replace(" ", "").trim()
    }

    // 停止加载
    fun stopLoading() {
        // Releases only the loading state of the current step's button.
        if (step == 1) {
            nextButton?.setLoading(false)
        } else {
            verifyButton?.setLoading(false)
        }
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(com.calverex.smart.login.R.id.tv_title)
        closeButton = view.findViewById(com.calverex.smart.login.R.id.iv_close)
        backButton = view.findViewById(com.calverex.smart.login.R.id.iv_back)

        // 第一页视图
        mobileInputGroup = view.findViewById(com.calverex.smart.login.R.id.ll_mobile)
        mobileInput = view.findViewById(com.calverex.smart.login.R.id.et_mobile)
        // 13 characters allows 11 digits plus the two spaces added by formatting.
        mobileInput?.filters = arrayOf(InputFilter.LengthFilter(13))
        // 设置下一步按钮文字样式
        nextButton = view.findViewById(com.calverex.smart.login.R.id.btn_next)
        nextButton?.apply {
            setText(context.getString(com.calverex.smart.login.R.string.login_next_step))
            setTextSize(16f)
            setTextColor(context.getColor(com.calverex.smart.theme.R.color.button_text))
        }

        // 第二页视图
        codeGroup = view.findViewById(com.calverex.smart.login.R.id.ll_code)
        codeInput = view.findViewById(com.calverex.smart.login.R.id.verify_code_view)
        mobileHintText = view.findViewById(com.calverex.smart.login.R.id.tv_mobile_hint)
        resendText = view.findViewById(com.calverex.smart.login.R.id.tv_resend)
        // 设置验证按钮文字样式
        verifyButton = view.findViewById(com.calverex.smart.login.R.id.btn_verify)
        verifyButton?.apply {
            setText(context.getString(com.calverex.smart.base.R.string.confirm))
            setTextSize(16f)
            setTextColor(context.getColor(com.calverex.smart.theme.R.color.button_text))
        }

        // Both buttons start disabled until the input is valid.
        nextButton?.isEnabled = false
        verifyButton?.isEnabled = false
    }

    private fun isValidMobile(mobile: String): Boolean {
        // The length check runs first, so AccountUtils only sees 11-character strings.
        return mobile.length == 11 && AccountUtils.isMobileNumber(mobile)
    }

    // 重新开始倒计时
    fun restartCountdown() {
        startCountdown()
    }
}
