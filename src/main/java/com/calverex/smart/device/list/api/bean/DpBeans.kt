package com.calverex.smart.device.list.api.bean

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * A data point shown as a shortcut on a device card.
 */
class ClientDpUiBean

/**
 * One shortcut data point of one device card, as its click sends it.
 */
class SingleDp(val data: ClientDpUiBean, val bean: HomeItemUIBean)

/**
 * The item flag of a card whose shortcut controls are all shown.
 */
class ShortCutOpen
