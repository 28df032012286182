package com.calverex.smart.device.offlinereminder.data

/**
 * The cloud requests behind the device offline reminder.
 */
class OfflineBusiness
