// Stand-in for the scene SDK's execute service: runs scenes and sends data points.
package com.calverex.smart.scene.api;

import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.sdk.api.IResultCallback;

public interface ISceneExecuteService {

    void executeScene(NormalScene scene, IResultCallback callback);

    void publishDps(String devId, String dps, IResultCallback callback);

    void publishGroupDps(long groupId, String dps, IResultCallback callback);

    void meshGroupPublishDps(String meshId, String localId, String category, String dps, IResultCallback callback);

    /** Sends each entry's data points to its device; mode 2 sends them on the local network. */
    void batchExecuteDps(java.util.List<com.calverex.smart.sdk.bean.BatchExecutionDps> list, int mode);

    void sigMeshGroupPublishDps(String meshId, String localId, String category, String dps, IResultCallback callback);
}
