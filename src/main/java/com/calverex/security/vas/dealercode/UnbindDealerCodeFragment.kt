/*
 * Shows the current dealer code and lets the user unbind it or change the service code, with all
 * data coming from ManageDealerCodeViewModel as LiveData observed on the view lifecycle. On view
 * creation it sets up the toolbar, subscribes to the dealer-code result while none is held,
 * requests the code and subscribes to the bound check that enables the unbind button. Confirming
 * the unbind dialog calls unbindCode, which finishes the activity on success. The action button
 * asks the view model to change the service code; a true event routes to "ChangeServiceCode" with
 * request code 1, and a RESULT_OK for that code re-observes the dealer code.
 */
package com.calverex.security.vas.dealercode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.baseanalysis.manager.AnalyseManager
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.HigToastUtil
import com.calverex.security.vas.skill.VasSkillManager
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.base.fragment.BaseFragment

class UnbindDealerCodeFragment : BaseFragment() {
    private val viewModel: ManageDealerCodeViewModel by viewModels()
    /**
     * Stays null until the success branch of observeDealerCodeResult stores a code; onUnbindClick
     * ignores clicks while it is null, and unbindCode depends on that guard.
     */
    private var dealerCode: String? = null
    override fun getPageName(): String = UnbindDealerCodeFragment::class.java.simpleName
    companion object {
        fun newInstance(): UnbindDealerCodeFragment {
            return UnbindDealerCodeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.p, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ActivityToolBar>(R.id.C1).apply {
            setCenterTitle(getString(R.string.b2))
            setLeftImageOnClickListener {
                onBackClick(it)
            }
        }
        // On a first view creation the field is null, so the observer is registered here before
        // requestDealerCode starts the fetch.
        if (dealerCode == null) {
            observeDealerCodeResult()
        }
        viewModel.changeServiceVisible().observe(this.viewLifecycleOwner) {
            updateButtonVisibility(it)
        }
        // The X1 text set just below uses the held field, so on a first creation it stays empty
        // until the fetched code arrives through observeDealerCodeResult.
        requestDealerCode()
        observeBoundCheck()
        (requireView().findViewById<TextView>(R.id.X1)).apply {
            text = dealerCode
        }
        initListener()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.changeServiceCodeEvent().observe(this.viewLifecycleOwner, ::navigateIfRequired)
        viewModel.dialogMessage().observe(this.viewLifecycleOwner, ::showMessageDialog)
        viewModel.loading().observe(this.viewLifecycleOwner, ::toggleProgress)
    }

    /**
     * Null and false events are ignored; request code 1 is the one onActivityResult checks for.
     */
    private fun navigateIfRequired(shouldNavigate: Boolean?) {
        if (shouldNavigate == true) {
            val intent = UrlRouter.makeBuilder(this.activity, "ChangeServiceCode", null, 1)
            UrlRouter.execute(intent)
        }
    }

    private fun showMessageDialog(msg: String) {
        context?.let {
            DialogUtils.showTipDialog(
                it,
                msg,
                it.getString(R.string.l2),
                it.getString(R.string.R2)
            )
        }
    }
    /**
     * Driven by the view model's loading LiveData, separately from the spinner calls inside the
     * result observers.
     */
    private fun toggleProgress(shouldShow: Boolean) {
        if (shouldShow) ProgressUtils.showLoading(context) else ProgressUtils.hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After a successful return from the change page the dealer code is observed again
                // so the new value reaches X1; other request codes and non-OK results do nothing.
                1 -> observeDealerCodeResult()
            }
        }
    }

    private fun initListener() {
        // Read once when the listeners are set up, so the dialog body is empty unless the skill
        // config held "HOME_HOSTING_SERVICE" at that moment.
        var message = ""
        if (VasSkillManager.instance.skillConfigMap.containsKey("HOME_HOSTING_SERVICE")){
            message = getString(R.string.D1)
        }
        requireView().findViewById<TextView>(R.id.k3).setOnClickListener {
            onUnbindClick(message, it)
        }
        requireView().findViewById<TextView>(R.id.T1).setOnClickListener {
            onActionClick(it)
        }

    }

    /**
     * No dialog opens without a code; only confirm triggers the unbind, and cancel just closes the
     * dialog.
     */
    private fun onUnbindClick(message: String, v: View) {
        if (dealerCode == null) {
            return
        }
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context, getString(R.string.C1),
            message ,
            getString(R.string.B1), getString(R.string.d),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(data: Any?): Boolean {
                    unbindCode()
                    return true
                }

                override fun onCancel(data: Any?): Boolean {
                    return true
                }

            })
    }

    private fun onActionClick(v: View) {
        // The analytics event is sent on every click, before the view model decides whether
        // navigation follows.
        AnalyseManager.getInstance()
            .trackEvent("thing_kew116y8glx4e9jm0t9ejeyoqs6pa88c")

        viewModel.changeServiceCode()
    }

    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }

    // 刷新界面
    private fun updateButtonVisibility(visible: Boolean) {
        // T1 is the change-service button; GONE rather than INVISIBLE, so it takes no layout space
        // when hidden.
        if (visible) {
            requireView().findViewById<TextView>(R.id.T1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.T1).visibility = View.GONE
        }
    }


    // 检查是否能够解绑
    fun observeBoundCheck() {
        // The handle callbacks are error, loading and success; errors and loading are ignored, and
        // only an explicit false result recolors and enables k3, while true or null leaves it as
        // inflated.
        viewModel.checkBoundTopDealerCode().observe(this.viewLifecycleOwner) { checkBoundResult ->
            checkBoundResult.handle({ _, _ -> }, {}) { gotoVasUnbindDealerCode ->
                if (gotoVasUnbindDealerCode == false) {
                    requireView().findViewById<TextView>(R.id.k3).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.i
                        )
                    )
                    requireView().findViewById<TextView>(R.id.k3).isEnabled = true
                }
            }
        }
    }

    // 获取服务号
    fun requestDealerCode() {
        viewModel.requestDealerCode()
    }

    fun observeDealerCodeResult() {
        // Error hides the spinner and toasts the message, loading shows the spinner, and success
        // stores the code and writes it to X1.
        viewModel.getDealerCode().observe(viewLifecycleOwner) { result ->
            result.handle({ _, errorMsg ->
                ProgressUtils.hideLoading()
                ToastUtil.showToast(context, errorMsg)
            }, {
                ProgressUtils.showLoading(context)
            }) {
                ProgressUtils.hideLoading()
                dealerCode = it
                (requireView().findViewById<TextView>(R.id.X1)).apply {
                    text = dealerCode
                }
            }
        }
    }


    fun unbindCode() {
        // The non-null assertion holds because the only caller, the confirm path of onUnbindClick,
        // returns early when dealerCode is null.
        viewModel.unbindDealerCode(dealerCode!!).observe(this.viewLifecycleOwner) {
            it.handle({ errorCode, errorMsg ->
                ProgressUtils.hideLoading()
                HigToastUtil.showError(requireContext(),errorMsg)

            }, {
                ProgressUtils.showLoading(context)
            }) {
                ProgressUtils.hideLoading()
                HigToastUtil.showSuccess(requireContext(),getString(R.string.e2))
                // Unbinding ends the whole host activity, not only this fragment.
                finishActivity()
            }
        }
    }
}
