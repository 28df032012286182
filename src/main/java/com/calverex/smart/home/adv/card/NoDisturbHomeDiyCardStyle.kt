/*
 * Answers HomeDiyCardStyle with fixed values: 2 from canEnlargeStyle and 1 from canReduceStyle.
 */
package com.calverex.smart.home.adv.card

import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import java.io.Serializable

class NoDisturbHomeDiyCardStyle : HomeDiyCardStyle, Serializable {

    override fun canEnlargeStyle(): Int = 2

    override fun canReduceStyle(): Int = 1
}
