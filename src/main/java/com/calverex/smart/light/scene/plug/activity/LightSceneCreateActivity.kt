/*
 * Hosts the multi-step flow that creates or edits a light scene, with the steps shown as
 * destinations of a navigation graph and the work done by LightSceneCreateVM. onCreate inflates
 * the layout and sets the status bar colour. It then wires the trial banner, starts one collector
 * per view-model flow, and finally builds the graph with step arguments taken from the intent. The
 * collectors turn view-model events into toasts, a loading indicator, an exit dialog and
 * confirmation dialogs whose confirm button calls saveScene. Both save-success flows post refresh
 * events on several buses and then finish the activity.
 */
package com.calverex.smart.light.scene.plug.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppEventBusService
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.light.scene.core.event.LightingSceneTabSwitchModel
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.plug.databinding.LightSceneActivityCreateBinding
import com.calverex.smart.light.scene.plug.manage.LightSceneRefreshManager
import com.calverex.smart.light.scene.plug.utils.LightToastUtil
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
import com.calverex.smart.light.scene.plug.widget.LightTrialLayout
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.ToastUtil
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.stencil.event.EventSender
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

@AndroidEntryPoint
class LightSceneCreateActivity : BaseComponentActivity() {

    /**
     * Assigned in onCreate before initView and the collectors touch it, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LightSceneActivityCreateBinding

    private val viewModel: LightSceneCreateVM by viewModels()

    /**
     * Looked up on first use, which only happens in the save-success handler; the unchecked cast
     * throws there if the service manager returns null or another type.
     */
    private val eventBusService: AbsMiniAppEventBusService by lazy {
        MicroServiceManager.getInstance()
            .findServiceByName(AbsMiniAppEventBusService::class.java.name) as AbsMiniAppEventBusService
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LightSceneActivityCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThingBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d))
        // initView runs before the collectors so the trial layout already has its listener when a
        // banner state arrives.
        initView()
        observeViewModel()
        initData()
    }

    private fun initData() {
        // R.id.e1 must be in the layout set by setContentView, which is why initData runs last in
        // onCreate.
        val navController = findNavController(R.id.e1)
        val navGraph = navController.navInflater.inflate(R.navigation.a)
        // A missing extra defaults to 3.
        val sceneType = intent.getIntExtra("sceneType", 3)
        // Both branches make the same choice: sceneType 4 starts at U1, and any other value,
        // including the default 3, starts at T1, whether or not the view model is in edit mode.
        if (viewModel.isEditMode()) {
            if (sceneType == 4) {
                navGraph.setStartDestination(R.id.U1);
            } else {
                navGraph.setStartDestination(R.id.T1);
            }
        } else {
            if (sceneType == 4) {
                navGraph.setStartDestination(R.id.U1);
            } else {
                navGraph.setStartDestination(R.id.T1);
            }
        }
        val bundle = Bundle()
        bundle.putInt("step", 1)
        // For example, without the extra step the first screen receives step 1 of totalStep 3.
        bundle.putInt("totalStep", if (viewModel.hasExtraStep()) 4 else 3)
        // putAll runs after the puts above, so intent extras named "step" or "totalStep" replace
        // those values.
        bundle.putAll(intent.extras ?: Bundle())
        // The bundle becomes the arguments of the start destination chosen above.
        navController.setGraph(navGraph, bundle)
    }

    private fun initView() {
        binding.trialLayout.setOnTrialClickListener(object : LightTrialLayout.OnTrialClickListener {
            override fun onTrialClick() {
                // The view model is told about the trial before the banner is hidden, and the
                // banner does not come back on its own.
                viewModel.onTrialClicked()
                binding.trialLayout.visibility = View.GONE
            }

            override fun onTrialClose() {
                // Closing the trial banner is handled like a back press, which leaves the flow.
                onBackPressed()
            }
        })
    }

    private fun observeViewModel() {
        // Each collector runs only while the activity is at least STARTED, and is cancelled when
        // the lifecycle is destroyed.
        lifecycleScope.launchWhenStarted {
            viewModel.toastMessages().collect { message ->
                ToastUtil.showToast(this@LightSceneCreateActivity, message)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.loadingState().collect { isLoading ->
                if (isLoading) {
                    showLoadingDialog()
                } else {
                    dismissLoadingDialog()
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // Every network error is logged and opens the exit dialog, whose single button
            // finishes the activity.
            viewModel.netErrors().collect {
                L.i(TAG, "netError " + it)
                showExitDialog()
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.vasBanner().collect { banner ->
                if (banner != null) {
                    binding.trialLayout.setVasState(true, banner.isExpired, banner.isExperience)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.trialToasts().collect {
                LightToastUtil.showTrialHint(
                    this@LightSceneCreateActivity,
                    R.string.G0
                )
            }
        }
        lifecycleScope.launchWhenStarted {
            // Finishes a save by hiding the loader, refreshing scenes, notifying listeners on
            // several buses, closing two mini-app entries, showing a toast and closing the
            // activity.
            viewModel.saveSuccesses().collect { roomId ->
                L.i("SceneSave", "Received save success event，roomId: $roomId")
                dismissLoadingDialog()
                // The room id arrives as a string; null or non-numeric text becomes 0, so "123"
                // gives 123L and "abc" gives 0L.
                val longRoomId = roomId?.toLongOrNull() ?: 0L
                LightSceneRefreshManager.refresh(longRoomId)
                ThingSdk.getEventBus().post(
                    LightSceneRefreshEventModel()
                )
                val event = LightingSceneTabSwitchModel(true)
                // The tab-switch event gets the raw string id, not the parsed long.
                event.roomId = roomId
                ThingSmartSdk.getEventBus().post(event)
                val json = JSONObject()
                json.put("type", "lightSceneEditSuccessEvent")
                eventBusService.sendEvent("lightSceneEditSuccessEvent", json.toString())
                // The two close events differ only in their entry id.
                ThingLiveBus.of(MiniAppCloseEvent::class.java).close().send(
                    MiniAppCloseModel(
                        "YOUR_MINI_APP_ID",
                        "YOUR_MINI_APP_ENTRY_ID_1"
                    )
                )
                ThingLiveBus.of(MiniAppCloseEvent::class.java).close().send(
                    MiniAppCloseModel(
                        "YOUR_MINI_APP_ID",
                        "YOUR_MINI_APP_ENTRY_ID_2"
                    )
                )
                EventSender.notifySceneListChanged()
                // Only the toast text depends on edit mode.
                if (viewModel.isEditMode()) {
                    LightToastUtil.showSuccessToast(
                        this@LightSceneCreateActivity,
                        com.calverex.smart.scene.business.R.string.H
                    )
                } else {
                    LightToastUtil.showSuccessToast(
                        this@LightSceneCreateActivity,
                        R.string.l0
                    )
                }
                finish()
            }
        }
        lifecycleScope.launchWhenStarted {
            // Each emission is a triple of room id, name and edit flag; the flag picks the dialog,
            // and both dialogs call saveScene on confirm.
            viewModel.sceneEdited().collect { pair ->
                val roomId = pair.first
                val name = pair.second
                val isEdit = pair.third
                if (isEdit) {
                    showConfirmDialog(roomId, name)
                } else {
                    showSimpleConfirmDialog(roomId, name)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // Unlike the handler above, this path sends no mini-app event, closes no mini-app
            // entry and always shows the same toast.
            viewModel.saveSuccessFinish().collect { roomId ->
                dismissLoadingDialog()
                val longRoomId = roomId?.toLongOrNull() ?: 0L
                LightSceneRefreshManager.refresh(longRoomId)
                ThingSdk.getEventBus().post(
                    LightSceneRefreshEventModel()
                )
                val event = LightingSceneTabSwitchModel(true)
                event.roomId = roomId
                ThingSmartSdk.getEventBus().post(event)
                EventSender.notifySceneListChanged()
                LightToastUtil.showSuccessToast(
                    this@LightSceneCreateActivity,
                    com.calverex.smart.base.R.string.o2
                )
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun showExitDialog() {
        // The dialog cannot be dismissed by touching outside it, so its only button, which
        // finishes the activity, is the way out.
        ThingCommonDialog.Builder(this)
            .setCanceledOnTouchOutside(false)
            .setTitle(getString(com.calverex.smart.base.R.string.d1))
            .setConfirmButton(getString(R.string.a), object : IThingCommonDialog.OnClickListener {
                override fun onClick(dialog: IThingCommonDialog, which: Int) {
                    finish()
                }
            }).show()
    }

    private fun showConfirmDialog(roomId: Long, name: String) {
        FamilyDialogUtils.showConfirmAndCancelDialog(this,
            getString(R.string.z0),
            getString(R.string.y0),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    viewModel.saveScene(roomId, name)
                }

                // Cancelling leaves the scene unsaved and changes no state.
                override fun onCancelClick() {
                }
            })
    }

    private fun showSimpleConfirmDialog(roomId: Long, name: String) {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            this,
            getString(R.string.z0),
            "",
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    viewModel.saveScene(roomId, name)
                }

                override fun onCancelClick() {
                }
            })
    }

    private fun showLoadingDialog() {
        // Shown while loadingState emits true; the save handlers also hide it directly before
        // finishing.
        ProgressUtils.showLoading(this)
    }

    private fun dismissLoadingDialog() {
        ProgressUtils.hideLoading()
    }

    /**
     * Returns the same string as TAG.
     */
    override fun getPageName(): String {
        return "LightSceneCreateActivity"
    }

    companion object {
        private const val TAG = "LightSceneCreateActivity"
    }
}
