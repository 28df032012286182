/*
 * Stores the white list in preferences as a fastjson string under webview_white_list, each save
 * overwriting the one before.
 */
package com.calverex.smart.jsbridge.utils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.jsbridge.data.WhiteListData;

public final class WhiteListDataManageUtils {
    private static final String KEY_WHITE_LIST = "webview_white_list";

    /**
     * Private, so this holder of static methods is never instantiated.
     */
    private WhiteListDataManageUtils() {
    }

    /** Keeps the latest white list; a null list is ignored. */
    public static void saveWhiteList(WhiteListData whiteList) {
        if (whiteList == null) {
            return;
        }
        PreferencesUtil.set(KEY_WHITE_LIST, JSON.toJSONString(whiteList));
    }
}
