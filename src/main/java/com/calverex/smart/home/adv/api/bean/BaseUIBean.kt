package com.calverex.smart.home.adv.api.bean

/**
 * An item of a home-page list; T is the kind of data the item shows.
 */
interface BaseUIBean<T>
