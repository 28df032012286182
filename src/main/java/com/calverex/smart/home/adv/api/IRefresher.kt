package com.calverex.smart.home.adv.api

/**
 * A page that can reload its content, from the cache or fresh.
 */
interface IRefresher {

    fun refresh(cache: Boolean)
}
