// Stand-in for the scene repository library's relation helper (the current home).
package com.calverex.smart.scene.repository.util

object RelationUtil {

    fun getRelationId(): Long = com.calverex.smart.scene.business.util.RelationUtil.getRelationId()
}
