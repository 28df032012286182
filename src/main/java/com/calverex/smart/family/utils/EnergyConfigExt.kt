package com.calverex.smart.family.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.family.main.view.R

/** Energy management of families is switched on by the app's configuration. */
fun isEnergyConfigEnabled(): Boolean =
    MicroContext.getApplication()?.resources?.getBoolean(R.bool.family_energy_config_enabled) ?: false

fun isEnergyEnabled(): Boolean = isEnergyConfigEnabled()
