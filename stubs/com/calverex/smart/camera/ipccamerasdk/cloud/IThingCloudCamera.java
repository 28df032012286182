// Stand-in for the maker's camera SDK: player of a camera's cloud storage.
package com.calverex.smart.camera.ipccamerasdk.cloud;

public interface IThingCloudCamera {
}
