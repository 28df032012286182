/*
 * Maps homes one to one in order. The reverse copies name, status, id, admin flag, background,
 * location, role and management status.
 */
package com.calverex.smart.homepage.model.family

import com.calverex.smart.home.sdk.bean.HomeBean

/**
 * Homes as the cached home list keeps them, and back.
 */
fun toSimpleHomeBeans(homes: List<HomeBean>): List<SimpleHomeBean> = homes.map { SimpleHomeBean(it) }

/**
 * Every other field keeps the fresh bean's defaults.
 */
fun toHomeBeans(simpleHomes: List<SimpleHomeBean>): List<HomeBean> = simpleHomes.map { simple ->
    HomeBean().apply {
        name = simple.name
        homeStatus = simple.homeStatus
        homeId = simple.homeId
        isAdmin = simple.admin
        background = simple.background
        lon = simple.lon
        lat = simple.lat
        role = simple.role
        setManagmentStatus(simple.managementStatus)
    }
}
