/*
 * A security "more" menu screen with five item rows. Each click hands off to a service looked up
 * by name, and the hosting and monitoring rows are rebuilt from a ServiceConfigViewModel.
 * onViewCreated first binds the rows and click listeners, then subscribes to the view model's
 * LiveData. Each onResume asks the view model to refresh, and the observers then update row
 * visibility, tag text and the stored service type. The arm mode click checks the ZigBee armed
 * state first. The hosting click depends on the service type string the observer last delivered.
 */
package com.calverex.security.armed.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.calverex.security.arm.plugin.api.AbsSecurityArmAbilityUIService
import com.calverex.security.arm.plugin.api.callback.ISecurityArmedModeAbility
import com.calverex.security.armed.R
import com.calverex.security.armed.util.ServiceDelegate
import com.calverex.security.armed.viewmodel.ServiceConfigViewModel
import com.calverex.security.armed.widget.SecurityMoreItemView
import com.calverex.security.vas.message.api.VasMessageService
import com.calverex.security.vas.setting.api.VasSettingService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.homearmed.zigbee.api.ZigBeeService
import com.calverex.smart.homearmed.zigbee.api.entity.ZigBeeStatusType
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.base.fragment.BaseFragment

class SecurityMoreFragment : BaseFragment() {

    companion object {
        /**
         * An empty Bundle is attached so that arguments is non-null even though no keys are put in
         * it.
         */
        fun newInstance(): Fragment {
            val fragment = SecurityMoreFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These rows stay null if the layout lacks the id, so every later access uses a safe call.
     */
    private var hostingItemView: SecurityMoreItemView? = null
    private var monitoringItemView: SecurityMoreItemView? = null
    private var armModeItemView: SecurityMoreItemView? = null
    private var settingItemView: SecurityMoreItemView? = null
    private var messageItemView: SecurityMoreItemView? = null

    /**
     * The service is nullable, so when it is absent the click that uses it does nothing instead of
     * failing.
     */
    val securityArmAbilityUIService: AbsSecurityArmAbilityUIService? by
        ServiceDelegate<AbsSecurityArmAbilityUIService>(AbsSecurityArmAbilityUIService::class.java.name)

    /**
     * The lookup happens on first access, which may be a click, an armed check or onDestroy.
     */
    private val mZigBeeService: ZigBeeService? by lazy {
        MicroContext.getServiceManager().findServiceByName(ZigBeeService::class.java.name) as ZigBeeService?
    }

    val viewModel: ServiceConfigViewModel by viewModels()

    val vasSettingService: VasSettingService? by
        ServiceDelegate<VasSettingService>(VasSettingService::class.java.name)

    val vasMessageService: VasMessageService? by
        ServiceDelegate<VasMessageService>(VasMessageService::class.java.name)

    /**
     * This stays empty until the view model emits a type, and while it is empty a hosting click
     * does nothing.
     */
    private var serviceType: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.q, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on every resume, so rows reflect changes made on pages opened from this
        // screen.
        viewModel.refreshServiceConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If no earlier access happened, this first access to the lazy property performs the
        // service lookup here.
        mZigBeeService?.onDestroy()
    }

    private fun initView() {
        // initView runs from onViewCreated, so view is already set when these lookups happen.
        hostingItemView = view?.findViewById(R.id.L)
        monitoringItemView = view?.findViewById(R.id.M)
        armModeItemView = view?.findViewById(R.id.K)
        settingItemView = view?.findViewById(R.id.N)
        messageItemView = view?.findViewById(R.id.O)

        armModeItemView?.setOnClickListener { onArmModeClick(it) }
        settingItemView?.setOnClickListener { onSettingClick(it) }
        hostingItemView?.setOnClickListener { onHostingClick(it) }
        monitoringItemView?.setOnClickListener { onMonitoringClick(it) }
        messageItemView?.setOnClickListener { onMessageClick(it) }
    }

    private fun onArmModeClick(view: View) {
        // The arm mode cannot be changed while the system is armed
        if (isArmed()) {
            showWarningDialog(R.string.D)
            return
        }

        // When the system is not armed, the ability is started with an anonymous callback that
        // overrides nothing.
        securityArmAbilityUIService?.initAbility(
            requireContext(),
            object : ISecurityArmedModeAbility {})
    }

    private fun onSettingClick(view: View) {
        vasSettingService?.openSettingPage(requireContext())
    }

    private fun onHostingClick(view: View) {
        // Only these two exact strings match, and both open the same page; any other value does
        // nothing.
        when (serviceType) {
            "HOME_HOSTING_SERVICE" -> {
                vasSettingService?.openServicePage(requireContext())
            }

            "PROFESSIONAL_MONITORING_NL_SERVICE" -> {
                vasSettingService?.openServicePage(requireContext())
            }
        }
    }

    private fun onMonitoringClick(view: View) {
        vasSettingService?.openMonitoringPage(requireContext())
    }

    private fun onMessageClick(view: View) {
        vasMessageService?.launch(requireContext())
    }

    private fun bindHostingState(enabled: Boolean?) {
        // The state has three cases: null hides the row, false shows it with a tag text, and true
        // shows it with the tag cleared.
        if (enabled == null) {
            hostingItemView?.visibility = View.GONE
        } else if (!enabled) {
            hostingItemView?.visibility = View.VISIBLE
            hostingItemView?.setTagStr(getString(R.string.J))
        } else {
            hostingItemView?.visibility = View.VISIBLE
            hostingItemView?.setTagStr(null)
        }
    }

    private fun updateServiceType(type: String) {
        serviceType = type
    }

    private fun updateMonitoringVisibility(id: String) {
        // Both this and bindMonitoringState set the same row's visibility, so whichever emission
        // arrives last decides; an empty id followed by status true leaves the row visible.
        monitoringItemView?.visibility = if (id.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun bindMonitoringState(enabled: Boolean?) {
        if (enabled == null) {
            monitoringItemView?.visibility = View.GONE
        } else if (!enabled) {
            monitoringItemView?.visibility = View.VISIBLE
            monitoringItemView?.setTagStr(getString(R.string.J))
        } else {
            monitoringItemView?.visibility = View.VISIBLE
            monitoringItemView?.setTagStr(null)
        }
    }

    private fun showMessage(msg: String?) {
        showToast(msg)
    }

    fun getZigBeeStatus(): ZigBeeStatusType {
        // Without the service this reports ERROR, which isArmed counts as not armed, so arm mode
        // stays reachable.
        return if (mZigBeeService != null) mZigBeeService!!.getArmedStatus() else ZigBeeStatusType.ERROR
    }

    private fun isArmed(): Boolean {
        // Only STAY and AWAY count as armed; getArmedStatus may be called twice per check.
        return getZigBeeStatus() == ZigBeeStatusType.STAY || getZigBeeStatus() == ZigBeeStatusType.AWAY
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not receive duplicate callbacks.
        viewModel.getHostingStatus().observe(viewLifecycleOwner) { enabled ->
            bindHostingState(enabled)
        }

        viewModel.getServiceType().observe(viewLifecycleOwner) { type ->
            updateServiceType(type)
        }

        viewModel.getMonitoringId().observe(viewLifecycleOwner) { id ->
            updateMonitoringVisibility(id)
        }

        viewModel.getMonitoringStatus().observe(viewLifecycleOwner) { enabled ->
            bindMonitoringState(enabled)
        }

        viewModel.getToastMessage().observe(viewLifecycleOwner) { msg ->
            showMessage(msg)
        }
    }

    fun showWarningDialog(@StringRes descId: Int): Dialog {
        // The dialog uses the caller's description text under a fixed title, and both listener
        // methods simply return true.
        return FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            getString(R.string.E),
            getString(descId),
            getString(R.string.W),
            "",
            false,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                override fun onConfirm(o: Any?): Boolean {
                    return true
                }
            }
        )
    }

    override fun getPageName(): String = "javaClass"

}
