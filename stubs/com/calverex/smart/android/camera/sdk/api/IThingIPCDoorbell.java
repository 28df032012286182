// Stand-in for the maker's camera SDK: the doorbell service.
package com.calverex.smart.android.camera.sdk.api;

public interface IThingIPCDoorbell {

    IThingIPCDoorBellManager getIPCDoorBellManagerInstance();
}
