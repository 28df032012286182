package com.calverex.smart.cbt;

import java.util.Arrays;
import java.util.List;

/**
 * P2P模块封装，聚合P2P模块内部的Manager 类。
 *
 */
public class TUNIP2PKit {
    /**
     * P2P模块内部的 Manager 类名列表。
     */
    public static List<String> p2pManagerNames = Arrays.asList(
            "TUNIP2pFileManager"
    );
}
