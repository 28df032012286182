// Stand-in for the SDK's private-cloud (cube) HTTP bridge; registered only in cube builds, so the plugin manager holds none here.
package com.calverex.sdk.api;

public interface IThingCubeHttpBridge {
}
