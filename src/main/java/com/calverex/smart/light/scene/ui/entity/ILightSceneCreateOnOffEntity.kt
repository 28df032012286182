/*
 * Marks an entry that the room adapter draws with its create-on-off holder.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneCreateOnOffEntity : ILightSceneRoomEntity
