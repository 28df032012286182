/*
 * Shows one device-reset step of a setup flow: a title, instruction text, a GIF sized to the
 * screen, an optional video button, a guide link, an optional confirmation checkbox and a confirm
 * button. onCreateView inflates the binding, and onViewCreated then runs bindContent, which fills
 * the views and wires the listeners. Data comes from two view models. The activity-scoped one
 * supplies the config mode, product id and camera parameters. The one scoped to the parent
 * fragment supplies guide info, the reset data provider and next-step handling. Confirm opens
 * camera configuration when a camera service returns a QR code for the product; otherwise it shows
 * a static IP choice dialog or delegates to the parent view model.
 */
package com.calverex.smart.activator.device.guide.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import com.calverex.smart.activator.core.kit.bean.SingleLeadBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.utils.printActivatorLog
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.activator.device.guide.databinding.ActivatorFragmentDeviceResetFullModeBinding
import com.calverex.smart.activator.device.guide.ui.activity.AssistGuideActivity
import com.calverex.smart.activator.device.guide.ui.activity.CheckBoxDetailActivity
import com.calverex.smart.activator.device.guide.ui.activity.ConfigPlayVideoActivity
import com.calverex.smart.activator.device.guide.ui.activity.DeviceCameraConfigActivity
import com.calverex.smart.activator.device.guide.ui.dialog.StaticIPConnectionDialog
import com.calverex.smart.activator.device.guide.ui.view.viewutil.SimpleDraweeViewUtil
import com.calverex.smart.activator.device.guide.viewmodel.ActivatorResetViewModel
import com.calverex.smart.activator.device.guide.viewmodel.DeviceResetViewModel
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.utils.ActivatorLargeScreenWrapper
import com.calverex.smart.activator.ui.kit.utils.UrlUtil
import com.calverex.smart.activator.ui.kit.utils.getScreenWidth
import com.calverex.smart.activator.ui.kit.utils.openUrl
import com.calverex.smart.activator.ui.kit.utils.setTextWithClickableSpan
import com.calverex.smart.activator.ui.kit.utils.fileprovider.ResetDataRepo
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.ipc.panel.api.AbsCameraConfigService
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.smart.theme.R as ThemeR

class DeviceResetFullModeFragment : BaseFragment() {
    private lateinit var binding: ActivatorFragmentDeviceResetFullModeBinding

    /**
     * Scoped to the hosting activity, so every fragment in that activity reads the same config
     * mode and product data.
     */
    private val activatorResetViewModelLazy = activityViewModels<ActivatorResetViewModel>()

    /**
     * Scoped to the parent fragment, so this fragment must be nested in one; requireParentFragment
     * throws otherwise.
     */
    private val deviceResetViewModelLazy =
        viewModels<DeviceResetViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * The getter resolves the lazy only on first access, which happens after the fragment is
     * attached.
     */
    private val activatorViewModel: ActivatorResetViewModel
        get() = activatorResetViewModelLazy.value

    private val deviceResetViewModel: DeviceResetViewModel
        get() = deviceResetViewModelLazy.value

    companion object {

        fun newInstance() = DeviceResetFullModeFragment()
    }

