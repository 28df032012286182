package com.calverex.smart.device.offlinereminder.usecase.api.repository

/**
 * Where the offline reminder settings of devices are read and stored.
 */
interface IOfflineReminderRepository
