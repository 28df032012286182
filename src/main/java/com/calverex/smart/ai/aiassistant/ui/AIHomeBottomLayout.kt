/*
 * Implements the bottom input bar of an AI chat screen: a text field, a horizontal attachment
 * strip, an agent capsule, a topic list with a fading mask, and a single-slot right-hand area that
 * swaps between phone, send, breathing-voice and stop-generating buttons. Edits from the text
 * watcher, attachment list commits and device selections all flow into the confirmState* methods,
 * which choose the entries to show and which right-op view setRightOpView inflates. Voice input
 * runs from requestVoicePermission through onPermissionGranted and changeToVoiceMode to
 * stopVoiceInput, and text is sent by sendCommand through the chat callback wrapper. The current
 * agent lives in mInputAbility, whose setter refreshes the whole input area. topicExpandMode,
 * voiceRecording and inVoiceInputMode are the shared flags most methods check before changing
 * visibility.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.ThirdServiceBean
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.databinding.AiNewBottomLayoutBinding
import com.calverex.smart.ai.aiassistant.inter.AiChatAudioClickCallback
import com.calverex.smart.ai.aiassistant.inter.AiChatInterruptCallback
import com.calverex.smart.ai.aiassistant.inter.AiMultiMediaResOpCallback
import com.calverex.smart.ai.aiassistant.inter.ChatCallback
import com.calverex.smart.ai.aiassistant.inter.OnInternetSearchListener
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.AIPointsLackDialogFragment
import com.calverex.smart.ai.aiassistant.ui.bubble.BubbleClickDispatcher
import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.ui.data.InputMode
import com.calverex.smart.ai.aiassistant.ui.data.ResOp
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.data.bubble.QueryModel
import com.calverex.smart.ai.aiassistant.ui.right.message.card.RightMessageCardFactory
import com.calverex.smart.ai.aiassistant.ui.right.message.card.findBusinessDataProvider
import com.calverex.smart.ai.aiassistant.ui.right.message.card.isRightMessageEnabled
import com.calverex.smart.ai.aiassistant.ui.view.AIAgentView
import com.calverex.smart.ai.aiassistant.ui.view.func.AgentFuncResultType
import com.calverex.smart.ai.aiassistant.ui.view.func.AgentType
import com.calverex.smart.ai.aiassistant.ui.view.func.KeyboardListener
import com.calverex.smart.ai.aiassistant.ui.view.func.findFragmentActivity
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.UploadFileType
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIAgentFuncResultViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIDeviceControlFuncViewModel
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.NetworkUtils
import com.calverex.smart.ai.aiassistant.util.fileUploadPolicyOf
import com.calverex.smart.ai.aiassistant.util.isDarkTheme
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.take.photo.util.VibratorUtils
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.toast.ThingToast
import kotlin.math.abs
import kotlin.math.max
import com.calverex.smart.base.R as BaseR
import com.calverex.smart.theme.R as ThemeR

/**
 * AI 对话页底部输入区域自定义布局。
 */
class AIHomeBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnAIOptionsSelectListener {

    companion object {
        private const val TAG = "AI_LOG_AIHomeBottomLayout"

        /**
         * 默认的媒体文件数量限制
         */
        val DEFAULT_MEDIA_LIMIT = 3
    }

    /**
     * 话题模式的展开策略。
     */
    enum class TopicExpandMode {
        /**
         * DIRECT is stored when the expanded bubble has a non-empty agentKey, and that bubble also
         * becomes the input agent. NON_DIRECT is stored when the key is empty, and the input agent
         * is then cleared.
         */
        DIRECT,
        NON_DIRECT
    }

    /**
     * Receives the two clicks of the add-to-desktop banner. Only one listener is held, replaced
     * through setAddDesktopBannerActionListener, and clicks are dropped while it is null.
     */
    interface AddDesktopBannerActionListener {
        fun onCloseClick()

        fun onAddClick()
    }

    /**
     * Inflated into this layout as its parent while the object is built and before init runs, so
     * every method and the text watcher can use binding.
     */
    internal val binding: AiNewBottomLayoutBinding =
        AiNewBottomLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * sendCommand reports onBeforeSend and delivers messages through this wrapper, and the text
     * watcher asks it isRequesting. It stays null until chatCallback is first assigned, and while
     * it is null those calls are skipped.
     */
    private var callbackWrapper: ChatCallbackWrapper? = null

    /**
     * 对话回调。
     */
    var chatCallback: ChatCallback? = null
        set(value) {
            // Every assignment, null included, builds a new wrapper, so the wrapper always matches
            // the latest callback.
            field = value
            callbackWrapper = ChatCallbackWrapper(value)
        }

    /**
     * 语音录制时音频点击事件回调
     */
    var aiChatAudioClickCallback: AiChatAudioClickCallback? = null

    /**
     * 停止生成回调。
     */
    var aiChatInterruptCallback: AiChatInterruptCallback? = null

    /**
     * 本地多媒体资源操作回调，如：删除、重试
     */
    var aiMultiMediaResOpCallback: AiMultiMediaResOpCallback? = null

    /**
     * 外部输入框焦点监听器。
     */
    var externalOnFocusChangeListener: View.OnFocusChangeListener? = null

    /**
     * 联网搜索状态监听器。
     */
    var onInternetSearchListener: OnInternetSearchListener? = null

    /**
     * AI 电话按钮点击回调。
     *
     * 未设置时默认打开 [AIPhoneActivity]。
     */
    var aiPhoneClickCallback: (() -> Unit)? = null

    /**
     * 输入智能体变化时的回调。
     */
    var clearAIOptionCallback: (() -> Unit)? = null

    /**
     * 用户点击输入框外部区域时的回调。
     */
    var onTouchOutsideListener: (() -> Unit)? = null

    /**
     * 智能体选中回调。
     */
    var onAgentSelectionChangedListener: ((BubbleModel?) -> Unit)? = null

    /**
     * 关闭已选智能体胶囊回调。
     */
    var onAgentCapsuleCloseListener: (() -> Unit)? = null

    /**
     * 话题扩展状态变化回调。
     *
     * 第一个参数为是否处于话题扩展态，第二个参数为当前扩展是否为直达智能体。
     */
    var onTopicExpandStateChangedListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * 推荐轮播与附件 UI 同步回调。
     */
    var onSyncRecommendCarouselWithAttachmentUi: ((Boolean) -> Unit)? = null

    /**
     * 添加到桌面横幅点击监听
     */
    private var desktopBannerListener: AddDesktopBannerActionListener? = null

    /**
     * 最近一次通过话题发送的指令内容。
     */
    var lastAgentCommandContent: String? = null
        private set

    /**
     * 语音转入的文字内容。
     */
    private var voiceInputText: String? = null

    /**
     * 标识当前是否正在进行语音输入
     */
    private var inVoiceInputMode = false

    /**
     * Fade of the bottom gradient started by startRecordingAnimation. It is kept only so
     * onDetachedFromWindow can cancel it.
     */
    private var gradientAnimation: AudioRecordAlphaAnimation? = null

    /**
     * Fade-in of the recognition lottie view, also kept for cancellation on detach.
     */
    private var recordingLottieAnimation: AudioRecordAlphaAnimation? = null

    /**
     * Reverse gradient fade started by stopVoiceInput, which lowers alpha to 0.3 over 100 ms. It
     * is also cancelled on detach.
     */
    private var stopGradientAnimation: AudioRecordAlphaAnimation? = null

    /**
     * Set by onPermissionGranted and cleared at the end of stopVoiceInput. While it is set,
     * afterTextChanged keeps the caret at the end of the current text.
     */
    private var voiceInputPending = false

    /**
     * Raised only around the setText call in setEditTextContent. shouldShowInputTipCheck uses it
     * to tell text pushed during voice input from user keystrokes, so the pushed text does not end
     * voice input.
     */
    private var settingEditText = false

    /**
     * Each listener is created once and returned by getRightOpClickListener, so a right-op view
     * re-inflated by setRightOpView always gets the same handler.
     */
    private val sendClickListener = View.OnClickListener { onSendClick(it) }

    private val breathingClickListener = View.OnClickListener { onBreathingAudioClick(it) }

    private val interruptClickListener = View.OnClickListener { onInterruptClick(it) }

    private val aiPhoneClickListener = View.OnClickListener { onAiPhoneClick(it) }

    private val defaultClickListener = View.OnClickListener { onDefaultClick(it) }

    /**
     * 右侧功能 View id 与对应布局的映射。
     */
    private val rightOpLayoutIds: MutableMap<Int, Int> = mutableMapOf(
        R.id.ai_phone to R.layout.ai_right_op_phone,
        R.id.ai_new_text_wake to R.layout.ai_right_op_send,
        R.id.ai_breathing_audio to R.layout.ai_right_op_breathing,
        R.id.ai_interrupt to R.layout.ai_right_op_interrupt
    )

    /**
     * 底部输入触发模式。
     */
    private var inputMode: InputMode = InputMode.CONTINUOUS

    /**
     * 媒体文件数量限制
     */
    var currentMediaLimitCount: Int = DEFAULT_MEDIA_LIMIT

    /**
     * 智能体推荐是否存在历史记录。
     */
    private var hasAgentHistory: Boolean = false

    /**
     * 当前话题扩展状态。
     *
     * `null` 表示未扩展，否则表示已扩展，并记录是直达模式还是非直达模式。
     */
    private var topicExpandMode: TopicExpandMode? = null

    /**
     * 上一次同步到外部的“是否有已选资源”状态。
     */
    private var lastHasSelectedRes: Boolean? = null

    /**
     * 当前输入态智能体
     */
    private var mInputAbility: BubbleModel? = null
        set(value) {
            field = value
            L.i(
                TAG,
                "mInputAbility changed: agentKey=${value?.agentKey}, abilities=${value?.abilities}, supportImage=${value.supportImage()}, supportVoice=${value.supportVoice()}, supportAIPhone=${value.supportAIPhone()}, supportOnlineSearch=${value.supportOnlineSearch()}"
            )
            // The input area is refreshed first, which recomputes the media limit, hint and
            // entries. The capsule and the function entry are then updated from the same value.
            // Every input agent change therefore goes through these three steps.
            refreshInputAbilityUI()
            updateAgentTag(value)
            updateAgentFuncEntry(value)
        }

    /**
     * 联网搜索开关状态。
     */
    private var isOnlineSearchEnable = false

    /**
     * True from showRespondingSendState until hideInterruptState. While it holds, isVoiceOpVisible
     * reports true, and the text watcher keeps the send button at 0.2 alpha and disabled.
     */
    private var voiceRecording = false

    /**
     * 之前的发送按钮是否可见
     */
    private var sendButtonShown = false

    /**
     * 结果容器可见性恢复缓存。
     *
     * - 非 null：进入语音输入时记录的原始可见性。
     * - null：当前没有待恢复的可见性。
     */
    private var savedAgentFuncVisibility: Int? = null

    /**
     * Raw screen coordinates of the last ACTION_DOWN, from which handleTouchEvent measures
     * movement.
     */
    private var touchDownX: Float = 0f