    /**
     * Builds the whole screen from view-model data. It must run after onCreateView, because every
     * step reads binding.
     */
    private fun bindContent() {
        var content = ""
        var videoPath = ""
        // Guide info for the product takes priority. Its first entry supplies the title, text and
        // media path, and it hides the guide link and checkbox and enables confirm.
        // updateEntranceButton and updateBottomButtonState run afterwards and set these same views
        // by their own rules.
        deviceResetViewModel.getPidGuideInfo()?.let {
            if (!it.guideInfo.isNullOrEmpty()) {
                it.guideInfo[0].let { bean ->
                    binding.tvTitle.text = bean.title
                    content = bean.content
                    videoPath = bean.url
                }
                binding.tvGuideEntrance.visibility = View.GONE
                binding.llCb.visibility = View.GONE
                binding.btnConfirm.isEnabled = true
            }
        }

        val configMode: Int = activatorViewModel.getConfigMode()
        val fullModeProvider = deviceResetViewModel.getResetDataProvider()
        // Falls back to the provider's text and GIF only when there is no guide info at all. If
        // the info exists but its list is empty, neither source fills content and videoPath.
        if (deviceResetViewModel.getPidGuideInfo() == null) {
            content = fullModeProvider.getContent(configMode)
            videoPath = fullModeProvider.getGifUrl(configMode)
        }
        // The play-video button stays visible only when the provider has a video URL for this
        // mode; the click listener reads that same URL.
        if (fullModeProvider.getVideoUrl(configMode).isBlank()) {
            binding.viewPlayVideo?.visibility = View.GONE
        }

        //底部向导按钮
        updateEntranceButton()

        //底部选框
        updateBottomButtonState()

        // A category-level top title replaces any title set above; otherwise the default reset
        // title string is used.
        val guideTopTitle = ActivatorContext.getThirdCategoryBean()?.display?.guideTopTitle
        binding.tvTitle.text =
            if (guideTopTitle.isNullOrEmpty()) getString(R.string.device_reset_title) else guideTopTitle

        initListener()

        // On large screens the wrapper's width is used. Otherwise it is the screen width minus a
        // horizontal margin on each side; for example, 1080 px with a 48 px margin gives 1080 - 96
        // = 984.
        val displayWidth = if (ActivatorLargeScreenWrapper.isLargeScreen(requireContext())) {
            ActivatorLargeScreenWrapper.getLargeScreenWidth(requireContext())
        } else {
            requireContext().getScreenWidth() - resources.getDimension(ThemeR.dimen.page_horizontal_margin)
                .toInt() * 2
        }

        // 加载视频
        SimpleDraweeViewUtil.loadGif(
            this,
            binding.cvGif,
            binding.gifPlayView,
            videoPath,
            displayWidth
        )

        binding.tvContent.text = content

        // Keeps the label on one line and shrinks it between the min and max button sizes in 2 px
        // steps. If the button is set to ellipsize, it allows two lines at the minimum size
        // instead.
        binding.btnConfirm.apply {
            setSingleLine(false)
            setMaxLines(1)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                resources.getDimensionPixelOffset(ThemeR.dimen.button_text_size_min),
                resources.getDimensionPixelOffset(ThemeR.dimen.button_text_size_max),
                2,
                TypedValue.COMPLEX_UNIT_PX
            )
            if (ellipsize != null) {
                setMaxLines(2)
                setTextSize(resources.getDimension(ThemeR.dimen.button_text_size_min))
            }
        }

