/*
 * Holds a style picker's colour and icon lists as state flows, plus a one-shot toast signal.
 * loadStyle fills both lists from the two use cases, and selectPalette and selectIcon then move
 * the selected mark by position. Both lists stay empty until a load finishes.
 */
package com.calverex.smart.scene.construct.extension

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.scene.core.domain.extension.GenerateIconStyleUseCase
import com.calverex.smart.scene.core.domain.extension.LoadIconStyleUseCase
import com.calverex.smart.scene.model.result.data
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class IconStyleViewModel @Inject constructor(
    private val loadIconStyleUseCase: LoadIconStyleUseCase,
    private val generateIconStyleUseCase: GenerateIconStyleUseCase
) : ViewModel() {

    private val palettes = MutableStateFlow<List<PaletteData>>(emptyList())
    val palettesFlow: StateFlow<List<PaletteData>> = palettes

    private val icons = MutableStateFlow<List<IconData>>(emptyList())
    val iconsFlow: StateFlow<List<IconData>> = icons

    /**
     * The one-slot buffer lets tryEmit hand the signal to a collector without suspending. With no
     * collector the signal is dropped, since nothing is replayed.
     */
    private val showToast = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val showToastFlow: Flow<Boolean> = showToast

    /**
     * The offered colours and icons with the scene's own (or a generated one) selected; a colour or
     * icon the cloud no longer offers is kept at the front. A failed load shows a toast.
     */
    fun loadStyle(color: String?, icon: String?) {
        viewModelScope.launch {
            val styles = loadIconStyleUseCase(Unit).data
            if (styles == null) {
                // A failed load does not return early. The lists are still built, holding only the
                // current colour and icon.
                showToast.tryEmit(true)
            }
            // If generation yields no data, the inputs are used as they are; for example, (null,
            // "a") stays (null, "a").
            val (currentColor, currentIcon) = generateIconStyleUseCase(Pair(color, icon)).data ?: Pair(color, icon)
            // For example, with list [A, B] and current colour C the result is [C, A, B]. If the
            // current colour is A or null, the list is unchanged.
            val colors = styles?.first.orEmpty().let { list ->
                if (currentColor != null && currentColor !in list) listOf(currentColor) + list else list
            }
            val uris = styles?.second.orEmpty().let { list ->
                if (currentIcon != null && currentIcon !in list) listOf(currentIcon) + list else list
            }
            palettes.value = colors.map { PaletteData(it, it == currentColor) }
            icons.value = uris.map { IconData(it, it == currentIcon) }
        }
    }

    fun selectPalette(position: Int) {
        // A position outside the list clears every selection.
        palettes.value = palettes.value.mapIndexed { index, item -> item.copy(selected = index == position) }
    }

    fun selectIcon(position: Int) {
        icons.value = icons.value.mapIndexed { index, item -> item.copy(selected = index == position) }
    }
}
