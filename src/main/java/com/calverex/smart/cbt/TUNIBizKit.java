package com.calverex.smart.cbt;

import java.util.Arrays;
import java.util.List;

/**
 * BizKit 模块封装，聚合 BizKit 内部的 Manager 类。
 *
 */
public class TUNIBizKit {

    /**
     * BizKit 内部的 Manager 类名列表。
     */
    public static List<String> debugManagerNames = Arrays.asList(
            "TUNILocalDebugManager"
    );

}
