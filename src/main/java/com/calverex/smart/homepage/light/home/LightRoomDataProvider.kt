package com.calverex.smart.homepage.light.home

import com.calverex.smart.device.list.api.data.IRoomDataProvider

/**
 * The rooms of the light home page: the list follows the light room tabs, and every room shows its
 * devices, so no room folds them away.
 */
class LightRoomDataProvider : IRoomDataProvider
