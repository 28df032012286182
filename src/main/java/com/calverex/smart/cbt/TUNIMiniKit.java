package com.calverex.smart.cbt;

import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIContext;

import java.util.Arrays;
import java.util.List;

/**
 * MiniKit 模块封装，聚合 MiniKit 内部的 Manager 类，并提供便捷的获取方式。
 *
 */
public class TUNIMiniKit {

    /**
     * MiniKit 内部的 Manager 类名列表。
     */
    public static List<String> miniKitManagerNames = Arrays.asList(
            "TUNIMiniHighwayManager"
    );

    /**
     * 获取 MiniKit 的聚合对象。
     *
     * @param context     执行上下文。
     * @return ITUNIMiniKit 的聚合对象。
     */
    public static ITUNIMiniKit getMiniKit(TUNIContext context) {
        // miniKitManagerNames is a non-final public field. The list it holds at call time is what
        // gets passed here.
        return TUNIApiManager.getKit(context, ITUNIMiniKit.class, miniKitManagerNames);
    }
}
