package com.calverex.smart.device.offlinereminder.data.repository

import com.calverex.smart.device.offlinereminder.data.OfflineBusiness
import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository
import javax.inject.Inject

/**
 * The offline reminder settings, as the cloud holds them.
 */
class OfflineReminderRepository @Inject constructor(val business: OfflineBusiness) : IOfflineReminderRepository
