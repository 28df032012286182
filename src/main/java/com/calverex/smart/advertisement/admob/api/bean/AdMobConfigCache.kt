package com.calverex.smart.advertisement.admob.api.bean

/**
 * The ad configuration last fetched for a position.
 */
class AdMobConfigCache
