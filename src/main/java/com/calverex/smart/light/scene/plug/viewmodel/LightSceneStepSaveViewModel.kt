/*
 * Supplies the save step's room, default name and icon from the arguments and repositories, and
 * checks a typed name before saving.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import com.calverex.smart.light.scene.plug.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Last step of a scene: its name.
 */
@HiltViewModel
class LightSceneStepSaveViewModel @Inject constructor(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val iconRepository: LightSceneIconRepository
) : AndroidViewModel(application) {

    val roomId: Long = savedStateHandle.get<Long>("roomId") ?: 0L

    val defaultName: String = savedStateHandle.get<String>("name")
        ?: application.getString(R.string.light_scene_default_name)

    val icon: String? = iconRepository.getIcons().firstOrNull()

    /** The message of what is wrong with [name], or null when it can be saved. */
    fun nameError(name: String?): Int? = when {
        name.isNullOrBlank() -> R.string.light_scene_name_empty
        // Length counts UTF-16 chars and 60 is already too long, so the longest accepted name has
        // 59. A blank name, such as three spaces, gets the empty-name message.
        name.length >= MAX_NAME -> R.string.light_scene_name_too_long
        else -> null
    }

    companion object {
        const val MAX_NAME = 60
    }
}
