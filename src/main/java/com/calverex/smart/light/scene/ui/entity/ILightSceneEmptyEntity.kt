/*
 * Marks an entry that the room adapter draws with its empty holder.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneEmptyEntity : ILightSceneRoomEntity
