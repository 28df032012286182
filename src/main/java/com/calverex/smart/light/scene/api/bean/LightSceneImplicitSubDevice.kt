/*
 * One device of an implicit group, held only as its id.
 */
package com.calverex.smart.light.scene.api.bean

class LightSceneImplicitSubDevice(val id: String)
