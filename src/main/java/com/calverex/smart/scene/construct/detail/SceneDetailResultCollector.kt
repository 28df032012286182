/*
 * Drives the loading state of the scene detail screen from a Result stream. Loading shows the
 * progress indicator. Success and Error both hide it and call onLoadFinished on the view model. An
 * Error also reveals the load-failed layout and gives its toolbar a Back text action.
 */
package com.calverex.smart.scene.construct.detail

import android.view.View
import com.calverex.smart.scene.construct.R
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.succeeded
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 用于收集详细情景数据结果 (Result<NormalScene>) 并更新 UI 状态的数据流收集器。
 */
internal class SceneDetailResultCollector(
    private val activity: SceneDetailActivity
) : FlowCollector<Result<NormalScene>> {

    override suspend fun emit(value: Result<NormalScene>) {
        when (value) {
            is Result.Loading -> {
                ProgressUtils.showLoading(activity)
            }
            is Result.Success -> {
                // A Success that fails the succeeded check leaves the progress indicator showing
                // and does not call onLoadFinished.
                if (value.succeeded) {
                    ProgressUtils.hideLoading()
                    val viewModel = activity.viewModel
                    viewModel.onLoadFinished()
                }
            }
            is Result.Error -> {
                ProgressUtils.hideLoading()
                val viewModel = activity.viewModel
                viewModel.onLoadFinished()

                // 显示错误视图
                activity.binding.layoutLoadFailed.apply {
                    root.visibility = View.VISIBLE
                    // The action holds a reference to onBackClick, so a tap on the Back text
                    // reaches the activity's back handling.
                    toolbar.actions().addAction(
                        ToolbarBean(
                            ToolbarActionType.Text,
                            R.string.back,
                            ::onBackClick
                        )
                    )
                }
            }
        }
    }

    /**
     * Ignores the clicked view and simply calls onBackPressed on the activity.
     */
    private fun onBackClick(view: View) {
        activity.onBackPressed()
    }
}
