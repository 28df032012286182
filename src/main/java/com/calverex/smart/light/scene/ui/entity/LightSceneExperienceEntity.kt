/*
 * Experience entry; every instance counts as having the same content.
 */
package com.calverex.smart.light.scene.ui.entity

class LightSceneExperienceEntity : ILightSceneExperienceEntity {
    override fun hasSameContent(o: Any?): Boolean = o is LightSceneExperienceEntity
}
