/*
 * Switches the scene name between its display form and its edit form on each emitted flag, and
 * ignores null. Edit mode hides the text view, then shows, enables and focuses the input and asks
 * for the soft keyboard. Otherwise the input is hidden and disabled.
 */
package com.calverex.smart.scene.construct.detail

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 情景名称编辑态收集器
 */
internal class SceneNameEditModeCollector(private val activity: SceneDetailActivity) : FlowCollector<Boolean?> {
    override suspend fun emit(editMode: Boolean?) {
        editMode?.let { b ->
            activity.binding.apply {
                if (b) {
                    tvSceneName.visibility = View.GONE
                    etSceneName.visibility = View.VISIBLE
                    etSceneName.setEnable(true)
                    etSceneName.editText?.apply {
                        requestFocus()
                        // The keyboard request is posted on the input view to run 200 ms later,
                        // aimed at the inner EditText; if the input method service is unavailable,
                        // nothing is shown.
                        etSceneName.postDelayed({
                            val imm =
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                            imm?.showSoftInput(this, 0)
                        }, 200)
                    }
                } else {
                    tvSceneName.visibility = View.VISIBLE
                    etSceneName.visibility = View.GONE
                    etSceneName.setEnable(false)
                }
            }
        }
    }
}
