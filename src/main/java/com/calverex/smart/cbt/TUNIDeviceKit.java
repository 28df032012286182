package com.calverex.smart.cbt;

import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIContext;

import java.util.Arrays;
import java.util.List;

/**
 * DeviceKit 模块封装，聚合 DeviceKit 内部的 Manager 类，并提供便捷的获取方式。
 *
 */
public class TUNIDeviceKit {

    /**
     * DeviceKit 内部的 Manager 类名列表。
     */
    public static List<String> deviceKitManagerNames = Arrays.asList(
            "TUNIAssociationControlManager",
            "TUNIDeviceShareManager"
    );

    /**
     * 获取 DeviceKit 的聚合对象。
     *
     * @param context     执行上下文。
     * @return ITUNIDeviceKit 的聚合对象。
     */
    public static ITUNIDeviceKit getDeviceKit(TUNIContext context) {
        // deviceKitManagerNames is a non-final public field. Whatever list it holds at call time
        // is what gets passed here.
        return TUNIApiManager.getKit(context, ITUNIDeviceKit.class, deviceKitManagerNames);
    }
}
