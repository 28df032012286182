// Stand-in for the maker's camera player SDK: marks a view that a camera session renders into.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface IRegistorIOTCListener {
}
