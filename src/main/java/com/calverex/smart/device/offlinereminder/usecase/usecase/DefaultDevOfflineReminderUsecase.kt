/*
 * Implements IDevOfflineReminderUsecase around the injected IOfflineReminderRepository and adds no
 * members of its own.
 */
package com.calverex.smart.device.offlinereminder.usecase.usecase

import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository
import com.calverex.smart.device.offlinereminder.usecase.api.usecase.IDevOfflineReminderUsecase
import javax.inject.Inject

class DefaultDevOfflineReminderUsecase @Inject constructor(
    val repository: IOfflineReminderRepository
) : IDevOfflineReminderUsecase