    private var touchDownY: Float = 0f

    /**
     * Becomes true once movement passes the touch slop. An ACTION_UP that arrives while it is true
     * skips the focus and topic handling.
     */
    private var isDragging: Boolean = false

    /**
     * Set with isDragging. A vertical drag, where the y distance is not smaller than the x
     * distance, may drop the field's focus.
     */
    private var isHorizontalDrag: Boolean = false

    /**
     * 积分不足弹窗是否已显示
     */
    private var pointsDialogShown = false

    /**
     * Removed from the view tree observer and cleared in onDetachedFromWindow.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Enforces AIHomeViewModel.getTextLimit and drives the right-op state on every edit.
     * beforeTextChanged notes whether the old text was already too long. onTextChanged switches
     * the UI state and stores a copy cut to the limit. afterTextChanged writes that copy back when
     * the new text is too long.
     */
    private val textWatcher = object : TextWatcher {
        /**
         * 输入变化前的文本是否已超限。
         */
        private var beforeContentOverLimit: Boolean = false

        /**
         * 当前收到的内容是否超限
         */
        private var textLengthOverLimit = false

        /**
         * 未超限的文本内容。
         */
        private var beforeEditTextContent: String = ""

        /**
         * 是否允许提示超限，用于防止刷屏。
         */
        private var toastOnce = true

        // Calling setText here re-enters this watcher before the outer call returns. The nested
        // pass sees text exactly at the limit, so the loop ends after one round.
        override fun afterTextChanged(s: Editable?) {
            L.i(TAG, "afterTextChanged: ${s?.length}, toastOnce: $toastOnce")
            if (s != null) {
                // Only an edit that starts and ends within the limit, with non-blank text, re-arms
                // toastOnce. The nested setText below starts from over-limit text, so it cannot
                // re-arm it, and later over-limit keystrokes show no second toast.
                if (!s.toString().isBlank() && !textLengthOverLimit && !beforeContentOverLimit) {
                    toastOnce = true
                    L.i(TAG, "afterTextChanged: toastOnce recover to true")
                } else if (textLengthOverLimit) {
                    // Example with a limit of 500: a paste that reaches 503 characters shows one
                    // toast, is reset to the first 500 characters, and leaves the caret at 500.
                    // Deleting one character later re-arms the toast.
                    toastOnce = false
                    // 超出长度时回退为截断后的文本。
                    binding.aiNewEdit.setText(beforeEditTextContent)
                    binding.aiNewEdit.setSelection(beforeEditTextContent.length)
                }
                // During voice input the caret is pinned to the end of the last accepted text.
                if (voiceInputPending) {
                    binding.aiNewEdit.setSelection(beforeEditTextContent.length)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Records only whether the text before this edit was already over the limit. That
            // blocks the re-arm of toastOnce for the edit that brings the text back down.
            beforeContentOverLimit = (s?.length ?: 0) > AIHomeViewModel.getTextLimit()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            L.i(TAG, "onTextChanged: ${s?.length}, toastOnce: $toastOnce")
            // Inserting characters while voice input runs ends voice input and opens the keyboard.
            // A deletion is skipped because count is not larger than before, and text set through
            // setEditTextContent is skipped through settingEditText.
            if (shouldShowInputTipCheck(before, count)) {
                exitVoiceInput()
            }
            // These branches run only when neither a reply nor the stop button is showing.
            // Non-empty text hides the initial entries and re-evaluates the send state. Empty text
            // falls back by priority: right-side message card, then selected resources, then the
            // initial state.
            if (!isVoiceOpVisible()) {
                if (!s.isNullOrEmpty()) {
                    setInitializeState(false)
                    confirmStateWhenInputted(hasSelectedRes())
                } else if (canSendRightMessage()) {
                    if (!isVoiceInputMode()) {
                        confirmStateWhenRecover()
                    }
                } else if (hasSelectedRes()) {
                    confirmStateWhenInputted(true)
                } else if (isSendVisible()) {
                    // With an empty field and nothing attached, the send button goes back to the
                    // initial state in SINGLE mode. In any other mode that happens only while no
                    // request is running.
                    val isRequesting = callbackWrapper?.isRequesting() == true
                    if (inputMode == InputMode.SINGLE || !isRequesting) {
                        showInitialState()
                    }
                }
            }
            // While a reply is generated, typing shows the send button dimmed to 0.2 and disabled.
            // Clearing the text hides it again, so nothing can be sent before hideInterruptState.
            if (voiceRecording) {
                if (!s.isNullOrEmpty()) {
                    showSendState()
                    binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)?.let {
                        it.alpha = 0.2f
                        it.isEnabled = false
                    }
                } else {
                    showInitialState()
                    binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)?.let {
                        it.visibility = View.GONE
                    }
                }
            }
            if (s != null) {
                // 校验输入长度上限
                val newText = if (s.length > AIHomeViewModel.getTextLimit()) {
                    if (toastOnce) {
                        ThingToast.showToast(
                            this@AIHomeBottomLayout.findActivity(),
                            context.getString(R.string.ai_input_text_over_limit)
                        )
                    }
                    textLengthOverLimit = true
                    // toCharArray(0, limit) copies indexes 0 up to limit minus one. With a limit
                    // of 500, a 503-character paste keeps characters 0 to 499.
                    String(s.toString().toCharArray(0, AIHomeViewModel.getTextLimit()))
                } else {
                    textLengthOverLimit = false
                    s.toString()
                }
                beforeEditTextContent = newText
            }
        }
    }

    /**
     * Runs after binding and textWatcher exist, because properties are initialized in declaration
     * order. The properties declared below it are not yet set, and none of these three calls reads
     * them.
     */
    init {
        parseStyleAttrs(context, attrs)
        initViews()
        showInitialState()
    }

    /**
     * Built after init and handed mInputAbility's value at that moment. Its callback inflates or
     * shows the target right-op view through showRightOpView.
     */
    private val voiceEnableTransitionAnimator = ViewTransitionAnimator(mInputAbility) { viewId: Int ->
        showRightOpView(viewId)
    }

    private val viewOnlyTransitionAnimator = ViewOnlyTransitionAnimator()

    /**
     * 监听设备选择变化，动态调整右侧功能布局的展示状态。
     */
    private val deviceControlObserver: Observer<List<AiHomeDevice>> =
        Observer { selectedDevices ->
            if (selectedDevices.isEmpty() && binding.aiNewEdit.text.isNullOrEmpty()) {
                // With no selected devices and an empty field there is nothing to send, so the
                // initial entries return. Otherwise confirmStateWhenRecover shows the send button.
                showInitialState()
            } else {
                confirmStateWhenRecover()
            }
        }

    /**
     * 多媒体文件个数
     */
    private val multiMediaFileCount: Int
        get() {
            // The adapter is created lazily by setSelectMultiMediaRes, so this count and the image
            // count are 0 before the first resource list arrives.
            val adapter = binding.aiMultimediaResList.adapter
            return if (adapter is AIMultiMediaResAdapter) {
                adapter.countOfType(UploadFileType.FILE)
            } else {
                0
            }
        }

    /**
     * 多媒体图片个数
     */
    private val multiMediaImageCount: Int
        get() {
            val adapter = binding.aiMultimediaResList.adapter
            return if (adapter is AIMultiMediaResAdapter) {
                adapter.countOfType(UploadFileType.IMAGE)
            } else {
                0
            }
        }

    /**
     * 已上传成功的本地媒体资源路径。
     */
    private val succeedRes: List<String>
        get() {
            // Lists only successfully uploaded paths. hasSelectedRes instead counts every item,
            // including ones still uploading or failed.
            val adapter = binding.aiMultimediaResList.adapter
            return if (adapter is AIMultiMediaResAdapter) {
                adapter.succeededPaths() ?: emptyList()
            } else {
                emptyList()
            }
        }

    /**
     * 已上传成功的本地媒体资源（`AttachmentMessage` 类型）。
     */
    private val succeedResAsAttachments: ArrayList<AttachmentMessage>
        get() {
            // sendCommand reads this both to decide whether there is anything to send and to
            // attach it. A null adapter result and a missing adapter both become an empty list.
            val adapter = binding.aiMultimediaResList.adapter
            return if (adapter is AIMultiMediaResAdapter) {
                adapter.succeededAttachments() ?: ArrayList()
            } else {
                ArrayList()
            }
        }

    /**
     * Read-only accessors for inner containers of the inflated layout. Each call returns the same
     * binding view.
     */
    val addDesktopBannerLayout: View
        get() = binding.aiAddDesktopBanner

    val aiChatEditLayout: FrameLayout
        get() = binding.aiChatEditLayout

    val aiInputWrapperLayout: LinearLayout
        get() = binding.aiInputWrapperLayout

    val quotaUsageExhaustedLayout: FrameLayout
        get() = binding.aiQuotaToastLayout

    val realAiBottomInputLayout: LinearLayout
        get() = binding.aiInputLayout

    /**
     * 获取当前输入态智能体。
     */
    fun getCurrentInputAbility(): BubbleModel? {
        return mInputAbility
    }

    /**
     * 获取当前输入态智能体的 agentKey。
     *
     * @return String?，输入态未选中智能体时返回 `null`。
     */
    fun getCurrentInputAbilityAgentKey(): String? {
        return mInputAbility?.agentKey
    }

    /**
     * Wires the static controls once. The right-op buttons are not wired here, because they are
     * inflated and wired later by setRightOpView.
     */
    private fun initViews() {
        binding.aiAddDesktopConfirm.setOnClickListener { onDesktopBannerPrimaryClick(it) }
        binding.aiAddDesktopClose.setOnClickListener { onDesktopBannerSecondaryClick(it) }
        binding.aiAgentTagClose.setOnClickListener { onAgentCapsuleCloseClick(it) }
        binding.aiAgentFuncEntry.setOnClickListener { onAgentFuncEntryClick(it) }
        // The field consults handleBackKeyPreIme before the keyboard consumes back, so an expanded
        // topic list can be collapsed first.
        binding.aiNewEdit.setOnBackKeyPreIme { handleBackKeyPreIme() }

        val agentView = binding.aiAgentView
        // A change in the topic list's layout moves the region the mask covers, so the mask is
        // recomputed after the next layout.
        agentView.onTopicListLayoutChanged = {
            requestLayoutRefreshLater()
        }
        agentView.setOnAIAgentViewListener(object : AIAgentView.OnAIAgentViewListener {
            override fun onQueryClick(
                agent: BubbleModel?, query: QueryModel
            ) = this@AIHomeBottomLayout.onQueryClick(agent, query)

            override fun onAgentClick(
                agent: BubbleModel?, utmRtid: String?
            ) = this@AIHomeBottomLayout.onAgentClick(agent, utmRtid)
        })
        // Lets function views inside the agent view open or close the keyboard on the shared text
        // field.
        agentView.setFunViewKeyboardListener(object : KeyboardListener {
            override fun onShowKeyboard() {
                showKeyboardForView(agentView.context, binding.aiNewEdit)
            }

            override fun onHideKeyboard() {
                clearEditFocus(binding.aiNewEdit)
            }
        })

        val selectOptions = binding.aiSelectOptions
        selectOptions.setOnClickListener { onFileEntryClick(selectOptions, it) }

        val thirdServiceEntry = binding.aiThirdServiceEntryContainer
        thirdServiceEntry.setOnClickListener { onThirdServiceEntryClick(thirdServiceEntry, it) }

        binding.aiNewEdit.setOnFocusChangeListener { v, hasFocus ->
            onInputFocusChange(v, hasFocus)
        }
        binding.aiNewEdit.setOnClickListener { onInputClick(it) }
        binding.aiNewEdit.addTextChangedListener(textWatcher)
        // The microphone entry goes through the permission and network checks of
        // requestVoicePermission before any recording starts.
        binding.aiNewSay.setOnClickListener { requestVoicePermission() }
    }

