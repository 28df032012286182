// Stands in for the maker's lighting scene SDK. Light scenes are the ones the app keeps in its
// light scene data (what its own create calls made); the device tabs are the server's lights,
// switches, sockets and other devices, those the current home holds; preset templates live in the
// cloud, which this host does not reach, so a template call answers an error and presets are not
// creatable.
package com.calverex.sdk.scene;

import com.calverex.light.android.callback.IThingLightResultCallback;
import com.calverex.light.android.scene.bean.LightDeviceTabListBean;
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean;
import com.calverex.light.android.scene.bean.PresetSyncRespBean;
import com.calverex.light.android.scene.bean.PresetSyncResultRespBean;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.core.data.LightSceneDataManager;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ThingLightSceneSdk {
    private static final LightPresetManager PRESET_MANAGER = new LightPresetManager();
    private static final LightSceneManager SCENE_MANAGER = new LightSceneManager();
    /** The device categories of each tab, by tab order from 1 (the app's light_devices_tab_N titles). */
    private static final String[][] DEVICE_TABS = {
            {"dj", "dd", "xdd", "fwd", "dc", "gyd", "fsd", "tgq", "tgkg"}, {"kg", "tdq", "clkg"}, {"cz", "pc"}, {}};

    private ThingLightSceneSdk() {
    }

    public static LightPresetManager getLightPresetManagerInstance() {
        return PRESET_MANAGER;
    }

    public static LightSceneManager getThingLightSceneManagerInstance() {
        return SCENE_MANAGER;
    }

    public static LightScene newLightSceneInstance(String code) {
        return new LightScene(code);
    }

    public static final class LightPresetManager {
        public void checkPresetCreatable(IThingLightResultCallback<Boolean> callback) {
            callback.onSuccess(false);
        }

        public void getPresetDeviceTemplateList(long homeId, long roomId,
                IThingLightResultCallback<ArrayList<PresetDeviceTemplateBean>> callback) {
            callback.onFailure("TEMPLATE_NOT_FOUND", "no preset templates for home " + homeId + " room " + roomId);
        }

        /**
         * The device tabs the server configures: lights, switches, sockets, then the last tab, which
         * takes every other device. A tab is listed while the current home holds a device of its
         * categories; the last always is.
         */
        public void getDeviceTabList(IThingLightResultCallback<ArrayList<LightDeviceTabListBean>> callback) {
            AbsFamilyService family = MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
            long homeId = family == null ? 0L : family.getCurrentHomeId();
            List<DeviceBean> devices = ThingHomeDataManager.getInstance().getHomeDeviceList(homeId);
            if (devices == null) {
                callback.onFailure("HOME_NOT_FOUND", "no home " + homeId);
                return;
            }
            Set<String> categories = new LinkedHashSet<>();
            for (DeviceBean device : devices) {
                categories.add(device.getDeviceCategory());
            }
            ArrayList<LightDeviceTabListBean> tabs = new ArrayList<>();
            for (int i = 0; i < DEVICE_TABS.length; i++) {
                List<String> tabCategories = Arrays.asList(DEVICE_TABS[i]);
                if (i == DEVICE_TABS.length - 1 || !Collections.disjoint(categories, tabCategories)) {
                    LightDeviceTabListBean tab = new LightDeviceTabListBean();
                    tab.setTabOrder(i + 1);
                    tab.setSupportCategories(new ArrayList<>(tabCategories));
                    tabs.add(tab);
                }
            }
            callback.onSuccess(tabs);
        }

        public void getPresetSyncResult(long homeId, long roomId, IThingLightResultCallback<PresetSyncResultRespBean> callback) {
            callback.onFailure("PRESET_NOT_FOUND", "no preset sync task for home " + homeId + " room " + roomId);
        }

        public void issuePresetData(long homeId, long roomId, IThingLightResultCallback<PresetSyncRespBean> callback) {
            callback.onFailure("PRESET_NOT_FOUND", "no presets to issue for home " + homeId + " room " + roomId);
        }

        public void removePresetInstanceRelation(long homeId, long roomId, String serialNo, String productId,
                IThingLightResultCallback<Boolean> callback) {
            callback.onFailure("PRESET_NOT_FOUND", "no preset relation in home " + homeId + " room " + roomId);
        }
    }

    public static final class LightSceneManager {
        public void lightSceneBindSchedule(long homeId, String code, IThingLightResultCallback<Boolean> callback) {
            LightSceneDetailBean scene = LightSceneDataManager.getInstance().findScene(homeId, code);
            if (scene == null) {
                callback.onFailure("SCENE_NOT_FOUND", "no light scene " + code + " in home " + homeId);
            } else {
                callback.onSuccess(scene.getScheduleBound());
            }
        }
    }

    public static final class LightScene {
        private final String code;

        LightScene(String code) {
            this.code = code;
        }

        public void updateLightSceneBright(long homeId, int originProgress, int change, IThingLightResultCallback<Boolean> callback) {
            LightSceneDetailBean scene = LightSceneDataManager.getInstance().findScene(homeId, code);
            if (scene == null) {
                callback.onFailure("SCENE_NOT_FOUND", "no light scene " + code + " in home " + homeId);
            } else {
                scene.setBrightPercent(change);
                callback.onSuccess(true);
            }
        }

        public void deleteLightScene(long homeId, IThingLightResultCallback<Boolean> callback) {
            if (LightSceneDataManager.getInstance().removeScene(homeId, code)) {
                callback.onSuccess(true);
            } else {
                callback.onFailure("SCENE_NOT_FOUND", "no light scene " + code + " in home " + homeId);
            }
        }
    }
}
