// Stand-in for the maker's camera base library: the request base of the camera modules' cloud calls.
package com.calverex.smart.camera.base.business;

import com.calverex.smart.android.network.Business;

public class IPCBaseBusiness extends Business {
}
