package com.calverex.smart.light.scene.api.bean

/**
 * A music rhythm offered while a scene is created.
 */
class LightSceneMusicBean
