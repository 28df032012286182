/*
 * Removes every # from the color, waits for the extension-info update job to finish, logs, then
 * refreshes the scene; a null color stays null.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.android.common.utils.L

internal suspend fun SceneDetailActivity.updateSceneExtInfo(color: String?, icon: String?) {
    val job = viewModel.updateExtInfo(
        color = color?.replace("#", ""), iconUrl = icon
    )
    job.join()
    L.i("EditScene_SceneDetail", "updateExtInfo finished.")
    viewModel.refreshScene()
}
