/*
 * Collects a flow of Result<Unit> values and shows each state on the scene fragment's screen.
 * Loading shows a progress dialog. A failure hides it and puts the error's message into the
 * fragment's error view. Success hides it and makes the content layout visible. The companion
 * helpers take the fragment as a parameter, so they can be called without a collector.
 */
package com.calverex.smart.light.scene.plug.fragment

import android.view.View

import com.calverex.smart.light.scene.api.result.Result
import com.calverex.smart.light.scene.api.result.onFailure
import com.calverex.smart.light.scene.api.result.onLoading
import com.calverex.smart.light.scene.api.result.onSuccess
import com.calverex.smart.uispecs.component.ProgressUtils

import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        handleResult(value)
    }

    private suspend fun handleResult(result: Result<Unit>) {
        // The three handlers are chained on one result, and each one acts only for its own state.
        result
            .onLoading {
                showProgress(fragment)
            }
            .onFailure {
                dismissProgressAndShowError(fragment, it)
            }.onSuccess { unit ->
                showContentView(fragment, unit)
            }
    }

    companion object {
        fun showProgress(fragment: LightSceneStepNormalSceneFragment) {
            ProgressUtils.showLoading(fragment.requireContext())
        }

        fun dismissProgressAndShowError(fragment: LightSceneStepNormalSceneFragment, tr: Throwable?) {
            ProgressUtils.hideLoading()
            // A null throwable gives showError a null message.
            fragment.errorView.showError(tr?.message)
        }

        fun showContentView(fragment: LightSceneStepNormalSceneFragment, data: Unit) {
            ProgressUtils.hideLoading()
            fragment.binding.contentLayout.visibility = View.VISIBLE
        }
    }
}
