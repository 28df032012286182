package com.calverex.security.vas.message.constant

import com.calverex.security.vas.R

private val INDUSTRY_NAMES = intArrayOf(
    R.string.vas_industry_home, R.string.vas_industry_shop, R.string.vas_industry_office, R.string.vas_industry_factory
)

/** The name of the industry code the service centre keeps for the hosted place. */
fun Industries.Companion.nameRes(industry: Int): Int = INDUSTRY_NAMES.getOrElse(industry) { R.string.vas_industry_other }
