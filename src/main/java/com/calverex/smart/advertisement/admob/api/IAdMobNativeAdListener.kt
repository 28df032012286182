/*
 * A memberless interface, so implementing it needs no methods.
 */
package com.calverex.smart.advertisement.admob.api

interface IAdMobNativeAdListener
