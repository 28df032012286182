package com.calverex.smart.light.scene.api.bean

/**
 * An entry of the light scene library offered while a scene is created.
 */
class LightSceneLibBean
