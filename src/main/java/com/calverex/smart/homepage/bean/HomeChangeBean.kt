package com.calverex.smart.homepage.bean

import com.calverex.smart.home.sdk.bean.HomeBean

/**
 * The homes the user can enter and the current one, sent when either changes.
 */
class HomeChangeBean(var families: List<HomeBean>?, var home: HomeBean?)
