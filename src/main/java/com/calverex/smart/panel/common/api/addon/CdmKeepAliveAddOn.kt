package com.calverex.smart.panel.common.api.addon

/** Keeps a panel's device associated with the phone while its panel is open. */
interface CdmKeepAliveAddOn : AddOn