    /**
     * 读取布局属性中的输入模式。
     */
    fun parseStyleAttrs(context: Context, attrs: AttributeSet?) {
        // Reads inputMode from XML, defaulting to the CONTINUOUS ordinal. The attribute array is
        // recycled in finally even if parsing throws.
        val array = context.obtainStyledAttributes(attrs, R.styleable.AIHomeBottomLayout)
        try {
            val mode = array.getInt(R.styleable.AIHomeBottomLayout_inputMode, InputMode.CONTINUOUS.ordinal)
            inputMode = InputMode.fromOrdinal(mode)
        } finally {
            array.recycle()
        }
    }

    /**
     * 设置底部输入容器的内边距。
     *
     * @param inputBottomPadding Int，输入区容器的底部内边距（px）。
     * @param quotaBottomPadding Int，额度耗尽布局容器的底部内边距（px）。
     */
    fun setBottomPadding(inputBottomPadding: Int, quotaBottomPadding: Int) {
        // Only the bottom padding changes and the other sides are kept. The mask is recomputed
        // afterwards because the input area's height can change.
        val inputLayout = binding.aiInputLayout
        inputLayout.setPadding(
            inputLayout.paddingLeft,
            inputLayout.paddingTop,
            inputLayout.paddingRight,
            inputBottomPadding
        )
        val quotaLayout = binding.aiQuotaToastLayout
        quotaLayout.setPadding(
            quotaLayout.paddingLeft,
            quotaLayout.paddingTop,
            quotaLayout.paddingRight,
            quotaBottomPadding
        )
        requestLayoutRefreshLater()
    }

    /**
     * AI 电话按钮点击事件。
     */
    private fun onAiPhoneClick(it: View) {
        // A set callback replaces the default completely. AIPhoneActivity.startChat runs only when
        // aiPhoneClickCallback is null.
        aiPhoneClickCallback?.invoke() ?: AIPhoneActivity.startChat(it.context)
    }

    private fun onDefaultClick(it: View) {
        // Reached only for a right-op id that getRightOpClickListener does not know.
        L.e(TAG, "default click listener.")
    }

    /**
     * 文本输入发送按钮点击事件。
     */
    private fun onSendClick(it: View) {
        // 去掉末尾空白后发送
        val nonBlankCharactersContent =
            binding.aiNewEdit.text.toString().replace("\\s+$".toRegex(), "")
        // The regex strips trailing whitespace only, so "  hi \n" is sent as "  hi". The statistic
        // must be reported first, because sendCommand resets voiceInputText through clearEditText.
        reportVoiceInputStat(nonBlankCharactersContent)
        sendCommand(mInputAbility?.agentKey, nonBlankCharactersContent)
    }

    /**
     * 停止生成按钮点击事件。
     */
    private fun onInterruptClick(it: View) {
        // The stop state is left before the host is told. The host then receives false with no
        // extra data.
        hideInterruptState()
        aiChatInterruptCallback?.onInterrupt(false, null)
    }

    /**
     * 输入框获焦 / 失焦事件。
     */
    private fun onInputFocusChange(v: View, hasFocus: Boolean) {
        L.i(TAG, "aiNewEdit hasFocus: $hasFocus")
        // Focusing the field while voice input runs ends voice input and opens the keyboard.
        // Losing focus removes the edit layout's background. The external listener receives the
        // edit layout rather than the field.
        if (hasFocus) {
            if (isVoiceInputMode()) {
                exitVoiceInput()
            }
        } else {
            binding.aiChatEditLayout.background = null
        }
        externalOnFocusChangeListener?.onFocusChange(binding.aiChatEditLayout, hasFocus)
    }

    /**
     * 输入框点击事件。
     */
    private fun onInputClick(it: View) {
        // Tapping a field that is already focused fires no focus change, so voice input is also
        // ended here.
        if (isVoiceInputMode()) {
            exitVoiceInput()
        }
    }

    /**
     * 底部选项入口点击事件。选项的选中结果由 [onOptionSelected] 接收。
     */
    private fun onFileEntryClick(selectOptions: AppCompatImageView, it: View) {
        // The dialog receives the current media limit, the agent's upload policy, and the
        // online-search state and support. Its choices come back through onOptionSelected and
        // onResourcesAdded, because this layout registers itself as the listener.
        val limitCount = currentMediaLimitCount
        val policy = mInputAbility.fileUploadPolicyOf()
        val dialog = AIOptionsSelectBottomDialog.newInstance(
            mInputAbility.supportImage(), limitCount, policy,
            isOnlineSearchEnable, mInputAbility.supportOnlineSearch()
        )
        val activity = selectOptions.findActivity()
        if (activity != null && activity is FragmentActivity) {
            // 记录键盘状态，弹窗关闭后据此恢复键盘。
            val imeVisible = isImeVisible()
            clearEditFocus(binding.aiNewEdit)
            dialog.setOnAIOptionsSelectListener(this)
            dialog.setOnDismissListener(AIHomeBottomLayoutInitViewsDismissListener(imeVisible, this))
            dialog.show(activity.supportFragmentManager, AIOptionsSelectBottomDialog::class.java.name)
        } else {
            L.e(TAG, "Activity is null, cannot show AIOptionsSelectBottomDialog.")
        }
    }