        // The help link appears only when the shared reset repository says help should be shown.
        binding.tvHelp?.visibility =
            if (ResetDataRepo.getInstance().isShowHelp()) View.VISIBLE else View.GONE
    }

    /**
     * True for either of the two static IP config modes; the mode is read twice.
     */
    private fun isStaticIpMode(): Boolean {
        return activatorViewModel.getConfigMode() == ConfigModeEnum.STATIC_IP_AP.type ||
                activatorViewModel.getConfigMode() == ConfigModeEnum.STATIC_IP_BLE.type
    }

    /**
     * Navigates through the activity's nav host, so the activity layout must contain
     * nav_host_fragment. The chosen connection type is passed as the "is_wireless" flag.
     */
    private fun navigateToStep(isWireless: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("is_wireless", isWireless)
        }
        requireActivity().findNavController(R.id.nav_host_fragment)
            .navigate(R.id.action_static_ip, bundle)
    }

    /**
     * The dialog is kept in staticIpDialog. Choosing an option dismisses it before navigating:
     * WIRELESS passes true and any other type passes false.
     */
    private fun showStaticIpDialog() {
        staticIpDialog = StaticIPConnectionDialog.Builder(requireActivity())
            .setSelectClickListener(object : StaticIPConnectionDialog.SelectClickListener {
                override fun onSelect(dialog: Dialog, selectedType: StaticIPConnectionDialog.ConnectionType) {
                    dialog.dismiss()
                    navigateToStep(selectedType == StaticIPConnectionDialog.ConnectionType.WIRELESS)
                }
            })
            .create()
        staticIpDialog?.show()
    }

    private fun initListener() {

        // Opens the player with the video URL of the current config mode and passes the GIF view
        // along.
        binding.viewPlayVideo.setOnClickListener {
            ConfigPlayVideoActivity.launch(
                activity,
                deviceResetViewModel.getResetDataProvider().getVideoUrl(activatorViewModel.getConfigMode()),
                binding.gifPlayView
            )
        }

        binding.btnConfirm.setOnClickListener {

            // Reports the confirm click with the current category and config mode before any
            // routing happens.
            ThingActivatorEventPointsUploadKit.getInstance().uploadConfigClickEvent(
                ActivatorContext.getThirdCategoryBean(),
                1,
                1,
                "single",
                activatorViewModel.getConfigMode()
            )

            // Looks the service up by class name. The nullable cast lets an unregistered service
            // come back as null and fall through to the else branch.
            var cameraConfigService =
                MicroServiceManager.getInstance()
                    .findServiceByName(AbsCameraConfigService::class.java.name) as AbsCameraConfigService?

            if (cameraConfigService != null &&
                !TextUtils.isEmpty(activatorViewModel.getProductId()) &&
                !TextUtils.isEmpty(cameraConfigService.getConfigQRCode(activatorViewModel.getProductId()))
            ) {
                // Taken only when all three checks hold: the service exists, the product id is
                // non-empty, and the service returns a non-empty QR code for that id.
                DeviceCameraConfigActivity.launch(
                    context,
                    activatorViewModel.getProductId(),
                    activatorViewModel.getCameraConfigParam(),
                    activatorViewModel.getCameraConfigExtra(),
                    "",
                    0,
                    true
                )
            } else {
                // Static IP modes first ask for wired or wireless. All other modes hand the
                // current mode to the parent view model to advance.
                if (isStaticIpMode()) {
                    showStaticIpDialog()
                } else {
                    deviceResetViewModel.goNextStep(activatorViewModel.getConfigMode())
                }
            }
        }

        // Tapping anywhere on the row toggles the checkbox with animation, which fires the change
        // listener below.
        binding.llCb.setOnClickListener {
            binding.cbConfirm.setCheckedWithAnim(
                !binding.cbConfirm.isChecked,
                true
            )
        }

        // The checkbox controls the confirm button only while its row is visible. When the row is
        // hidden, the enabled state set in bindContent or updateBottomButtonState stays in place.
        binding.cbConfirm.setOnCheckedChangeListener { _, isChecked ->
            if (binding.llCb.visibility == View.VISIBLE) {
                binding.btnConfirm.isEnabled = isChecked
            }
        }

        //中/底部帮助
        binding.tvHelp?.setOnClickListener {
            // Skips the call when the fragment is no longer attached to an activity.
            if (activity != null) {
                UrlUtil.openHelpPage(
                    activity,
                    ResetDataRepo.getInstance().getHelpUrl(),
                    getString(R.string.help_title)
                )
            }
        }
    }

    /**
     * 打开向导页面
     * @param singleLead
     */
    fun openGuidePage(singleLead: SingleLeadBean) {
        // guideType 1 opens the built-in guide, with step labels taken from the category display
        // settings. Type 2 opens the lead's H5 URL. Any other value is only logged.
        when (singleLead.guideType) {
            1 -> {
                AssistGuideActivity.launch(
                    requireActivity(),
                    singleLead.guideTitle,
                    ActivatorContext.getThirdCategoryBean()?.display?.guidePreStep,
                    ActivatorContext.getThirdCategoryBean()?.display?.guideNextStep,
                    ActivatorContext.getThirdCategoryBean()?.display?.guideConfirm,
                    singleLead.guideList
                )
            }

            2 -> {
                requireContext().openUrl(singleLead.guideH5Url)
            }

            else -> {
                "goToAssistGuidePage singleLead.guideType = ${singleLead.guideType} error".printActivatorLog()
            }
        }
    }

    /**
     * 打开网页
     */
    fun openH5Url(h5Url: String?) {
        // Opens the page with an empty title and does nothing when detached.
        if (activity != null) {
            UrlUtil.openWebPage(
                activity,
                h5Url,
                ""
            )
        }
    }

    /**
     * 标记已确认
     */
    fun markConfirmed() {
        // postValue can be called from any thread. Observers of the parent-scoped view model
        // receive true.
        deviceResetViewModel.getConfirmedLiveData().postValue(true)
    }

    /**
     * 更新向导按钮
     */
    fun updateEntranceButton() {
        // Decides which action the guide link performs, checking in this order. A lead with the
        // guide flag gives type 1. A non-empty lead list gives type 3, with default text if none
        // is set. An H5 or help URL gives type 4 when the H5 URL is non-empty, else type 2, with
        // the category help tip or the default tip as text. With none of these, the link is
        // hidden. Example: no lead, an empty list and a help URL give type 2.
        val bean = deviceResetViewModel.getResetDataProvider().getSingleLead(activatorViewModel.getConfigMode())
        val isEmptyLead =
            deviceResetViewModel.getResetDataProvider().getLeadList(activatorViewModel.getConfigMode()).isEmpty()
        val h5Url = bean?.guideH5Url
        val helpUrl = deviceResetViewModel.getResetDataProvider().getHelpUrl(activatorViewModel.getConfigMode())
        //1 向导页 2 帮助链接 3 引导列表 4 H5页面
        var currentType = 0
        binding.tvGuideEntrance.visibility = View.VISIBLE
        var text: CharSequence? = bean?.guideEntranceText
        if (bean?.isGuideFlag == true) {
            currentType = 1
        } else if (!isEmptyLead) {
            currentType = 3
            //如果有默认文本判断有没有值，没有值用统一应对文案
            if (text.isNullOrEmpty()) {
                text = getString(R.string.guide_entrance_default_text)
            }
        } else if (!h5Url.isNullOrEmpty() || helpUrl.isNotEmpty()) {
            currentType = if (!h5Url.isNullOrEmpty()) 4 else 2
            //同一的自己有的则用自己的，没有的用分享平台的
            val singleStepHelpTip = ActivatorContext.getThirdCategoryBean()?.display?.singleStepHelpTip
            text = if (singleStepHelpTip.isNullOrEmpty()) getString(R.string.single_step_help_tip) else singleStepHelpTip
        } else {
            binding.tvGuideEntrance.visibility = View.GONE
        }

        binding.tvGuideEntrance.text = text

        // The listener is set even when the link is hidden. currentType is never changed after
        // this point, so a click sees the type chosen above.
        binding.tvGuideEntrance.setOnClickListener {
            when (currentType) {
                1 -> {
                    // bean is non-null here, because type 1 is chosen only when bean?.isGuideFlag
                    // is true.
                    openGuidePage(bean!!)
                }

                2 -> {
                    openH5Url(helpUrl)
                }

                3 -> {
                    markConfirmed()
                }

                4 -> {
                    // h5Url is non-null here, because type 4 requires a non-empty H5 URL.
                    requireContext().openUrl(h5Url!!)
                }

                else -> {
                    "initBottomGuideButton currentType = $currentType errror".printActivatorLog()
                }
            }
        }

    }

    /**
     * 更新底部按钮状态
     */
    fun updateBottomButtonState() {
        // Without a category bean the checkbox row and button are left as they are.
        val thirdBean = ActivatorContext.getThirdCategoryBean() ?: return

        val guideInfoBean =
            deviceResetViewModel.getResetDataProvider().getSingleLead(activatorViewModel.getConfigMode())
        val bottomBtmName =
            deviceResetViewModel.getResetDataProvider().getBottomButtonName(activatorViewModel.getConfigMode())

        // Three cases. With a reset bottom guide there is no checkbox, confirm is enabled, and the
        // label falls back to the default when the name is empty. With a single lead, its radio
        // flag decides whether the checkbox is required. With neither, a non-empty bottom name
        // becomes a required checkbox tip.
        val hasResetBottomGuide = deviceResetViewModel.hasResetBottomGuide(activatorViewModel.getConfigMode())
        if (hasResetBottomGuide) {
            binding.tvCbTip.text = bottomBtmName
            binding.llCb.visibility = View.GONE
            binding.btnConfirm.isEnabled = true
            binding.btnConfirm.text =
                if (TextUtils.isEmpty(bottomBtmName)) getString(R.string.confirm_button_default_text) else bottomBtmName
        } else if (guideInfoBean != null) {
            if (guideInfoBean.isRadioFlag) {
                binding.llCb.visibility = View.VISIBLE
                binding.btnConfirm.isEnabled = false
                // The tip gets a clickable part that opens the checkbox explanation only when the
                // lead asks for one and the category supplies detail text; otherwise the tip is
                // plain text.
                if (guideInfoBean.isRadioExplainFlag && thirdBean.display.radioViewDetail.isNullOrEmpty() == false) {
                    setTextWithClickableSpan(
                        binding.tvCbTip,
                        guideInfoBean.addBtText,
                        thirdBean.display.radioViewDetail
                    ) {
                        CheckBoxDetailActivity.launch(
                            requireActivity(),
                            guideInfoBean.radioExplainTitle,
                            guideInfoBean.radioExplainDesc,
                            guideInfoBean.radioExplainIconVideoUrl
                        )
                    }
                } else {
                    binding.tvCbTip.text = guideInfoBean.addBtText
                }
            } else {
                // A non-empty bottom name replaces the button label; an empty one keeps the
                // existing label.
                if (bottomBtmName.isNotEmpty()) {
                    binding.btnConfirm.text = bottomBtmName
                }
                binding.btnConfirm.isEnabled = true
                binding.llCb.visibility = View.GONE
            }
        } else {
            if (bottomBtmName.isEmpty()) {
                binding.llCb.visibility = View.GONE
                binding.btnConfirm.isEnabled = true
            } else {
                binding.tvCbTip.text = bottomBtmName
                binding.llCb.visibility = View.VISIBLE
                binding.btnConfirm.isEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching, because the fragment manager adds the returned root to the
        // container.
        binding = ActivatorFragmentDeviceResetFullModeBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, since bindContent reads binding, resources and
        // requireContext.
        bindContent()
    }


    override fun getPageName(): String {
        return DeviceResetFullModeFragment::class.java.simpleName
    }

    /**
     * Holds the most recent static IP dialog; each call to showStaticIpDialog replaces it.
     */
    private var staticIpDialog: StaticIPConnectionDialog? = null



}
