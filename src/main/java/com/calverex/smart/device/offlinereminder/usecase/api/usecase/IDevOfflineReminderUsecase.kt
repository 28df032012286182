package com.calverex.smart.device.offlinereminder.usecase.api.usecase

/**
 * Reads and switches the reminder sent when a device goes offline.
 */
interface IDevOfflineReminderUsecase
