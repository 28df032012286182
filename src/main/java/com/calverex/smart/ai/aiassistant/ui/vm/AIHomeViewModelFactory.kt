/*
 * Supplies new AIHomeViewModel instances to a ViewModelProvider.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AIHomeViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and returns a new AIHomeViewModel on every call.
        return AIHomeViewModel() as T
    }
}
