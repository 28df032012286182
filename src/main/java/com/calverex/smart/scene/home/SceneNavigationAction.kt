/*
 * Models one-shot navigation requests from the scene home screen and carries them out against an
 * activity. Each subclass holds only the data its target needs. navigation dispatches on the
 * subclass in an exhaustive when: it shows the execute result dialog, opens the scene editor,
 * shows a warning or an offline-device action sheet, opens the delay-execution settings dialog, or
 * toasts the result of removing a delay. Only the result dialog uses the passed fragment manager.
 * The offline list and the delay dialog use the activity's own support fragment manager, so they
 * need a FragmentActivity.
 */
package com.calverex.smart.scene.home

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.extensions.checkConditionsAvailable
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.execute.ExecuteResultFragment
import com.calverex.smart.scene.home.manual.DelayExecutionSettingDialogFragment
import com.calverex.smart.scene.home.offline.SceneOfflineDeviceListDialogFragment
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.action_sheet.ThingCommonActionSheet
import com.calverex.smart.widget.common.action_sheet.api.IThingCommonActionSheet
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum

internal sealed class SceneNavigationAction {

    /**
     * Outcome of removing a delayed run; a Loading value produces no feedback at all.
     */
    class NavigateToDelDelayResult(val ret: Result<Boolean>) : SceneNavigationAction()

    class NavigateToSetDelayExecution(val sceneId: String) : SceneNavigationAction()

    /**
     * operate receives sceneId when the second action sheet item is chosen, so the caller supplies
     * the action behind that item.
     */
    class NavigationToOffline(
        val sceneId: String,
        val type: SceneType,
        val operate: (sceneId: String) -> Unit
    ) : SceneNavigationAction()

    class NavigationToWarning(val resId: Int) : SceneNavigationAction()

    class NavigationToDetail(val normalScene: NormalScene) : SceneNavigationAction()

    class NavigationToResult(val sceneId: String) : SceneNavigationAction()

    fun navigation(context: Activity, fragmentManager: FragmentManager) {
        StringBuilder()
            .append(this.javaClass.name)
            .append(" on navigate")
        when (this) {
            is NavigationToResult -> {
                // Restricted users get a toast instead of the result dialog, so no execution
                // screen opens for them.
                if (RelationUtil.isRestricted()) {
                    ThingToast.showWithIcon(
                        context,
                        context.getString(R.string.scene_execute_restricted),
                        com.calverex.smart.uicommoncomponents.R.drawable.ic_toast_tip
                    )
                } else {
                    ExecuteResultFragment.newInstance(sceneId = sceneId)
                        .show(
                            fragmentManager,
                            ExecuteResultFragment::class.java.name
                        )
                }
            }

            is NavigationToDetail -> {
                // Automation scenes open the editor only after the relation check runs its block
                // and checkConditionsAvailable accepts their conditions; every other scene type
                // opens the editor directly.
                if (normalScene.sceneType() == SceneType.SCENE_TYPE_AUTOMATION) {
                    RelationUtil.runWithRelationCheck(
                        context
                    ) {
                        if (checkConditionsAvailable(
                                normalScene.conditions,
                                context
                            )
                        ) {
                            MicroServiceUtil.getSceneConstructService()
                                ?.openSceneEdit(
                                    context,
                                    normalScene.id
                                )
                        }
                    }
                } else {
                    // A null scene construct service silently skips opening the editor.
                    MicroServiceUtil.getSceneConstructService()
                        ?.openSceneEdit(
                            context,
                            normalScene.id
                        )
                }
            }

            is NavigationToWarning -> {
                val message = context.getString(resId)
                UIUtil.showWarning(context, message)
            }

            is NavigationToOffline -> {
                // Non-cancelable sheet with two items in a fixed order; onSelect relies on that
                // order, with index 0 for the offline device list and index 1 for the operate
                // callback.
                ThingCommonActionSheet.Builder(context)
                    .setCancelable(false)
                    .setItems(
                        listOf(
                            context.getString(com.calverex.smart.scene.business.R.string.scene_offline_device_list),
                            context.getString(
                                if (type == SceneType.SCENE_TYPE_MANUAL) {
                                    com.calverex.smart.scene.business.R.string.scene_offline_operate_manual
                                } else {
                                    com.calverex.smart.scene.business.R.string.scene_offline_operate_automation
                                }
                            )
                        ),
                        object : IThingCommonActionSheet.OnSelectListener {
                            override fun onSelect(
                                actionSheet: IThingCommonActionSheet,
                                which: Int,
                                option: CharSequence
                            ) {
                                when (which) {
                                    0 -> {
                                        val activity = context
                                        if (activity is FragmentActivity) {
                                            val manager = activity.supportFragmentManager
                                            // Showing a dialog fragment after the activity
                                            // finishes or its state is saved throws an
                                            // IllegalStateException, so the request is logged and
                                            // dropped instead.
                                            if (activity.isFinishing || activity.isDestroyed || manager.isDestroyed || manager.isStateSaved) {
                                                L.e(
                                                    "ExecuteScene.execute",
                                                    "NavigationToOffline failed, manager isDestroyed or isStateSaved!!!"
                                                )
                                                return
                                            }

                                            SceneOfflineDeviceListDialogFragment.newInstance(sceneId = sceneId)
                                                .show(
                                                    activity.supportFragmentManager,
                                                    SceneOfflineDeviceListDialogFragment::class.java.name
                                                )
                                        } else {
                                            L.e(
                                                "ExecuteScene.execute",
                                                "NavigationToOffline failed, context is not FragmentActivity!!!"
                                            )
                                        }
                                    }

                                    // Any index other than 0 or 1 does nothing.
                                    1 -> {
                                        operate(sceneId)
                                    }
                                }
                            }
                        }

                    )
                    .show()
            }

            is NavigateToSetDelayExecution -> {
                // A plain Activity has no support fragment manager, so in that case only an error
                // is logged and no dialog appears.
                if (context is FragmentActivity) {
                    DelayExecutionSettingDialogFragment.newInstance(sceneId).show(
                        context.supportFragmentManager,
                        DelayExecutionSettingDialogFragment::class.java.name
                    )
                } else {
                    L.e(
                        "OptimizeManualListFragment_",
                        "NavigateToSetDelayExecution failed, context is not FragmentActivity!!!"
                    )
                }
            }

            is NavigateToDelDelayResult -> {
                // Success shows the success toast whatever its Boolean payload is; only Error
                // shows the failure message.
                when (ret) {
                    is Result.Error -> {
                        UIUtil.showToast(
                            context,
                            context.getString(R.string.scene_del_delay_fail),
                            ThingCommonToastStyleEnum.ERROR
                        )
                    }

                    is Result.Loading -> {}
                    is Result.Success -> {
                        UIUtil.showToast(
                            context,
                            context.getString(R.string.scene_del_delay_success),
                            ThingCommonToastStyleEnum.SUCCESS
                        )
                    }
                }
            }
        }
    }
}
