/*
 * A fragment that drives a device panel's privacy-consent flow, from the policy dialog to an
 * optional parent-authorization prompt that leads into a mini app. onCreate reads the policy list,
 * device id, product id and dialog type from the arguments, and onCreateView shows either the
 * policy dialog or the prompt directly. Agreeing submits the agreement versions, then asks whether
 * parent authorization is needed, then fetches the parent authorization info, and from each answer
 * either shows the prompt or leaves through returnCloseCallback. The fragment is registered on the
 * SDK event bus from onCreate until onDestroy, so a mini-program close event carrying the current
 * eventId can end the flow.
 */
package com.calverex.smart.panel.common.policyAuthorize

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.policyAuthorize.utils.VerifyExpireTimeHelper
import com.calverex.smart.panel.commons.R
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.event.type.ThingPanelChildPrivacyMiniProgramCloseModel

import java.util.ArrayList
import java.util.HashMap

class PolicyAuthorizeFragment : Fragment() {

    /**
     * Source of the agree, need-authorization and parent-info network calls used along the flow.
     */
    private val business = PanelPolicyBusiness()
    private var deviceId: String? = null
    private var productId: String? = null
    private var policyList: ArrayList<DevicePrivatePolicyInfo>? = null
    /**
     * Bundle.getInt gives 0 for a missing key, so arguments without dialogType still show the
     * policy dialog; the value stays null only when there are no arguments, and then nothing is
     * shown.
     */
    private var dialogType: Int? = null
    private var policyDialog: PolicyAuthorizeDialog? = null
    /**
     * Replaced each time the prompt appears, sent to the mini app in its URL and matched against
     * close events in onEvent.
     */
    private var eventId: String? = null
    private var alertDialog: Dialog? = null
    private val TAG = "PolicyAuthorizeFragment"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            policyList = it.getParcelableArrayList("policyList")
            deviceId = it.getString("devId")
            productId = it.getString("pid")
            dialogType = it.getInt("dialogType")
        }
        // Paired with the unregister in onDestroy so the bus stops delivering close events once
        // the fragment is gone.
        ThingSmartSdk.getEventBus().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.panel_fragment_policy_authorize, container, false)
        dialogType?.let {
            if (it == 0) {
                showPolicyDialog()
            } else {
                showMiniAppDialog()
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        ThingSmartSdk.getEventBus().unregister(this)
    }

    /**
     * Events with any other id are ignored, such as one tied to an earlier prompt whose eventId
     * has since been replaced; a match closes the prompt, removes the fragment and then hands over
     * to the guide check or finishes the activity.
     */
    fun onEvent(event: ThingPanelChildPrivacyMiniProgramCloseModel) {
        L.i(TAG, "ThingPanelChildPrivacyMiniProgramCloseEvent,eventId:"+event.getEventId() +",this.eventId:"+eventId+",devId:"+deviceId)
        if (eventId == event.getEventId()) {
            L.i(TAG, "exitMiniApp")
            alertDialog?.dismiss()
            returnCloseCallback(true, true)
        }
    }

    /**
     * Returns without any request when the device or product id is missing. Each policy maps its
     * agreementCode to its version, entries lacking either are skipped and a repeated code keeps
     * the last version; only a true result moves on to the authorization query.
     */
    private fun submitPolicyAgreement() {
        val did = deviceId ?: return
        val pid = productId ?: return
        val map = HashMap<String, String>()
        policyList?.forEach {
            val agreementCode = it.getAgreementCode()
            val version = it.getVersion()
            if (agreementCode != null && version != null) {
                map[agreementCode] = version
            }
        }
        business.agreePolicy(
            did, pid, map,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {

                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    if (bizResult == true) {
                        queryAuthorizeStatus()
                    }
                }
            })
    }

    /**
     * A true answer leads on to fetching the parent info, while false or a failed request ends the
     * flow with a guide check; a null result leaves everything as it is, and a missing product id
     * sends no request.
     */
    private fun queryAuthorizeStatus() {
        productId?.let { pid ->
            business.queryNeedParentAuthorize(pid, object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    returnCloseCallback(false, true)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    if (bizResult != null) {
                        if (bizResult) {
                            fetchParentAuthorizeInfo()
                        } else {
                            returnCloseCallback(false, true)
                        }
                    }
                }
            })
        }
    }

    private fun fetchParentAuthorizeInfo() {
        business.queryParentAuthorizeInfo(object : Business.ResultListener<ParentAuthorizeInfo> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ParentAuthorizeInfo?,
                apiName: String?
            ) {
                // Without the info the authorization can't be shown valid, so it is asked for,
                // as when no info comes back.
                policyDialog?.dismiss()
                showMiniAppDialog()
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ParentAuthorizeInfo?,
                apiName: String?
            ) {
                // The policy dialog is closed on every reply. The prompt appears when there is no
                // info, when authorizeResult is 0, or when verifyType is 2 and the expire time has
                // passed; for example, authorizeResult 1 with verifyType 1 ends the flow whatever
                // the expire time.
                policyDialog?.dismiss()
                if (bizResult == null || bizResult.authorizeResult == 0
                ) {
                    showMiniAppDialog()
                } else if(bizResult.verifyType == 2 && VerifyExpireTimeHelper.isExpired(bizResult.expireTime)) {
                        showMiniAppDialog()
                } else {
                    returnCloseCallback(false, true)
                }
            }
        })
    }

    /**
     * needClose removes this fragment, but not while the activity is finishing or destroyed.
     * needCheck hands over to onNeedCheckGuide when the activity implements AuthorizeCallback, and
     * in every other case the activity is finished; for example, the back-key path passes true and
     * false, so it removes the fragment and then finishes.
     */
    private fun returnCloseCallback(needClose: Boolean, needCheck: Boolean) {
        if (needClose) {
            activity?.let {
                if (!it.isFinishing && !it.isDestroyed) {
                    parentFragmentManager.beginTransaction().remove(this).commit()
                }
            }
        }
        L.i(TAG,"returnCloseCallback,needCheck:$needCheck")
        activity?.let {
            if (needCheck && it is PanelCommonService.AuthorizeCallback) {
                it.onNeedCheckGuide()
            } else {
                it.finish()
            }
        }
    }

    /**
     * The listener, callback and policy list are set before show, because the dialog reads them
     * when its view is created; back removes the fragment and finishes the activity, while agree
     * starts the submission chain.
     */
    private fun showPolicyDialog() {
        policyDialog = PolicyAuthorizeDialog()
        val activity = this.activity
        if (activity is PanelCommonService.AuthorizeCallback) {
            policyDialog?.setAuthorizeCallback(activity)
        }
        policyList?.let {
            policyDialog?.setPolicyInfos(it)
        }
        policyDialog?.setDialogListener(object : PolicyAuthorizeDialog.DialogListener {
            override fun onBack() {
                returnCloseCallback(true, false)
            }

            override fun onAgree() {
                submitPolicyAgreement()
            }
        })
        policyDialog?.let { it.show(parentFragmentManager, "dialog") }
    }

    private fun showMiniAppDialog() {
        context?.let { ctx ->
            eventId = System.currentTimeMillis().toString()
            alertDialog =
                FamilyDialogUtils.showConfirmAndCancelDialog(ctx,ctx.getString(R.string.policy_dialog_title),ctx.getString(R.string.policy_dialog_message),ctx.
                getString(R.string.policy_dialog_confirm),ctx.getString(R.string.policy_dialog_cancel),object : BooleanConfirmAndCancelListener {
                    override fun onCancel(data: Any?): Boolean {
                        // Cancelling removes the fragment and finishes the activity, with no guide
                        // check.
                        returnCloseCallback(true, false)
                        return true
                    }
                    override fun onConfirm(data: Any?): Boolean {
                        // The deviceId query part is added only for a non-empty id; for example,
                        // device abc with eventId 1700 gives a URL ending in
                        // eventId=1700&deviceId=abc.
                        val deviceIdParam = if (deviceId.isNullOrEmpty()) "" else "&deviceId=${deviceId}"
                        val url = "godzilla://YOUR_MINI_APP_ID/pages/product/index?eventId=$eventId$deviceIdParam"
                        val bundle = Bundle().apply {
                            putString("url", url)
                        }
                        UrlRouter.execute(UrlRouter.makeBuilder(activity, "miniApp", bundle))
                        return false
                    }
                })
            // The back key on the prompt takes the same path as cancel, and only its key-up is
            // consumed.
            alertDialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    returnCloseCallback(true, false)
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }
}
