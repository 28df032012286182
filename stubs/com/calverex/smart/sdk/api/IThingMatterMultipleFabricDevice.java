// Stands in for the maker's Matter SDK multi-fabric device: the fabrics (controllers) a Matter device has joined.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.OperationalFabricInfo;

import java.util.List;

public interface IThingMatterMultipleFabricDevice {
    /** Whether the device can be reached to read or change its fabrics now. */
    boolean checkPipelineAvailable();

    void readFabrics(IThingDataCallback<List<OperationalFabricInfo>> callback);

    void removeFabric(int fabricIndex, IResultCallback callback);
}
