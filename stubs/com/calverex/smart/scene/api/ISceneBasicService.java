// Stand-in for the scene SDK's basic service: the scenes of a home.
package com.calverex.smart.scene.api;

import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.model.condition.LockDeviceMember;
import com.calverex.smart.scene.model.device.StandardSceneInfo;

import java.util.List;

public interface ISceneBasicService {

    void getSceneList(long homeId, IResultCallback<List<NormalScene>> callback);

    /**
     * The scene's details; ruleGenre narrows the kind of rule, null for any.
     */
    void fetchSceneDetail(long homeId, String sceneId, String ruleGenre, boolean fromCache,
                          IResultCallback<NormalScene> callback);

    /**
     * Adds the scene to the home, or replaces the one with its id; a new scene gets an id.
     */
    void saveScene(long homeId, NormalScene scene, IResultCallback<NormalScene> callback);

    /** Turns an automation on or off. */
    void enableAutomation(long homeId, String sceneId, boolean enable, IResultCallback<Boolean> callback);

    void deleteScenes(long homeId, List<String> sceneIds, IResultCallback<Boolean> callback);

    /** The members recorded on a door lock, whose unlocking a condition can name. */
    void sortScenes(long homeId, List<String> sceneIds, IResultCallback<Boolean> callback);

    /** The standard (Zigbee) scene ids each known gateway gives to a new scene. */
    void getStandardSceneInfo(List<String> gwIds, IResultCallback<List<StandardSceneInfo>> callback);

    void getLockDeviceMembers(String devId, IResultCallback<List<LockDeviceMember>> callback);
}