    /**
     * 键盘当前是否可见。
     *
     * @return Boolean
     */
    private fun isImeVisible(): Boolean {
        // Returns false when the root's context is not itself an Activity, or when no root insets
        // are available yet.
        val activity: Activity? = binding.root.context as? Activity
        val contentView = activity?.findViewById<View>(android.R.id.content) ?: return false

        val rootInsets = ViewCompat.getRootWindowInsets(contentView)
        return rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    /**
     * 第三方服务入口点击事件。
     */
    private fun onThirdServiceEntryClick(thirdServiceEntry: FrameLayout, it: View) {
        // The dialog is shown only when the context chain resolves to a FragmentActivity.
        // Otherwise the error is logged and the click does nothing.
        val activity = thirdServiceEntry.findActivity()
        if (activity != null && activity is FragmentActivity) {
            AIThirdServiceBottomDialog.newInstance()
                .show(activity.supportFragmentManager, "AI_LOG_AIThirdServiceBottomDialog")
        } else {
            L.e(TAG, "Activity is null, cannot show AIThirdServiceBottomDialog.")
        }
    }

    /**
     * 添加到桌面按钮点击事件。
     */
    private fun onDesktopBannerPrimaryClick(it: View) {
        desktopBannerListener?.onAddClick()
    }

    /**
     * 添加到桌面横幅关闭按钮点击事件。
     */
    private fun onDesktopBannerSecondaryClick(it: View) {
        desktopBannerListener?.onCloseClick()
    }

    /**
     * Order: the keyboard is hidden, the input agent is cleared, the agent view's selection is
     * cleared, and then the host is notified.
     */
    private fun onAgentCapsuleCloseClick(it: View) {
        hideKeyboard()
        applyAgent(null)
        binding.aiAgentView.clearAgent()
        onAgentCapsuleCloseListener?.invoke()
    }

    private fun onAgentFuncEntryClick(it: View) {
        // A missing agentKey becomes the empty key. Any type other than AI_NOTE or DEVICE_CONTROL,
        // or no type at all, makes the click do nothing.
        when (AgentType.fromKey(mInputAbility?.agentKey ?: "")) {
            AgentType.AI_NOTE -> binding.aiAgentView.openAiNoteFunc()
            AgentType.DEVICE_CONTROL -> binding.aiAgentView.openDeviceControlFunc()
            else -> {}
        }
    }

    /**
     * 已选中的资源提交到列表后的回调
     */
    private fun onMultiMediaSubmitDone(currentList: List<*>?) {
        L.i(TAG, "setSelectMultiMediaRes submitList done.")
        // Runs once the adapter has applied the list. The send state is therefore re-evaluated
        // against the committed items, not against a list still being diffed.
        val isNotEmpty = !currentList.isNullOrEmpty()
        confirmStateWhenInputted(isNotEmpty)
        // 资源有无发生变化时同步到外部。
        if (lastHasSelectedRes != isNotEmpty) {
            // lastHasSelectedRes starts as null, so the first commit always notifies. After that,
            // only switches between empty and non-empty are forwarded. An exception from the
            // listener is logged, not thrown.
            lastHasSelectedRes = isNotEmpty
            try {
                onSyncRecommendCarouselWithAttachmentUi?.invoke(isNotEmpty)
            } catch (e: Exception) {
                L.e(TAG, e.message, e)
            }
        }
    }

    /**
     * 语音输入中点击呼吸按钮，停止输入
     */
    private fun onBreathingAudioClick(it: View) {
        // startBreathing runs only when the voice transition completes, so taps during the entry
        // animation are ignored instead of stopping input.
        if (it is BreathingAudioView) {
            if (!it.isBreathing()) {
                L.w(TAG, "Not in breathing state, ignore click.")
                return
            }
            stopVoiceInput(openKb = false, isRecover = false)
        }
    }

    /**
     * 话题中的问题点击。
     */
    private fun onQueryClick(agent: BubbleModel?, query: QueryModel) {
        // The agent argument is not used. Routing depends only on the query and the actions from
        // createBubbleActions.
        BubbleClickDispatcher.dispatchQuery(this, query, createBubbleActions())
    }

    /**
     * 话题中的智能体点击。
     */
    private fun onAgentClick(model: BubbleModel?, utmRtid: String?) {
        // Voice input is ended without the keyboard before any agent change, so the voice state
        // does not outlive the switch.
        if (isVoiceInputMode()) {
            fallbackFromVoiceInput()
        }
        if (model != null) {
            BubbleClickDispatcher.dispatch(
                binding.aiAgentView.context,
                this,
                model,
                createBubbleActions(),
                utmRtid = utmRtid
            )
            return
        }
        // A null model clears the input agent and collapses any expanded topic through applyAgent.
        applyAgent(null)
    }

    /**
     * Each call builds a new Actions bound to this layout. The dispatcher chooses which of its
     * four callbacks runs.
     */
    fun createBubbleActions(): BubbleClickDispatcher.Actions {
        return object : BubbleClickDispatcher.Actions {
            override fun onUnsupported(bubble: BubbleModel) {
                // 无需处理
            }

            override fun onBubbleClick(bubble: BubbleModel) {
                expandAgentTopic(bubble)
            }

            override fun onSendQuery(query: QueryModel) {
                // Send text falls back from querySendText to queryDesc, and then to "". Only a
                // non-empty content is remembered in lastAgentCommandContent.
                val content = query.querySendText ?: query.queryDesc ?: ""
                sendCommand(query.queryAgentKey, content)
                lastAgentCommandContent = content.takeIf { it.isNotEmpty() }
            }

            override fun onFillInput(query: QueryModel) {
                // With neither text available nothing is filled. Otherwise the text replaces the
                // field, the caret goes to the end, and the keyboard opens.
                val content = query.querySendText ?: query.queryDesc ?: return
                setEditText(content)
                showKeyboard()
            }
        }
    }

    /**
     * 发送指令及已上传的资源。
     */
    fun sendCommand(agentKey: String?, command: String) {
        // Sends when there is text, at least one uploaded attachment, or a right-side message card
        // with data. Resources still uploading or failed do not count as attachments.
        if (command.isNotEmpty() || succeedResAsAttachments.isNotEmpty() || canSendRightMessage()) {
            // Attachments and the search flag are read before setOnlineSearchEnabled(false) and
            // clearEditText reset the state they depend on.
            val attachments = succeedResAsAttachments
            val onlineSearch = isOnlineSearchActive()
            // Order: the host is told first, then the device vibrates for 100 ms, then the field,
            // the search toggle and the focus are cleared. clearEditFocus also collapses an
            // expanded topic list.
            callbackWrapper?.onBeforeSend()
            VibratorUtils.vibrate(context, 100L)
            clearEditText()
            setOnlineSearchEnabled(false)
            clearEditFocus(binding.aiNewEdit)
            // The message is built in a posted task, so the card type and business data are read
            // from the provider after the clearing above has been handled.
            post {
                val cardType = RightMessageCardFactory.findBusinessDataProvider(this)?.getCardType()
                val businessData = RightMessageCardFactory.findBusinessDataProvider(this)?.getBusinessData()
                val message = AiNewDialogContainer.buildChatMessage(
                    command, attachments, onlineSearch, cardType, businessData
                )
                // A null agentKey is stored as the empty string.
                message.agentKey = agentKey ?: ""
                callbackWrapper?.sendChatMessage(message)
            }
        } else {
            // With nothing to send, the user only sees a short toast and no callback runs.
            ThingToast.showToast(
                findActivity(),
                context.getString(R.string.ai_input_empty_tip),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * 设备控制结果页时监听已选设备。
     */
    fun observeDeviceControl(funcResultType: AgentFuncResultType) {
        // Only the device-control result type is observed, and only when the provider's function
        // view model has that type and an activity owner is found.
        if (funcResultType == AgentFuncResultType.DEVICE_CONTROL) {
            val model = RightMessageCardFactory.findBusinessDataProvider(this)
                ?.getFuncViewModel() as? AIDeviceControlFuncViewModel
            if (model != null) {
                val activity = findFragmentActivity()
                if (activity != null) {
                    // The same observer instance is removed before observing again, so repeated
                    // calls do not register it twice.
                    model.getSelectedDevices().removeObserver(deviceControlObserver)
                    model.getSelectedDevices().observe(activity, deviceControlObserver)
                }
            }
        }
    }

    fun setAddDesktopBannerActionListener(listener: AddDesktopBannerActionListener?) {
        desktopBannerListener = listener
    }

    fun setAgentRecommendHasHistory(hasHistory: Boolean) {
        // A repeated value returns early, so the topic list is not re-laid out.
        if (hasAgentHistory == hasHistory) {
            return
        }
        hasAgentHistory = hasHistory
        updateTopicRecommend(false)
        requestLayoutRefreshLater()
    }

    fun setAgentResultView(funcResultType: AgentFuncResultType) {
        // The result view is set up before observation starts, so device selection changes are
        // handled for the view just configured.
        binding.aiAgentResultView.setUpView(funcResultType)
        observeDeviceControl(funcResultType)
    }

    /**
     * Accepted only during voice input, and it replaces the whole field text. voiceInputText keeps
     * the last pushed text so reportVoiceInputStat can compare it with what is sent.
     */
    fun setEditTextContent(text: String) {
        if (!isVoiceInputMode()) {
            L.w(TAG, "Not in voice input mode, ignoring setEditTextContent")
            return
        }
        settingEditText = true
        binding.aiNewEdit.setText(text)
        settingEditText = false
        voiceInputText = text
    }

    fun setEditTextHint(hint: String?) {
        // A null hint uses the default resource. It is stored as originalHint, and during voice
        // input the listening hint stays visible until restoreEditHint applies the stored one.
        val realHint = hint ?: context.getString(R.string.ai_assistant_home_card_input_tip)
        binding.aiNewEdit.originalHint = realHint
        if (isVoiceInputMode()) {
            setVoiceListeningHint()
        } else {
            binding.aiNewEdit.hint = realHint
        }
    }

    fun setOnlineSearchEnabled(enabled: Boolean) {
        isOnlineSearchEnable = enabled
    }

    fun setThirdServiceEntryVisible(isVisible: Boolean) {
        // Both the pack configuration flag and the caller's argument must be true.
        // refreshInputAbilityUI passes true only when no agent is selected.
        val supportThirdService = PackConfig.getBoolean("is_support_third_service", false)
        binding.aiThirdServiceEntryContainer.visibility =
            if (isVisible && supportThirdService) View.VISIBLE else View.GONE
    }

    private fun setAINewSayVisible(visible: Boolean) {
        // An agent without voice support keeps the microphone hidden whatever visible asks.
        if (!mInputAbility.supportVoice()) {
            binding.aiNewSay.visibility = View.GONE
            return
        }
        binding.aiNewSay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setAISelectOptionsVisible(visible: Boolean) {
        // The entry is shown if any of three options exists: images with a media limit above 0, a
        // file entry with a maximum above 0, or online search. For example, images allowed with a
        // limit of 0 and no file or search options keeps it hidden.
        val supportImage = mInputAbility.supportImage() && mInputAbility.mediaLimitCount() > 0
        val policy = mInputAbility.fileUploadPolicyOf()
        val supportFile = policy.showFileEntry && policy.maxFileCount > 0
        val supportOnlineSearch = mInputAbility.supportOnlineSearch()
        if (!supportImage && !supportFile && !supportOnlineSearch) {
            binding.aiSelectOptions.visibility = View.GONE
            return
        }
        binding.aiSelectOptions.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The property setter refreshes the UI before the listener hears about the new agent.
     */
    private fun setDirectInputAbility(effective: BubbleModel?) {
        mInputAbility = effective
        onAgentSelectionChangedListener?.invoke(effective)
    }

    /**
     * The entries of the empty, idle input: options, microphone and phone. false hides all three,
     * though the phone slot only hides if it currently holds the phone view.
     */
    private fun setInitializeState(visible: Boolean) {
        setAISelectOptionsVisible(visible)
        setAINewSayVisible(visible)
        setRightOpView(R.id.ai_phone, visible)
    }

    /**
     * Reverses showQuotaUsageExhausted by swapping the quota layout back for the edit layout.
     */
    private fun hideQuotaToast() {
        binding.aiQuotaToastLayout.visibility = View.GONE
        binding.aiChatEditLayout.visibility = View.VISIBLE
    }

    /**
     * 发送按钮因资源状态被禁用后，在无资源且非生成中时恢复可用。
     */
    fun restoreSendButtonFromResDisabledState() {
        // Undoes the 0.3-alpha, unclickable look set by confirmStateWhenMultiResInputted. It runs
        // only when no reply is being generated, because that state dims through isEnabled
        // instead, and only when no resource remains.
        if (!voiceRecording && !hasSelectedRes()) {
            val view = binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)
            if (view != null && (view.alpha != 1.0f || !view.isClickable)) {
                L.i(TAG, "restoreSendButtonFromResDisabledState: clear stale disabled state")
                view.alpha = 1.0f
                view.isClickable = true
            }
        }
    }

    fun hideTopicHistoryMask() {
        binding.aiTopicHistoryTopMask.visibility = View.GONE
        binding.aiTopicHistoryListBg.visibility = View.GONE
    }

    /**
     * 退出停止生成状态。
     */
    fun hideInterruptState() {
        // The flag is cleared first, so confirmStateWhenInputted and refreshInputAbilityUI below
        // treat the bar as idle.
        val wasResponding = voiceRecording
        voiceRecording = false
        confirmStateWhenInputted(hasSelectedRes())
        setRightOpView(R.id.ai_interrupt, false)
        // After a reply, a send button dimmed by showRespondingSendState becomes usable again if
        // text is present, and is hidden if the field is empty.
        if (wasResponding) {
            val isEmpty = binding.aiNewEdit.text.isNullOrEmpty()
            binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)?.let {
                if (!isEmpty) {
                    it.alpha = 1.0f
                    it.isEnabled = true
                } else {
                    it.visibility = View.GONE
                }
            }
        }
        // Without phone support, the slot is hidden after the stop button is gone.
        if (!mInputAbility.supportAIPhone()) {
            binding.aiRightOpPlaceholder.visibility = View.GONE
        }
        refreshInputAbilityUI()
    }

    /**
     * 向右侧功能容器加载布局。
     */
    fun inflateRightOpView(@LayoutRes layoutId: Int, clickListener: View.OnClickListener): View {
        // The container holds at most one right-op view, so inflating a new one removes whatever
        // was there. The returned view already has its click listener.
        val container = binding.aiRightOpPlaceholder
        container.removeAllViews()
        val view = LayoutInflater.from(context).inflate(layoutId, container, false)
        container.addView(view)
        view.setOnClickListener(clickListener)
        return view
    }

    /**
     * 恢复初始状态。
     */
    fun showInitialState() {
        setInitializeState(true)
    }

    fun expandTopicRecommend() {
        binding.aiAgentView.setTopicListVisible(true, true)
        requestLayoutRefreshLater()
    }

    fun switchAgent(agent: BubbleModel?, expandTopic: Boolean = false, fromMiniApp: Boolean = false) {
        applyAgent(agent, expandTopic, fromMiniApp)
    }

    /**
     * 设置右侧功能 View 的可见性，不存在且需要显示时加载对应布局。
     */
    fun setRightOpView(@IdRes viewId: Int, visible: Boolean): View? {
        // Shows or hides one right-op view, inflating it from rightOpLayoutIds when it is missing
        // and asked to be shown. Hiding a view that is not present does nothing. The container is
        // made visible on both paths.
        val container = binding.aiRightOpPlaceholder
        // An agent without phone support never gets the phone view. Asking to show it hides the
        // whole slot and returns null.
        if (viewId == R.id.ai_phone && !mInputAbility.supportAIPhone()) {
            container.findViewById<View>(viewId)?.let { container.removeView(it) }
            if (visible) {
                container.visibility = View.GONE
                L.w(TAG, "AI Phone not support to show, hide ai_phone view.")
            }
            return null
        }
        container.visibility = View.VISIBLE
        val view = container.findViewById<View>(viewId)
        if (view != null) {
            updateRightOpBackground(viewId)
            view.visibility = if (visible) View.VISIBLE else View.GONE
            return view
        }
        // Example: with the send view in the slot, asking for ai_phone finds nothing, so the phone
        // layout replaces the send view. Ids missing from rightOpLayoutIds, such as
        // ai_right_op_plain, cannot be inflated and return null.
        if (visible) {
            updateRightOpBackground(viewId)
            L.w(TAG, "View with id $viewId not found in right op placeholder. Add Now.")
            val layoutId = rightOpLayoutIds[viewId]
            if (layoutId != null) {
                return inflateRightOpView(layoutId, getRightOpClickListener(viewId))
            }
        }
        return null
    }

    fun setSelectMultiMediaRes(resList: List<AIOptionResBean>?, resType: Int? = null) {
        // The strip's container is shown only for a non-empty list.
        binding.aiMultimediaResContainer.visibility =
            if (!resList.isNullOrEmpty()) View.VISIBLE else View.GONE
        val recyclerView = binding.aiMultimediaResList
        // The adapter, the horizontal layout manager and the 6-unit item spacing are set up once,
        // on the first call. Delete and retry taps are routed by ResOp ordinal to
        // aiMultiMediaResOpCallback.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = AIMultiMediaResAdapter { position: Int, op: Int, bean: AIOptionResBean ->
                if (op == ResOp.DELETE.ordinal) {
                    aiMultiMediaResOpCallback?.onResDelete(position, bean)
                } else if (op == ResOp.RETRY.ordinal) {
                    aiMultiMediaResOpCallback?.onResRetry(position, bean)
                }
            }
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.addItemDecoration(HorizontalSpaceItemDecoration(recyclerView.context, 6, false))
        }
        val adapter = recyclerView.adapter as? AIMultiMediaResAdapter
        // An empty list is submitted as null. The commit callback passes the caller's list, which
        // may be null, to onMultiMediaSubmitDone.
        adapter?.submitList(if (!resList.isNullOrEmpty()) resList else null) {
            onMultiMediaSubmitDone(resList)
        }
    }

    /**
     * 语音输入中检测到新的输入。
     * @param before Int，该值来自于 [TextWatcher.onTextChanged] 的 before。
     * @param count Int，该值来自于 [TextWatcher.onTextChanged] 的 count。
     * @return Boolean
     */
    fun shouldShowInputTipCheck(before: Int, count: Int): Boolean {
        // Example: replacing 3 characters with 5 gives count 5 and before 3, so it returns true
        // during voice input unless setEditTextContent is writing.
        return isVoiceInputMode() && !settingEditText && count > before
    }

    fun showAddDesktopBanner() {
        binding.aiAddDesktopBanner.visibility = View.VISIBLE
    }

    fun hideAddDesktopBanner() {
        binding.aiAddDesktopBanner.visibility = View.GONE
    }

    /**
     * 生成中保留发送按钮的禁用态。
     */
    fun showRespondingSendState() {
        // Records whether the send button was visible before, then enters the reply state. Only a
        // previously shown send button is re-shown, dimmed to 0.2 and disabled.
        voiceRecording = true
        sendButtonShown = binding.aiRightOpPlaceholder
            .findViewById<View>(R.id.ai_new_text_wake)?.visibility == View.VISIBLE
        setRightOpView(R.id.ai_interrupt, false)
        if (sendButtonShown) {
            showSendState()
            binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)?.let {
                it.alpha = 0.2f
                it.isEnabled = false
            }
        }
    }

    fun showPointsLackDialog(pointsCenterUrl: String?) {
        // Returns without effect for an empty URL, or while a points dialog from this layout is
        // still open.
        if (TextUtils.isEmpty(pointsCenterUrl)) {
            L.e(TAG, "pointsCenterUrl is null !")
            return
        }
        if (pointsDialogShown) {
            return
        }
        // A new random id ties this statistic to the later click on the points center.
        val utmRtid = AiStatUtils.generateRandomId()
        AiStatUtils.reportStat(
            "thing_OfdycOtx8VunaMgXOQYd1IWKd9qE9qhV",
            mapOf("utm_rtid" to utmRtid)
        )
        // Only a context that is itself a FragmentActivity can host the dialog. Otherwise the
        // method returns after the statistic has already been reported.
        val activity = context as? FragmentActivity ?: return
        // A dialog with the same tag already in the fragment manager just sets the flag, so no
        // second copy is shown.
        if (activity.supportFragmentManager.findFragmentByTag("AIPointsLackDialogFragment") != null) {
            pointsDialogShown = true
            return
        }
        pointsDialogShown = true
        val fragment = AIPointsLackDialogFragment.newInstance(pointsCenterUrl!!)
            .setPointsCenterListener(AIHomeBottomLayoutShowPointsLackDialog2(utmRtid, this))
        // Dismissal clears the flag, so the next exhausted-quota event can show the dialog again.
        fragment.setDismissListener {
            pointsDialogShown = false
        }
        fragment.show(activity.supportFragmentManager, "AIPointsLackDialogFragment")
    }

    fun setEditText(text: String) {
        // Replaces the text and moves the caret to its end. The text watcher still runs, so length
        // limits and state changes apply.
        val edit = binding.aiNewEdit
        edit.setText(text)
        edit.setSelection(text.length)
    }

    /**
     * 显示额度耗尽提示。
     */
    fun showQuotaUsageExhausted(onClickListener: View.OnClickListener, aiQuotaDetail: AiQuotaDetail?) {
        // The input is unfocused and swapped for the quota notice. The notice text depends on
        // pointsSource, and only the ORDER case also opens the points dialog.
        clearEditFocus(binding.aiNewEdit)
        binding.aiChatEditLayout.visibility = View.GONE
        binding.aiQuotaToastLayout.visibility = View.VISIBLE
        val toastText = binding.aiQuotaToast.root.findViewById<TextView>(R.id.ai_quota_toast_text)
        // For ORDER, the wording depends on whether a points center URL exists. For TRIAL, it
        // depends on a commodity URL. Any other source keeps the notice's existing text.
        if (aiQuotaDetail != null && aiQuotaDetail.pointsSource == "ORDER") {
            showPointsLackDialog(aiQuotaDetail.pointsCenterUrl)
            if (aiQuotaDetail.pointsCenterUrl != null) {
                toastText.text = context.getString(R.string.ai_quota_order_exhausted_tip)
            } else {
                toastText.text = context.getString(R.string.ai_quota_order_exhausted_no_center_tip)
            }
        } else if (aiQuotaDetail != null && aiQuotaDetail.pointsSource == "TRIAL") {
            if (aiQuotaDetail.pointsCommodityUrl != null) {
                toastText.text = context.getString(R.string.ai_quota_trial_exhausted_tip)
            } else {
                toastText.text = context.getString(R.string.ai_quota_trial_exhausted_no_commodity_tip)
            }
        }
        // 高亮提示中的可点击部分
        val highlight = context.getString(R.string.ai_chat_over_limit_times_tip)
        // Only the first occurrence of the highlight string is coloured. For example, a highlight
        // of length 4 found at index 12 colours characters 12 to 15. If it is absent, the text
        // stays plain.
        val fullText = toastText.text.toString()
        val start = fullText.indexOf(highlight)
        if (start >= 0) {
            val spannable = SpannableString(fullText)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.ai_quota_highlight)),
                start,
                start + highlight.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            toastText.text = spannable
        }
        // The whole notice text, not just the highlighted part, receives the click listener.
        toastText.setOnClickListener(onClickListener)
    }

    /**
     * 显示停止生成按钮。
     */
    fun showInterruptState() {
        // While a reply is already running, the dimmed send state is refreshed instead of showing
        // the stop button.
        if (voiceRecording) {
            showRespondingSendState()
            return
        }
        setInitializeState(false)
        setRightOpView(R.id.ai_interrupt, true)
    }

    /**
     * 退出语音输入并弹出键盘。
     */
    fun exitVoiceInput() {
        // Does nothing outside voice input. Otherwise recording stops and the keyboard opens.
        if (isVoiceInputMode()) {
            stopVoiceInput(openKb = true, isRecover = false)
        }
    }

    /**
     * 展开智能体话题。
     */
    fun expandAgentTopic(agent: BubbleModel) {
        // The topic list is shown for this bubble and the keyboard opens. A bubble without
        // agentKey clears the input agent instead of selecting it.
        val isDirect = !agent.agentKey.isNullOrEmpty()
        topicExpandMode = if (isDirect) TopicExpandMode.DIRECT else TopicExpandMode.NON_DIRECT
        setDirectInputAbility(if (isDirect) agent else null)
        binding.aiAgentView.setTopicSource(agent)
        expandTopicRecommend()
        onTopicExpandStateChangedListener?.invoke(true, isDirect)
        // The keyboard is requested after the list expands, so the field gets focus while the
        // topic list is open.
        showKeyboardForView(binding.root.context, binding.aiNewEdit)
        requestLayoutRefreshLater()
    }

    fun isAddDesktopBannerVisible(): Boolean {
        return binding.aiAddDesktopBanner.visibility == View.VISIBLE
    }

    fun setVoiceListeningHint() {
        binding.aiNewEdit.hint = context.getString(R.string.ai_voice_listening_hint)
    }

    /**
     * 是否处于生成中或停止生成按钮可见。
     */
    fun isVoiceOpVisible(): Boolean {
        // True when a reply is being generated, or when the stop button is present and visible in
        // the slot.
        if (!voiceRecording) {
            val view = binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_interrupt)
            if (view == null || view.visibility != View.VISIBLE) {
                return false
            }
        }
        return true
    }

    fun startListeningAnim() {
        binding.aiListeningView.visibility = View.VISIBLE
        binding.aiListeningView.start()
    }

    fun isSendVisible(): Boolean {
        // Only the visibility of the send view is checked. A dimmed or disabled button still
        // counts as visible.
        val view = binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)
        return view != null && view.visibility == View.VISIBLE
    }

    /**
     * 启用渐变背景动画及声波动画。
     */
    fun startRecordingAnimation() {
        // The gradient fades from 0.3 up to 0.8 in dark theme or to 1 otherwise, over 350 ms.
        // stopVoiceInput later fades it back to 0.3 over 100 ms.
        val gradient = AudioRecordAlphaAnimation(binding.aiBottomGradientBg)
        gradient.startAnimation(0.3f, if (isDarkTheme()) 0.8f else 1f, 350L)
        gradientAnimation = gradient
        val lottieView = binding.aiChatVoiceRecoLottieView
        // The recognition lottie fades in over 350 ms. Its looping animation is loaded through
        // applyLottieAnimation, which waits another 350 ms before playing.
        val recording = AudioRecordAlphaAnimation(lottieView)
        recording.startAnimation(0f, 1f, 350L) {
            applyLottieAnimation(lottieView, "ai_chat_voice_reco.json", true)
        }
        recordingLottieAnimation = recording
        // The breathing view is restarted only if it is currently in the slot.
        val audioView = binding.aiRightOpPlaceholder.findViewById<BreathingAudioView>(R.id.ai_breathing_audio)
        if (audioView != null) {
            audioView.reset()
            audioView.play()
        }
    }

    /**
     * 是否正在进行语音输入
     */
    fun isVoiceInputMode(): Boolean {
        // True when the flag is set, or when a visible slot holds a visible breathing view. The
        // view check still reports voice input after the flag is cleared, until the slot changes.
        if (inVoiceInputMode) {
            return true
        }
        val container = binding.aiRightOpPlaceholder
        return container.visibility == View.VISIBLE &&
            container.findViewById<View>(R.id.ai_breathing_audio)?.visibility == View.VISIBLE
    }

    /**
     * Stopping the listening animation also restores the entries hidden by hideBottomOpsForVoice,
     * so every call to stopVoiceInput brings them back.
     */
    fun stopListeningAnim() {
        binding.aiListeningView.stop()
        binding.aiListeningView.visibility = View.GONE
        restoreBottomOpsAfterVoice()
    }

    fun hasUploadingRes(): Boolean {
        val adapter = binding.aiMultimediaResList.adapter
        return if (adapter is AIMultiMediaResAdapter) adapter.hasUploadingRes() else false
    }

    /**
     * 进入可发送状态。
     */
    fun showSendState() {
        // Hides the microphone and phone, then shows the options entry and the send button.
        setInitializeState(false)
        setAISelectOptionsVisible(true)
        setRightOpView(R.id.ai_new_text_wake, true)
    }

    /**
     * 选中智能体（agentKey 为空时视为未选中），并收起话题扩展。
     *
     * @param agent 要切换的智能体。
     * @param expandTopic 是否展开话题。
     * @param fromMiniApp 是否来自小程序。
     */
    fun applyAgent(agent: BubbleModel?, expandTopic: Boolean = false, fromMiniApp: Boolean = false) {
        // The topic state is collapsed and the agent view gets the normalized agent. The collapse
        // is reported to the listener only if a topic list was actually expanded.
        val wasExpanded = topicExpandMode != null
        topicExpandMode = null
        // An agent with a null or empty key is treated as no agent.
        val normalizedAgent = agent?.takeIf { !it.agentKey.isNullOrEmpty() }
        setDirectInputAbility(normalizedAgent)
        binding.aiAgentView.setCurrentAgent(normalizedAgent, expandTopic, fromMiniApp)
        if (wasExpanded) {
            onTopicExpandStateChangedListener?.invoke(false, false)
        }
    }

    fun isOnlineSearchActive(): Boolean {
        // The toggle alone is not enough: the current agent must also support online search.
        return isOnlineSearchEnable && mInputAbility.supportOnlineSearch()
    }

    fun isPointInView(x: Float, y: Float, view: View): Boolean {
        // The bounds are inclusive, in screen coordinates. A view at (100, 200) of size 50 by 40
        // accepts x from 100 to 150 and y from 200 to 240.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val right = view.width + left
        val top = location[1]
        val bottom = view.height + top
        return x >= left && x <= right && y >= top && y <= bottom
    }

    /**
     * DOWN 时记录坐标，MOVE 时判断是否超过 touchSlop 来判定拖动，UP/CANCEL 时重置状态。
     */
    fun handleTouchEvent(ev: MotionEvent) {
        // The host is expected to pass every event of a gesture. Raw coordinates are used because
        // the field and the containers are tested on screen.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.rawX
                touchDownY = ev.rawY
                isDragging = false
                isHorizontalDrag = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val dx = ev.rawX - touchDownX
                    val dy = ev.rawY - touchDownY
                    // Compares squared distances. With a slop of 16, a move of dx 10 and dy 14
                    // gives 296, which is above 256, so it counts as a vertical drag.
                    if (dx * dx + dy * dy > touchSlop * touchSlop) {
                        isDragging = true
                        isHorizontalDrag = abs(dx) > abs(dy)
                        // A vertical drag away from the focused field's container drops focus and
                        // the keyboard, like a scroll would.
                        if (!isHorizontalDrag && isTouchOnEditText(ev)) {
                            clearEditFocus(binding.aiNewEdit)
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a tap counts, meaning an ACTION_UP without a drag. CANCEL only resets the
                // drag state.
                if (ev.action == MotionEvent.ACTION_UP && !isDragging) {
                    // When topics are expanded, a tap outside the edit layout collapses them.
                    // clearEditFocus already closes them, so handleTouchOutsideTopic finds
                    // topicExpandMode null and returns false.
                    if (topicExpandMode != null && isOutsideEditLayout(ev)) {
                        clearEditFocus(binding.aiNewEdit)
                        handleTouchOutsideTopic(ev)
                    } else if (isTouchOnEditText(ev)) {
                        // A tap outside the container while the field is focused drops focus and
                        // tells the host.
                        clearEditFocus(binding.aiNewEdit)
                        onTouchOutsideListener?.invoke()
                    }
                }
                isDragging = false
                isHorizontalDrag = false
            }
        }
    }

    override fun onOptionSelected(option: Int, data: Any?) {
        // Only the online-search option is handled here. Data that is not a Boolean counts as
        // false, and the toast appears only when search is turned on.
        if (option == AIOptionsSelectEnum.INTERNET_ENABLE.value) {
            val enabled: Boolean = data as? Boolean ?: false
            setOnlineSearchEnabled(enabled)
            onInternetSearchListener?.onInternetSearchChanged(enabled)
            if (enabled) {
                ThingToast.showToast(
                    findActivity(),
                    context.resources.getString(R.string.ai_online_search_enabled_tip),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * 自动结束语音输入。
     */
    fun autoFinishVoiceChatInput(ignoreInEditMode: Boolean = false, openKb: Boolean = true) {
        // Skipped when the send button is already visible, unless ignoreInEditMode is set.
        // Otherwise recording stops as a full stop, not a recover.
        if (!ignoreInEditMode && isSendVisible()) {
            L.w(TAG, "Already in to sending mode, ignore auto finish voice chat input")
            return
        }
        stopVoiceInput(openKb, false)
    }

    /**
     * 触摸点是否在输入框容器之外。
     */
    fun isOutsideEditLayout(event: MotionEvent): Boolean {
        // Uses the edit layout's screen bounds, so the test works whatever the layout's parent is.
        return !isPointInView(event.rawX, event.rawY, binding.aiChatEditLayout)
    }

    /**
     * 根据智能体类型刷新智能指令入口。
     */
    fun updateAgentFuncEntry(agent: BubbleModel?) {
        // A missing type hides the entry. Types other than AI_NOTE and DEVICE_CONTROL leave the
        // entry as it was.
        val entry = binding.aiAgentFuncEntry
        when (AgentType.fromKey(agent?.agentKey ?: "")) {
            null -> entry.visibility = View.GONE
            AgentType.AI_NOTE -> {
                // The note entry is shown only when the activity's chat bundle has no agent-guide
                // business value. A missing activity or bundle therefore shows it.
                val business = findFragmentActivity()
                    ?.let { ViewModelProvider(it).get(AIAgentFuncResultViewModel::class.java) }
                    ?.getChatBundleData()
                    ?.agentGuide
                    ?.business
                entry.visibility = if (business.isNullOrEmpty()) View.VISIBLE else View.GONE
                entry.setImageResource(R.drawable.ai_agent_func_note)
                ImageViewCompat.setImageTintList(
                    entry,
                    ContextCompat.getColorStateList(context, ThemeR.color.theme_icon_tint)
                )
            }

            // The device control entry is always shown, with the themed icon tint.
            AgentType.DEVICE_CONTROL -> {
                entry.visibility = View.VISIBLE
                entry.setImageResource(R.drawable.ai_agent_func_device_control)
                ImageViewCompat.setImageTintList(
                    entry,
                    ContextCompat.getColorStateList(context, ThemeR.color.theme_icon_tint)
                )
            }

            else -> {}
        }
    }

    override fun onResourcesAdded() {
        // Adding resources forces the attachment state to true for the host before the list
        // commits. The keyboard then opens on the text field, since no view is passed.
        try {
            onSyncRecommendCarouselWithAttachmentUi?.invoke(true)
        } catch (e: Exception) {
            L.e(TAG, e.message, e)
        }
        showKeyboardForView(context)
    }

    /**
     * 输入框已聚焦且触摸点在输入框容器之外。
     */
    fun isTouchOnEditText(event: MotionEvent): Boolean {
        // True only when the field is focused and the touch lies outside the edit layout
        // container.
        return binding.aiNewEdit.isFocused && isOutsideEditLayout(event)
    }

    /**
     * 刷新智能体推荐。
     */
    fun updateTopicRecommend(playEntryAnimation: Boolean) {
        // The topic recommendation shows only with a selected agent and no history. The entry
        // animation plays only when it is shown.
        val show = mInputAbility != null && !hasAgentHistory
        binding.aiAgentView.setTopicListVisible(show, show && playEntryAnimation)
    }

    fun isQuotaUsageExhaustedVisible(): Boolean {
        return binding.aiQuotaToastLayout.visibility == View.VISIBLE
    }

    /**
     * 刷新已选智能体标签。
     */
    fun updateAgentTag(agent: BubbleModel?) {
        if (agent != null) {
            // An empty agentName falls back to agentKey. The close button is hidden for agents
            // that set disableClose.
            val name = if (!agent.agentName.isNullOrEmpty()) agent.agentName else agent.agentKey
            binding.aiAgentTagName.text = name
            binding.aiAgentTagContainer.visibility = View.VISIBLE
            binding.aiAgentTagClose.visibility = if (!agent.disableClose) View.VISIBLE else View.GONE
        } else {
            binding.aiAgentTagContainer.visibility = View.GONE
        }
    }

    fun stopAndHideLottie(view: LottieAnimationView) {
        // Only a running animation is cancelled and rewound to frame 0. The view is hidden in
        // either case.
        if (view.isAnimating) {
            view.cancelAnimation()
            view.frame = 0
        }
        view.visibility = View.GONE
    }

    fun isTopicExpanded(): Boolean {
        return topicExpandMode != null
    }

    /**
     * 停止语音输入。
     *
     * @param openKb 是否弹出键盘。
     * @param isRecover 是否仅恢复界面（不结束录音）。
     */
    fun stopVoiceInput(openKb: Boolean, isRecover: Boolean) {
        // With isRecover true, the voice flag, the recording callback, the gradient and the lottie
        // are left alone, and only the hint, the listening animation, the entries and the send
        // state are restored. Otherwise recording is ended fully.
        if (!isRecover) {
            inVoiceInputMode = false
        }
        restoreEditHint()
        stopListeningAnim()
        if (!isRecover) {
            aiChatAudioClickCallback?.onAudioRecordStop()
            val animation = AudioRecordAlphaAnimation(binding.aiBottomGradientBg)
            animation.startAnimation(if (isDarkTheme()) 0.8f else 1f, 0.3f, 100L)
            stopGradientAnimation = animation
            stopAndHideLottie(binding.aiChatVoiceRecoLottieView)
        }
        // forcedExit makes this run even though the breathing view may still make isVoiceInputMode
        // true. The slot is then replaced by send, phone or the initial entries.
        confirmStateWhenInputted(hasSelectedRes(), true)
        if (!isRecover) {
            if (openKb) {
                showKeyboardForView(binding.root.context, binding.aiNewEdit)
            } else {
                clearEditFocus(binding.aiNewEdit)
            }
        }
        // The pending flag is cleared on both paths, so the caret is no longer pinned by
        // afterTextChanged.
        voiceInputPending = false
    }

    fun showRightOpView(viewId: Int): View? {
        return setRightOpView(viewId, true)
    }

    /**
     * 按当前输入态智能体刷新输入区。
     */
    fun refreshInputAbilityUI() {
        // Backgrounds, the media limit, the options reset and the hint are refreshed for every
        // agent change. Entry visibility is skipped while a reply or the stop button is showing.
        binding.aiInputWrapperLayout.background = null
        binding.aiChatEditContainer.setBackgroundResource(R.drawable.ai_chat_edit_container_bg)
        // This overwrites DEFAULT_MEDIA_LIMIT with the agent's own limit, and onFileEntryClick
        // uses that value.
        currentMediaLimitCount = mInputAbility.mediaLimitCount()
        clearAIOptionCallback?.invoke()
        setEditTextHint(mInputAbility?.defaultInput)
        if (isVoiceOpVisible()) {
            return
        }
        // The third service entry appears only when no agent is selected.
        setThirdServiceEntryVisible(mInputAbility == null)
        setAISelectOptionsVisible(true)
        // The microphone and phone come back only when the send button is not visible and voice
        // input is not running.
        if (!isSendVisible() && !inVoiceInputMode) {
            setAINewSayVisible(true)
            setRightOpView(R.id.ai_phone, true)
        }
    }

    /**
     * 切换到语音输入态
     */
    fun changeToVoiceMode(completeFunc: () -> Unit) {
        // The field is cleared before the listening hint is set. Entries are hidden before the
        // transition, and completeFunc runs once the animator has moved from the microphone to the
        // breathing view.
        clearEditText()
        setVoiceListeningHint()
        startListeningAnim()
        hideBottomOpsForVoice()
        voiceEnableTransitionAnimator.animate(
            binding.aiNewSay,
            binding.aiRightOpPlaceholder,
            R.id.ai_breathing_audio,
            {},
            { completeFunc() }
        )
    }

    fun onPermissionGranted() {
        // Both flags are set before the transition, so edits during the animation are already
        // treated as voice input. Recording starts only in the completion callback, together with
        // the breathing animation.
        voiceInputPending = true
        inVoiceInputMode = true
        changeToVoiceMode {
            binding.aiRightOpPlaceholder.findViewById<BreathingAudioView>(R.id.ai_breathing_audio)
                ?.startBreathing()
            aiChatAudioClickCallback?.onAudioRecordStart()
        }
    }

    /**
     * 设置 View 的上外边距与高度，未变化时不处理。
     */
    fun updateTopMarginAndHeight(view: View, top: Int, height: Int) {
        // Skips the update when both values already match. Otherwise it writes through the
        // concrete params type, and reassigning layoutParams makes the view lay out again.
        val layoutParams = view.layoutParams
        val currentTop = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        if (currentTop == top && layoutParams.height == height) {
            return
        }
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = top
            params.height = height
            view.layoutParams = params
        } else if (layoutParams is FrameLayout.LayoutParams) {
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.topMargin = top
            params.height = height
            view.layoutParams = params
        } else if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = top
            layoutParams.height = height
            view.layoutParams = layoutParams
        } else {
            // Params without margins can only take the height, so top is ignored there.
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    fun clearEditText() {
        // Resetting voiceInputText to "" makes the next reportVoiceInputStat skip its report until
        // new voice text arrives.
        binding.aiNewEdit.text?.clear()
        voiceInputText = ""
    }

    /**
     * 显示键盘
     */
    fun showKeyboard() {
        showKeyboardForView(binding.root.context, binding.aiNewEdit)
    }

    /**
     * 按右侧功能 View 设置容器背景。
     */
    fun updateRightOpBackground(@IdRes viewId: Int) {
        // The send, breathing, plain and phone views sit on a clear background with zero padding.
        // Any other view, such as the stop button, gets ai_right_op_bg.
        val backgroundRes: Int? = if (viewId == R.id.ai_new_text_wake ||
            viewId == R.id.ai_breathing_audio ||
            viewId == R.id.ai_right_op_plain ||
            viewId == R.id.ai_phone
        ) {
            null
        } else {
            R.drawable.ai_right_op_bg
        }
        binding.aiRightOpPlaceholder.background =
            backgroundRes?.let { ContextCompat.getDrawable(context, it) }
        // Padding is only zeroed. Setting the drawable in the other case does not restore it here.
        if (backgroundRes == null) {
            binding.aiRightOpPlaceholder.setPadding(0, 0, 0, 0)
        }
    }

    fun clearLastAgentCommandContent() {
        lastAgentCommandContent = null
    }

    /**
     * 弹出键盘，未指定 View 时使用文本输入框。
     */
    fun showKeyboardForView(context: Context, view: View? = null) {
        // The request is posted so it runs after pending layout and focus changes. Both the input
        // method manager and the window insets controller are asked, and insets controller
        // failures are logged.
        post {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val target = view ?: binding.aiNewEdit
            target.requestFocus()
            inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
            try {
                val activity = findActivity()
                if (activity != null) {
                    WindowCompat.getInsetsController(activity.window, target)
                        ?.show(WindowInsetsCompat.Type.ime())
                }
            } catch (e: Exception) {
                L.e(TAG, e.message, e)
            }
        }
    }

    fun updateThirdServiceCount(count: Int) {
        // Zero or a negative count hides the badge. A positive count is shown as its number.
        if (count > 0) {
            binding.aiThirdServiceCount.text = count.toString()
            binding.aiThirdServiceCount.visibility = View.VISIBLE
        } else {
            binding.aiThirdServiceCount.visibility = View.GONE
        }
    }

    /**
     * 关闭话题扩展
     */
    fun closeTopicExpand() {
        // The input agent is kept. If one is set, it is re-selected in the agent view after the
        // topics collapse, and the mask is hidden because the mode is now null.
        topicExpandMode = null
        val currentAgentModel = mInputAbility?.takeUnless { it.agentKey.isNullOrEmpty() }
        binding.aiAgentView.setTopicsExpanded()
        if (currentAgentModel != null) {
            binding.aiAgentView.selectAgent(currentAgentModel)
        }
        onTopicExpandStateChangedListener?.invoke(false, false)
        updateTopicMaskLayout()
    }

    /**
     * 按话题列表位置刷新遮罩层。
     */
    fun updateTopicMaskLayout() {
        // Without an expanded topic, or before the layout and list are measured, both mask views
        // are hidden.
        if (topicExpandMode == null) {
            hideTopicHistoryMask()
            return
        }
        val layoutHeight = height
        val rect = binding.aiAgentView.getRelativeRect(this)
        if (layoutHeight > 0 && rect != null && rect.height() > 0) {
            val color = ContextCompat.getColor(context, ThemeR.color.theme_background)
            // Example with height 1000, list from 300 to 700, edit container top 800 and edit
            // layout top 750: the mask is 300 tall, the list background is max(700, 800) minus
            // 300, so 500 tall, and its top is 300 minus 750 clamped to 0.
            val maskHeight = rect.top.coerceIn(0, layoutHeight)
            val editContainerTop = getRelativeTop(binding.aiChatEditContainer)
            val bottom = rect.bottom
            val listBgHeight =
                max(bottom, editContainerTop ?: bottom).coerceIn(maskHeight, layoutHeight) - maskHeight
            val editLayoutTop = getRelativeTop(binding.aiChatEditLayout)
            val listBgTop = (maskHeight - (editLayoutTop ?: 0)).coerceAtLeast(0)
            // The mask fades from the theme background at alpha 204 to fully opaque, top to
            // bottom.
            binding.aiTopicHistoryTopMask.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(applyAlpha(color, 204), applyAlpha(color, 255))
            )
            binding.aiTopicHistoryListBg.setBackgroundColor(color)
            updateTopMarginAndHeight(binding.aiTopicHistoryTopMask, 0, maskHeight)
            updateTopMarginAndHeight(binding.aiTopicHistoryListBg, listBgTop, listBgHeight)
            // Views whose computed height is 0 are hidden instead of being laid out empty.
            binding.aiTopicHistoryTopMask.visibility = if (maskHeight > 0) View.VISIBLE else View.GONE
            binding.aiTopicHistoryListBg.visibility = if (listBgHeight > 0) View.VISIBLE else View.GONE
            return
        }
        hideTopicHistoryMask()
    }

    /**
     * 收起键盘并清除输入框焦点。
     */
    fun hideKeyboard() {
        clearEditFocus(binding.aiNewEdit)
    }

    /**
     * 上报底部输入方式。
     */
    fun reportVoiceInputStat(nonBlankCharactersContent: String) {
        // Reported only when sending non-empty text after voice input. Text identical to the voice
        // result counts as "voice", and edited voice text counts as "voice_text".
        if (nonBlankCharactersContent.isNotEmpty() && !voiceInputText.isNullOrEmpty()) {
            AiStatUtils.reportAiEvent(
                "thing_df94c84db46c7e93d0c7e9b36d01db0c",
                "voice_input",
                mapOf(
                    "ai_chat" to mapOf(
                        "input_type" to if (voiceInputText == nonBlankCharactersContent) {
                            "voice"
                        } else {
                            "voice_text"
                        }
                    )
                )
            )
        }
    }

    fun hideSoftInput(context: Context, view: View) {
        // Both the input method manager and the insets controller are used to hide the keyboard.
        // Insets controller failures are logged.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        try {
            val activity = findActivity()
            if (activity != null) {
                WindowCompat.getInsetsController(activity.window, view)?.hide(WindowInsetsCompat.Type.ime())
            }
        } catch (e: Exception) {
            L.e(TAG, e.message, e)
        }
    }

    /**
     * 检查录音权限，已授权且网络可用时进入语音输入。
     */
    fun requestVoicePermission() {
        // Without the permission, a request with code 1 is made and the method returns without
        // entering voice input. With it, voice input starts only when the network is available,
        // and a long toast is shown otherwise.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            val activity = findActivity()
            if (activity == null) {
                L.e(TAG, "Activity is null, cannot request permissions.")
                return
            }
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                onPermissionGranted()
            } else {
                ThingToast.showToast(
                    findActivity(),
                    context.resources.getString(BaseR.string.network_error),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    /**
     * 替换颜色的透明度。
     */
    fun applyAlpha(color: Int, alpha: Int): Int {
        // Keeps the RGB bits and replaces the alpha byte, with alpha clamped to 0..255. For
        // example, 0xFF112233 with alpha 204 gives 0xCC112233.
        return (color and 0xffffff) or (alpha.coerceIn(0, 255) shl 24)
    }

    /**
     * 有已选资源时的状态。
     */
    fun confirmStateWhenMultiResInputted() {
        // The microphone reappears only with an empty field. The send button is always shown while
        // resources are selected.
        setAISelectOptionsVisible(true)
        if (binding.aiNewEdit.text.isNullOrEmpty()) {
            setAINewSayVisible(true)
        }
        setRightOpView(R.id.ai_new_text_wake, true)
        // Any failed or still-uploading item dims the send button to 0.3 and makes it unclickable
        // until the list changes.
        val shouldDisable = hasFailedRes() || hasUploadingRes()
        L.w(TAG, "confirmStateWhenMultiResInputted, ai_new_text_wake should disable: $shouldDisable")
        binding.aiRightOpPlaceholder.findViewById<View>(R.id.ai_new_text_wake)?.let {
            it.alpha = if (shouldDisable) 0.3f else 1.0f
            it.isClickable = !shouldDisable
        }
    }

    /**
     * 有文本时进入可发送状态，否则恢复初始状态。
     */
    fun restoreSendOrDefault() {
        // Any stale resource-disabled look is cleared before the state is picked from whether the
        // field has text.
        restoreSendButtonFromResDisabledState()
        if (!binding.aiNewEdit.text.isNullOrEmpty()) {
            showSendState()
        } else {
            showInitialState()
        }
    }

    fun applyLottieAnimation(view: LottieAnimationView, jsonFileName: String, infinite: Boolean) {
        view.visibility = View.VISIBLE
        // The animation is loaded and started 350 ms after the view becomes visible. infinite true
        // repeats it without end, and false plays it once.
        view.postDelayed({
            view.repeatCount = if (infinite) LottieDrawable.INFINITE else 0
            view.setAnimation(jsonFileName)
            view.playAnimation()
        }, 350L)
    }

    /**
     * 从语音输入回退，不弹出键盘。
     */
    fun fallbackFromVoiceInput() {
        // Returns without effect when neither the flag nor the breathing view shows voice input.
        // Otherwise it stops fully without opening the keyboard.
        if (!inVoiceInputMode && !isVoiceInputMode()) {
            L.w(TAG, "Not in voice input mode, ignore falling back from voice input")
            return
        }
        inVoiceInputMode = false
        stopVoiceInput(openKb = false, isRecover = false)
    }

    /**
     * 布局完成后刷新话题遮罩。
     */
    fun requestLayoutRefreshLater() {
        // Posting lets the current layout pass finish, so the mask uses measured positions.
        post { updateTopicMaskLayout() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The third service count is fetched again on every attach.
        refreshThirdServiceCount()
    }

    override fun onDetachedFromWindow() {
        // The flag is cleared on detach. The transition animators, the fades and the lottie are
        // then cancelled, and the lottie is rewound and hidden.
        inVoiceInputMode = false
        super.onDetachedFromWindow()
        voiceEnableTransitionAnimator.cancelAnimation()
        viewOnlyTransitionAnimator.cancelAnimation()
        gradientAnimation?.cancel()
        recordingLottieAnimation?.cancel()
        stopGradientAnimation?.cancel()
        stopAndHideLottie(binding.aiChatVoiceRecoLottieView)
        globalLayoutListener?.let {
            viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
    }

    fun View.findActivity(): Activity? {
        // Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain
        // ends without one.
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    fun getRightOpClickListener(@IdRes viewId: Int): View.OnClickListener {
        // Maps each right-op id to its shared listener. Unknown ids get a listener that only logs.
        return when (viewId) {
            R.id.ai_phone -> aiPhoneClickListener
            R.id.ai_new_text_wake -> sendClickListener
            R.id.ai_breathing_audio -> breathingClickListener
            R.id.ai_interrupt -> interruptClickListener
            else -> {
                L.w(TAG, "Unknown view id $viewId, cannot get click listener.")
                defaultClickListener
            }
        }
    }

    /**
     * 有文本时进入可发送状态，否则显示发送按钮及输入入口。
     */
    fun confirmStateWhenRecover() {
        // Unlike restoreSendOrDefault, an empty field still shows the send button, together with
        // the options and microphone entries.
        restoreSendButtonFromResDisabledState()
        if (!binding.aiNewEdit.text.isNullOrEmpty()) {
            showSendState()
        } else {
            setAISelectOptionsVisible(true)
            setAINewSayVisible(true)
            setRightOpView(R.id.ai_new_text_wake, true)
        }
    }

    /**
     * View 相对本布局的纵向偏移，尚未测量时返回 null。
     */
    fun getRelativeTop(view: View): Int? {
        // Returns null until the view has a non-zero size. Otherwise it returns the difference of
        // the two on-screen tops, which can be negative.
        if (view.width > 0 && view.height > 0) {
            val selfLocation = IntArray(2)
            val viewLocation = IntArray(2)
            getLocationOnScreen(selfLocation)
            view.getLocationOnScreen(viewLocation)
            return viewLocation[1] - selfLocation[1]
        }
        return null
    }

    /**
     * 输入内容或资源变化后刷新状态，语音输入中仅在强制退出时处理。
     */
    fun confirmStateWhenInputted(hasSelectedRes: Boolean, forcedExit: Boolean = false) {
        // Priority: a right-side message card with data, then selected resources, then text or the
        // initial state. During voice input nothing changes unless forcedExit is set.
        if (!isVoiceInputMode() || forcedExit) {
            if (canSendRightMessage()) {
                confirmStateWhenRecover()
            } else if (hasSelectedRes) {
                confirmStateWhenMultiResInputted()
            } else {
                restoreSendOrDefault()
            }
        }
    }

    /**
     * 返回键处理：话题扩展时收起话题。
     */
    fun handleBackKeyPreIme(): Boolean {
        // Returning true consumes the back key only while topics are expanded. In that case the
        // field loses focus and the list collapses instead of the screen going back.
        if (topicExpandMode == null) {
            return false
        }
        clearEditFocus(binding.aiNewEdit)
        closeTopicExpand()
        return true
    }

    /**
     * 话题扩展时处理外部点触，点中话题区域时不收起。
     */
    fun handleTouchOutsideTopic(ev: MotionEvent): Boolean {
        // Returns true both when the touch lands inside the topic list, which keeps it open, and
        // after collapsing it.
        if (topicExpandMode == null) {
            return false
        }
        if (binding.aiAgentView.isTouchInsideList(ev.rawX, ev.rawY)) {
            return true
        }
        closeTopicExpand()
        return true
    }

    /**
     * 从额度耗尽提示恢复输入区。
     */
    fun restoreFromQuotaUsageExhaustive(ignoreQuotaUsageExhaustive: Boolean = false) {
        // Does nothing unless the quota notice is visible, or ignoreQuotaUsageExhaustive forces
        // it. Recover mode restores the input without stopping any recording.
        if (!ignoreQuotaUsageExhaustive && !isQuotaUsageExhaustedVisible()) {
            return
        }
        hideQuotaToast()
        stopVoiceInput(openKb = false, isRecover = true)
    }

    fun hasFailedRes(): Boolean {
        val adapter = binding.aiMultimediaResList.adapter
        return if (adapter is AIMultiMediaResAdapter) adapter.hasFailedRes() else false
    }

    fun canSendRightMessage(): Boolean {
        // True only when the provider is enabled for this layout and supplies non-null business
        // data.
        val businessData = RightMessageCardFactory.findBusinessDataProvider(this)?.getBusinessData()
        return RightMessageCardFactory.isRightMessageEnabled(this) && businessData != null
    }

    fun resetTopic() {
        binding.aiAgentView.clearAgent()
    }

    /**
     * Counts every item in the strip, whether uploaded, uploading or failed.
     */
    fun hasSelectedRes(): Boolean {
        val adapter = binding.aiMultimediaResList.adapter
        if (adapter is AIMultiMediaResAdapter) {
            return adapter.currentList.isNotEmpty()
        }
        return false
    }

    /**
     * 刷新已授权的第三方服务数量。
     */
    fun refreshThirdServiceCount() {
        // With third services disabled in the pack configuration, the badge is cleared through a
        // posted call and no request is made.
        if (!PackConfig.getBoolean("is_support_third_service", false)) {
            post { updateThirdServiceCount(0) }
            return
        }
        AIBusiness().getThirdServiceList(object : Business.ResultListener<ArrayList<ThirdServiceBean>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<ThirdServiceBean>?,
                apiName: String?
            ) {
                L.e(
                    TAG,
                    "refreshThirdServiceCount onFailure: ${bizResponse?.errorCode} ${bizResponse?.errorMsg}"
                )
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<ThirdServiceBean>?,
                apiName: String?
            ) {
                // Only entries with authGrant equal to 1 are counted, and a null list counts as 0.
                // The result is posted so the badge changes on the view's own message queue.
                val count = (bizResult ?: emptyList<ThirdServiceBean>()).filter { it.authGrant == 1 }.size
                this@AIHomeBottomLayout.post { updateThirdServiceCount(count) }
            }
        })
    }

    /**
     * 收起键盘、清除焦点，话题扩展时一并收起。
     */
    fun clearEditFocus(view: View) {
        // Hides the keyboard and drops focus. An expanded topic list is collapsed too, so every
        // caller of this also closes topics.
        hideSoftInput(view.context, view)
        view.clearFocus()
        if (topicExpandMode != null) {
            closeTopicExpand()
        }
    }

    fun restoreEditHint() {
        val edit = binding.aiNewEdit
        // Reapplies the hint stored by setEditTextHint after the listening hint.
        edit.hint = edit.originalHint
    }

    /**
     * 语音输入时隐藏底部功能入口。
     */
    fun hideBottomOpsForVoice() {
        // Hides the entries that compete with voice input and remembers the result container's
        // visibility. Each call must be followed by restoreBottomOpsAfterVoice, because a second
        // call before it would save GONE.
        binding.aiSelectOptions.visibility = View.GONE
        binding.aiThirdServiceEntryContainer.visibility = View.GONE
        binding.aiAgentFuncEntry.visibility = View.GONE
        binding.aiAgentTagContainer.visibility = View.GONE
        savedAgentFuncVisibility = binding.aiResultContainer.visibility
        binding.aiResultContainer.visibility = View.GONE
        binding.aiAgentView.hideAgentList()
    }

    /**
     * 语音输入结束后恢复底部功能入口。
     */
    fun restoreBottomOpsAfterVoice() {
        // The capsule, the function entry and the third service entry are rebuilt from the current
        // agent rather than from saved values.
        updateAgentTag(mInputAbility)
        updateAgentFuncEntry(mInputAbility)
        setThirdServiceEntryVisible(mInputAbility == null)
        // The saved visibility is applied once and then cleared, so a restore without an earlier
        // hide leaves the result container unchanged.
        savedAgentFuncVisibility?.let {
            binding.aiResultContainer.visibility = it
        }
        savedAgentFuncVisibility = null
        binding.aiAgentView.restoreListVisibility()
    }
}
