package com.calverex.smart.homepage.bean

/**
 * The cloud's limit on the number of devices in a home.
 */
class ConfigLimitBean {
    var allowMaxNum: Long = 0
}
